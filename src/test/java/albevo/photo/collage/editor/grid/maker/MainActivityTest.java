/*
 * Drives the home activity under Robolectric against a local HTTP server that AdServer starts from
 * a temp JSON file. The server's port reaches the app through the ads.server.url system property.
 * Each test launches the activity, then waits through idleUntil on AsyncTask's shared pool or on
 * preference keys, and checks views, started intents, shared preferences and PipDatabase row
 * counts. Setup writes the JSON before the server starts. Teardown waits for the pool to drain
 * before stopping the server and clearing the property. settle steps the main looper frame by
 * frame so animated moves finish.
 */
package albevo.photo.collage.editor.grid.maker;

import static albevo.photo.collage.editor.grid.maker.DownloadsTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;

import com.brilezo.lib.ui.AppAdsActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import adserver.AdServer;
import albevo.photo.collage.editor.grid.maker.Collage.PhotoSelectionForCollageActivity;
import albevo.photo.collage.editor.grid.maker.photo_editor.ImageSelectionActivity;
import albevo.photo.collage.editor.grid.maker.photo_gallery.ActivityMyAlbum;
import albevo.photo.collage.editor.grid.maker.photo_store.StoreMaterialActivity;
import albevo.photo.collage.editor.grid.maker.pip_photo.ImageSelectionActivityforpip;
import app.collage.ui.AppConstants;
import app.collage.ui.PipDatabase;

/** The home screen as a user meets it, against the stand-in more-apps server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The JSON the server answers from; serveApps rewrites it mid-test, and later fetches then see
     * the new lists, as the refresh test relies on.
     */
    private Path data;
    private HttpServer server;

    @Before
    public void serve() throws Exception {
        data = Files.createTempFile("ads", ".json");
        serveApps("h", 8);
        // Port 0 lets the system pick a free port, so the real port is read back from the server's
        // address on the next line.
        server = AdServer.start(data, 0);
        // Set only after start, because the port is unknown until then; the trailing slash is part
        // of the base URL the app receives.
        System.setProperty("ads.server.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stopServer() throws Exception {
        // Launches leave fetches running on the pool, so the server and property stay up until it
        // is idle; otherwise a task still in flight would meet a closed port or no URL at all.
        idleUntil(() -> pool().getActiveCount() == 0);
        server.stop(0);
        System.clearProperty("ads.server.url");
    }

    /** The home list (13) gets homeApps apps named prefix0.., the share list (17) three. */
    private void serveApps(String prefix, int homeApps) throws Exception {
        // For example, serveApps("h", 2) writes {"apps": {"13": [h0, h1], "17": [s0, s1, s2]}},
        // with each entry an object built by apps.
        Files.writeString(data, "{\"apps\": {\"13\": " + apps(prefix, homeApps) + ", \"17\": " + apps("s", 3) + "}}");
    }

    private static String apps(String prefix, int count) {
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < count; i++) {
            // A comma goes before every element but the first, so count 0 yields "[]" and count 2
            // yields two objects with app_id "0" and "1" and app_name prefix0 and prefix1.
            json.append(i == 0 ? "" : ",").append("{\"app_id\": \"").append(i).append("\", \"app_name\": \"")
                    .append(prefix).append(i).append("\", \"app_url\": \"https://apps.example/").append(prefix).append(i).append("\"}");
        }
        return json.append("]").toString();
    }

    private static ThreadPoolExecutor pool() {
        // The cast exposes getActiveCount, which the waits use to tell that no AsyncTask is still
        // running.
        return (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
    }

    private MainActivity launch() {
        // setup() runs the activity through create, start, resume and becoming visible, so its
        // views are attached and laid out before a test reads them.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private long rows(String table) {
        // Each call opens a new helper on the application context and counts with queryNumEntries,
        // so it reads whatever the app has committed.
        return DatabaseUtils.queryNumEntries(new PipDatabase(app).getReadableDatabase(), table);
    }

    /** Runs the main looper a second on, drawing each frame: slides and smooth scrolls move as they are drawn. */
    private void settle(MainActivity activity) {
        View screen = activity.getWindow().getDecorView();
        // The bitmap matches the decor's laid-out size, so each draw covers the whole window.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // Sixty 16 ms steps add up to 960 ms of looper time, enough for a drawer slide or smooth
        // scroll to finish.
        for (int frame = 0; frame < 60; frame++) {
            // idleFor advances the clock and runs the tasks that have come due; the draw after it
            // lets animations that step while drawing move on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            screen.draw(canvas);
        }
    }

    @Test
    public void homeScreenOpensWithItsButtonsDrawerAndBannerPlaceholder() throws Exception {
        MainActivity activity = launch();
        settle(activity);
        for (View button : new View[]{activity.collageButton, activity.editorButton, activity.templateButton,
                activity.galleryButton, activity.storeImage, activity.drawerImage}) {
            assertTrue(button.isShown());
        }
        // The navigation drawer carries five items, the ones
        // drawerItemsOpenSettingsRatingSharingAboutAndMoreApps then taps.
        assertEquals(5, activity.navigationView.getMenu().size());
        assertFalse(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
        // no ad loads from the stand-in: the text placeholder keeps the banner's place
        assertEquals(View.VISIBLE, activity.textLayout.getVisibility());
        assertEquals(View.GONE, activity.adView.getVisibility());

        // the page opens at its top, then a user's scroll stays when later layouts come
        idleUntil(() -> activity.moreAppGrid.getAdapter() != null);
        settle(activity);
        assertEquals(0, activity.scrollView.getScrollY());
        activity.scrollView.scrollTo(0, 50);
        // A relayout of the grid is forced to check that the user's 50-pixel scroll survives it
        // rather than snapping back to the top.
        activity.moreAppGrid.requestLayout();
        settle(activity);
        assertEquals(50, activity.scrollView.getScrollY());
    }

    @Test
    public void firstLaunchCopiesStickersAndTemplatesAndSeedsThePipTableOnce() throws Exception {
        launch();
        String[] templates = app.getAssets().list("template");
        File templateDir = new File(app.getFilesDir(), "template");
        // The copy runs in the background, so the wait ends only when the pool is idle and the
        // template folder holds one file per asset under template.
        idleUntil(() -> pool().getActiveCount() == 0 && templateDir.list() != null && templateDir.list().length == templates.length);
        // Four sticker files whose names start with christmas must have been copied into
        // photocollagestickers.
        assertEquals(4, new File(app.getFilesDir(), "photocollagestickers").list((dir, name) -> name.startsWith("christmas")).length);
        // PipPath in MyPref records the folder the templates were copied to, and later rows store
        // paths under it.
        assertEquals(templateDir.getPath(), prefs("MyPref").getString("PipPath", ""));
        assertEquals(34, rows("pipInfo"));
        try (Cursor c = new PipDatabase(app).getReadableDatabase().rawQuery(
                "SELECT pipLayout, pipImage, pipThumb, downloaded FROM pipInfo WHERE pipId IN (5, 6) ORDER BY pipId", null)) {
            c.moveToFirst();
            assertEquals("temp_5", c.getString(0));
            assertEquals(new File(templateDir, "temp_5_img.png").getPath(), c.getString(1));
            assertEquals(new File(templateDir, "temp_5_thumb.png").getPath(), c.getString(2));
            assertEquals(1, c.getInt(3));
            c.moveToNext();
            assertNull(c.getString(1));
            assertEquals(new File(templateDir, "temp_6_thumb.png").getPath(), c.getString(2));
            assertEquals(0, c.getInt(3));
        }

        // A second launch must leave the count at 34, so seeding does not add rows twice.
        launch();
        idleUntil(() -> pool().getActiveCount() == 0);
        assertEquals(34, rows("pipInfo"));
    }

    @Test
    public void eachButtonAsksForTheStoragePermissionUntilGrantedThenOpensItsScreen() {
        // Without the permission every button requests it, so each click gets a fresh activity and
        // is checked on its own.
        int[] buttons = {R.id.btncollage, R.id.btneditor, R.id.btntemplate, R.id.btngallery, R.id.imgstore};
        for (int id : buttons) {
            MainActivity activity = launch();
            activity.findViewById(id).performClick();
            // the system's permission dialog, not the screen
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
            // The request code 23 is part of what the activity must send, as is
            // WRITE_EXTERNAL_STORAGE as the first permission asked for.
            assertEquals(23, shadowOf(activity).getLastRequestedPermission().requestCode);
            assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        }

        // Once granted, a single activity serves all five clicks, since no click goes off to a
        // permission request any more.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = launch();
        Class<?>[] screens = {PhotoSelectionForCollageActivity.class, ImageSelectionActivity.class,
                ImageSelectionActivityforpip.class, ActivityMyAlbum.class, StoreMaterialActivity.class};
        // Expected noOfImage extras by button: "9" for the collage picker, "1" for the editor and
        // template pickers, and none for the gallery and store.
        String[] images = {"9", "1", "1", null, null};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertEquals(images[i], intent.getStringExtra("noOfImage"));
        }
        // After the grant not one click asked for permission again.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // the editor picker opens the editor only for this value
        activity.editorButton.performClick();
        assertEquals(AppConstants.DEFAULT_EDITOR_CALL, shadowOf(activity).getNextStartedActivity().getStringExtra("editorcall"));
        activity.templateButton.performClick();
        // The template button starts at the first template, temp_1.
        assertEquals("temp_1", shadowOf(activity).getNextStartedActivity().getStringExtra("currentPipName"));

        activity.drawerImage.performClick();
        settle(activity);
        assertTrue(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
    }

    /** Picks a drawer item as a tap does, and checks that the drawer closes after it. */
    private Intent pick(MainActivity activity, int item) {
        activity.drawerImage.performClick();
        settle(activity);
        assertTrue(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
        // performIdentifierAction dispatches the item as a tap would, reaching the activity's
        // navigation listener.
        activity.navigationView.getMenu().performIdentifierAction(item, 0);
        settle(activity);
        assertFalse(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
        // Returns null when the item started nothing, as the more-apps case with no network shows.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void drawerItemsOpenSettingsRatingSharingAboutAndMoreApps() {
        MainActivity activity = launch();
        String market = "market://details?id=" + app.getPackageName();

        Intent settings = pick(activity, R.id.navigation_settings);
        assertEquals(SettingSreenActivity.class.getName(), settings.getComponent().getClassName());
        // installCount is stored first to check that changing the photo size on the settings
        // screen leaves other MyAppPrfs keys alone.
        prefs("MyAppPrfs").edit().putString("installCount", "installed").commit();
        SettingSreenActivity settingScreen = Robolectric.buildActivity(SettingSreenActivity.class, settings).setup().get();
        // With no photosize stored, the 1024 option starts checked; tapping 720 stores the int
        // 720.
        assertTrue(((RadioButton) settingScreen.findViewById(R.id.photoSize1024)).isChecked());
        settingScreen.findViewById(R.id.photoSize720).performClick();
        assertEquals(720, prefs("MyAppPrfs").getInt("photosize", 1024));
        assertEquals("installed", prefs("MyAppPrfs").getString("installCount", ""));

        assertEquals(market, pick(activity, R.id.navigation_rateas).getDataString());
        // without a store app the market link fails and the web page opens
        String web = "http://play.google.com/store/apps/details?id=" + app.getPackageName();
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web page resolves to an activity, so with checkActivities on, starting the
        // market link throws and the fallback web link is the one started.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(web)), browser);
        shadowOf(app).checkActivities(true);
        assertEquals(web, pick(activity, R.id.navigation_rateas).getDataString());
        // Checking is switched back off so later picks are not refused for lacking a resolver.
        shadowOf(app).checkActivities(false);

        Intent chooser = pick(activity, R.id.navigation_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND intent, whose text must carry the app's store details
        // link.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + app.getPackageName()));

        Intent about = pick(activity, R.id.navigation_about);
        AboutusActivity aboutScreen = Robolectric.buildActivity(AboutusActivity.class, about).setup().get();
        assertEquals("Version 1.0", ((TextView) aboutScreen.findViewById(R.id.aboutVersion)).getText().toString());

        assertEquals(AppAdsActivity.class.getName(), pick(activity, R.id.navigation_moreapps).getComponent().getClassName());
        // With no active network the more-apps item starts nothing and shows a toast instead.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNull(pick(activity, R.id.navigation_moreapps));
        assertEquals("Check Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAsksForARatingUntilRatedThenConfirmsExit() throws Exception {
        // Only create() is run, so the rating prompt's appearance on back does not depend on
        // resume or layout.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        activity.onBackPressed();
        assertTrue(activity.dialog.isShowing());
        // the server lists answer while the prompt is open; the choice still lands in RateusAppPrfs
        SharedPreferences lists = prefs("MyAppPrfs");
        // The server fetches write these three keys in MyAppPrfs; waiting for them first shows
        // they do not overwrite the rating choice.
        idleUntil(() -> lists.contains("installCount") && lists.contains("notavailable") && lists.contains("notavailableshare"));
        activity.rateUsButton.performClick();
        assertFalse(activity.dialog.isShowing());
        assertEquals("rateus", prefs("RateusAppPrfs").getString("checkrateus", ""));
        // The rating goes to its own RateusAppPrfs file, never to MyAppPrfs, so the list caching
        // cannot clobber it.
        assertFalse(prefs("MyAppPrfs").contains("checkrateus"));
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());

        // Once rated, back shows the exit confirmation instead of the rating prompt.
        activity.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.alert_Supporting_text),
                ((TextView) exit.findViewById(android.R.id.message)).getText().toString());
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The dialog's button handler and dismissal run through the main looper, so it is idled
        // before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesTheDrawerFirstThenThePromptStaysOnCloseAndLaterLeaves() {
        MainActivity activity = launch();
        activity.drawerImage.performClick();
        settle(activity);
        assertTrue(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
        // With the drawer open, back only closes it, and no dialog has been shown.
        activity.onBackPressed();
        settle(activity);
        assertFalse(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
        assertNull(ShadowDialog.getLatestDialog());

        activity.onBackPressed();
        // The cancel image closes the prompt and keeps the activity, while the later text leaves
        // the app.
        activity.cancelImage.performClick();
        assertFalse(activity.dialog.isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        activity.laterText.performClick();
        assertTrue(activity.isFinishing());
        // Choosing later records no rating, so a new launch still prompts on back.
        MainActivity again = launch();
        again.onBackPressed();
        assertTrue(again.dialog.isShowing());
    }

    @Test
    public void serverListsAreFetchedCachedAndRefreshedOnTheFifthCachedLaunch() throws Exception {
        MainActivity first = launch();
        SharedPreferences prefs = prefs("MyAppPrfs");
        // The three flags mark a finished fetch of the home list, the share list and the install
        // report.
        idleUntil(() -> "available".equals(prefs.getString("notavailable", ""))
                && "availableshare".equals(prefs.getString("notavailableshare", ""))
                && "installed".equals(prefs.getString("installCount", "")));
        // The server sends eight home apps, yet the grid shows six and the table holds six: the
        // first six, h0 to h5, are kept.
        assertEquals(6, first.moreAppGrid.getAdapter().getCount());
        assertEquals("h0", ((com.brilezo.lib.models.Application) first.moreAppGrid.getAdapter().getItem(0)).getAppName());
        assertEquals(6, rows("homeadsInfo"));
        assertEquals(3, rows("shareadsInfo"));

        // The server now sends two apps named n0 and n1, so a fetch would show at once in the
        // grid.
        serveApps("n", 2);
        for (int launch = 1; launch <= 5; launch++) {
            MainActivity cached = launch();
            assertEquals(6, cached.moreAppGrid.getAdapter().getCount());
            assertEquals("h5", ((com.brilezo.lib.models.Application) cached.moreAppGrid.getAdapter().getItem(5)).getAppName());
            // Cached launches 1 to 4 leave openCountStart at 1 to 4, still showing h0 to h5; the
            // fifth resets it to 0.
            assertEquals(launch == 5 ? 0 : launch, prefs.getInt("openCountStart", -1));
        }
        // The fifth launch also clears notavailable to "", which makes the next launch fetch
        // again.
        assertEquals("", prefs.getString("notavailable", "x"));

        // The sixth launch refetches: the grid and homeadsInfo now hold the two new apps, starting
        // with n0.
        MainActivity refreshed = launch();
        idleUntil(() -> "available".equals(prefs.getString("notavailable", "")));
        assertEquals(2, refreshed.moreAppGrid.getAdapter().getCount());
        assertEquals("n0", ((com.brilezo.lib.models.Application) refreshed.moreAppGrid.getAdapter().getItem(0)).getAppName());
        assertEquals(2, rows("homeadsInfo"));
    }
}
