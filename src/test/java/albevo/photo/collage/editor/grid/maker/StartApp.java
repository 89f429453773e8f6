package albevo.photo.collage.editor.grid.maker;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.android.providers.media.MediaStoreProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Paths;
import java.time.Duration;

import adserver.AdServer;
import contentserver.ContentServer;

/**
 * The start command, not a test (surefire's normal run skips it by its name): runs the app under
 * Robolectric as Android starts it, the launcher intent of the manifest on its activity, with the
 * providers of the manifest created as Android creates them at the start, the media store stand-in
 * over the folder of photos named by the system property media.folder and the saved pictures, the
 * stand-in more-apps and content servers started on free ports with the settings pointed at them,
 * and the storage permission granted as a user grants it. Writes what the screen shows to the PNG
 * named by start.png (default target/screen.png) and prints the visible texts.
 *
 *     mvn -q test -Dtest=StartApp -Dmedia.folder=/path/to/photos
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void run() throws Exception {
        // Port 0 lets the system choose a free port; the real port is read back for the URL
        // properties, which are set before the app starts so it reads them.
        HttpServer ads = AdServer.start(Paths.get("stubs/adserver/ads.json"), 0);
        HttpServer content = ContentServer.start(Paths.get("stubs/contentserver/content"), 0);
        System.setProperty("ads.server.url", "http://127.0.0.1:" + ads.getAddress().getPort() + "/");
        System.setProperty("content.server.url", "http://127.0.0.1:" + content.getAddress().getPort() + "/");
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Application app = RuntimeEnvironment.getApplication();
        // Each provider declared in the manifest is created from its ProviderInfo, so it gets the
        // authority the manifest gives it. This happens before any activity, as on a device.
        for (ProviderInfo provider : app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class))
                    .create(provider);
        }
        // The permission is granted before the activity is built, so checks made during its
        // creation already see it as granted.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        // the server lists and the icons arrive on the main looper; the clock runs as on a device,
        // for Picasso's delayed batches
        for (int i = 0; i < 300; i++) {
            // 300 rounds of 10 ms give about 3 s of main-looper time. The real sleep lets the
            // server threads and background work progress between rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }

        String png = System.getProperty("start.png", "target/screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            screenshot(activity).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen of " + activity.getClass().getSimpleName() + " written to " + png);
        // Every window root is walked, so texts in dialogs and popups are printed as well.
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            printTexts(WindowManagerGlobal.getInstance().getRootView(name));
        }
        ads.stop(0);
        content.stop(0);
    }

    /** Every window drawn where its gravity puts it (Robolectric puts all at 0,0), dimmed behind dialogs. */
    private static Bitmap screenshot(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size, so any window reaching beyond it is clipped.
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        Rect screen = new Rect(0, 0, shot.getWidth(), shot.getHeight());
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View root = WindowManagerGlobal.getInstance().getRootView(name);
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
            // Windows are painted in the order listed, so the dim darkens only the windows painted
            // before this one. For example, a dimAmount of 0.6 gives alpha 153.
            if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (params.dimAmount * 255), 0, 0, 0));
            }
            Rect frame = new Rect();
            // This places the root by its gravity and x/y offset inside the screen. For example, a
            // 200 px wide root with CENTER gravity on a 720 px wide screen gets left 260.
            Gravity.apply(params.gravity, root.getWidth(), root.getHeight(), screen, params.x, params.y, frame);
            // Save and restore limit each translate to one window.
            canvas.save();
            canvas.translate(frame.left, frame.top);
            root.draw(canvas);
            canvas.restore();
        }
        return shot;
    }

    private static void printTexts(View view) {
        // isShown is false when the view or any ancestor is hidden, so the whole subtree is
        // skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
