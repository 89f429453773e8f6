/*
 * Part of the stand-in for the multi-thread downloader library the template screens were written
 * against (not served by the registry): one file to fetch, from uri into folder under name.
 */
package app.collage.download;

import java.io.File;

public class DownloadRequest {
    final String uri;
    final File folder;
    final String name;

    /**
     * The description and the scannable flag are taken as the callers give them (null, false) and
     * not used; the last argument is a leftover the callers pass as null.
     */
    public DownloadRequest(String uri, File folder, CharSequence name, CharSequence description, boolean scannable, Object unused) {
        this.uri = uri;
        this.folder = folder;
        this.name = name.toString();
    }
}
