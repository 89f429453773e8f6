/*
 * Part of the stand-in for the multi-thread downloader library: the same pause-all task under the
 * name the store's template page uses (it posts it when the page pauses); despite the name it
 * pauses.
 */
package app.collage.download;

public class DownloadResumeRunnable extends PauseDownloadsTask {
    public DownloadResumeRunnable(DownloadManager manager) {
        super(manager);
    }
}
