/*
 * Shows the bundled main HTML page with a banner ad and leads to ThirdPage, with a full-screen
 * interstitial ad in between when one is ready. onCreate starts both ad loads. A click on the next
 * button shows the interstitial through adLoad or navigates directly. Closing the ad makes the
 * listener navigate. The shared flag fail chooses between these paths: it is false at first and
 * true after an ad load failure or after navigation.
 */
package com.ralvenor.vanillavehicles;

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
    WebView webView;
    Button button;
    private InterstitialAd mInterstitialAd;
    Context context;
    /**
     * While false, clicks try the interstitial; once true, clicks open ThirdPage directly.
     */
    boolean fail;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_page);
       context=this;
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequestf = new AdRequest.Builder().build();
        adView.loadAd(adRequestf);


        webView = findViewById(R.id.webViewOnSecondPage);
        webView.loadUrl("file:///android_asset/main.html");



        button = findViewById(R.id.next_to_third);
        button.setOnClickListener(this);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Navigation hangs on closing the ad, so when the ad is shown the button itself does not
        // start ThirdPage.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadNextPageIntent(context);
            }

            @Override
            public void onAdFailedToLoad(int i) {
               fail=true;

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.next_to_third:
                // If the ad has not finished loading yet, this branch only logs, and the click has
                // no visible effect.
                if(!fail){
                    adLoad();
                }
                else {
                    loadNextPageIntent(context);
                }
    }

    }

    public void adLoad() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");

        }
    }
public void loadNextPageIntent(Context context) {

    context.startActivity(new Intent(context, ThirdPage.class));
    // Setting fail after navigating means that on return to this page a click goes straight to
    // ThirdPage, with no second interstitial.
    fail=true;

}
}
