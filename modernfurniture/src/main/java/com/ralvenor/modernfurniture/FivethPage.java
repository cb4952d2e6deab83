/*
 * Copies two bundled asset files to paths built from string resources, deletes them again, and
 * opens three other apps by package name or else their Google Play pages. onCreate loads a banner
 * ad, asks for storage write permission, builds the two target paths, copies package names and
 * messages into static fields and makes this activity the click listener of five buttons. onClick
 * dispatches on the view id: install runs installAddon, which calls copyFile once per asset, then
 * checks that both files exist before offering the rating dialog; delete runs deleteAddon. Each
 * launch case starts the app if installed, otherwise shows a message and opens its store page.
 */
package com.ralvenor.modernfurniture;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FivethPage extends AppCompatActivity implements View.OnClickListener {
    Button DwButton;
    Button launchMCPEE;
    Button del;
    Button button;
    Button buttonBlPro;
    /**
     * Absolute target paths set in onCreate; install, the success check in onClick and delete all
     * read these same two values.
     */
    String fileNameB;
    String fileNameR;

    /**
     * Filled from string resources on every onCreate and read by the three launch cases of
     * onClick.
     */
    private static String blPackage;
    private static String blNotFound;
    private static String blProPackage;
    private static String blProNotFound;
    private static String mcpeNotFound;
    private static String mcpePackage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fiveth_page);
        AdView mAdView = findViewById(R.id.adView4);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The request returns at once and the user answers later, so an install tap can arrive
        // before the permission is granted.
        requestStoragePermission();

        // Each target path is a resource string followed by the asset name that installAddon
        // opens, so the copied file ends with the asset's own name.
        fileNameB = getString(R.string.fileNameB)+getString(R.string.bhavior);
        fileNameR = getString(R.string.fileNameR)+getString(R.string.resource);
        //FindViews
        del = findViewById(R.id.del);
        del.setOnClickListener(this);
        button = findViewById(R.id.launchBl);
        button.setOnClickListener(this);
        buttonBlPro = findViewById(R.id.launchBlPro);
        buttonBlPro.setOnClickListener(this);
        launchMCPEE = findViewById(R.id.launchMCPE);
        launchMCPEE.setOnClickListener(this);

        blPackage = getString(R.string.blPckage);
        blNotFound = getString(R.string.blNotFount);
        blProPackage = getString(R.string.blPckagePro);
        blProNotFound = getString(R.string.blProNotFount);
        mcpePackage = getString(R.string.MCPEPackage);
        mcpeNotFound = getString(R.string.MCPENotFound);
        DwButton = findViewById(R.id.downloadModificationButton);
        DwButton.setOnClickListener(this);
    }


    private void requestStoragePermission() {
        // Below Android M the permission is granted at install time, so no runtime request is
        // made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // The request code 1 only labels this request in the permission result callback.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Passes the instance fields, so delete removes exactly the two files install writes.
            case R.id.del:deleteAddon(fileNameB,fileNameR);
                break;
            // Success is judged by the copy going through and both files existing after it.
            case R.id.downloadModificationButton:boolean copied=installAddon();
                // The && chain stops at the first false, so the existence checks run only when the
                // copy returned true.
                if (copied&&new File(fileNameB).exists()&&new File(fileNameR).exists()){
                    Toast.makeText(this, "Mod Install successfully", Toast.LENGTH_SHORT).show();
                    showRatingDialog();
                }else {
                    Toast.makeText(this, "Addon install with ERROR!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.launchBl:
                // Returns null when the package is not installed or has no launcher activity,
                // which selects the store branch.
                Intent intent = getPackageManager().getLaunchIntentForPackage(blPackage);
                if (intent != null) {
                    startActivity(intent);
                } else {
                    Toast.makeText(this, blNotFound, Toast.LENGTH_LONG).show();
                    // The market scheme needs an installed store app; without one startActivity
                    // throws ActivityNotFoundException and the catch opens the same page over
                    // https-less web URL in a browser.
                    Uri uri = Uri.parse("market://details?id=" + getString(R.string.blPckage));
                    Intent gotoBuy = new Intent(Intent.ACTION_VIEW, uri);
                    // NO_HISTORY drops the store screen once the user leaves it, and NEW_DOCUMENT
                    // with MULTIPLE_TASK opens it as its own task rather than on top of this
                    // activity.
                    gotoBuy.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    try {
                        startActivity(gotoBuy);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + getString(R.string.blPckage))));
                    }
                }
                break;
            case R.id.launchBlPro:
                // Same launch-or-store steps as the case above, with this button's package and
                // message.
                Intent intentBlPro = getPackageManager().getLaunchIntentForPackage(blProPackage);
                if (intentBlPro != null) {
                    startActivity(intentBlPro);
                } else {
                    Toast.makeText(this, blProNotFound, Toast.LENGTH_LONG).show();
                    Uri uriBlpro = Uri.parse("market://details?id=" + getString(R.string.blPckagePro));
                    Intent gotoBuyBlPro = new Intent(Intent.ACTION_VIEW, uriBlpro);
                    gotoBuyBlPro.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    try {
                        startActivity(gotoBuyBlPro);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + getString(R.string.blPckagePro))));
                    }
                }
                break;
            case R.id.launchMCPE:
                // Same launch-or-store steps again, for the third package.
                Intent intentMcpe = getPackageManager().getLaunchIntentForPackage(mcpePackage);
                if (intentMcpe != null) {
                    startActivity(intentMcpe);
                } else {
                    Toast.makeText(this, mcpeNotFound, Toast.LENGTH_LONG).show();
                    Uri uriMcpe = Uri.parse("market://details?id=" + getString(R.string.MCPEPackage));
                    Intent gotoBuyMCpe = new Intent(Intent.ACTION_VIEW, uriMcpe);
                    gotoBuyMCpe.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    try {
                        startActivity(gotoBuyMCpe);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + getString(R.string.MCPEPackage))));
                    }
                }
                break;
        }

    }

    /**
     * Both assets and both output files are opened before any copying, and all four are closed
     * after it. An IOException at any step stops the rest, is printed and makes this return false.
     * An output file opened before the failure can remain empty.
     */
    private boolean installAddon() {
        AssetManager mgr = getAssets();
        try (InputStream inR = mgr.open(getString(R.string.resource));
            InputStream inB = mgr.open(getString(R.string.bhavior));
            OutputStream outB= new FileOutputStream(fileNameB);
            OutputStream outR= new FileOutputStream(fileNameR)) {
        // The behaviour asset is copied before the resource asset; if the first copy throws, the
        // second file is left as opened but unwritten.
        copyFile(inB,outB);
        copyFile(inR,outR);
        return true;
        }
    catch (IOException e)
    {
        e.printStackTrace();
        return false;
    }
}

    /**
     * Reads up to 1024 bytes per pass and writes only the count returned, until read gives -1; a
     * 2500-byte asset goes out as 1024, 1024 and 452 bytes. It neither flushes nor closes either
     * stream, which stay owned by the caller.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer=new byte[1024];
        int read;
        while((read=in.read(buffer))!=-1){
            out.write(buffer,0,read);
        }
    }

    /**
     * If at least one file exists both deletes are attempted; their boolean results are not
     * checked, so the success message depends only on the existence test before deleting.
     */
    public void deleteAddon(String fileNameB, String fileNameR){
        if(new File(fileNameB).exists()||new File(fileNameR).exists()) {
            new File(fileNameB).delete();
            new File(fileNameR).delete();
            Toast.makeText(this, "Addon successfully deleted", Toast.LENGTH_SHORT).show();
        }
        else{
            Toast.makeText(this, "Addon Already deleted", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Builds a dialog around the inflated rating layout; the star value is read only when the
     * positive button is pressed.
     */
    public void showRatingDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.btn_star_big_on);
        builder.setTitle(getString(R.string.rate_us_message));
        // Inflated with no parent because the dialog supplies the container once setView attaches
        // it.
        final View v_rating = getLayoutInflater().inflate(R.layout.ratingdialog, null);
        builder.setView(v_rating);
        final RatingBar rating = v_rating.findViewById(R.id.ratingbar);
        builder.setPositiveButton(getString(R.string.ready), new DialogInterface.OnClickListener() {@Override public void onClick(DialogInterface dialog, int which) {
            // getRating returns a float, so 3.5 stars counts as above 3 and opens this app's store
            // page, while 3.0 or less goes to the email branch.
            if (rating.getRating()>3) {
                // Uses this app's own package name, with the same market-then-web fallback as the
                // launch cases.
                Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                Intent gotoBuy = new Intent(Intent.ACTION_VIEW, uri);
                gotoBuy.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                try {
                    startActivity(gotoBuy);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id="+getApplicationContext().getPackageName())));
                }
            }
            else if (rating.getRating()<=3){
                Toast.makeText(getApplicationContext(), getString(R.string.write_letter), Toast.LENGTH_LONG).show();
                Intent i = new Intent(Intent.ACTION_SEND);
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.developer_email)});
                i.putExtra(Intent.EXTRA_SUBJECT, "subject");
                i.putExtra(Intent.EXTRA_TEXT   , "message");
                // The message/rfc822 type makes the chooser list mail apps; the recipient comes
                // from a string resource.
                i.setType("message/rfc822");
                startActivity(Intent.createChooser(i, "Choose an Email client :"));
            }
                // Runs after either branch, so the dialog closes whether the store or the mail
                // chooser was opened.
                dialog.dismiss();
        }
        }).setNegativeButton(getString(R.string.cancle), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel closes the dialog without reading the rating.
                dialog.cancel();
            }});
        builder.create();
        builder.show();
    }

}
