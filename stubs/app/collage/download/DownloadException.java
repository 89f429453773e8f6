/*
 * Part of the stand-in for the multi-thread downloader library: why a download failed (an HTTP
 * error status or an I/O error).
 */
package app.collage.download;

public class DownloadException extends Exception {
    public DownloadException(String message, Throwable cause) {
        super(message, cause);
    }
}
