/*
 * Drives the more-apps screen, AppAdsActivity, against an AdServer running on loopback, with a
 * JSON file written for each test. open builds the data, points the app at the server through the
 * ads.server.url property and starts the activity. idleUntil then pumps the main looper while the
 * network replies arrive, and page reaches a tab's AppAdsFragment once its list has an adapter.
 * The tests check which categories become tabs, how a category's apps split over banner, grid and
 * list, the view heights inside the scroll view, the links that taps open, and what an unreadable
 * data file leaves on screen.
 */
package com.brilezo.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import adserver.AdServer;
import albevo.photo.collage.editor.grid.maker.R;
import app.ads.fragment.AppAdsFragment;

/** The more-apps screen against the stand-in server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class AppAdsActivityTest {
    /**
     * Started in open and stopped after each test, so every test must call open.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        server.stop(0);
        // Clearing the property keeps the next test from reaching a stopped server.
        System.clearProperty("ads.server.url");
    }

    /** Serves categories 13 (home), 17 (share), 1 "Photo" and 2 "Tools" with the given app counts. */
    private AppAdsActivity open(int photoApps, int toolApps, boolean dataFileExists) throws Exception {
        Path file = Files.createTempFile("ads", ".json");
        // Of categories 13 and 17, only 13 has an app entry. The Photo and Tools lists hold the
        // counts asked for.
        Files.writeString(file, "{\"categories\": [" + category("13", "Home") + "," + category("17", "Share")
                + "," + category("1", "Photo") + "," + category("2", "Tools")
                + "], \"apps\": {\"13\": " + apps("h", 6) + ", \"1\": " + apps("p", photoApps)
                + ", \"2\": " + apps("t", toolApps) + "}}");
        // Deleting the file makes every request fail, and the server answers with HTTP 500.
        if (!dataFileExists) {
            Files.delete(file);
        }
        // Port 0 lets the system pick a free port, which the next line reads back.
        server = AdServer.start(file, 0);
        System.setProperty("ads.server.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        // The property is set before the activity is built, so the activity's first request
        // already goes to this server.
        return Robolectric.buildActivity(AppAdsActivity.class).setup().get();
    }

    private static String category(String id, String name) {
        return "{\"app_cat_id\": \"" + id + "\", \"category_name\": \"" + name + "\"}";
    }

    private static String apps(String prefix, int count) {
        StringBuilder json = new StringBuilder("[");
        // App i of a list gets id i, the name prefix+i and a link ending in prefix+i. The asserts
        // below match apps by these names.
        for (int i = 0; i < count; i++) {
            json.append(i == 0 ? "" : ",").append("{\"app_id\": \"").append(i).append("\", \"app_name\": \"")
                    .append(prefix).append(i).append("\", \"app_url\": \"https://apps.example/").append(prefix)
                    .append(i).append("\", \"description\": \"about ").append(prefix).append(i).append("\"}");
        }
        return json.append("]").toString();
    }

    /** Retrofit delivers on the main looper: run it until the condition holds, for at most 10 s. */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Runs up to 1000 rounds of idle plus a 10 ms sleep, about 10 s, and stops as soon as the
        // condition holds.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The condition is checked once more so that a timeout fails with a message.
        assertTrue("timed out", done.getAsBoolean());
    }

    private static AppAdsFragment page(AppAdsActivity activity, int position) throws InterruptedException {
        // The pager gets its adapter only once the categories have arrived.
        idleUntil(() -> activity.viewPager.getAdapter() != null);
        AppAdsFragment fragment = (AppAdsFragment) ((AppAdsActivity.TabPagerAdapter) activity.viewPager.getAdapter()).fragments.get(position);
        // Each fragment loads its own app list, so waiting on the pager alone is not enough.
        idleUntil(() -> fragment.listApps != null && fragment.listApps.getAdapter() != null);
        return fragment;
    }

    @Test
    public void oneTabPerCategoryButHomeAndShare() throws Exception {
        AppAdsActivity activity = open(8, 3, true);
        idleUntil(() -> activity.viewPager.getAdapter() != null);
        TabLayout tabs = activity.tabLayout;
        // Four categories are served, but 13 and 17 give no tab, which leaves Photo and Tools in
        // server order.
        assertEquals(2, tabs.getTabCount());
        assertEquals("Photo", tabs.getTabAt(0).getText().toString());
        assertEquals("Tools", tabs.getTabAt(1).getText().toString());
    }

    /** More than 7 apps: banner, 6 in the grid, the rest in the list; 1..7: banner, the rest in the list. */
    @Test
    public void pageShowsBannerGridAndListAndTapsOpenTheLink() throws Exception {
        AppAdsActivity activity = open(8, 7, true);
        AppAdsFragment photo = page(activity, 0);
        // With 8 apps, p0 fills the banner, p1 to p6 the grid, and p7 alone the list.
        assertEquals("p0", photo.appNameText.getText().toString());
        assertEquals(View.VISIBLE, photo.gridMoreApps.getVisibility());
        assertEquals(6, photo.gridMoreApps.getAdapter().getCount());
        assertEquals("p1", ((com.brilezo.lib.models.Application) photo.gridMoreApps.getAdapter().getItem(0)).getAppName());
        assertEquals(1, photo.listApps.getAdapter().getCount());
        assertEquals("p7", ((com.brilezo.lib.models.Application) photo.listApps.getAdapter().getItem(0)).getAppName());

        AppAdsFragment tools = page(activity, 1);
        assertEquals("t0", tools.appNameText.getText().toString());
        // Tools has 7 apps: t0 fills the banner, the grid is hidden, and t1 to t6 go to the list.
        assertEquals(View.GONE, tools.gridMoreApps.getVisibility());
        assertEquals(6, tools.listApps.getAdapter().getCount());
        assertEquals("t1", ((com.brilezo.lib.models.Application) tools.listApps.getAdapter().getItem(0)).getAppName());

        // inside the ScrollView every row shows: grid 2 rows and spacing, list 6 rows and dividers
        View cell = photo.gridMoreApps.getAdapter().getView(0, null, photo.gridMoreApps);
        // An unspecified measure gives the cell its natural height.
        cell.measure(0, 0);
        // Six cells fill two rows here, so the grid's height is two cells plus one vertical
        // spacing.
        assertEquals(2 * cell.getMeasuredHeight() + photo.gridMoreApps.getVerticalSpacing(), photo.gridMoreApps.getHeight());
        View row = tools.listApps.getAdapter().getView(0, null, tools.listApps);
        // The row is measured at the list's exact width, as the list lays it out.
        row.measure(View.MeasureSpec.makeMeasureSpec(tools.listApps.getWidth(), View.MeasureSpec.EXACTLY), 0);
        assertEquals(6 * row.getMeasuredHeight() + 5 * tools.listApps.getDividerHeight(), tools.listApps.getHeight());

        photo.bannerLayout.performClick();
        assertOpened(activity, "https://apps.example/p0");
        // Grid position 2 is p3, because the grid starts at p1.
        photo.gridMoreApps.getAdapter().getView(2, null, photo.gridMoreApps).performClick();
        assertOpened(activity, "https://apps.example/p3");
        // List position 5 is t6, because the list starts at t1. The row's install button opens the
        // link.
        tools.listApps.getAdapter().getView(5, null, tools.listApps).findViewById(R.id.btnInstall).performClick();
        assertOpened(activity, "https://apps.example/t6");
    }

    private static void assertOpened(AppAdsActivity activity, String url) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    @Test
    public void serverErrorLeavesTheScreenWithoutTabs() throws Exception {
        AppAdsActivity activity = open(8, 3, false);
        // The category callback logs under this tag when the request fails. One more idle then
        // runs anything it posted.
        idleUntil(() -> !ShadowLog.getLogsForTag("AppCategoryCallback").isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.viewPager.getAdapter());
        assertEquals(0, activity.tabLayout.getTabCount());
        // The failure leaves no adapter and no tabs, and the activity stays open.
        assertFalse(activity.isFinishing());
    }
}
