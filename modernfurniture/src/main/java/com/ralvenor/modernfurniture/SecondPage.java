/*
 * Shows main.html from the app's assets under a banner ad and moves on to ThirdPage from its next
 * button, with an interstitial ad shown in between when one is ready. Closing the interstitial is
 * what opens ThirdPage, through the ad listener. The fail flag switches the button to going
 * straight to ThirdPage; it is set when the interstitial fails to load and again after each
 * navigation. While the ad is neither loaded nor failed, a press only logs and stays on this page.
 */
package com.ralvenor.modernfurniture;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class SecondPage extends AppCompatActivity implements View.OnClickListener{

    WebView webView;
    Button button;
    Context context;
    private InterstitialAd mInterstitialAd;
    /**
     * Starts false; loadNextPageIntent and a failed ad load set it true, and nothing sets it back
     * to false.
     */
    boolean fail;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_page);
        // Kept so the anonymous ad listener can hand this activity to loadNextPageIntent.
        context=this;
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        webView= findViewById(R.id.webViewOnSecondPage);
        webView.loadUrl("file:///android_asset/main.html");
        button=findViewById(R.id.next_to_third);
        button.setOnClickListener(this);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Only a shown and then closed ad reaches this callback, so this is the path from
                // adLoad to ThirdPage.
                loadNextPageIntent(context);
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
               fail=true;
            }
        });


    }

    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.next_to_third){
            // Example: the ad failed to load, so fail is true and the press opens ThirdPage
            // directly; otherwise adLoad either shows the ad or does nothing.
            if(!fail) {adLoad();}
            else{loadNextPageIntent(context);}
        }
    }

    public void adLoad(){
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }
    }

    public void loadNextPageIntent(Context context){
        context.startActivity(new Intent(context, ThirdPage.class));
        // Once ThirdPage has been started, a later press after coming back here skips the
        // interstitial.
        fail=true;
    }
}
