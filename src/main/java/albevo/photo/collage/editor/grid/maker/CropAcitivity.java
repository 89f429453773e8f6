package albevo.photo.collage.editor.grid.maker;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.isseiaoki.simplecropview.CropImageView;

import albevo.photo.collage.editor.grid.maker.Collage.CollageActivity;
import app.ui.handler.CropDoneListener;

/**
 * The collage's crop screen: shows the chosen cell's picture (CollageActivity.pendingBitmap) under
 * a crop frame; Done (CropDoneListener) hands the framed part back through pendingBitmap.
 */
public class CropAcitivity extends AppCompatActivity {
    public CropImageView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        cropView = findViewById(R.id.cropImageView);
        // CollageActivity.pendingBitmap must be set before this screen starts. It is both the
        // picture shown here and the slot the cropped part goes back through.
        cropView.setImageBitmap(CollageActivity.pendingBitmap);
        findViewById(R.id.btnCropDone).setOnClickListener(new CropDoneListener(this));
    }
}
