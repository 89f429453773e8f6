/*
 * Keeps, in a SQLite database named PhotoCollage at schema version 2, two lists of promoted apps
 * (home and share) and a catalogue of picture-in-picture frames. The open-helper callbacks build
 * the three tables. The constructor opens a writable handle that every method shares through the
 * database field, and the PIP readers reassign that field to the readable handle before they
 * query. The ad methods insert rows and report whether any exist. PIP rows are updated in place by
 * pipId, and the readers map each column into PIP objects. The downloaded flag, set by
 * updatePipImage, separates downloaded frames from the full list.
 */
package app.collage.ui;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.brilezo.lib.models.Application;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;

import albevo.photo.collage.editor.grid.maker.Models.PIP;

public class PipDatabase extends SQLiteOpenHelper {
    public SQLiteDatabase database;

    public PipDatabase(Context context) {
        // Version 2 is compared with the version stored on the device. An older file goes through
        // onUpgrade; a missing one goes through onCreate.
        super(context,"PhotoCollage",null,2);
        // Opening here runs onCreate or onUpgrade at once, so the tables exist before any query.
        database = this.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every table has the IF NOT EXISTS guard, so onUpgrade can call onCreate again and only
        // the dropped table is rebuilt.
        db.execSQL("CREATE TABLE IF NOT EXISTS homeadsInfo(_id INTEGER PRIMARY KEY AUTOINCREMENT,homeappId TEXT ,homeappName TEXT ,homeappUrl TEXT ,homeappIcon TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS shareadsInfo(_id INTEGER PRIMARY KEY AUTOINCREMENT,shareappId TEXT ,shareappName TEXT ,shareappUrl TEXT ,shareappIcon TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS pipInfo(_id INTEGER PRIMARY KEY AUTOINCREMENT,pipId INTEGER ,noOfImg INTEGER ,pipType INTEGER ,pipThumb TEXT ,pipImage TEXT ,pipLayout INTEGER ,downloaded INTEGER)");
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.e("ContentValues", "Updating table from " + oldVersion + " to " + newVersion);

        // Only databases older than version 2 lose their PIP rows. The ad tables keep their data,
        // because onCreate skips tables that already exist.
        if (oldVersion < 2) {
            try {
                db.execSQL("DROP TABLE IF EXISTS pipInfo");
                onCreate(db);
            } catch (Exception exception){
                FirebaseCrashlytics.getInstance().recordException(exception);
            }
        }

    }



 /* ----------------------------------------------------home ad section--------------------------------------------------*/

    public int hasHomeAds() {
        String q="SELECT COUNT(*) FROM homeadsInfo";
        Cursor c = database.rawQuery(q, null);
        int count = 0;
        if (c != null) {
            c.moveToFirst();
            count=c.getInt(0);
            c.close();
        }
        // Collapses the row count to a flag: 0 rows gives 0, and any count, such as 5, gives 1.
        if (count!= 0) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Appends one row on each call. Nothing checks for an app already stored, so inserting the
     * same app twice gives two rows.
     */
    public void insertHomeAd(Application ad) {
        ContentValues values = new ContentValues();
        values.put("homeappId", ad.getAppId());
        values.put("homeappName", ad.getAppName());
        values.put("homeappUrl", ad.getAppUrl());
        values.put("homeappIcon", ad.getIcon());
        Log.d("appname",ad.getAppName());
        database.insert("homeadsInfo", null, values);
    }

    /* ----------------------------------------------------share ad section--------------------------------------------------*/

    public int hasShareAds() {
        Cursor c = database.rawQuery("SELECT COUNT(*) FROM shareadsInfo", null);
        int count = 0;
        if (c != null) {
            c.moveToFirst();
            count=c.getInt(0);
            c.close();
        }
        // Same flag as hasHomeAds, taken from the share table's count.
        if (count != 0) {
            return 1;
        } else {
            return 0;
        }
    }


    public void insertShareAd(Application ad) {
        ContentValues values = new ContentValues();
        values.put("shareappId", ad.getAppId());
        values.put("shareappName", ad.getAppName());
        values.put("shareappUrl", ad.getAppUrl());
        values.put("shareappIcon", ad.getIcon());
        Log.d("appname",ad.getAppName());
        database.insert("shareadsInfo", null, values);
    }



 /* ----------------------------------------------------PIP section--------------------------------------------------*/

    public void updatePipThumb(int id, String pipThumb) {

        ContentValues values = new ContentValues();
        values.put("pipThumb", pipThumb);
        // Matches on pipId, the server-side id, not the _id key. Every row holding that pipId gets
        // the new thumbnail path.
        database.update("pipInfo", values, String.valueOf("pipId=" + id), null);
    }
    public void updatePipImage(int id, String pipImage) {

        ContentValues values = new ContentValues();
        values.put("pipImage", pipImage);
        // Marks the frame as downloaded together with its image path. This makes the row appear in
        // getDownloadedPips.
        values.put("downloaded", 1);
        database.update("pipInfo", values, String.valueOf("pipId=" + id), null);
    }

    public PIP getPipByLayout(String pipLayout) {
        database=getReadableDatabase();
        PIP pip = new PIP();
        String q = "SELECT * FROM pipInfo WHERE pipLayout=?";
        // The layout is bound as a query argument rather than pasted into the SQL.
        Cursor c = database.rawQuery(q, new String[]{String.valueOf(pipLayout)});
        if (c != null) {
            // Only the first matching row is read. With no match, an unfilled PIP comes back
            // instead of null.
            if (c.moveToFirst()) {
                pip.setId(c.getInt(c.getColumnIndex("pipId")));
                pip.setNoOfImg(c.getInt(c.getColumnIndex("noOfImg")));
                pip.setType(c.getInt(c.getColumnIndex("pipType")));
                pip.setThumb(c.getString(c.getColumnIndex("pipThumb")));
                pip.setImage(c.getString(c.getColumnIndex("pipImage")));
                pip.setLayout(c.getString(c.getColumnIndex("pipLayout")));
                // Only a stored 1 counts as downloaded; 0 or NULL read as false.
                pip.setDownloaded(c.getInt(c.getColumnIndex("downloaded")) == 1);
            }
            c.close();
        }
        return pip;
    }

    public ArrayList<PIP> getDownloadedPips() {
        database=getReadableDatabase();
        ArrayList<PIP> pipList = new ArrayList<>();
        // The downloaded column has integer affinity, so the text '1' is compared as the number 1.
        // Rows written by updatePipImage therefore match.
        Cursor cursor = database.rawQuery("SELECT * FROM pipInfo where downloaded='1' ", null);
        cursor.moveToFirst();
        // On an empty result, isAfterLast is true at once, and the method returns an empty list.
        while (!cursor.isAfterLast()) {
            PIP pip = new PIP();
            pip.setId(cursor.getInt(cursor.getColumnIndex("pipId")));
            pip.setNoOfImg(cursor.getInt(cursor.getColumnIndex("noOfImg")));
            pip.setType(cursor.getInt(cursor.getColumnIndex("pipType")));
            pip.setThumb(cursor.getString(cursor.getColumnIndex("pipThumb")));
            pip.setImage(cursor.getString(cursor.getColumnIndex("pipImage")));
            pip.setLayout(cursor.getString(cursor.getColumnIndex("pipLayout")));
            pip.setDownloaded(cursor.getInt(cursor.getColumnIndex("downloaded")) == 1);

            pipList.add(pip);
            cursor.moveToNext();
        }
        cursor.close();
        return pipList;

    }

    public ArrayList<PIP> getAllPips() {
        database=getReadableDatabase();
        ArrayList<PIP> pipList = new ArrayList<>();
        // Reads every frame, downloaded or not, in the table's row order.
        Cursor cursor = database.rawQuery("SELECT * FROM pipInfo",null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            PIP pip = new PIP();
            pip.setId(cursor.getInt(cursor.getColumnIndex("pipId")));
            pip.setNoOfImg(cursor.getInt(cursor.getColumnIndex("noOfImg")));
            pip.setType(cursor.getInt(cursor.getColumnIndex("pipType")));
            pip.setThumb(cursor.getString(cursor.getColumnIndex("pipThumb")));
            pip.setImage(cursor.getString(cursor.getColumnIndex("pipImage")));
            pip.setLayout(cursor.getString(cursor.getColumnIndex("pipLayout")));
            pip.setDownloaded(cursor.getInt(cursor.getColumnIndex("downloaded")) == 1);

            pipList.add(pip);
            cursor.moveToNext();
        }
        cursor.close();
        return pipList;

    }
}
