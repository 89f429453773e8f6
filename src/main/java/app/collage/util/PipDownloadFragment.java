/*
 * Shows the stored PIP templates in a two-column grid and, when one is tapped, downloads its image
 * and its shape into filesDir/template through the shared DownloadManager. onItemClick builds both
 * file names and URLs from the template id and enqueues two requests, each with its own listener.
 * Both listeners write status, progress and sizes into the clicked PIP and touch the row's views
 * only while the row is on screen. The template is stored as downloaded in PipDatabase once both
 * files exist, and onPause posts a DownloadResumeRunnable to the manager's handler.
 */
package app.collage.util;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

import app.collage.ui.AppConstants;
import app.collage.ui.OnPipClickListener;
import app.collage.ui.PipDatabase;
import app.collage.ui.SpacingItemDecoration;
import app.collage.download.DownloadException;
import app.collage.download.DownloadListener;
import app.collage.download.DownloadManager;
import app.collage.download.DownloadRequest;
import app.collage.download.DownloadResumeRunnable;
import albevo.photo.collage.editor.grid.maker.Adapters.PipSelectionAdapter1;
import albevo.photo.collage.editor.grid.maker.Models.PIP;
import albevo.photo.collage.editor.grid.maker.R;

/**
 * Set as the adapter's click listener in onCreateView, so onItemClick receives each row tap.
 */
public class PipDownloadFragment extends Fragment implements OnPipClickListener {

    public RecyclerView recyclerView;
    /**
     * Replaced by the database list in onCreateView; onItemClick reads template ids from it by the
     * clicked position.
     */
    public ArrayList<PIP> pipList = new ArrayList<>();
    public PipSelectionAdapter1 adapter;
    public PipDatabase pipDatabase;
    /**
     * Set on each click and read by both listeners to locate the downloaded files.
     */
    public File templateDir;
    /**
     * Cleared by PipScrollListener once scrolling settles.
     */
    public boolean isScrolling;

    /**
     * Always prints two decimals and at least one integer digit, so 0.5 formats as 0.50.
     */
    public static final DecimalFormat TWO_DECIMALS = new DecimalFormat("0.00");

    public PipDownloadFragment() {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Posts a DownloadResumeRunnable for the singleton manager onto the manager's own handler,
        // so it runs after onPause returns, on that handler's thread.
        DownloadManager manager = DownloadManager.getInstance();
        manager.handler.post(new DownloadResumeRunnable(manager));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_fragment_pip_download, container, false);

        recyclerView =  view.findViewById(R.id.rvPIP);
        pipDatabase = new PipDatabase(getActivity());

        // GridLayoutManager extends LinearLayoutManager, which is what lets isPositionVisible cast
        // it.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2, RecyclerView.VERTICAL,        false);
        recyclerView.addItemDecoration(new SpacingItemDecoration(10));
        recyclerView.setLayoutManager(layoutManager);

        // This second instance only loads the list; the listeners write through pipDatabase.
        PipDatabase pipDatabase1 = new PipDatabase(getActivity());
        pipList.clear();
        pipList = pipDatabase1.getAllPips();

        adapter = new PipSelectionAdapter1(getActivity(), false);
        // addAll copies the references, so the adapter's list holds the same PIP objects as
        // pipList.
        adapter.pips.clear();
        adapter.pips.addAll(pipList);
        adapter.listener = this;
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new PipScrollListener());
        return view;
    }


    @Override
    public void onItemClick(View view, int position, Object model) {
        PIP pip = (PIP) model;

        // For id 7 this gives temp_7_img.png and temp_7_s.png, with both URLs under
        // PhotoCollageEditor/Template/ on the content server; the id comes from pipList at the
        // clicked position, not from the model.
        pip.setName(new StringBuilder("temp_")   .append(pipList.get(position).getId()).append("_img.png").toString());
        pip.setUrl(AppConstants.contentServer("http://assets.example/") + "PhotoCollageEditor/Template/temp_" + pipList.get(position).getId() + "_img.png");
        pip.setShapename("temp_" + pipList.get(position).getId() + "_s.png");
        pip.setShapeurl(AppConstants.contentServer("http://assets.example/") + "PhotoCollageEditor/Template/temp_"+pipList.get(position).getId()+"_s.png");

        // Created with mkdir on the first click; later clicks reuse the existing folder.
        this.templateDir = new File(getActivity().getFilesDir() + "", "template");
        if (!this.templateDir.exists()) {
            this.templateDir.mkdir();
        }


            // The shape is enqueued first with PipDownloadListener and the image second with
            // PipDownloadListenerAlt, each passing its URL again as the second argument to
            // enqueue.
            DownloadRequest shapeRequest = new DownloadRequest(pip.getShapeurl(), this.templateDir, pip.getShapename(), null, false, null);
            DownloadManager.getInstance().enqueue(shapeRequest, pip.getShapeurl(), new PipDownloadListener(position, pip));

            DownloadRequest pipRequest = new DownloadRequest(pip.getUrl(), this.templateDir, pip.getName(), null, false, null);
            DownloadManager.getInstance().enqueue(pipRequest, pip.getUrl(), new PipDownloadListenerAlt(position, pip));
        }



    /**
     * Follows the image download and draws on the row's tvDownloadPerSize and progressBar;
     * PipDownloadListener does the same for the shape with the views ending in 1.
     */
    public class PipDownloadListenerAlt implements DownloadListener {
        public PIP pip;
        public int position;

        public PipDownloadListenerAlt(int position2, PIP pip2) {
            this.pip = pip2;
            this.position = position2;
        }

        @Override
        public void onDownloadStarted() {
            // Status numbers set by these callbacks: 1 on start, 3 on progress and finish, 5 on
            // error, 0 on cancel, 4 on pause and 6 once complete.
            this.pip.setStatus(1);
            if (PipDownloadFragment.this.isPositionVisible(this.position)) {
                PipSelectionAdapter1.AppViewHolder holder = PipDownloadFragment.this.getViewHolder(this.position);
            }
        }

        @Override
        public void onDownloadProgress(long downloaded, long total, int progress) {
            // The megabyte size text goes only into the model; the visible row shows the
            // percentage.
            String formattedSizes = PipDownloadFragment.this.formatSizeText(downloaded, total);
            this.pip.setProgress(progress);
            this.pip.setDownloadPerSize(formattedSizes);
            this.pip.setStatus(3);
            if (PipDownloadFragment.this.isPositionVisible(this.position)) {
                PipSelectionAdapter1.AppViewHolder holder = PipDownloadFragment.this.getViewHolder(this.position);
                holder.tvDownloadPerSize.setText(progress + "%");
                holder.progressBar.setProgress(progress);
            }
        }

        @Override
        public void onDownloadFinished(long file, boolean wasResume) {
            this.pip.setStatus(3);
            if (PipDownloadFragment.this.isPositionVisible(this.position)) {
                PipSelectionAdapter1.AppViewHolder holder = PipDownloadFragment.this.getViewHolder(this.position);
            }
        }

        @Override
        public void onDownloadError(DownloadException e) {
            // Clearing the stored size text keeps a failed row from showing stale progress.
            this.pip.setStatus(5);
            this.pip.setDownloadPerSize("");
            if (PipDownloadFragment.this.isPositionVisible(this.position)) {
                PipSelectionAdapter1.AppViewHolder holder = PipDownloadFragment.this.getViewHolder(this.position);
                holder.tvDownloadPerSize.setText("");
            }
            e.printStackTrace();
        }

        @Override
        public void onDownloadIdle() {
        }

        @Override
        public void onDownloadCancelled() {
            this.pip.setStatus(0);
            this.pip.setDownloadPerSize("");
            if (PipDownloadFragment.this.isPositionVisible(this.position)) {
                PipSelectionAdapter1.AppViewHolder holder = PipDownloadFragment.this.getViewHolder(this.position);
                holder.tvDownloadPerSize.setText("");
            }
        }

        @Override
        public void onDownloadPaused() {
            this.pip.setStatus(4);
            if (PipDownloadFragment.this.isPositionVisible(this.position)) {
                PipSelectionAdapter1.AppViewHolder holder = PipDownloadFragment.this.getViewHolder(this.position);

            }
        }

        @Override
        public void onDownloadSuccess() {
            File file = new File(PipDownloadFragment.this.templateDir, this.pip.getName());
            // The status, the database row and the row's model (whether or not the row is on
            // screen) are marked once the shape is here too, so the shape's progress or error
            // is not overwritten; whichever of the two files arrives last marks them.
            if (file.isFile() && new File(PipDownloadFragment.this.templateDir, this.pip.getShapename()).isFile()) {
                this.pip.setStatus(6);
                pipDatabase.updatePipImage(pip.getId(),file.getAbsolutePath());
                pip.setImage(file.getAbsolutePath());
                pip.setDownloaded(true);
            }
            // A visible row always hides this bar at 100%, but switches to done_btn_layout only
            // once the model is marked downloaded.
            if (PipDownloadFragment.this.isPositionVisible(this.position)) {
                PipSelectionAdapter1.AppViewHolder holder = PipDownloadFragment.this.getViewHolder(this.position);
                holder.tvDownloadPerSize.setText("100%");
                holder.progressBar.setProgress(100);
                holder.progressBar_Layout.setVisibility(View.GONE);
                if (pip.isDownloaded()) {
                    holder.downloadPIP.setVisibility(View.GONE);
                    holder.done_btn_layout.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    public class PipDownloadListener implements DownloadListener {
        public PIP pip;
        public int position;

        public PipDownloadListener(int position2, PIP pip2) {
            this.pip = pip2;
            this.position = position2;
        }

        @Override
        public void onDownloadStarted() {
            this.pip.setStatus(1);
            if (PipDownloadFragment.this.isPositionVisible(this.position)) {
                PipSelectionAdapter1.AppViewHolder holder = PipDownloadFragment.this.getViewHolder(this.position);
            }
        }

        @Override
        public void onDownloadProgress(long downloaded, long total, int progress) {
            String formattedSizes = PipDownloadFragment.this.formatSizeText(downloaded, total);
            this.pip.setProgress(progress);
            this.pip.setDownloadPerSize(formattedSizes);
            this.pip.setStatus(3);
            if (PipDownloadFragment.this.isPositionVisible(this.position)) {
                PipSelectionAdapter1.AppViewHolder holder = PipDownloadFragment.this.getViewHolder(this.position);
                holder.tvDownloadPerSize1.setText(progress + "%");
                holder.progressBar1.setProgress(progress);
            }
        }

        @Override
        public void onDownloadFinished(long file, boolean wasResume) {
            this.pip.setStatus(3);
            if (PipDownloadFragment.this.isPositionVisible(this.position)) {
                PipSelectionAdapter1.AppViewHolder holder = PipDownloadFragment.this.getViewHolder(this.position);
            }
        }

        @Override
        public void onDownloadError(DownloadException e) {
            this.pip.setStatus(5);
            this.pip.setDownloadPerSize("");
            if (PipDownloadFragment.this.isPositionVisible(this.position)) {
                PipSelectionAdapter1.AppViewHolder holder = PipDownloadFragment.this.getViewHolder(this.position);
                holder.tvDownloadPerSize1.setText("");
            }
            e.printStackTrace();
        }

        @Override
        public void onDownloadIdle() {
        }

        @Override
        public void onDownloadCancelled() {
            this.pip.setStatus(0);
            this.pip.setDownloadPerSize("");
            if (PipDownloadFragment.this.isPositionVisible(this.position)) {
                PipSelectionAdapter1.AppViewHolder holder = PipDownloadFragment.this.getViewHolder(this.position);
                holder.tvDownloadPerSize1.setText("");
            }
        }

        @Override
        public void onDownloadPaused() {
            this.pip.setStatus(4);
            if (PipDownloadFragment.this.isPositionVisible(this.position)) {
                PipSelectionAdapter1.AppViewHolder holder = PipDownloadFragment.this.getViewHolder(this.position);
            }
        }

        @Override
        public void onDownloadSuccess() {
            // With the shape here, the template counts as downloaded once its image is too.
            File file = new File(PipDownloadFragment.this.templateDir, this.pip.getName());
            if (file.isFile() && file.exists()) {
                this.pip.setStatus(6);
                pipDatabase.updatePipImage(pip.getId(),file.getAbsolutePath());
                pip.setImage(file.getAbsolutePath());
                pip.setDownloaded(true);
            }
            // Updates the shape's views ending in 1 and, when the template is complete, swaps the
            // download button for done_btn_layout.
            if (PipDownloadFragment.this.isPositionVisible(this.position)) {
                PipSelectionAdapter1.AppViewHolder holder = PipDownloadFragment.this.getViewHolder(this.position);
                holder.tvDownloadPerSize1.setText("100%");
                holder.progressBar1.setProgress(100);
                holder.progressBar_Layout1.setVisibility(View.GONE);
                if (pip.isDownloaded()) {
                    holder.downloadPIP.setVisibility(View.GONE);
                    holder.done_btn_layout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Off-screen rows are skipped, so with rows 4 to 9 visible a callback for position 10 changes
     * only the PIP model; with nothing laid out both bounds are -1 and every position returns
     * false.
     */
    private boolean isPositionVisible(int position) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) this.recyclerView.getLayoutManager();
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        if (firstVisiblePosition <= position && position <= lastVisiblePosition) {
            return true;
        }
        return false;
    }

    /**
     * Returns the holder laid out at that position, or null if there is none; callers check
     * isPositionVisible first.
     */
    private PipSelectionAdapter1.AppViewHolder getViewHolder(int position) {
        return (PipSelectionAdapter1.AppViewHolder) this.recyclerView.findViewHolderForLayoutPosition(position);
    }

    public class PipScrollListener extends RecyclerView.OnScrollListener {
        PipScrollListener() {
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView1, int newState) {
            // Clears isScrolling once the list comes to rest.
            if (PipDownloadFragment.this.isScrolling && newState == RecyclerView.SCROLL_STATE_IDLE) {
                PipDownloadFragment.this.isScrolling = false;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView1, int dx, int dy) {
            recyclerView1.computeVerticalScrollOffset();
        }
    }

    /**
     * Divides by 1048576 bytes per megabyte, so 1572864 of 3145728 bytes gives 1.50M/3.00M.
     */
    public final String formatSizeText(long downloaded, long total) {
        return TWO_DECIMALS.format(((float) downloaded) / 1048576.0f) + "M/" + TWO_DECIMALS.format(((float) total) / 1048576.0f) + "M";
    }

}
