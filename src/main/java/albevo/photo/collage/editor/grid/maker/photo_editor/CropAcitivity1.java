package albevo.photo.collage.editor.grid.maker.photo_editor;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.isseiaoki.simplecropview.CropImageView;

import app.collage.editor.CropDoneListener;

import albevo.photo.collage.editor.grid.maker.R;

/**
 * The editor's crop screen, like the collage's: shows EditorActivity1.pendingBitmap in a crop
 * frame; Done (CropDoneListener) hands the framed part back through the same field with
 * RESULT_OK, back leaves with RESULT_CANCELED.
 */
public class CropAcitivity1 extends AppCompatActivity {
    public CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        cropImageView = findViewById(R.id.cropImageView);
        // The picture comes only through the static field, not the intent. The framed part goes
        // back through the same field.
        cropImageView.setImageBitmap(EditorActivity1.pendingBitmap);
        findViewById(R.id.btnCropDone).setOnClickListener(new CropDoneListener(this));
    }
}
