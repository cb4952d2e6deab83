/*
 * Shows main.html from the app's assets in a WebView with a banner ad, and gates the move to
 * ThirdPage behind an interstitial. The interstitial listener and the next-button handler share
 * the fail flag. While it is false, a click shows the ad if it has loaded, and closing the ad
 * opens ThirdPage. Once it is true, a click opens ThirdPage directly; it becomes true when loading
 * fails or after the next page has been opened once.
 */
package com.ralvenor.battleroyale;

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

public class SecondPage extends AppCompatActivity implements View.OnClickListener {
    Context context;
    Button button;
    WebView webView;
    private InterstitialAd mInterstitialAd;
    /**
     * Starts false and becomes true on a failed interstitial load or after the first navigation;
     * onClick reads it to choose between the ad and going straight on.
     */
    boolean fail;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_page);
        // Holds this activity so the anonymous ad listener can hand it to loadNextPageIntent.
        context=this;
        //baner ad
        AdView adView=findViewById(R.id.adView);
        AdRequest adRequest=new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        webView=findViewById(R.id.webViewOnSecondPage);
        webView.loadUrl("file:///android_asset/main.html");

        button = findViewById(R.id.next_to_third);
        button.setOnClickListener(this);

        //interstitial object instantiation
        mInterstitialAd=new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_id));

        //Loading interstitial ad
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        //adListener to inititiate the intent for next page
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // While fail is false, closing the ad is the only way to reach ThirdPage.
                loadNextPageIntent(context);
            }
            @Override
            public void onAdFailedToLoad(int i) {
                    fail=true;
            }
        });
    }
    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.next_to_third){
            // When the ad has neither loaded nor failed, adLoad only logs, so this click leaves
            // the user on the page.
            if(!fail){
            adLoad();
            }else{
                loadNextPageIntent(context);
            }
        }// it shows the ad on click of the button
    }
    public void adLoad(){
        if(mInterstitialAd.isLoaded()){
            mInterstitialAd.show();
        }else{
            Log.d("TAG","The interstitial wasn't loaded yet.");
        }

    }//shows the interstitial if it has loaded
    public void loadNextPageIntent(Context context){
        context.startActivity(new Intent(context,ThirdPage.class));
        // Setting the flag here means any later click, for example after returning with Back,
        // skips the ad and opens ThirdPage at once.
        fail=true;
    }//intent for the next page
}
