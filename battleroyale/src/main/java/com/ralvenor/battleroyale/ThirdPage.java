/*
 * Follows the same ad-gated flow as SecondPage, with its own layout and view ids, and ends at
 * FourthPage. The fail flag starts false and becomes true when the interstitial fails to load or
 * once FourthPage has been opened. onClick reads it to decide between trying the ad and navigating
 * directly.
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

/**
 * Shows finding.html from assets with a banner; the next-button shows the interstitial once it has
 * loaded, and FourthPage opens when it is closed.
 */
public class ThirdPage extends AppCompatActivity implements View.OnClickListener {
    Button button;
    Context context;
    WebView webView;
    private InterstitialAd mInterstitialAd;
    /**
     * Shared between the ad listener and onClick; once true, it stays true for the life of this
     * activity instance.
     */
    boolean fail;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_page);
        // Stored so the anonymous ad listener can pass this activity to loadNextPageIntent.
        context=this;
        button = findViewById(R.id.next_to_fourth);
        button.setOnClickListener(this);

        webView = findViewById(R.id.webViewOnThirdPage);
        webView.loadUrl("file:///android_asset/finding.html");
        AdView adView=findViewById(R.id.adView2);
        AdRequest adRequest=new AdRequest.Builder().build();
        adView.loadAd(adRequest);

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
                // While fail is false, closing the ad is the only way to reach FourthPage.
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
        if(view.getId()==R.id.next_to_fourth){
            // If the ad is still loading and has not failed, adLoad only logs, and the user has to
            // click again later.
            if(!fail){
                adLoad();
            }else{
                loadNextPageIntent(context);
            }
        }
    }
    public void adLoad(){
        // isLoaded is false both while the request is pending and after a failure; the failure
        // case is handled earlier through fail.
        if(mInterstitialAd.isLoaded()){
            mInterstitialAd.show();
        }else{
            Log.d("TAG","The interstitial wasn't loaded yet.");
        }
    }//shows the interstitial if it has loaded
    public void loadNextPageIntent(Context context){
        context.startActivity(new Intent(context,FourthPage.class));
        // After the first navigation, every later click opens FourthPage without trying the ad
        // again.
        fail=true;
    }//intent for the next page
}
