/*
 * Shows one image from a file path full screen in a zoomable TouchImageView, titled from the
 * intent or a default string. The path extra is first decoded directly with BitmapFactory. A
 * decoded bitmap is scaled to the app's default size and passed through AppUtils.checkExif with
 * the path before display. If direct decoding yields nothing, Universal Image Loader loads the
 * same path as a file URI, hiding the view while it loads and showing it once a bitmap arrives.
 */
package com.pellelio;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pellelio.customview.TouchImageView;
import com.pellelio.util.AppConstant;
import com.pellelio.util.AppUtils;
import com.pellelio.util.PreferenceUtility;
import com.pellelio.util.ScalingUtilities;

import android.content.pm.ActivityInfo;

public class ZoomImageActivity extends AppCompatActivity {
    private TouchImageView zoomImage;
    private Toolbar toolbar;
    /**
     * Read from the "path" extra in getImagePath; the loader listener callbacks also read it for
     * logging and for their fallback decode.
     */
    private String imagePath = null;
    private ImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom_image);
        checkScreenOrientation();
        initView();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(PreferenceUtility.onAttach(newBase));
    }

    /**
     * lock the screen orientation
     */
    private void checkScreenOrientation() {
        if (getResources().getBoolean(R.bool.portrait_only)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getToolBarTitle());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        zoomImage = (TouchImageView) findViewById(R.id.zoomImage);
        // Runs after zoomImage is looked up, since getImagePath writes straight into that view.
        getImagePath();
    }

    private String getToolBarTitle() {
        String title = getString(R.string.zoom_snag_image_title);
        Intent intent = getIntent();
        // The "title" extra replaces the default only when it is non-empty, so an empty string
        // keeps the default title.
        if (intent != null) {
            String temp = intent.getStringExtra("title");
            if (!TextUtils.isEmpty(temp))
                title = temp;
        }
        return title;
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    private void getImagePath() {
        Intent intent = getIntent();
        imagePath = intent.getStringExtra("path");
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap != null) {
            // checkExif receives the scaled bitmap, not the original decode, together with the
            // file path.
            Bitmap snagImage = ScalingUtilities.createScaledBitmap(bitmap, AppConstant.DEFAULT_IMAGE_WIDTH, AppConstant.DEFAULT_IMAGE_HEIGHT, ScalingUtilities.ScalingLogic.FIT);
            Bitmap imageBitmap = AppUtils.checkExif(snagImage, imagePath);
            zoomImage.setImageBitmap(imageBitmap);
            zoomImage.setVisibility(View.VISIBLE);
        } else {
            imageLoader = ImageLoader.getInstance();
            // resetViewBeforeLoading clears the view before the request starts. Memory and disk
            // caching let a repeat request for the same URI be served from the caches.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(true)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
            imageLoader.displayImage("file://" + imagePath, zoomImage, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String uri, View view) {
                    Log.d("ZoomImageActivity", "image loading start ," + "image path:- " + imagePath);
                    // The view stays hidden until onLoadingComplete or the fallback in
                    // onLoadingFailed shows it; a cancelled load leaves it hidden.
                    zoomImage.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingFailed(String uri, View view, FailReason failReason) {
                    Log.d("ZoomImageActivity", "image loading failed ," + "image path:- " + imagePath);
                    // The fallback decode skips both scaling and the checkExif step; if it also
                    // returns null, the view stays hidden.
                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                    if (bitmap!=null) {
                        zoomImage.setImageBitmap(bitmap);
                        zoomImage.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
                    Log.d("ZoomImageActivity", "image loading completed ," + "image path:- " + imagePath);
                    // The null check means a completed load that carries no bitmap leaves the view
                    // hidden.
                    if (loadedImage!=null) {
                        zoomImage.setImageBitmap(loadedImage);
                        zoomImage.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onLoadingCancelled(String uri, View view) {
                    Log.d("ZoomImageActivity", "image loading cancelled ," + "image path:- " + imagePath);
                }
            });
        }
    }
}
