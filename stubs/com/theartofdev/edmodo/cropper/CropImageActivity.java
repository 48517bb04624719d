// Stand-in for Android-Image-Cropper's com.theartofdev.edmodo.cropper.CropImageActivity (not served here).
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Crops and returns at once with no screen, unlike Android-Image-Cropper, where the user
        // moves and resizes the crop window first; so RESULT_CANCELED never comes back from here.
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        Intent result = new Intent();
        try {
            Uri source = request.getParcelableExtra(CropImage.EXTRA_SOURCE);
            Bitmap image = decode(source);
            image = cropCentre(image,
                    request.getIntExtra(CropImage.EXTRA_ASPECT_RATIO_X, 0),
                    request.getIntExtra(CropImage.EXTRA_ASPECT_RATIO_Y, 0));
            image = scaleDown(image,
                    request.getIntExtra(CropImage.EXTRA_MAX_WIDTH, 0),
                    request.getIntExtra(CropImage.EXTRA_MAX_HEIGHT, 0));
            result.putExtra(CropImage.EXTRA_RESULT_URI, write(image));
            setResult(RESULT_OK, result);
        } catch (Exception e) {
            result.putExtra(CropImage.EXTRA_RESULT_ERROR, e);
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
        }
        finish();
    }

    private Bitmap decode(Uri source) throws IOException {
        if (source == null) {
            throw new IOException("No image to crop");
        }
        Bitmap image;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            if (in == null) {
                throw new IOException("Failed to open image: " + source);
            }
            image = BitmapFactory.decodeStream(in);
        }
        if (image == null || image.getWidth() <= 0 || image.getHeight() <= 0) {
            throw new IOException("Failed to decode image: " + source);
        }
        return image;
    }

    /**
     * The largest centred rectangle of ratio x:y; the whole image when no ratio was asked.
     */
    private static Bitmap cropCentre(Bitmap image, int x, int y) {
        if (x <= 0 || y <= 0) {
            return image;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        int cropWidth = width;
        int cropHeight = (int) ((long) width * y / x);
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = (int) ((long) height * x / y);
        }
        cropWidth = Math.max(1, cropWidth);
        cropHeight = Math.max(1, cropHeight);
        if (cropWidth == width && cropHeight == height) {
            return image;
        }
        return Bitmap.createBitmap(image, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
    }

    /**
     * Scales the image down, keeping its ratio, to fit maxWidth x maxHeight (0: no bound).
     */
    private static Bitmap scaleDown(Bitmap image, int maxWidth, int maxHeight) {
        double scale = 1;
        if (maxWidth > 0 && image.getWidth() > maxWidth) {
            scale = Math.min(scale, (double) maxWidth / image.getWidth());
        }
        if (maxHeight > 0 && image.getHeight() > maxHeight) {
            scale = Math.min(scale, (double) maxHeight / image.getHeight());
        }
        if (scale >= 1) {
            return image;
        }
        int width = Math.max(1, (int) Math.round(image.getWidth() * scale));
        int height = Math.max(1, (int) Math.round(image.getHeight() * scale));
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    private Uri write(Bitmap image) throws IOException {
        File file = File.createTempFile("cropped", ".jpg", getCacheDir());
        try (OutputStream out = new FileOutputStream(file)) {
            if (!image.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("Failed to write cropped image");
            }
        }
        return Uri.fromFile(file);
    }
}
