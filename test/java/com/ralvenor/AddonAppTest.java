/*
 * Robolectric tests, added on top of PageFlowTest, for the apps that have SecondPage and
 * FivethPage. Each test opens a page through the inherited open, click and nextPage helpers, then
 * checks the intent, toast, dialog, permission request or file the page leaves behind. The
 * install, delete and rating tests go through addonPage, which grants storage and uses reflection
 * to point FivethPage's fileNameB and fileNameR fields into a JUnit temporary folder. The
 * InterstitialAd stub fails every load unless a test calls fillLoads(true), and PageFlowTest's
 * @After switches that off again.
 */
package com.ralvenor;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.RatingBar;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

/**
 * The jobs of the apps that start on SecondPage and end on FivethPage: the interstitial before
 * ThirdPage, the button to FivethPage, and FivethPage's install, delete, launch buttons and rating.
 */
public abstract class AddonAppTest extends PageFlowTest {
    /** Each launch button with the names of its package id and not-found message. */
    private static final String[][] LAUNCHES = {
            {"launchBl", "blPckage", "blNotFount"},
            {"launchBlPro", "blPckagePro", "blProNotFount"},
            {"launchMCPE", "MCPEPackage", "MCPENotFound"}};
    /**
     * JUnit makes a new empty folder before each test and deletes it afterwards, so installs from
     * one test never meet those of another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Class<? extends Activity> secondPage;
    /**
     * Only these two pages are kept here; the third and fourth page live in PageFlowTest's fields.
     */
    private final Class<? extends Activity> fivethPage;

    protected AddonAppTest(Class<? extends Activity> secondPage, Class<? extends Activity> thirdPage,
            Class<? extends Activity> fourthPage, Class<? extends Activity> fivethPage) {
        // SecondPage goes up as the launcher page, so the inherited startsFromLauncher expects it
        // to open first, showing main.html.
        super(secondPage, "main.html", thirdPage, fourthPage);
        this.secondPage = secondPage;
        this.fivethPage = fivethPage;
    }

    @Test
    public void secondPageOpensThirdPageAfterTheInterstitial() {
        // Ads fail by default, and after open's full setup the click is expected to go straight to
        // ThirdPage.
        Activity page = open(secondPage);
        click(page, "next_to_third");
        assertEquals(thirdPage.getName(), nextPage(page));

        // This page is only created, not started or resumed, and the click is expected to start
        // nothing.
        page = Robolectric.buildActivity(secondPage).create().get();
        click(page, "next_to_third");
        assertNull("before the load ends, Next stays", nextPage(page));

        // Loads fill from here on; PageFlowTest's @After turns this off again after the test.
        InterstitialAd.fillLoads(true);
        page = open(secondPage);
        click(page, "next_to_third");
        // The stub's show() only posts onAdClosed, so right after the click nothing has started
        // yet.
        assertNull("the ad shows first", nextPage(page));
        // This runs the posted onAdClosed, after which ThirdPage is expected to start.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(thirdPage.getName(), nextPage(page));
    }

    @Test
    public void fourthPageOpensFivethPage() {
        Activity page = open(fourthPage);
        click(page, "next_to_fiveth");
        assertEquals(fivethPage.getName(), nextPage(page));
    }

    @Test
    public void fivethPageAsksForStorageWithoutIt() {
        // Storage is not granted at first, so opening FivethPage should request
        // WRITE_EXTERNAL_STORAGE alone, with request code 1.
        ShadowActivity.PermissionsRequest request = shadowOf(open(fivethPage)).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

        // The grant is for the whole application; a fresh FivethPage is then expected to request
        // nothing, so the last request is null.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        assertNull(shadowOf(open(fivethPage)).getLastRequestedPermission());
    }

    @Test
    public void installCopiesBothPacksThenAsksForARating() throws Exception {
        // newFolder creates an empty folder that exists, so both copies have somewhere to go.
        Activity page = addonPage(folder.newFolder());
        click(page, "downloadModificationButton");
        assertEquals("Mod Install successfully", ShadowToast.getTextOfLatestToast());
        // The strings bhavior and resource name both the asset and the target file, so each copy
        // must equal its asset byte for byte.
        assertArrayEquals(asset(page, "bhavior"), Files.readAllBytes(target(page, "fileNameB").toPath()));
        assertArrayEquals(asset(page, "resource"), Files.readAllBytes(target(page, "fileNameR").toPath()));
        // The rating dialog is expected after a good install; rate() below relies on this to find
        // it.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // This folder was never made, so the copy is expected to fail with the error toast and
        // leave no behaviour file behind.
        page = addonPage(new File(folder.getRoot(), "missing"));
        click(page, "downloadModificationButton");
        assertEquals("Addon install with ERROR!", ShadowToast.getTextOfLatestToast());
        assertFalse(target(page, "fileNameB").exists());
    }

    @Test
    public void deleteRemovesWhatIsInstalled() throws Exception {
        Activity page = addonPage(folder.newFolder());
        click(page, "downloadModificationButton");
        // The resource file is removed by hand first, which checks that delete still reports
        // success when only the behaviour file is left.
        assertTrue(target(page, "fileNameR").delete());
        click(page, "del");
        assertEquals("Addon successfully deleted", ShadowToast.getTextOfLatestToast());
        assertFalse(target(page, "fileNameB").exists());

        // Nothing is left to remove now, so the second press is expected to give the
        // already-deleted toast.
        click(page, "del");
        assertEquals("Addon Already deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void launchButtonsStartTheirAppElseItsStorePage() {
        Activity page = open(fivethPage);
        ShadowPackageManager packages = shadowOf(page.getPackageManager());
        // Row one, for instance, clicks launchBl and reads the package id from blPckage and the
        // message from blNotFount.
        for (String[] launch : LAUNCHES) {
            String app = string(page, launch[1]);
            // Checks go off again each round, because onlyBrowser below leaves them on. With them
            // off any start succeeds, so the market: link is expected while the app is not
            // installed.
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
            click(page, launch[0]);
            assertEquals(string(page, launch[2]), ShadowToast.getTextOfLatestToast());
            assertEquals("market://details?id=" + app, shadowOf(page).getNextStartedActivity().getDataString());

            // Now only http resolves and a market: start throws ActivityNotFoundException, so the
            // page is expected to fall back to the web store address.
            onlyBrowser(page);
            click(page, launch[0]);
            assertEquals("http://play.google.com/store/apps/details?id=" + app,
                    shadowOf(page).getNextStartedActivity().getDataString());

            // This gives the package an activity with a launcher filter, after which the button is
            // expected to start that exact component instead of a store page.
            ComponentName main = new ComponentName(app, app + ".Main");
            IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
            launcher.addCategory(Intent.CATEGORY_LAUNCHER);
            packages.addActivityIfNotPresent(main);
            packages.addIntentFilterForActivity(main, launcher);
            click(page, launch[0]);
            assertEquals(main, shadowOf(page).getNextStartedActivity().getComponent());
        }
    }

    @Test
    public void ratingAboveThreeOpensTheStorePageElseAnEmail() throws Exception {
        // Each rate() call installs again first, which is why this test needs a writable folder.
        Activity page = addonPage(folder.newFolder());
        // This is the shared tail of both store addresses, built from this app's own package name.
        String store = "details?id=" + page.getPackageName();
        // 3.5 is above three, and with activity checks still off the market: page is expected.
        rate(page, 3.5f, DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://" + store, shadowOf(page).getNextStartedActivity().getDataString());

        // Exactly 3 is not above three, so the email path is expected: a toast, then a chooser
        // wrapping a mail intent addressed to developer_email.
        rate(page, 3, DialogInterface.BUTTON_POSITIVE);
        assertEquals(string(page, "write_letter"), ShadowToast.getTextOfLatestToast());
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertArrayEquals(new String[]{string(page, "developer_email")},
                chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringArrayExtra(Intent.EXTRA_EMAIL));

        // With only a browser able to open links, the same 3.5 rating is expected to fall back to
        // the http store page.
        onlyBrowser(page);
        rate(page, 3.5f, DialogInterface.BUTTON_POSITIVE);
        assertEquals("http://play.google.com/store/apps/" + store, shadowOf(page).getNextStartedActivity().getDataString());

        // This is the negative button, even with five stars: the dialog is expected to close and
        // nothing to start.
        assertFalse(rate(page, 5, DialogInterface.BUTTON_NEGATIVE).isShowing());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    /** FivethPage, storage granted, with both target files in the given folder, as a run here points them. */
    private Activity addonPage(File packs) throws ReflectiveOperationException {
        // Storage is granted before open, since FivethPage asks for it on creation when it lacks
        // it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        Activity page = open(fivethPage);
        // These are set after open, so they replace whatever path the page holds before any click
        // uses them.
        field("fileNameB").set(page, new File(packs, string(page, "bhavior")).getPath());
        field("fileNameR").set(page, new File(packs, string(page, "resource")).getPath());
        return page;
    }

    private File target(Activity page, String name) throws ReflectiveOperationException {
        // Reads back the path the page currently holds in that field.
        return new File((String) field(name).get(page));
    }

    private Field field(String name) throws NoSuchFieldException {
        // getDeclaredField only sees fields declared on the page class itself and throws
        // NoSuchFieldException when the name is absent; setAccessible lets a non-public field be
        // read and set.
        Field field = fivethPage.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static byte[] asset(Activity page, String name) throws IOException {
        // The string resource gives the asset's name; try-with-resources closes the stream even
        // when reading fails.
        try (InputStream in = page.getAssets().open(string(page, name))) {
            return in.readAllBytes();
        }
    }

    /** No store app from here on: only a browser opens store pages. */
    private static void onlyBrowser(Activity page) {
        // A made-up browser activity that accepts http VIEW intents in the default category, which
        // startActivity adds to implicit intents and so requires of their filters.
        ComponentName browser = new ComponentName("browser", "browser.Browser");
        IntentFilter http = new IntentFilter(Intent.ACTION_VIEW);
        http.addCategory(Intent.CATEGORY_DEFAULT);
        http.addDataScheme("http");
        // addActivityIfNotPresent lets this helper run several times in one test without adding
        // the browser twice.
        shadowOf(page.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(page.getPackageManager()).addIntentFilterForActivity(browser, http);
        // With checks on, Robolectric throws ActivityNotFoundException for any start nothing
        // resolves, so market: links fail while http ones reach the browser.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    /** Installs, so that the rating dialog shows, and answers it with the given stars. */
    private static AlertDialog rate(Activity page, float stars, int button) {
        // The page installs first, since the rating dialog is expected after an install.
        click(page, "downloadModificationButton");
        // The latest dialog is the one that install just showed.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(id(page, "ratingbar", "id"))).setRating(stars);
        dialog.getButton(button).performClick();
        // The dialog hands its button click and dismissal to the main-thread handler, so the
        // looper must run before the results are checked.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }
}
