/*
 * Shows the installed version under the about layout. The version is read from the package manager
 * at each creation, so the screen always shows the running build's versionName.
 */
package albevo.photo.collage.editor.grid.maker;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/** About, opened from the home drawer: the app's icon, name and version. */
public class AboutusActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        String version;
        try {
            // Flag 0 asks for the basic package info only, which is all versionName needs.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A lookup failure still fills the about_version text, with an empty version in place
            // of a number.
            version = "";
        }
        ((TextView) findViewById(R.id.aboutVersion)).setText(getString(R.string.about_version, version));
    }
}
