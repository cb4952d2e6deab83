/*
 * Final screen of the flow: it copies two bundled add-on files out of the app assets to fixed
 * paths and can delete them again. It also launches three external apps, falling back to their
 * store pages, and asks for a rating after a successful install. onCreate resolves the destination
 * paths and the package names from string resources. It also requests storage write permission.
 * onClick sends each button to installAddon, deleteAddon or one of the three launch branches.
 * installAddon relies on copyFile, and showRatingDialog runs only after an install verified by
 * file checks.
 */
package com.ralvenor.vanillavehicles;

import android.Manifest;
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
    String fileNameB;
    String fileNameR;
    Button button;
    Button buttonBlPro;
    Button launchMCPEE;
    Button DwButton;
    Button del;
    /**
     * These package names and not-found messages are static, but they are filled from string
     * resources in each onCreate before any button can be clicked.
     */
    private static String blPackage;
    private static String blNotFound;
    private static String mcpePackage;
    private static String mcpeNotFound;
    private static String blProNotFound;
    private static String blProPackage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fiveth_page);
        AdView adView = findViewById(R.id.adView4);
        AdRequest adRequestf = new AdRequest.Builder().build();
        adView.loadAd(adRequestf);
        // The request is made on every creation from Android 6.0 (API 23) on, and only when the
        // permission is not yet granted. Below API 23 the manifest grant applies and nothing is
        // asked. The install below does not wait for the answer, so an install tried before
        // granting can fail with an IOException.
        requestStoragePermission();
        // Each destination path is a resource prefix followed by the asset name, the same name
        // installAddon opens from assets.
        fileNameB = getString(R.string.fileNameB) + getString(R.string.bhavior);
        fileNameR = getString(R.string.fileNameR) + getString(R.string.resource);
        del=findViewById(R.id.del);
        del.setOnClickListener(FivethPage.this);
        button=findViewById(R.id.launchBl) ;
        button.setOnClickListener(FivethPage.this);
        buttonBlPro=findViewById(R.id.launchBlPro) ;
        buttonBlPro.setOnClickListener(FivethPage.this);
        launchMCPEE=findViewById(R.id.launchMCPE) ;
        launchMCPEE.setOnClickListener(FivethPage.this);
        // Each launch button looks up the installed app by one of these package names.
        blPackage = getString(R.string.blPckage);
        blNotFound = getString(R.string.blNotFount);
        blProPackage = getString(R.string.blPckagePro);
        blProNotFound = getString(R.string.blProNotFount);
        mcpePackage = getString(R.string.MCPEPackage);
        mcpeNotFound = getString(R.string.MCPENotFound);
        DwButton=findViewById(R.id.downloadModificationButton);
        DwButton.setOnClickListener(FivethPage.this);


    }

    private void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.downloadModificationButton:
                // installAddon copies the behavior file before the resource file. A false result
                // or a missing file leads to the error toast.
                boolean copied = installAddon();
                // Success is judged by the copy going through and both files existing afterwards.
                if (copied && new File(fileNameB).exists() && new File(fileNameR).exists()) {
                    Toast.makeText(this, "Mod Install successfully", Toast.LENGTH_SHORT).show();
                    // The rating dialog appears only on this success path, so it is shown once per
                    // successful install click.
                    showRatingDialog();
                } else {
                    Toast.makeText(this, "Addon install with ERROR!", Toast.LENGTH_SHORT).show();

                }


              break;

            case R.id.del:
                // Deletion uses the same two paths that installAddon writes.
                deleteAddon(fileNameB,fileNameR);
                break;

            case R.id.launchBl:
                // getLaunchIntentForPackage returns null when no installed app with this package
                // has a launcher entry. That null case is what sends the user to the store.
                Intent launchintent = getPackageManager().getLaunchIntentForPackage(blPackage);
                if(launchintent != null){              //null pointer check in case package name was not found
                    startActivity(launchintent);
                } else {
                    Toast.makeText(this, blNotFound, Toast.LENGTH_LONG).show();
                    // The market scheme opens the store app on the details page of the same
                    // package that was looked up above.
                    Uri uri = Uri.parse("market://details?id="+ FivethPage.this.getString(R.string.blPckage));
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    // NO_HISTORY keeps the store activity out of this app's back stack.
                    // NEW_DOCUMENT together with MULTIPLE_TASK opens it as a separate task.
                    goToMarket.addFlags(
                            Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        FivethPage.this.startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        FivethPage.this.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id="+FivethPage.this.getString(R.string.blPckage))));
                    }
                }
                break;
            case R.id.launchBlPro:
                // Same launch-or-store sequence as the first launch button, for the second package
                // name.
                Intent launchintentPro = getPackageManager().getLaunchIntentForPackage(blProPackage);
                if(launchintentPro != null){              //null pointer check in case package name was not found
                    startActivity(launchintentPro);
                } else {
                    Toast.makeText(this, blProNotFound, Toast.LENGTH_LONG).show();
                    Uri uri = Uri.parse("market://details?id="+ FivethPage.this.getString(R.string.blPckagePro));
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    goToMarket.addFlags(
                            Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        FivethPage.this.startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        FivethPage.this.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id="+FivethPage.this.getString(R.string.blPckagePro))));
                    }
                }
                break;
            case R.id.launchMCPE:
                // Same launch-or-store sequence again, for the third package name.
                Intent launchintentMcpe = getPackageManager().getLaunchIntentForPackage(mcpePackage);
                if(launchintentMcpe != null){              //null pointer check in case package name was not found
                    startActivity(launchintentMcpe);
                } else {
                    Toast.makeText(this, mcpeNotFound, Toast.LENGTH_LONG).show();
                    Uri uri = Uri.parse("market://details?id="+ FivethPage.this.getString(R.string.MCPEPackage));
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    goToMarket.addFlags(
                            Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        FivethPage.this.startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        FivethPage.this.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id="+FivethPage.this.getString(R.string.MCPEPackage))));
                    }
                }
                break;
        }
    }
    //setting file
    private boolean installAddon() {

        // Both assets are opened before any output file is created, so a missing asset leaves
        // existing files untouched. All four streams are closed after the copy, or on its error,
        // which is printed and makes this return false.
        try (InputStream inputStreamResource = getAssets().open((getString(R.string.resource)));
             InputStream inputStreamBehavior = getAssets().open((getString(R.string.bhavior)));
             FileOutputStream fileOutputStreamBehavior=new FileOutputStream(fileNameB);
             FileOutputStream fileOutputStreamResource=new FileOutputStream(fileNameR)) {

            // If the behavior copy throws, the resource file has already been created empty and
            // stays so, because its stream was opened in the resource list.
            copyFile(inputStreamBehavior,fileOutputStreamBehavior);
            copyFile(inputStreamResource,fileOutputStreamResource);
            // True means both copies ran to the end without an exception. onClick still checks
            // that both files exist before reporting success.
            return true;
        } catch (IOException e) {
            // The failure is only printed and turned into false; the caller shows the error toast.
            e.printStackTrace();
            return false;
        }

    }

    private void copyFile(InputStream in, OutputStream out) throws IOException {
        // Data moves in chunks of at most 1024 bytes. For example, a 2500-byte asset is read as
        // 1024, 1024 and 452 bytes, then read returns -1.
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            // Only the count actually read is written, so the last, shorter chunk adds no stale
            // bytes. The streams are not closed here; the caller's try-with-resources owns them.
            out.write(buffer, 0, read);
        }
    }

    //delete file
    public void deleteAddon(String pathB,String pathR) {
        // The File objects only hold the paths; nothing on disk changes until delete is called.
        File Behavior = new File(pathB);
        File Resource = new File(pathR);

        // If either file exists, both deletes are attempted. File.delete on a missing file just
        // returns false, so deleting only one leftover file still gives the success toast.
        if (Behavior.exists() || Resource.exists()) {
            Behavior.delete();
            Resource.delete();
            Toast.makeText(this, "Addon successfully deleted", Toast.LENGTH_SHORT).show();

        } else {
            Toast.makeText(this, "Addon Already deleted", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a dialog with an inflated rating bar. The positive button routes the user by the
     * chosen rating, and the negative button only cancels.
     */
    public void showRatingDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(FivethPage.this);
        alert.setIcon(android.R.drawable.btn_star_big_on);
        alert.setTitle(getString(R.string.rate_us_message));
        View view = getLayoutInflater().inflate(R.layout.ratingdialog, null);
        alert.setView(view);
        // The rating bar is final so the anonymous click handler can read its value when the
        // button is pressed.
        final RatingBar rating = view.findViewById(R.id.ratingbar);
        alert.setPositiveButton(getString(R.string.ready), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // A rating above 3, such as 3.5 or 4, opens this app's own store page, using the
                // same market-then-web fallback as the launch buttons. A rating of 3 or less, such
                // as 3.0 or 2.5, goes to the email branch.
                if (rating.getRating() > 3) {
                    Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                    }
                } else if (rating.getRating() <= 3) {
                    Toast.makeText(getApplicationContext(), getString(R.string.write_letter), Toast.LENGTH_LONG).show();
                    // The message/rfc822 type narrows the chooser to email apps. The recipient
                    // comes from a string resource, and the subject and body are preset to fixed
                    // text.
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.developer_email)});
                    i.putExtra(Intent.EXTRA_SUBJECT, "subject");
                    i.putExtra(Intent.EXTRA_TEXT, "message");
                    i.setType("message/rfc822");
                    startActivity(Intent.createChooser(i, "Choose an Email client :"));

                }
                // The dialog is dismissed after either branch has started its activity.
                dialog.dismiss();
            }
        }).setNegativeButton(getString(R.string.cancle), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                dialog.cancel();
            }
        });

        alert.create();
        // show builds and displays the dialog from the builder on its own.
        alert.show();
    }


}
