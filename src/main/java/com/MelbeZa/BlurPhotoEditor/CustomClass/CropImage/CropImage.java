package com.MelbeZa.BlurPhotoEditor.CustomClass.CropImage;

import android.support.v7.app.AppCompatActivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.MelbeZa.BlurPhotoEditor.R;

import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Crop screen. Extras: "image-path" (file to crop); the box is free, as the caller's "aspectX" and
 * "aspectY" of 0 ask. "Done" writes
 * the chosen part at full resolution back to the same file and returns it under "image-path";
 * "Cancel" or back returns RESULT_CANCELED without a path. ("scale" only matters together with an
 * output size, which the caller does not send.)
 */
public class CropImage extends AppCompatActivity implements View.OnClickListener {

    public CropImageView cropView;
    public String imagePath;
    public Bitmap bitmap;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_crop);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        cropView = findViewById(R.id.crop_view);
        findViewById(R.id.btn_crop_done).setOnClickListener(this);
        findViewById(R.id.btn_crop_cancel).setOnClickListener(this);
        // A missing extra also ends here: a null path throws inside the try and bitmap stays null.
        imagePath = getIntent().getStringExtra("image-path");
        try {
            FileInputStream in = new FileInputStream(imagePath);
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A file that does not decode cannot be cropped.
        if (bitmap == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        cropView.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_crop_done:
                saveCrop();
                return;
            case R.id.btn_crop_cancel:
                setResult(RESULT_CANCELED);
                finish();
                return;
            default:
                return;
        }
    }

    public void saveCrop() {
        Rect rect = cropView.cropRect;
        // moveBy keeps cropRect inside the photo and at least 1 pixel on each side, so this region
        // is always valid.
        Bitmap cropped = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
        try {
            // Overwrites the source file, always as JPEG whatever its format was.
            FileOutputStream stream = new FileOutputStream(imagePath);
            cropped.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.flush();
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
            // A failed write returns no path, so the caller never gets a half-written file as a
            // result.
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("image-path", imagePath);
        setResult(RESULT_OK, intent);
        finish();
    }
}
