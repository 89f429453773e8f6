/*
 * Exercises PipDatabase on template rows in pipInfo, on the home and share app tables, and on the
 * schema upgrade from version 1. Rows are written straight through the exposed database field the
 * way the first launch seeds them. They are then read back through the class's query methods, so
 * the test checks column mapping, row order and the downloaded flag.
 */
package app.collage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;

import com.brilezo.lib.models.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import albevo.photo.collage.editor.grid.maker.Models.PIP;

@RunWith(RobolectricTestRunner.class)
public class PipDatabaseTest {
    private PipDatabase db;

    @Before
    public void open() {
        db = new PipDatabase(RuntimeEnvironment.getApplication());
    }

    @After
    public void close() {
        db.close();
    }

    /** Inserts a pipInfo row the way the first launch seeds them. */
    private void insertPip(PIP pip) {
        ContentValues values = new ContentValues();
        values.put("pipId", pip.getId());
        values.put("noOfImg", pip.getNoOfImg());
        values.put("pipType", pip.getType());
        values.put("pipLayout", pip.getLayout());
        values.put("pipThumb", pip.getThumb());
        values.put("pipImage", pip.getImage());
        values.put("downloaded", pip.isDownloaded() ? 1 : 0);
        // Goes through the raw database field instead of an insert method, so the row holds
        // exactly these seven columns.
        db.database.insert("pipInfo", null, values);
    }

    /**
     * Keeps the order of the list it is given, so the asserts below also check the order in which
     * rows come back.
     */
    private static ArrayList<Integer> ids(ArrayList<PIP> pips) {
        ArrayList<Integer> ids = new ArrayList<>();
        for (PIP pip : pips) {
            ids.add(pip.getId());
        }
        return ids;
    }

    @Test
    public void pipRowsTrackPathsAndDownloads() {
        insertPip(new PIP(1, 1, 0, "temp_1", null, null, true));
        // Template 2 starts with no paths and not downloaded. Only the two updates below change
        // it.
        insertPip(new PIP(2, 1, 2, "temp_2", null, null, false));
        insertPip(new PIP(3, 1, 0, "temp_3", null, null, false));

        db.updatePipThumb(2, "/t/temp_2_thumb.png");
        db.updatePipImage(2, "/t/temp_2_img.png");

        PIP pip = db.getPipByLayout("temp_2");
        assertEquals(2, pip.getId());
        assertEquals(2, pip.getType());
        assertEquals("/t/temp_2_thumb.png", pip.getThumb());
        assertEquals("/t/temp_2_img.png", pip.getImage());
        // The row was inserted with downloaded false but reads back as downloaded after its thumb
        // and image paths were stored, so the updates also set that flag.
        assertTrue(pip.isDownloaded());
        // Template 3 got no update, so its image stays null.
        assertNull(db.getPipByLayout("temp_3").getImage());
        assertEquals(Arrays.asList(1, 2, 3), ids(db.getAllPips()));
        // Template 1 was seeded as downloaded and template 2 became so, while 3 did not. Both
        // lists come back in id order.
        assertEquals(Arrays.asList(1, 2), ids(db.getDownloadedPips()));
        // an unknown layout gives an empty template, not null
        assertEquals(0, db.getPipByLayout("temp_99").getId());
    }

    @Test
    public void downloadedPipsKeepTheirImageCount() {
        insertPip(new PIP(7, 1, 1, "temp_7", null, "/t/temp_7_img.png", true));
        // Reading a downloaded row must carry noOfImg across, here 1.
        assertEquals(1, db.getDownloadedPips().get(0).getNoOfImg());
    }

    @Test
    public void homeAndShareAppTables() {
        // hasHomeAds and hasShareAds return an int, 0 while the table is empty.
        assertEquals(0, db.hasHomeAds());
        assertEquals(0, db.hasShareAds());
        Application app = new Application();
        app.setAppId("7");
        app.setAppName("Maps");
        app.setAppUrl("https://example.org/maps");
        app.setIcon("https://example.org/maps.png");
        db.insertHomeAd(app);
        db.insertShareAd(app);
        // The same app inserted twice into the share table makes two rows. hasShareAds still
        // returns 1, so it answers whether rows exist, not how many there are.
        db.insertShareAd(app);

        assertEquals(1, db.hasHomeAds());
        assertEquals(1, db.hasShareAds());
        // Reads the columns directly to check that id, name, link and icon each land in their own
        // column.
        Cursor c = db.database.rawQuery("SELECT homeappId, homeappName, homeappUrl, homeappIcon FROM homeadsInfo", null);
        assertTrue(c.moveToFirst());
        assertEquals("7", c.getString(0));
        assertEquals("Maps", c.getString(1));
        assertEquals("https://example.org/maps", c.getString(2));
        assertEquals("https://example.org/maps.png", c.getString(3));
        c.close();
        c = db.database.rawQuery("SELECT shareappName FROM shareadsInfo", null);
        assertEquals(2, c.getCount());
        c.close();
    }

    @Test
    public void upgradeFromVersionOneRebuildsOnlyPipInfo() {
        insertPip(new PIP(1, 1, 0, "temp_1", null, null, true));
        Application app = new Application();
        app.setAppName("Maps");
        db.insertHomeAd(app);

        // Called directly on the open database, as Android would call it for a version 1 file.
        db.onUpgrade(db.database, 1, 2);

        // pipInfo comes back empty while the home app row survives, so the upgrade rebuilds only
        // the template table.
        assertTrue(db.getAllPips().isEmpty());
        assertEquals(1, db.hasHomeAds());
    }
}
