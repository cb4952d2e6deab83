/*
 * Runs the same page flow as SecondPage with its own layout, banner and button ids, ending at
 * FourthPage. The ad listener opens FourthPage when the interstitial is closed, and the fail flag
 * routes button presses straight to loadNextPageIntent once the ad failed to load or a navigation
 * already happened. The context field lets the listener and onClick pass this activity to
 * loadNextPageIntent.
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

/**
 * Shows finding.html from assets and moves to FourthPage, after the interstitial once it has
 * loaded.
 */
public class ThirdPage extends AppCompatActivity implements View.OnClickListener {

    WebView webView;
    Button button;
    Context context;
    private InterstitialAd mInterstitialAd;
    /**
     * Starts false and is only ever set true: by a failed interstitial load or by
     * loadNextPageIntent.
     */
    boolean fail;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_page);
        context=this;
        button=findViewById(R.id.next_to_fourth);
        button.setOnClickListener(this);
        webView= findViewById(R.id.webViewOnThirdPage);
        webView.loadUrl("file:///android_asset/finding.html");
        AdView mAdView = findViewById(R.id.adView2);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // A failed load sets fail instead of navigating, so the user moves on only with the next
        // press.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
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
        if(view.getId()==R.id.next_to_fourth){
            // With fail still false and the ad not yet loaded, the press only logs and the page
            // stays.
            if(!fail){adLoad();}
            else {loadNextPageIntent(context);
            }
        }
    }
    public void adLoad(){
        if (mInterstitialAd.isLoaded()) {
            // A loaded ad is shown, and closing it opens FourthPage.
            mInterstitialAd.show();
        } else {
            // Nothing retries here; a later press checks isLoaded again.
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }
    }
    public void loadNextPageIntent(Context context){
        context.startActivity(new Intent(context, FourthPage.class));
        // Setting fail after starting FourthPage makes a press after coming back open it directly,
        // without the ad.
        fail=true;
    }

}
