/*
 * Shows a bundled HTML page with a banner ad and moves on to FourthPage, with a full-screen
 * interstitial ad in between when one is ready. onCreate starts both ad loads. A click on the next
 * button either shows the interstitial through adLoad or navigates at once. Closing the
 * interstitial triggers the navigation from the listener. The shared flag fail picks the path: it
 * starts false and turns true when the interstitial fails to load or after navigation.
 */
package com.ralvenor.vanillafurniture;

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

public class ThirdPage extends AppCompatActivity implements View.OnClickListener {

    Button button;
    WebView webView;
    private InterstitialAd mInterstitialAd;
    Context context;
    /**
     * Once true, button clicks skip the interstitial and open the next page directly.
     */
    boolean fail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_page);
        context = this;


        button = findViewById(R.id.next_to_fourth);
button.setOnClickListener(this);
        webView = findViewById(R.id.webViewOnThirdPage);
        webView.loadUrl("file:///android_asset/finding.html");

        AdView adView = findViewById(R.id.adView2);
        AdRequest adRequestf = new AdRequest.Builder().build();
        adView.loadAd(adRequestf);


        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Closing a shown ad is what moves the user on, so in that case the button itself never
        // starts FourthPage.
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
            case R.id.next_to_fourth:
                // While fail is false but the ad has not finished loading, the click only logs,
                // and the user stays on this page.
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

        context.startActivity(new Intent(context, FourthPage.class));
         // Because fail is set here, returning to this page and clicking again navigates straight
         // away, without a second interstitial.
         fail=true;

    }
}
