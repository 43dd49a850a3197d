/*
 * Shows one image full screen and can save it into shared storage. onCreate loads imageUrl with
 * Glide and shows the round save button only when the show_save extra is true; tapping the image
 * closes the screen with its transition. Saving copies the bytes of the file at imageUrl: on
 * Android Q and later through a MediaStore entry in a Pictures subfolder, and on earlier versions
 * into the public Downloads folder after a storage permission request.
 */
package com.jaltano.activity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import bigone.api.R;

import com.bumptech.glide.Glide;
import com.tbruyelle.rxpermissions2.RxPermissions;

import androidx.core.app.ActivityCompat;

import app.util.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class MagnifyImageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the bigIma extra; Glide loads it for display, but saving opens it with
     * FileInputStream, so saving needs it to be a local file path.
     */
    private String imageUrl;
    /**
     * Created in onCreate; used only on the pre-Q save path.
     */
    private RxPermissions permissions;


    /**
     * Receives the permission result; both streams close via try-with-resources, and any I/O
     * exception thrown here goes to the subscriber's error handler, which logs it. The file is
     * named after the current time in milliseconds with a .jpg suffix.
     */
    private void saveImage(Boolean granted) throws Exception {
        if (granted) {
            File destFile = new File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                    System.currentTimeMillis() + ".jpg");

            try (FileInputStream inputStream = new FileInputStream(imageUrl);
                 FileOutputStream outputStream = new FileOutputStream(destFile)) {
                FileChannel inChannel = inputStream.getChannel();
                FileChannel outChannel = outputStream.getChannel();

                // Copies from offset 0 up to the source size through a channel transfer.
                inChannel.transferTo(0, inChannel.size(), outChannel);
            }

            // Scanning registers the new file so the gallery can list it.
            MediaScannerConnection.scanFile(this, new String[]{destFile.toString()}, null, null);

            toastSuccess(R.string.str_save_image_success);
        } else {
            toastError(R.string.str_common_permission_acquisition_failed_message);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.magnifyImage) {
            // finishAfterTransition runs the reverse shared-element animation, where supported,
            // before closing.
            ActivityCompat.finishAfterTransition(this);
        } else if (id == R.id.saveToLocalIv) {
            // No permission request on this path; the image goes in through a MediaStore insert
            // instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.Images.Media.DISPLAY_NAME,System.currentTimeMillis() + ".jpg");
                contentValues.put(MediaStore.Images.Media.MIME_TYPE,"image/*");
                contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES+ "/BigONE/");
                ContentResolver contentResolver = getContentResolver();
                Uri controlItemUri = null;
                try {
                    controlItemUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    // A failed insert ends the save silently, with no toast.
                    if(controlItemUri==null){
                        return;
                    }
                    try (FileInputStream inputStream = new FileInputStream(imageUrl);
                         ParcelFileDescriptor pfd = contentResolver.openFileDescriptor(controlItemUri, "w");
                         FileOutputStream outputStream = new FileOutputStream(pfd.getFileDescriptor())) {
                        FileChannel inChannel = inputStream.getChannel();
                        FileChannel outChannel = outputStream.getChannel();
                        inChannel.transferTo(0, inChannel.size(), outChannel);
                    }
                    toastSuccess(R.string.str_save_image_success);
                } catch (Exception e) {
                    // On any failure the inserted entry is deleted so no empty picture stays
                    // behind; the error is only logged, with no toast.
                    if (controlItemUri != null) {
                        contentResolver.delete(controlItemUri, null, null);
                    }
                    Log.e("MagnifyImageActivity", "Saving the image failed", e);
                }
            }else {
                // Errors from the permission stream or thrown inside saveImage land in the logging
                // handler.
                permissions.request(AppUtils.getImagePermission())
                        .subscribe(this::saveImage,
                                throwable -> Log.e("MagnifyImageActivity", "Saving the image failed", throwable));
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magnify_image);
        Intent intent = getIntent();
        imageUrl = intent.getStringExtra("bigIma");
        boolean showSaveView = intent.getBooleanExtra("show_save", false);
        ImageView viewById = findViewById(R.id.magnifyImage);
        Glide.with(this).load(imageUrl).into(viewById);
        viewById.setOnClickListener(this);

        ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
        // Oval background in a semi-transparent color behind the save icon.
        shapeDrawable.getPaint().setColor(Color.parseColor("#c9393939"));
        View saveToLocalIv = findViewById(R.id.saveToLocalIv);
        saveToLocalIv.setBackground(shapeDrawable);
        saveToLocalIv.setVisibility(showSaveView ? View.VISIBLE : View.GONE);
        saveToLocalIv.setOnClickListener(this);
        permissions = new RxPermissions(this);
    }
}
