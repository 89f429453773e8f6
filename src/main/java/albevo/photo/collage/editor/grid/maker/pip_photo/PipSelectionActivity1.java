/*
 * Shows the templates stored in PipDatabase as a two-column grid and, when a row is clicked,
 * downloads that template's image and shape files into the app's template folder. onCreate loads
 * the rows and sets this activity as the adapter's click listener. onItemClick hands the row
 * position and PIP to downloadPip, which fills in file names and URLs and enqueues two requests on
 * the shared DownloadManager, each with its own listener. Both listeners write status and progress
 * into the same PIP and into the visible row's holder. Whichever success callback finds both files
 * on disk stores the image path through db and marks the PIP downloaded.
 */
package albevo.photo.collage.editor.grid.maker.pip_photo;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

import app.collage.ui.AppConstants;
import app.collage.ui.PipDatabase;
import app.collage.ui.SpacingItemDecoration;
import app.collage.ui.OnPipClickListener;
import app.collage.download.DownloadListener;
import app.collage.download.DownloadException;
import app.collage.download.DownloadManager;
import app.collage.download.DownloadRequest;
import app.collage.download.PauseDownloadsTask;

import albevo.photo.collage.editor.grid.maker.Adapters.PipSelectionAdapter1;
import albevo.photo.collage.editor.grid.maker.Models.PIP;
import albevo.photo.collage.editor.grid.maker.R;

public class PipSelectionActivity1 extends AppCompatActivity implements OnPipClickListener {

    /**
     * Always prints two decimals, so 1.5 becomes "1.50"; formatDownloadSize uses it for both
     * numbers.
     */
    public static final DecimalFormat decimalFormat = new DecimalFormat("0.00");

    public ArrayList<PIP> pips = new ArrayList<>();
    /**
     * Opened in onCreate and used by both listeners' success callbacks to store the downloaded
     * image path.
     */
    public PipDatabase db;
    public Activity activity = this;

    public PipSelectionAdapter1 adapter;

    public RecyclerView recyclerView;


    public boolean scrolling;

    /**
     * Set by downloadPip before any request is enqueued; both listeners rebuild the downloaded
     * file paths against it.
     */
    public File templateDir;

    /**
     * True when position i lies inside the visible range, both ends included: with rows 2 to 7 on
     * screen, i = 5 gives true and i = 8 gives false.
     */
    public static boolean isPositionVisible(PipSelectionActivity1 activity, int i) {
        // The grid uses a GridLayoutManager, which is a subclass of LinearLayoutManager, so this
        // cast holds for the manager set in onCreate.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) activity.recyclerView.getLayoutManager();
        int first = linearLayoutManager.findFirstVisibleItemPosition();
        int last = linearLayoutManager.findLastVisibleItemPosition();
        // With no rows shown, both ends are RecyclerView.NO_POSITION (-1), so every real position
        // gives false.
        return first <= i && i <= last;
    }

    /**
     * Returns the holder laid out at position i, or null when there is none; the listeners call it
     * only after isPositionVisible has passed.
     */
    public static PipSelectionAdapter1.AppViewHolder getViewHolder(PipSelectionActivity1 activity, int i) {
        return (PipSelectionAdapter1.AppViewHolder) activity.recyclerView.findViewHolderForLayoutPosition(i);
    }

    /**
     * Forwards to the instance method so the listener classes can pass the activity explicitly.
     */
    public static String formatDownloadSize(PipSelectionActivity1 activity, long j, long j2) {
        return activity.formatDownloadSize(j, j2);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_pip_selection);
        ButterKnife.bind(this);
        this.db = new PipDatabase(this.activity);


        // getExtras() must not be null here, so this screen has to be started with extras. The opener
        // puts "fromactivity" as an int.
        getIntent().getExtras().getInt("fromactivity");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The action bar's own title is left blank; the visible title is set on the custom
        // TextView inside the toolbar below.
        getSupportActionBar().setTitle("");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
        actionBar.setDisplayHomeAsUpEnabled(true);
        ((TextView) toolbar.findViewById(R.id.txtToolbarTitle)).setText(getResources().getString(R.string.temp_library_title));
        this.recyclerView = (RecyclerView) findViewById(R.id.rvPIP);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2, GridLayoutManager.VERTICAL, false);
        // Adds 10 of spacing around each grid cell through SpacingItemDecoration.
        this.recyclerView.addItemDecoration(new SpacingItemDecoration(10));
        this.recyclerView.setLayoutManager(gridLayoutManager);

        // A second database handle is opened only for this read and closed right after; db stays
        // open for the listeners.
        PipDatabase pipDatabase = new PipDatabase(this.activity);
        this.pips.clear();
        // The list is replaced by a new one, so the clear above only empties the list being
        // dropped.
        this.pips = pipDatabase.getAllPips();
        pipDatabase.close();

        this.adapter = new PipSelectionAdapter1(this.activity, true);
        this.adapter.listener = this;
        // addAll copies references, so the adapter's list and this.pips hold the same PIP objects.
        this.adapter.pips.clear();
        this.adapter.pips.addAll(this.pips);

        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.addOnScrollListener(new ScrollListener());
    }


    @Override
    public void onPause() {
        super.onPause();
        DownloadManager downloadManager = DownloadManager.getInstance();
        // Every time the screen leaves the foreground, a pause task for the shared manager is
        // posted to its handler, so the pause runs when that handler processes it, after onPause
        // returns.
        downloadManager.handler.post(new PauseDownloadsTask(downloadManager));
    }


    // Downloads the shape and the image of the chosen template into the "template" folder.
    public void downloadPip(int i, PIP pip) {
        String str = "temp_";
        // Names follow the template id; for id 12 the image is "temp_12_img.png" and the shape
        // below is "temp_12_s.png".
        pip.setName(new StringBuilder(str).append(this.pips.get(i).getId()).append("_img.png").toString());
        // The URL is whatever contentServer returns followed by "collage/Template/" and the file
        // name, such as "collage/Template/temp_12_img.png".
        StringBuilder urlBuilder = new StringBuilder(AppConstants.contentServer("https://assets.example/") + "collage/Template/temp_");
        urlBuilder.append(this.pips.get(i).getId());
        urlBuilder.append("_img.png");
        pip.setUrl(urlBuilder.toString());
        pip.setShapename("temp_" + this.pips.get(i).getId() + "_s.png");
        StringBuilder shapeUrlBuilder = new StringBuilder(AppConstants.contentServer("https://assets.example/") + "collage/Template/temp_");
        shapeUrlBuilder.append(this.pips.get(i).getId());
        shapeUrlBuilder.append("_s.png");
        pip.setShapeurl(shapeUrlBuilder.toString());

        // mkdir creates only this one folder directly under the app's files directory.
        this.templateDir = new File(String.valueOf(getFilesDir()), "template");
        if (!this.templateDir.exists()) {
            this.templateDir.mkdir();
        }

        String shapeurl = pip.getShapeurl();
        String shapename = pip.getShapename();
        String shapeurl2 = pip.getShapeurl();
        File file = this.templateDir;
        // The request writes the shape under templateDir with the shape name, which is the path
        // the listeners later check.
        DownloadRequest downloadRequest = new DownloadRequest(shapeurl2, file, shapename, null, false, null);

        // The shape is enqueued before the image, but the order the two finish in is up to the
        // manager, which is why each success callback checks for both files.
        DownloadManager.getInstance().enqueue(downloadRequest, shapeurl, new TemplateDownloadListener(i, pip));

        PIP pip2 = pip;
        String url = pip2.getUrl();
        String name = pip.getName();
        String url2 = pip.getUrl();
        File file2 = this.templateDir;
        DownloadRequest downloadRequest1 = new DownloadRequest(url2, file2, name, null, false, null);

        DownloadManager.getInstance().enqueue(downloadRequest1, url, new PipDownloadListener(i, pip));
    }

    public final String formatDownloadSize(long j, long j2) {
        return decimalFormat.format(((float) j) / 1048576.0f) + "M/" + decimalFormat.format(((float) j2) / 1048576.0f) + "M";
    }

    @Override
    public void onItemClick(View view, int i, Object obj) {
        // i is the adapter position: downloadPip uses it to look up the id in pips, and both
        // listeners use it as the row to update.
        int i2 = i;
        PIP pip = (PIP) obj;
        downloadPip(i2, pip);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The home arrow goes back; super is still called afterwards for every item.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }


    /**
     * Tracks the image file and drives the first set of progress views, those without the 1
     * suffix. It sets the PIP's status to 1 on start, 3 on progress and finish, 4 on pause, 5 on
     * error, 0 on cancel and 6 once both files exist.
     */
    public class PipDownloadListener implements DownloadListener {

        public PIP pip;
        /**
         * Captured at click time and used for every visibility check and holder lookup.
         */
        public int position;

        public PipDownloadListener(int i, PIP pip) {
            this.pip = pip;
            this.position = i;
        }

        @Override
        public void onDownloadStarted() {
            this.pip.setStatus(1);
            if (isPositionVisible(PipSelectionActivity1.this, this.position)) {
                getViewHolder(PipSelectionActivity1.this, this.position);
            }
        }

        @Override
        public void onDownloadProgress(long j, long j2, int i) {
            String formatDownloadSize = formatDownloadSize(PipSelectionActivity1.this, j, j2);
            // The percent goes to the row's text and bar, while the "x.xxM/y.yyM" size string is
            // stored only in the PIP.
            this.pip.setProgress(i);
            this.pip.setDownloadPerSize(formatDownloadSize);
            this.pip.setStatus(3);
            if (isPositionVisible(PipSelectionActivity1.this, this.position)) {
                PipSelectionAdapter1.AppViewHolder viewHolder = getViewHolder(PipSelectionActivity1.this, this.position);
                viewHolder.tvDownloadPerSize.setText(i + "%");
                viewHolder.progressBar.setProgress(i);
            }
        }

        @Override
        public void onDownloadFinished(long j, boolean z) {
            // Finishing keeps the same status as progress; the template is recorded as complete
            // only in onDownloadSuccess.
            this.pip.setStatus(3);
            if (isPositionVisible(PipSelectionActivity1.this, this.position)) {
                getViewHolder(PipSelectionActivity1.this, this.position);
            }
        }

        @Override
        public void onDownloadError(DownloadException downloadException) {
            this.pip.setStatus(5);
            // The size text is cleared both in the PIP and on the visible row, so no stale
            // progress stays shown after an error.
            this.pip.setDownloadPerSize("");
            if (isPositionVisible(PipSelectionActivity1.this, this.position)) {
                getViewHolder(PipSelectionActivity1.this, this.position).tvDownloadPerSize.setText("");
            }
            downloadException.printStackTrace();
        }

        @Override
        public void onDownloadCancelled() {
            this.pip.setStatus(0);
            this.pip.setDownloadPerSize("");
            if (isPositionVisible(PipSelectionActivity1.this, this.position)) {
                getViewHolder(PipSelectionActivity1.this, this.position).tvDownloadPerSize.setText("");
            }
        }

        @Override
        public void onDownloadPaused() {
            this.pip.setStatus(4);
            if (isPositionVisible(PipSelectionActivity1.this, this.position)) {
                getViewHolder(PipSelectionActivity1.this, this.position);
            }
        }

        @Override
        public void onDownloadIdle() {
        }

        @Override
        public void onDownloadSuccess() {
            // This path is rebuilt from templateDir and getName() and must match the one the image
            // request wrote to. The status, the database row, the image path and the downloaded
            // flag are set once both the image and the shape are there, whether or not the row is
            // on screen, so the shape's progress or error is not overwritten.
            File file = new File(templateDir, this.pip.getName());
            if (file.isFile() && new File(templateDir, this.pip.getShapename()).isFile()) {
                this.pip.setStatus(6);
                db.updatePipImage(this.pip.getId(), file.getAbsolutePath());
                this.pip.setImage(file.getAbsolutePath());
                this.pip.setDownloaded(true);
            }
            // The image's progress views are finished and hidden here even when the shape is still
            // downloading.
            if (isPositionVisible(PipSelectionActivity1.this, this.position)) {
                PipSelectionAdapter1.AppViewHolder viewHolder = getViewHolder(PipSelectionActivity1.this, this.position);
                viewHolder.tvDownloadPerSize.setText("100%");
                viewHolder.progressBar.setProgress(100);
                viewHolder.progressBar_Layout.setVisibility(View.GONE);
                // The row shows done only with the shape there too.
                if (this.pip.isDownloaded()) {
                    viewHolder.downloadPIP.setVisibility(View.GONE);
                    viewHolder.done_btn_layout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Tracks the shape file. It drives the second set of progress views, those whose names end in
     * 1.
     */
    public class TemplateDownloadListener implements DownloadListener {

        /**
         * Shares the same PIP with PipDownloadListener, so status and progress written here
         * overwrite the image listener's values and the reverse.
         */
        public PIP pip;
        public int position;

        public TemplateDownloadListener(int i, PIP pip) {
            this.pip = pip;
            this.position = i;
        }

        @Override
        public void onDownloadStarted() {
            this.pip.setStatus(1);
            if (isPositionVisible(PipSelectionActivity1.this, this.position)) {
                getViewHolder(PipSelectionActivity1.this, this.position);
            }
        }

        @Override
        public void onDownloadProgress(long j, long j2, int i) {
            String formatDownloadSize = formatDownloadSize(PipSelectionActivity1.this, j, j2);
            this.pip.setProgress(i);
            this.pip.setDownloadPerSize(formatDownloadSize);
            this.pip.setStatus(3);
            // Writes only to the second set of views, so the image's percent on the same row is
            // untouched.
            if (isPositionVisible(PipSelectionActivity1.this, this.position)) {
                PipSelectionAdapter1.AppViewHolder viewHolder = getViewHolder(PipSelectionActivity1.this, this.position);
                TextView textView = viewHolder.tvDownloadPerSize1;
                StringBuilder sb = new StringBuilder();
                sb.append(i);
                sb.append("%");
                textView.setText(sb.toString());
                viewHolder.progressBar1.setProgress(i);
            }
        }

        @Override
        public void onDownloadFinished(long j, boolean z) {
            // As with the image, finishing leaves the status at 3 until onDownloadSuccess checks
            // both files.
            this.pip.setStatus(3);
            if (isPositionVisible(PipSelectionActivity1.this, this.position)) {
                getViewHolder(PipSelectionActivity1.this, this.position);
            }
        }

        @Override
        public void onDownloadError(DownloadException downloadException) {
            // Status and size text are shared with the image listener, so an error here also
            // clears what that listener stored in the PIP.
            this.pip.setStatus(5);
            this.pip.setDownloadPerSize("");
            if (isPositionVisible(PipSelectionActivity1.this, this.position)) {
                getViewHolder(PipSelectionActivity1.this, this.position).tvDownloadPerSize1.setText("");
            }
            downloadException.printStackTrace();
        }

        @Override
        public void onDownloadCancelled() {
            this.pip.setStatus(0);
            this.pip.setDownloadPerSize("");
            if (isPositionVisible(PipSelectionActivity1.this, this.position)) {
                getViewHolder(PipSelectionActivity1.this, this.position).tvDownloadPerSize1.setText("");
            }
        }

        @Override
        public void onDownloadPaused() {
            this.pip.setStatus(4);
            if (isPositionVisible(PipSelectionActivity1.this, this.position)) {
                getViewHolder(PipSelectionActivity1.this, this.position);
            }
        }

        @Override
        public void onDownloadIdle() {
        }

        @Override
        public void onDownloadSuccess() {
            // Whichever of the two files arrives last marks the template downloaded.
            File file = new File(templateDir, this.pip.getName());
            if (file.isFile() && new File(templateDir, this.pip.getShapename()).isFile()) {
                this.pip.setStatus(6);
                db.updatePipImage(this.pip.getId(), file.getAbsolutePath());
                this.pip.setImage(file.getAbsolutePath());
                this.pip.setDownloaded(true);
            }
            // Only the shape's progress layout is hidden here; the done button replaces the
            // download button only when the PIP was marked downloaded above.
            if (isPositionVisible(PipSelectionActivity1.this, this.position)) {
                PipSelectionAdapter1.AppViewHolder viewHolder = getViewHolder(PipSelectionActivity1.this, this.position);
                viewHolder.tvDownloadPerSize1.setText("100%");
                viewHolder.progressBar1.setProgress(100);
                viewHolder.progressBar_Layout1.setVisibility(View.GONE);
                if (this.pip.isDownloaded()) {
                    viewHolder.downloadPIP.setVisibility(View.GONE);
                    viewHolder.done_btn_layout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Clears the scrolling flag once the list comes to rest.
     */
    public class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int i) {
            // The flag is reset only on the change to SCROLL_STATE_IDLE and only when it is
            // currently set.
            if (scrolling && i == RecyclerView.SCROLL_STATE_IDLE) {
                scrolling = false;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int i, int i2) {
            recyclerView.computeVerticalScrollOffset();
        }
    }

}
