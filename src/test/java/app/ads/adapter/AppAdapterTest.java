/*
 * Checks that the home and share app adapters each cap their list at six cells, show an app's name
 * in its cell and, on a tap, start an ACTION_VIEW intent for that app's link. Both adapters go
 * through the same loop against one activity and grid. Afterwards the test confirms that the lists
 * handed to the constructors were shortened in place.
 */
package app.ads.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brilezo.lib.models.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import albevo.photo.collage.editor.grid.maker.R;

/** The home grid's and the share screen's app cells: at most six, name shown, a tap opens the app's link. */
@RunWith(RobolectricTestRunner.class)
public class AppAdapterTest {

    /**
     * Builds count apps numbered from 0, so app i has the name app{i} and a link ending in app{i}.
     * The test relies on this to match cell 4 with its name and link.
     */
    private static List<Application> apps(int count) {
        List<Application> apps = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Application app = new Application();
            app.setAppName("app" + i);
            app.setAppUrl("https://apps.example/app" + i);
            apps.add(app);
        }
        return apps;
    }

    @Test
    public void keepSixAppsAndATapOpensTheLink() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        GridView grid = new GridView(activity);
        List<Application> homeApps = apps(8);
        List<Application> shareApps = apps(7);
        // Each adapter gets its own list, 8 and 7 apps, so surpluses of two and one over the cap
        // are both trimmed to 6.
        for (BaseAdapter adapter : new BaseAdapter[] {new AdsAppAdapter(activity, homeApps), new ShareAppAdapter(activity, shareApps)}) {
            assertEquals(6, adapter.getCount());
            // A null convertView makes the adapter build a new cell. Position 4 lies within the
            // six that are kept.
            View cell = adapter.getView(4, null, grid);
            assertEquals("app4", ((TextView) cell.findViewById(R.id.name)).getText().toString());
            cell.performClick();
            // Robolectric records the started intent instead of launching it. Each adapter's click
            // is read back before the next adapter's click happens.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals("https://apps.example/app4", intent.getDataString());
        }
        // the caller's lists are trimmed too: home caches exactly what it shows
        assertEquals(6, homeApps.size());
        assertEquals(6, shareApps.size());
    }
}
