/*
 * Part of the stand-in for the multi-thread downloader library: what one download reports, always
 * on the main thread, in this order: idle (queued), started (connecting), finished (connected:
 * size known), progress..., then success, paused or error.
 */
package app.collage.download;

public interface DownloadListener {
    /** Queued, not yet connecting. */
    void onDownloadIdle();

    /** Connecting to the server. */
    void onDownloadStarted();

    /** Connected: the total size, and whether the server resumes from an offset. */
    void onDownloadFinished(long total, boolean rangeSupported);

    void onDownloadProgress(long downloaded, long total, int percent);

    /** The whole file is in the request's folder under its name. */
    void onDownloadSuccess();

    /** Stopped by a pause; the part fetched so far is kept, and the same request resumes it. */
    void onDownloadPaused();

    /** Not reported by this downloader: nothing here cancels a download. */
    void onDownloadCancelled();

    void onDownloadError(DownloadException e);
}
