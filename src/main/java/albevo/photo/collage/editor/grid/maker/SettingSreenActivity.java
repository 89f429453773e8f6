package albevo.photo.collage.editor.grid.maker;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Settings, opened from the home drawer: the size of saved pictures, 1024 or 720 pixels, kept as
 * the int "photosize" in "MyAppPrfs", which the collage, editor and PIP save paths read (1024
 * when unset). That file also holds the more-apps cache flags, so only this key is written.
 */
public class SettingSreenActivity extends AppCompatActivity {
    public RadioGroup photoSizeGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        final SharedPreferences prefs = getSharedPreferences("MyAppPrfs", Context.MODE_PRIVATE);
        photoSizeGroup = findViewById(R.id.photoSizeGroup);
        // Any stored value other than 720, and no value at all, shows as 1024, the same default
        // the save paths use.
        photoSizeGroup.check(prefs.getInt("photosize", 1024) == 720 ? R.id.photoSize720 : R.id.photoSize1024);
        // Each change is written at once with apply. Only this key is edited, so the more-apps
        // flags in the same file are kept.
        photoSizeGroup.setOnCheckedChangeListener((group, checkedId) ->
                prefs.edit().putInt("photosize", checkedId == R.id.photoSize720 ? 720 : 1024).apply());
    }
}
