/*
 * An activity that, once created, inflates its layout and registers itself as the next button's
 * click listener. It then loads a bundled asset page into the web view and asks the banner for an
 * ad. Later taps come back to onClick, which starts the next page only for that button's id.
 */
package com.ralvenor.battleroyale;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Shows fourth.html from assets with a banner; the next-button opens FivethPage.
 */
public class FourthPage extends AppCompatActivity implements View.OnClickListener {
    Button button;
    WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before the findViewById calls below; without the layout they find nothing,
        // and setOnClickListener would throw.
        setContentView(R.layout.activity_fourth_page);
        button = findViewById(R.id.next_to_fiveth);
        button.setOnClickListener(this);

        webView = findViewById(R.id.webViewOnFourthPage);
        webView.loadUrl("file:///android_asset/fourth.html");
        AdView adView=findViewById(R.id.adView3);
        AdRequest adRequest=new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }
    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.next_to_fiveth){
            startActivity(new Intent(this,FivethPage.class));
        }
    }
}
