/*
 * Takes the saved picture's path from the starting intent and shows it decoded. The share button
 * wraps that file in a FileProvider content URI for an ACTION_SEND chooser. The grid below is
 * filled once, in onCreate, from every row of shareadsInfo.
 */
package albevo.photo.collage.editor.grid.maker;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.brilezo.lib.models.Application;

import java.io.File;
import java.util.ArrayList;

import app.ads.adapter.ShareAppAdapter;
import app.collage.ui.AppConstants;
import app.collage.ui.PipDatabase;

/**
 * Ends every save (collage, editor, PIP): shows the saved picture, shares it through the app's
 * FileProvider, and lists the cached share apps (table shareadsInfo, filled by ShareAdsCallback).
 */
public class ShareActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Has to match the authority of the FileProvider declared for the app, or getUriForFile cannot
     * resolve the file.
     */
    public static final String PROVIDER_AUTHORITY = "albevo.photo.collage.editor.grid.maker.provider";

    public String imagePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Without this extra the preview stays empty and onClick does nothing.
        imagePath = getIntent().getStringExtra(AppConstants.EXTRA_IMAGE_PATH);
        if (imagePath != null) {
            ((ImageView) findViewById(R.id.imgShare)).setImageBitmap(BitmapFactory.decodeFile(imagePath));
        }
        findViewById(R.id.btnShare).setOnClickListener(this);
        ((GridView) findViewById(R.id.gvShareApps)).setAdapter(new ShareAppAdapter(this, getShareApps()));
    }

    /** The share apps ShareAdsCallback cached, in their stored order. */
    public ArrayList<Application> getShareApps() {
        ArrayList<Application> applications = new ArrayList<>();
        // The database is opened per call and closed before returning; an empty table gives an
        // empty list and an empty grid.
        PipDatabase db = new PipDatabase(this);
        Cursor c = db.database.rawQuery("SELECT * FROM shareadsInfo", null);
        while (c.moveToNext()) {
            Application application = new Application();
            // Columns are found by name, so the order of columns in the table does not matter.
            application.setAppId(c.getString(c.getColumnIndex("shareappId")));
            application.setAppName(c.getString(c.getColumnIndex("shareappName")));
            application.setAppUrl(c.getString(c.getColumnIndex("shareappUrl")));
            application.setIcon(c.getString(c.getColumnIndex("shareappIcon")));
            applications.add(application);
        }
        c.close();
        db.close();
        return applications;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnShare && imagePath != null) {
            // A content URI is used instead of the file path so the receiving app can read the
            // picture through the provider.
            Uri uri = FileProvider.getUriForFile(this, PROVIDER_AUTHORITY, new File(imagePath));
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.putExtra(Intent.EXTRA_TEXT, AppConstants.shareMessage);
            // Without this grant the chosen app would be refused read access to the URI.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(share, getString(R.string.share_img)));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow behaves like the back key.
            onBackPressed();
            return true;
        }
        // Other items are left to the default handling.
        return false;
    }
}
