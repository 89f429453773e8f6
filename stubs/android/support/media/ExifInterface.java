/*
 * Stand-in for the support library's ExifInterface (com.android.support:exifinterface, not served
 * here), which Picasso 2.71828 reads a picture file's orientation with; a Gradle build rewrites
 * that reference to androidx. Hands on to the served androidx ExifInterface.
 */
package android.support.media;

import java.io.IOException;

public class ExifInterface extends androidx.exifinterface.media.ExifInterface {
    public ExifInterface(String filename) throws IOException {
        super(filename);
    }
}
