/*
 * Serves as the app's home screen: it wires the feature tiles, the navigation drawer, a banner ad
 * and a back-press flow that asks for a rating or confirms exit. On creation it also queues
 * first-launch setup on background tasks, copying bundled sticker and template assets into
 * internal storage and seeding the PIP template table. It also calls a remote service to report
 * the install and to fetch home and share app lists. Keys in the "MyAppPrfs" preferences decide
 * whether those calls happen or whether cached home ads are shown instead. Each feature tile
 * checks the storage write permission first and requests it instead of navigating when it is
 * missing.
 */
package albevo.photo.collage.editor.grid.maker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.brilezo.lib.models.Application;
import com.brilezo.lib.ui.AppAdsActivity;
import com.brilezo.lib.utils.ApiInterface;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.navigation.NavigationView;

import app.ads.adapter.AdsAppAdapter;
import ads.client.core.network.RetrofitClient;
import app.image.util.ImageUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import app.ui.handler.InstallCountCallback;
import app.ui.handler.HomeAdsCallback;
import app.ui.handler.ShareAdsCallback;
import app.collage.ui.AppConstants;
import app.collage.ui.PipDatabase;

import albevo.photo.collage.editor.grid.maker.Collage.PhotoSelectionForCollageActivity;
import albevo.photo.collage.editor.grid.maker.Models.PIP;
import albevo.photo.collage.editor.grid.maker.photo_editor.ImageSelectionActivity;
import albevo.photo.collage.editor.grid.maker.photo_gallery.ActivityMyAlbum;
import albevo.photo.collage.editor.grid.maker.photo_store.StoreMaterialActivity;
import albevo.photo.collage.editor.grid.maker.pip_photo.ImageSelectionActivityforpip;

/**
 * Acts as both the click listener for the home tiles and the drawer's item listener, so every tile
 * and menu entry is dispatched through this one class.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener {

    /**
     * Alias of this activity used inside anonymous classes and background runnables, where a bare
     * this would mean the inner object.
     */
    public Activity activity = this;
    public ImageView collageButton, editorButton, templateButton, galleryButton, drawerImage, storeImage;
    /**
     * The only permission checked before opening any feature screen; permissionRequestCode tags
     * the request made for it.
     */
    public String[] permissions = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public int permissionRequestCode = 23;
    public AdView adView;
    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    public GridView moreAppGrid;
    public ScrollView scrollView;
    public RelativeLayout textLayout;
    /**
     * Holds the rating dialog built in onBackPressed so its button listeners can dismiss that same
     * instance.
     */
    public AlertDialog dialog;
    public Button rateUsButton;
    /**
     * These point at "MyAppPrfs" after onCreate, but onBackPressed repoints both to
     * "RateusAppPrfs", so any code reading them must know which file was assigned last.
     */
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public TextView laterText;
    public ImageView cancelImage;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, which follows a few
        // lines later; requesting it after the content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main1);

        // Starts the Mobile Ads SDK; the empty listener means nothing waits for initialization
        // before the banner request below is made.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Must run before the home-ad branch below, which fills moreAppGrid, and before onResume,
        // which uses scrollView.
        initViews();

        adView = (AdView)findViewById(R.id.adView);
        textLayout=(RelativeLayout)findViewById(R.id.relative_txt);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);


        adView.setAdListener(new com.google.android.gms.ads.AdListener() {

            // Once a banner arrives, the placeholder text layout is removed from the layout and
            // the banner is shown; if no ad loads, the placeholder stays as it is.
            @Override
            public void onAdLoaded() {
                textLayout.setVisibility(View.GONE);
                adView.setVisibility(View.VISIBLE);
            }

            // These callbacks only defer to the base listener and change nothing on screen.
            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }
        });


        // "myPref" holds the one-time sticker flag; the key defaults to true, so a fresh install
        // copies the stickers.
        final SharedPreferences preferences = getSharedPreferences("myPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        boolean boolNoOfSticker = preferences.getBoolean("firstLaunchforSticker", true);

        if (boolNoOfSticker) {

            // Copy the bundled sticker assets into internal storage once
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    // AsyncTask.execute queues this on AsyncTask's serial executor, off the main
                    // thread. Each file under the "christmas" asset folder is streamed into
                    // filesDir/photocollagestickers under the same name, overwriting any earlier
                    // copy.
                    Context context = activity;
                    File Folder = new File(context.getFilesDir(), "photocollagestickers");
                    // mkdir creates only the last path level, which is enough here because
                    // getFilesDir creates the files directory itself.
                    if (!Folder.exists())
                        Folder.mkdir();
                    try {
                        AssetManager assetManager = activity.getResources().getAssets();
                        String[] files = assetManager.list("christmas");
                        assetManager = context.getAssets();
                        for (int i = 0; i < files.length; i++) {
                            File f = new File(Folder.getAbsolutePath(), files[i]);
                            InputStream inStream = new BufferedInputStream(assetManager.open("christmas" + "/" + files[i]), 8192);
                            OutputStream outStream = new FileOutputStream(f.getAbsolutePath());
                            // Reads through an 8192-byte buffered stream in 1024-byte chunks; read
                            // returns -1 at end of stream, which ends the loop.
                            byte[] buffer = new byte[1024];
                            int length;
                            while ((length = inStream.read(buffer)) > 0) {
                                outStream.write(buffer, 0, length);
                            }
                            outStream.flush();
                            outStream.close();
                            inStream.close();
                        }
                    } catch (Exception e) {
                        // An I/O failure stops the copy at the file where it happens; files copied
                        // before it stay on disk.
                        e.printStackTrace();
                    }

                }
            });
            // Committed as soon as the task is queued, not after it finishes, so the copy runs
            // only on the launch that saw the flag as true.
            editor.putBoolean("firstLaunchforSticker", false);
            editor.commit();
        }

        // The template setup runs only when the stored "firstLaunchForPIPPhotocollage" string
        // reads "0".
        if (ImageUtils.getPrefString(activity, "firstLaunchForPIPPhotocollage").equals("0")) {
           // Seed the PIP template table and copy the template assets on first launch
           AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    // Queued after the sticker task on the same serial executor, so on a first
                    // launch the two copies run one after the other.
                    PipDatabase pipdb = new PipDatabase(activity);
                    ArrayList<PIP> pipArrayList = new ArrayList<>();
                    // Adds thirty-four entries with ids 1 to 34 and layouts temp_1 to temp_34.
                    // Only ids 1 to 5 get true as the last constructor argument, and the copy step
                    // below sets each row's image and thumb paths.
                    pipArrayList.add(new PIP(1, 1, 0, "temp_1", null, null, true));
                    pipArrayList.add(new PIP(2, 1, 0, "temp_2", null, null, true));
                    pipArrayList.add(new PIP(3, 1, 0, "temp_3", null, null,true));
                    pipArrayList.add(new PIP(4, 1, 0, "temp_4", null, null, true));
                    pipArrayList.add(new PIP(5, 1, 0, "temp_5", null, null, true));
                    pipArrayList.add(new PIP(6, 1, 0, "temp_6", null, null,false));
                    pipArrayList.add(new PIP(7, 1, 0, "temp_7", null, null, false));
                    pipArrayList.add(new PIP(8, 1, 0, "temp_8", null, null,false));
                    pipArrayList.add(new PIP(9, 1, 0, "temp_9", null, null, false));
                    pipArrayList.add(new PIP(10, 1, 0, "temp_10", null, null,false));
                    pipArrayList.add(new PIP(11, 1, 0, "temp_11", null, null, false));
                    pipArrayList.add(new PIP(12, 1, 0, "temp_12", null, null,false));
                    pipArrayList.add(new PIP(13, 1, 0, "temp_13", null, null, false));
                    pipArrayList.add(new PIP(14, 1, 0, "temp_14", null, null,false));
                    pipArrayList.add(new PIP(15, 1, 0, "temp_15", null, null, false));
                    pipArrayList.add(new PIP(16, 1, 0, "temp_16", null, null,false));
                    pipArrayList.add(new PIP(17, 1, 0, "temp_17", null, null, false));
                    pipArrayList.add(new PIP(18, 1, 0, "temp_18", null, null,false));
                    pipArrayList.add(new PIP(19, 1, 0, "temp_19", null, null, false));
                    pipArrayList.add(new PIP(20, 1, 0, "temp_20", null, null,false));
                    pipArrayList.add(new PIP(21, 1, 0, "temp_21", null, null, false));
                    pipArrayList.add(new PIP(22, 1, 0, "temp_22", null, null,false));
                    pipArrayList.add(new PIP(23, 1, 0, "temp_23", null, null, false));
                    pipArrayList.add(new PIP(24, 1, 0, "temp_24", null, null,false));
                    pipArrayList.add(new PIP(25, 1, 0, "temp_25", null, null, false));
                    pipArrayList.add(new PIP(26, 1, 0, "temp_26", null, null,false));
                    pipArrayList.add(new PIP(27, 1, 0, "temp_27", null, null, false));
                    pipArrayList.add(new PIP(28, 1, 0, "temp_28", null, null,false));
                    pipArrayList.add(new PIP(29, 1, 0, "temp_29", null, null, false));
                    pipArrayList.add(new PIP(30, 1, 0, "temp_30", null, null,false));
                    pipArrayList.add(new PIP(31, 1, 0, "temp_31", null, null, false));
                    pipArrayList.add(new PIP(32, 1, 0, "temp_32", null, null,false));
                    pipArrayList.add(new PIP(33, 1, 0, "temp_33", null, null,false));
                    pipArrayList.add(new PIP(34, 1, 0, "temp_34", null, null,false));


                    // Each PIP becomes one insert into "pipInfo", with downloaded stored as 1 or 0
                    // because SQLite has no boolean type; SQLiteDatabase.insert reports a failed
                    // row by returning -1 rather than throwing.
                    for (int i = 0; i < pipArrayList.size(); i++) {
                        PIP pipmain = pipArrayList.get(i);
                        ContentValues values = new ContentValues();
                        values.put("pipId", pipmain.getId());
                        values.put("noOfImg", pipmain.getNoOfImg());
                        values.put("pipType", pipmain.getType());
                        values.put("pipLayout", pipmain.getLayout());
                        values.put("pipThumb", pipmain.getThumb());
                        values.put("pipImage", pipmain.getImage());
                        values.put("downloaded", pipmain.isDownloaded() ? 1 : 0);
                        pipdb.database.insert("pipInfo", null, values);
                    }
                    pipdb.close();

                    Context context = activity;

                    Log.i("Download", "template" + " - copyFileToInternal");

                    File Folder = new File(context.getFilesDir(), "template");
                    if (!Folder.exists())
                        Folder.mkdir();

                    // Records the template folder under "PipPath" only when the stored value reads
                    // "0", so a path that is already saved is kept.
                    String string = ImageUtils.getPrefString(context, "PipPath");
                    if (string.equals("0"))
                        ImageUtils.saveStringPref(context, "PipPath", Folder.getAbsolutePath());

                    // Opens a second database handle for the path updates; the finally block
                    // closes it even when the copy fails.
                    PipDatabase db = new PipDatabase(context);
                    try {
                        AssetManager assetManager = activity.getResources().getAssets();
                        String[] files = assetManager.list("template");
                        assetManager = context.getAssets();
                        // Each file's path is written to its row before the copy and whether or
                        // not the file already exists; only the copy itself is skipped for
                        // existing files.
                        for (int i = 0; i < files.length; i++) {
                            File f = new File(Folder.getAbsolutePath(), files[i]);
                            Log.d("filepath" , f.getAbsolutePath());
                            // File names look like <prefix>_<id>_img.png or <prefix>_<id>_thumb.png
                            String[] temp = f.getName().split("_");
                            // For example, "temp_7_img.png" splits into "temp", "7" and "img.png",
                            // so row 7 gets this path as its image; "temp_7_thumb.png" sets row
                            // 7's thumb, and any other third part updates nothing.
                            if (temp[2].equals("img.png"))
                                db.updatePipImage(Integer.parseInt(temp[1]), f.getAbsolutePath());
                            else if (temp[2].equals("thumb.png"))
                                db.updatePipThumb(Integer.parseInt(temp[1]), f.getAbsolutePath());

                            // Unlike the sticker copy, an existing file is kept, so a rerun does
                            // not rewrite templates that are already in place.
                            if (!f.exists()) {
                                InputStream inStream = new BufferedInputStream(assetManager.open("template" + "/" + files[i]), 8192);
                                OutputStream outStream = new FileOutputStream(f.getAbsolutePath());
                                byte[] buffer = new byte[1024];
                                int length;
                                while ((length = inStream.read(buffer)) > 0) {
                                    outStream.write(buffer, 0, length);
                                }
                                outStream.flush();
                                outStream.close();
                                inStream.close();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        db.close();
                    }

                }
            });
            // Stores "1" under the flag as soon as the task is queued, not after it finishes. It
            // is written to "MyPref", which is a separate file from the "myPref" sticker file
            // because preference names are case-sensitive.
            SharedPreferences.Editor editorPIP = activity.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit();
            editorPIP.putString("firstLaunchForPIPPhotocollage", "1");
            editorPIP.commit();
        }


        // In "MyAppPrfs", each key below counts as unset while it holds the empty string:
        // installCount gates the install report, notavailable gates the home-list fetch and
        // notavailableshare gates the share-list fetch.
        prefs = getSharedPreferences("MyAppPrfs", Context.MODE_PRIVATE);
        prefsEditor=prefs.edit();

        // The empty string is also the default, so on a fresh install this branch runs.
        if(prefs.getString("installCount","").equals("")){


            // Counts the device as online if any network that getAllNetworkInfo reports is
            // CONNECTED; a null service or a null list leaves it offline, and the call is skipped.
            boolean isConnected = false;
            ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager != null) {
                NetworkInfo[] infos = manager.getAllNetworkInfo();
                if (infos != null) {
                    for (NetworkInfo anInfo : infos) {
                        if (anInfo.getState() == NetworkInfo.State.CONNECTED) {
                            isConnected = true;
                            break;
                        }
                    }
                }
            }
            if(isConnected){

            // Sends the app name, the Base64 launcher icon, the package name and "31" to the
            // service; InstallCountCallback handles the reply and is given this activity.
            ApiInterface apicount= RetrofitClient.getClient().create(ApiInterface.class);


            apicount.postApplicationCount(getResources().getString(R.string.app_name), getEncodedIconBase64(),
                    getApplicationContext().getPackageName(), "31")
                    .enqueue(new InstallCountCallback(MainActivity.this));
            }
        }
        // Fetches the home app list for category "13" while "notavailable" is empty. Otherwise,
        // while "openCount" is empty, it shows the cached list and counts launches.
        if(prefs.getString("notavailable","").equals("")){


            boolean isConnected = false;
            ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager != null) {
                NetworkInfo[] infos = manager.getAllNetworkInfo();
                if (infos != null) {
                    for (NetworkInfo anInfo : infos) {
                        if (anInfo.getState() == NetworkInfo.State.CONNECTED) {
                            isConnected = true;
                            break;
                        }
                    }
                }
            }
            if(isConnected){

                ApiInterface apicount= RetrofitClient.getClient().create(ApiInterface.class);

                apicount.getAppListByCatId("13", "31").enqueue(new HomeAdsCallback(MainActivity.this));
                Log.d("opencount", "callfromserver");
            }
        }else if(prefs.getString("openCount","").equals("")){

            // Show the cached home ads from the local database
            PipDatabase  db1 =new PipDatabase(activity);
            // The grid is filled only when hasHomeAds returns 1; any other value leaves it unset,
            // although the handle is still closed below.
            if(db1.hasHomeAds()==1){
                // Gets a readable database before the raw query runs on it.
                db1.database=db1.getReadableDatabase();
                ArrayList<Application> applications1=new ArrayList<>();
                String selectQuery1 = "SELECT * FROM homeadsInfo";
                // Maps each row's homeapp columns onto an Application; on an empty table
                // isAfterLast is already true, so the loop adds nothing.
                Cursor c1 = db1.database.rawQuery(selectQuery1, null);
                c1.moveToFirst();
                while (!c1.isAfterLast()) {
                    Application application = new Application();
                    application.setAppId(c1.getString(c1.getColumnIndex("homeappId")));
                    application.setAppName(c1.getString(c1.getColumnIndex("homeappName")));
                    application.setAppUrl(c1.getString(c1.getColumnIndex("homeappUrl")));
                    application.setIcon(c1.getString(c1.getColumnIndex("homeappIcon")));
                    applications1.add(application);
                    c1.moveToNext();
                }
                c1.close();
                moreAppGrid.setAdapter(new AdsAppAdapter(MainActivity.this, applications1 ));
                AppConstants.fitGridHeight(moreAppGrid);

            }
            db1.close();

            // Counts launches in "openCountStart". A stored 3 becomes 4 and is saved. A stored 4
            // becomes 5 and is saved, then reset to 0 below with both list flags cleared, so the
            // next launch fetches both lists again.
            int oc1 = prefs.getInt("openCountStart", 0);
            oc1++;

            Log.d("opencount",oc1+"");

            prefsEditor.putInt("openCountStart",oc1);
            prefsEditor.commit();
            // After five launches, refresh the app lists from the server again
            if(oc1==5){
                prefsEditor.putInt("openCountStart",0);
                prefsEditor.putString("notavailable","");
                prefsEditor.putString("notavailableshare","");
                prefsEditor.commit();
            }
        }
        // Fetches the share app list for category "17" while "notavailableshare" is empty,
        // independent of the home-list branch above. It uses the same connectivity test, and
        // ShareAdsCallback gets the reply.
        if(prefs.getString("notavailableshare","").equals("")){


            boolean isConnected = false;
            ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager != null) {
                NetworkInfo[] infos = manager.getAllNetworkInfo();
                if (infos != null) {
                    for (NetworkInfo anInfo : infos) {
                        if (anInfo.getState() == NetworkInfo.State.CONNECTED) {
                            isConnected = true;
                            break;
                        }
                    }
                }
            }
            if(isConnected){

                ApiInterface apicount= RetrofitClient.getClient().create(ApiInterface.class);

                apicount.getAppListByCatId("17", "31").enqueue(new ShareAdsCallback(MainActivity.this));
                Log.d("opencount","callfromservershare");

            }
        }


        // onBackPressed and the drawer tile both use drawerLayout, so it has to be assigned before
        // onCreate returns.
        drawerLayout =(DrawerLayout)findViewById(R.id.drawer_layout);
        navigationView=(NavigationView)findViewById(R.id.navigation_view);

        navigationView.setNavigationItemSelectedListener(this);

    }

    /**
     * Returns false at the first permission that is not granted. Below API 23, or with a null
     * context or array, it returns true without checking, since earlier versions grant permissions
     * at install time. For example, a single denied write permission on API 23 gives false.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= 23 && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Binds every tile and makes this activity its click listener; scrollView and moreAppGrid are
     * kept for onResume and for the cached home list.
     */
    public void initViews() {
        collageButton = findViewById(R.id.btncollage);
        collageButton.setOnClickListener(this);
        editorButton = findViewById(R.id.btneditor);
        editorButton.setOnClickListener(this);
        templateButton = findViewById(R.id.btntemplate);
        templateButton.setOnClickListener(this);
        galleryButton = findViewById(R.id.btngallery);
        galleryButton.setOnClickListener(this);
        drawerImage = findViewById(R.id.imgdrawer);
        drawerImage.setOnClickListener(this);
        storeImage = findViewById(R.id.imgstore);
        storeImage.setOnClickListener(this);
        moreAppGrid= findViewById(R.id.moreAppGrid);
        scrollView = findViewById(R.id.scrollView1);
    }

    /**
     * Opens the template picker with the template name from resources and "1" passed as a string,
     * or requests the permission instead.
     */
    public void openTemplate() {
        if (hasPermissions(activity, permissions)) {
            Intent intent = new Intent(activity, ImageSelectionActivityforpip.class);
            intent.putExtra("currentPipName", getResources().getString(R.string.temp_name));
            intent.putExtra("noOfImage", "1");
            startActivity(intent);
        } else
            requestPermissions();
    }


    /**
     * Decodes the launcher icon, compresses it to JPEG at quality 60 and returns it as Base64 with
     * DEFAULT flags, which insert line breaks; the install report sends the result.
     */
    public String getEncodedIconBase64() {
        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.mipmap.ic_launcher);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        icon.compress(Bitmap.CompressFormat.JPEG, 60, baos);
        byte[] bytes = baos.toByteArray();
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    public void openStore() {
        if (hasPermissions(activity, permissions)) {
            Intent in = new Intent(activity, StoreMaterialActivity.class);
            startActivity(in);
        } else {
            requestPermissions();
        }
    }


    /**
     * Prompts only while something is still missing, so taps after a grant do not prompt again.
     */
    public final void requestPermissions() {
        if (!hasPermissions(activity, permissions))
            ActivityCompat.requestPermissions(activity, permissions, permissionRequestCode);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume adds a layout listener that scrolls the page to the top once, then removes
        // itself, so later layouts (icons, banner, grid height) keep the user's scroll position.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        scrollView.fullScroll(View.FOCUS_UP);
                    }
                });
    }

    /**
     * Handles each drawer entry, then closes the drawer for every item, including one that no
     * branch matches, and returns true to mark the selection handled.
     */
    @Override
    public boolean onNavigationItemSelected(final MenuItem menuItem) {

        if (menuItem.getItemId() == R.id.navigation_settings) {
            Intent settingActivity = new Intent(activity, SettingSreenActivity.class);
            startActivity(settingActivity);
        }else if (menuItem.getItemId() == R.id.navigation_rateas) {
            // Tries the market link first; when no app can handle it, ActivityNotFoundException
            // sends the user to the store web page instead. The flags open it in its own task and
            // keep it out of history.
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            }


        } else if (menuItem.getItemId() == R.id.navigation_share) {


            // Shares a plain-text message with the app's store link through the system chooser.
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareBody = "Download this stunning app to create best Photo Collage Editor" + "\n" + "https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=en" ;
            String shareSub = "Subject Here";
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSub);
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
            Intent share = Intent.createChooser(sharingIntent, "Share via");
            startActivity(share);
        }else if (menuItem.getItemId() == R.id.navigation_about) {

            Intent settingActivity = new Intent(this, AboutusActivity.class);
            startActivity(settingActivity);

        }else if (menuItem.getItemId() == R.id.navigation_moreapps) {
            // Checks connectivity first and shows a toast instead of opening the list while
            // offline.
            if (!ImageUtils.isNetworkConnected(activity)) {
                Toast.makeText(getApplicationContext(),"Check Internet Connection", Toast.LENGTH_LONG).show();

            }else{

                Intent settingActivity = new Intent(this, AppAdsActivity.class);
                startActivity(settingActivity);
            }
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    @Override
    public void onBackPressed() {
        // An open drawer consumes the back press, and nothing else happens.
        if (drawerLayout.isDrawerOpen(GravityCompat.START))
            drawerLayout.closeDrawers();
        else {
            prefs = getSharedPreferences("RateusAppPrfs", Context.MODE_PRIVATE);
            prefsEditor=prefs.edit();
            // Ask for a rating until the user has chosen to rate, otherwise confirm exit
            if (prefs.getString("checkrateus","").equals("")) {


                // Built from a custom layout that has no builder title or buttons; tapping outside
                // does not close it, but back does.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                AlertDialog.Builder customizedDialog = builder.setView(R.layout.custom_dialog_rateus);
                    dialog = customizedDialog.create();
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(false);
                    // The dialog has just been created, so it is not showing yet. It must be shown
                    // before the findViewById calls, because an AlertDialog's custom views are
                    // installed only when it is first shown.
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                    // A transparent window background removes the default dialog frame color
                    // behind the custom layout.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    rateUsButton = dialog.findViewById(R.id.btnrateus);
                    laterText = dialog.findViewById(R.id.btnlater);
                    cancelImage = dialog.findViewById(R.id.btn_dialog_cancel);

                 rateUsButton.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                         // Written through its own editor: the server-list callbacks repoint the
                         // prefs/prefsEditor fields at "MyAppPrfs" when they answer.
                         getSharedPreferences("RateusAppPrfs", Context.MODE_PRIVATE).edit()
                                 .putString("checkrateus","rateus").commit();


                         AppConstants.dismissDialog(dialog);

                         Uri uri = Uri.parse("market://details?id=" + getPackageName());
                         Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                         goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                 Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                                 Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                         try {
                             startActivity(goToMarket);
                         } catch (ActivityNotFoundException e) {
                             startActivity(new Intent(Intent.ACTION_VIEW,
                                     Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                         }
                     }
                 });

                // "Later" closes the dialog and leaves the app; checkrateus stays empty, so the
                // next back press asks again.
                laterText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppConstants.dismissDialog(dialog);
                        finish();
                    }
                });

                // Cancel only closes the dialog and keeps the home screen open.
                cancelImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppConstants.dismissDialog(dialog);
                    }
                });
            }else {

                // Once the user has rated, back shows a plain confirmation: the positive button
                // finishes the activity, the negative one only dismisses, and neither back nor an
                // outside tap can cancel it.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                String title = getResources().getString(R.string.alert_Title_text);
                builder.setTitle(title);

                String msg = getResources().getString(R.string.alert_Supporting_text);
                builder.setMessage(msg);

                DialogInterface.OnClickListener okClick =new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which)
                    {

                        finish();

                    }};

                builder.setPositiveButton("Yes", okClick);
                DialogInterface.OnClickListener YesClick =new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();

                    }};

                builder.setNegativeButton("No", YesClick);

                builder.setCancelable(false);

                builder.show();
            }
        }

    }


    /**
     * Routes each tile. Editor and gallery check the permission inline, collage, template and
     * store go through helpers that do the same check, and the drawer tile needs no permission.
     */
    @Override
    public void onClick(View v) {

        Intent intent;
        switch (v.getId()) {
            case R.id.btneditor:
                if (hasPermissions(activity, permissions)) {
                    // The editor's image picker receives "1" as a string count.
                    intent = new Intent(activity, ImageSelectionActivity.class);
                    intent.putExtra("noOfImage", "1");
                    // The picker opens the editor only when "editorcall" is
                    // AppConstants.DEFAULT_EDITOR_CALL ("maincall"); any other value returns a result.
                    intent.putExtra("editorcall", AppConstants.DEFAULT_EDITOR_CALL);
                    startActivity(intent);
                } else
                    requestPermissions();

                break;
            case R.id.btngallery:
                if (hasPermissions(activity, permissions)) {
                    intent = new Intent(activity, ActivityMyAlbum.class);
                    startActivity(intent);

                } else
                    requestPermissions();
                break;

            case R.id.btncollage:
                openCollage();
                break;

            case R.id.btntemplate:
                openTemplate();
                break;

            case R.id.imgdrawer:
                drawerLayout.openDrawer(GravityCompat.START);
                break;

            case R.id.imgstore:
                openStore();
                break;
        }
    }

    /**
     * Opens the collage picker with "9" passed as a string, or requests the permission instead.
     */
    public void openCollage() {
        if (hasPermissions(activity, permissions)) {
            Intent intent = new Intent(activity, PhotoSelectionForCollageActivity.class);
            intent.putExtra("noOfImage", "9");
            startActivity(intent);
        } else
            requestPermissions();
    }

    /**
     * Adds the menu_store items to the options menu and returns the base class result.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_store, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
