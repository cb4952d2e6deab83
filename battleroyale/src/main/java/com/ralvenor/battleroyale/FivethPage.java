/*
 * Installs, removes and launches an add-on. On create it loads a banner ad, asks for
 * external-storage write access, and builds two target file paths from string resources. A click
 * on the download button copies two bundled assets to those paths through installAddon and
 * copyFile. Success is reported only when the copy returned true and both files exist, and only
 * then is the rating dialog offered. The delete button removes both paths, and three launch
 * buttons each open an installed app by package name or fall back to its store page. The paths and
 * package strings are filled in onCreate, so every click handler depends on onCreate having run
 * first.
 */
package com.ralvenor.battleroyale;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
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

    Button del, button,buttonBlPro,launchMCPEE;
    /**
     * These package names and not-found messages are static, so each new instance overwrites them
     * in onCreate; only the three launch cases in onClick read them.
     */
    private static String blPackage;
    private static String blNotFound;
    private static String blProPackage;
    private static String blProNotFound;
    private static String mcpePackage;
    private static String mcpeNotFound;
    Button DwButton;
    /**
     * Target paths for the behaviour and resource files, shared by installAddon, the existence
     * check in onClick and deleteAddon.
     */
    String fileNameB,fileNameR;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fiveth_page);
        AdView adView= findViewById(R.id.adView4);
        AdRequest adRequest=new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // The permission request is asynchronous and onCreate does not wait for the answer, so a
        // download click before access is granted may make opening an output stream throw, which
        // installAddon reports as false.
        requestStoragePermission();
        // Each path is two string resources concatenated, the second naming the asset that
        // installAddon copies into that path.
        fileNameB= this.getString(R.string.fileNameB)+getString(R.string.bhavior);
        fileNameR= this.getString(R.string.fileNameR)+getString(R.string.resource);


        //button initialization
        del = findViewById(R.id.del);
        del.setOnClickListener(this);
        button = findViewById(R.id.launchBl);
        button.setOnClickListener(this);
        buttonBlPro=findViewById(R.id.launchBlPro);
        buttonBlPro.setOnClickListener(this);
        launchMCPEE=findViewById(R.id.launchMCPE);
        launchMCPEE.setOnClickListener(this);
        //strings
        blPackage=this.getString(R.string.blPckage);
        blNotFound=this.getString(R.string.blNotFount);
        blProPackage=this.getString(R.string.blPckagePro);
        blProNotFound=this.getString(R.string.blProNotFount);
        mcpePackage=this.getString(R.string.MCPEPackage);
        mcpeNotFound=this.getString(R.string.MCPENotFound);


        DwButton = findViewById(R.id.downloadModificationButton);
        DwButton.setOnClickListener(this);
    }
    private void requestStoragePermission(){
        //runtime permissions only exist from API level 23 on
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            if(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED){
                // Request code 1 tags this request in the permission result; nothing is asked when
                // access is already granted.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatch is by view id, one case for each of the five buttons registered in onCreate.
        switch (view.getId()){
            case R.id.downloadModificationButton:

                // The copy tells whether it went through.
                boolean copied = installAddon();

                // Both output streams are created before any copying starts, so the files can
                // exist after a failed copy; existence is therefore checked together with the copy
                // result, not instead of it.
                File myFileB = new File(fileNameB);
                File myFileR = new File(fileNameR);

                // Both files must exist as well.
                if(copied && myFileB.exists() && myFileR.exists()){
                    Toast.makeText(this, "Mod Install successfully", Toast.LENGTH_SHORT).show();


                    // The rating dialog is shown only after a successful install.
                    showRatingDialog();

                }else{
                    Toast.makeText(this, "Addon install with ERROR!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.del:

                // The fields are passed explicitly, so deleteAddon works on the same pair of paths
                // that installAddon wrote.
                deleteAddon(fileNameB,fileNameR);
                break;
            case R.id.launchBl:
                // getLaunchIntentForPackage returns null when the package is not installed or has
                // no launcher entry, and that null sends control to the store fallback.
                Intent launchIntentBl = getPackageManager().getLaunchIntentForPackage(blPackage);
                if (launchIntentBl != null) {
                    startActivity(launchIntentBl);
                }else{
                    Toast.makeText(this, blNotFound, Toast.LENGTH_LONG).show();
                    // The market scheme opens the store app; NO_HISTORY keeps the store out of
                    // this back stack, and NEW_DOCUMENT with MULTIPLE_TASK opens it in a separate
                    // task.
                    Uri uri = Uri.parse("market://details?id="+this.getString(R.string.blPckage));
                    Intent g_intent = new Intent(Intent.ACTION_VIEW, uri);
                    g_intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        startActivity(g_intent);
                    } catch (ActivityNotFoundException ee) {
                        // When no app handles the market scheme, startActivity throws
                        // ActivityNotFoundException and the same details page is opened over http
                        // instead.
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id="+this.getString(R.string.blPckage))));
                    }
                }
                break;
            case R.id.launchBlPro:
                // Same launch-or-store pattern as the launchBl case, using the Pro package and
                // message.
                Intent launchIntentBlPro = getPackageManager().getLaunchIntentForPackage(blProPackage);
                if (launchIntentBlPro != null) {
                    startActivity(launchIntentBlPro);
                }else{
                    Toast.makeText(this, blProNotFound, Toast.LENGTH_LONG).show();
                    Uri uri = Uri.parse("market://details?id="+this.getString(R.string.blPckagePro));
                    Intent g_intent = new Intent(Intent.ACTION_VIEW, uri);
                    g_intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        startActivity(g_intent);
                    } catch (ActivityNotFoundException ee) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id="+this.getString(R.string.blPckagePro))));
                    }
                }
                break;
            case R.id.launchMCPE:
                // Same pattern with the MCPE strings; as the last case it ends the switch without
                // a break.
                Intent launchIntentMCPE = getPackageManager().getLaunchIntentForPackage(mcpePackage);
                if (launchIntentMCPE != null) {
                    startActivity(launchIntentMCPE);
                }else{
                    Toast.makeText(this, mcpeNotFound, Toast.LENGTH_LONG).show();
                    Uri uri = Uri.parse("market://details?id="+this.getString(R.string.MCPEPackage));
                    Intent g_intent = new Intent(Intent.ACTION_VIEW, uri);
                    g_intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        startActivity(g_intent);
                    } catch (ActivityNotFoundException ee) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id="+this.getString(R.string.MCPEPackage))));
                    }
                }
        }

    }

    /**
     * The behaviour asset is written before the resource asset; an IOException at any point stops
     * the rest, is printed and makes this return false, so one file can end up present without the
     * other. The streams are closed either way.
     */
    private boolean installAddon(){

        // copies the bundled assets to the target files
        try (InputStream assetResource = this.getAssets().open(this.getString(R.string.resource));
             InputStream assetBehaviour = this.getAssets().open(this.getString(R.string.bhavior));
             OutputStream behaviourOut  = new FileOutputStream(fileNameB);
             OutputStream resourceOut = new FileOutputStream(fileNameR)) {

            // The asset and output streams are all opened in the try header, so a missing asset or
            // an unwritable path fails before any byte is copied and lands in the catch below.
            copyFile(assetBehaviour, behaviourOut);
            copyFile(assetResource, resourceOut);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

    }
    /**
     * Loops until read returns -1 and writes only the count just read, so a short final chunk is
     * not padded with stale buffer bytes. For example, a 2,500-byte asset could arrive as 1,024,
     * 1,024 and 452 bytes. Neither stream is closed here, because installAddon owns them.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
        }
    }

    /**
     * The parameters shadow the fields of the same names. If either file exists, both deletes run
     * and their boolean results are not checked, so the success toast depends only on the
     * existence test made before deleting.
     */
    public void deleteAddon(String fileNameB,String fileNameR){

        File myFileB = new File(fileNameB);
        File myFileR = new File(fileNameR);

        if(myFileB.exists() || myFileR.exists()){

            new File(fileNameB).delete();
            new File(fileNameR).delete();
            Toast.makeText(this, "Addon successfully deleted", Toast.LENGTH_SHORT).show();

        } else {
            Toast.makeText(this, "Addon Already deleted", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Builds a dialog from the ratingdialog layout: the positive button reads the RatingBar and
     * routes by score, and the negative button only cancels.
     */
    public void showRatingDialog(){
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.btn_star_big_on);
        builder.setTitle(this.getString(R.string.rate_us_message));
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.ratingdialog,null);
        builder.setView(dialogView);
        final RatingBar rating = dialogView.findViewById(R.id.ratingbar);

        builder.setPositiveButton(this.getString(R.string.ready), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // A rating above 3, for example 3.5 or 4, opens this app's own store page with the
                // same market-then-http fallback used for the launch buttons.
                if(rating.getRating()>3){
                    Uri uri = Uri.parse("market://details?id="+getApplicationContext().getPackageName());
                    Intent g_intent = new Intent(Intent.ACTION_VIEW, uri);
                    g_intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        startActivity(g_intent);
                    } catch (ActivityNotFoundException ee) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id="+getApplicationContext().getPackageName())));
                    }

                }else if(rating.getRating()<=3){
                    Toast.makeText(getApplicationContext(),getString(R.string.write_letter),Toast.LENGTH_LONG).show();
                    // ACTION_SEND with type message/rfc822 targets email apps, and the chooser
                    // lets the user pick one; the recipient comes from the developer_email
                    // resource.
                    Intent Email = new Intent(Intent.ACTION_SEND);
                    Email.putExtra(Intent.EXTRA_EMAIL,new String[]{getString(R.string.developer_email)});
                    Email.putExtra(Intent.EXTRA_SUBJECT,"subject");
                    Email.putExtra(Intent.EXTRA_TEXT,"message");
                    Email.setType("message/rfc822");
                    startActivity(Intent.createChooser(Email,"Choose an Email client :"));
                }
                // Dismissal follows either branch, after the store or email activity has been
                // started.
                dialogInterface.dismiss();
            }
        });

        builder.setNegativeButton(this.getString(R.string.cancle), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });

        Dialog dialog = builder.create();
        dialog.show();

    }
}
