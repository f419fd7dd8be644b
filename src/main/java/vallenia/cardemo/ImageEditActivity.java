package vallenia.cardemo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

/**
 * The screen CropImageActivity opens on Done. It shows the edited image, Const.erase_bmp_view.
 */
public class ImageEditActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        // Shows the Bitmap object Done stored in Const itself, not a copy.
        imageView.setImageBitmap(Const.erase_bmp_view);
        setContentView(imageView);
    }
}
