/*
 * A Robolectric base class for tests that every app shares. A subclass's constructor names its
 * launcher page and the asset that page should show, plus its third and fourth pages. The tests
 * open those activities, click views looked up by resource name, and check which page started next
 * and what the screen lists. The static helpers are package-visible so that AddonAppTest builds on
 * them. The @After resets the InterstitialAd stub so that filled loads never carry over between
 * tests.
 */
package com.ralvenor;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The jobs of ThirdPage and FourthPage, which every app has, and the start from the launcher entry
 * of the app's manifest; each app's AppTest hands in its own page classes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PageFlowTest {
    private final Class<? extends Activity> launcherPage;
    private final String launcherAsset;
    /**
     * Package-visible so that AddonAppTest's own tests can name these pages.
     */
    final Class<? extends Activity> thirdPage;
    final Class<? extends Activity> fourthPage;

    protected PageFlowTest(Class<? extends Activity> launcherPage, String launcherAsset,
            Class<? extends Activity> thirdPage, Class<? extends Activity> fourthPage) {
        this.launcherPage = launcherPage;
        this.launcherAsset = launcherAsset;
        this.thirdPage = thirdPage;
        this.fourthPage = fourthPage;
    }

    @After
    public void adsFailAgain() {
        // fills is static in the stub, so without this reset a test that turned it on would leave
        // loads filling for every later test in the same run.
        InterstitialAd.fillLoads(false);
    }

    /** Also what the README's start command prints. */
    @Test
    public void startsFromLauncher() throws Exception {
        // Asks the package manager for the manifest's launcher entry; with none, this is null and
        // the next line fails on getComponent.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class is loaded by the name the intent carries, so the test checks what the manifest
        // declares rather than assuming a page.
        Activity page = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println(page.getTitle() + " starts on " + page.getLocalClassName() + ", showing " + screen(page));
        assertEquals(launcherPage, page.getClass());
        assertEquals(asList("banner", "file:///android_asset/" + launcherAsset, "Next"), screen(page));
    }

    @Test
    public void thirdPageOpensFourthPageAfterTheInterstitial() {
        Activity page = open(thirdPage);
        // Expected order on screen: the banner, then the finding.html web view, then the Next
        // button.
        assertEquals(asList("banner", "file:///android_asset/finding.html", "Next"), screen(page));
        click(page, "next_to_fourth");
        assertEquals(fourthPage.getName(), nextPage(page));

        // This page is only created, not started or resumed; a click now is expected to start
        // nothing.
        page = Robolectric.buildActivity(thirdPage).create().get();
        click(page, "next_to_fourth");
        assertNull("before the load ends, Next stays", nextPage(page));

        // Loads fill from here; the @After above resets it.
        InterstitialAd.fillLoads(true);
        page = open(thirdPage);
        click(page, "next_to_fourth");
        assertNull("the ad shows first", nextPage(page));
        // This runs the onAdClosed that the stub's show() posted; only after that should
        // FourthPage start.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(fourthPage.getName(), nextPage(page));
    }

    @Test
    public void fourthPageShowsItsPage() {
        // Only the first two entries are compared, since in some apps FourthPage also has a Next
        // button and in others it has none.
        assertEquals(asList("banner", "file:///android_asset/fourth.html"), screen(open(fourthPage)).subList(0, 2));
    }

    static Activity open(Class<? extends Activity> page) {
        // The intent names the page itself, as a real start would give getIntent(); setup takes
        // the page through create, start and resume until visible.
        return Robolectric.buildActivity(page, new Intent(RuntimeEnvironment.getApplication(), page)).setup().get();
    }

    static void click(Activity page, String id) {
        // The view is found by resource name, so one test body serves every app's own R class; an
        // unknown name gives id 0 from getIdentifier.
        page.findViewById(id(page, id, "id")).performClick();
    }

    static int id(Activity page, String name, String type) {
        return page.getResources().getIdentifier(name, type, page.getPackageName());
    }

    static String string(Activity page, String name) {
        // An unknown name gives id 0, for which getString throws Resources.NotFoundException.
        return page.getString(id(page, name, "string"));
    }

    /** The class name of the page that the given page started last, or null. */
    static String nextPage(Activity page) {
        // getNextStartedActivity takes the intent off Robolectric's queue, so a second call sees
        // the next start or null; tests rely on this to check that nothing more started.
        Intent started = shadowOf(page).getNextStartedActivity();
        // An implicit intent has no component, so getClassName here would throw; this helper fits
        // page-to-page starts.
        return started == null ? null : started.getComponent().getClassName();
    }

    /** What a page shows, top to bottom: banners, the addresses of web pages, and button words. */
    static List<String> screen(Activity page) {
        List<String> shown = new ArrayList<>();
        describe(page.findViewById(android.R.id.content), shown);
        return shown;
    }

    private static void describe(View view, List<String> shown) {
        // The order of the checks matters: WebView is itself a ViewGroup, so it must be matched
        // before the last branch, which would otherwise walk its children instead of giving its
        // address. Children are walked depth first in index order, and views of other kinds add
        // nothing.
        if (view instanceof AdView) {
            shown.add("banner");
        } else if (view instanceof WebView) {
            shown.add(shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof Button) {
            shown.add(((Button) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }
}
