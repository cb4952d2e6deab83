/*
 * An activity whose onCreate alone does the work: it inflates its layout, loads a bundled asset
 * page into the web view and requests a banner ad. It has no button and no click handling, so
 * nothing leads on from here.
 */
package com.ralvenor.vanillafurniture;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Step four of the page flow and this app's last page: shows fourth.html and a banner ad.
 */
public class FourthPage extends AppCompatActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which otherwise find
        // nothing.
        setContentView(R.layout.activity_fourth_page);

        webView = findViewById(R.id.webViewOnFourthPage);
        webView.loadUrl("file:///android_asset/fourth.html");

        AdView adView = findViewById(R.id.adView3);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }
}
