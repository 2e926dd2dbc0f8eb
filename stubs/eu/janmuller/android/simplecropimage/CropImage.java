// Stand-in for simple-crop-image's CropImage, which is not served here. Crops the image at
// "image-path" to the largest centred aspectX:aspectY rectangle, in place, with no screen. "scale"
// only matters with outputX/outputY, which are not sent, so it is not read.
package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;

public class CropImage extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("image-path");
        int aspectX = getIntent().getIntExtra("aspectX", 1);
        int aspectY = getIntent().getIntExtra("aspectY", 1);
        Bitmap image = BitmapFactory.decodeFile(path);
        int width = image.getWidth();
        int height = image.getHeight();
        // Too wide for the ratio: keep the full height; otherwise keep the full width.
        if (width * aspectY > height * aspectX) {
            width = height * aspectX / aspectY;
        } else {
            height = width * aspectY / aspectX;
        }
        Bitmap cropped = Bitmap.createBitmap(image, (image.getWidth() - width) / 2, (image.getHeight() - height) / 2, width, height);
        try {
            FileOutputStream out = new FileOutputStream(path);
            cropped.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            setResult(RESULT_OK, new Intent().putExtra("image-path", path));
        } catch (IOException e) {
            e.printStackTrace();
        }
        finish();
    }
}
