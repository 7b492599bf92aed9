package com.android.shapefinger;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;
import com.pellelio.R;
import com.pellelio.customview.CustomView;
import com.pellelio.util.AppUtils;
import com.pellelio.util.PreferenceUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Photo annotation editor. It shows the image whose absolute path comes in the "path" extra (or
 * the file URI in the intent data) in a CustomView, where the user draws free hand, lines,
 * rectangles, circles, arrows and text in a chosen colour and stroke size, with undo, redo and
 * clear. Save renders the view, cropped to the image, into a JPEG in the cache folder and
 * returns RESULT_OK with "edited_image_path" = "file://" + its absolute path. Up and Back cancel.
 */
public class DarwingMainActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "DarwingMainActivity";
    public static final String EXTRA_EDITED_IMAGE_PATH = "edited_image_path";
    /**
     * Cache sub-folder for the edited images; emptied at each save, so only the last result
     * stays (the caller copies it into its own folder).
     */
    private static final String EDITED_DIRECTORY = "edited_images";
    private static final int MAX_IMAGE_SIDE = 2048;
    /**
     * Background of the selected tool and colour buttons (light blue).
     */
    private static final int SELECTED_TINT = 0xFFBBDEFB;

    // CustomView tool ids
    private static final int TOOL_LINE = 1;
    private static final int TOOL_CIRCLE = 2;
    private static final int TOOL_TEXT = 3;
    private static final int TOOL_ARROW = 4;
    private static final int TOOL_RECTANGLE = 5;
    private static final int TOOL_FREE = 6;

    private static final int[] STROKE_SIZES = {5, 10, 20};
    private static final int[] STROKE_LABELS = {R.string.draw_stroke_thin, R.string.draw_stroke_medium,
            R.string.draw_stroke_thick};

    private static final int[] TOOL_BUTTONS = {R.id.btnToolFree, R.id.btnToolLine, R.id.btnToolRectangle,
            R.id.btnToolCircle, R.id.btnToolArrow, R.id.btnToolText};
    private static final int[] COLOR_BUTTONS = {R.id.btnColorRed, R.id.btnColorBlue, R.id.btnColorGreen,
            R.id.btnColorYellow, R.id.btnColorBlack};
    private static final int[] COLOR_VALUES = {R.color.report_color_red, R.color.report_color_blue,
            R.color.report_color_green, R.color.report_color_yellow, R.color.report_color_black};

    private CustomView drawView;
    private Bitmap imageBitmap;
    private MaterialButton btnStrokeSize;
    private ColorStateList plainTint;
    private int strokeIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_darwing_main);
        checkScreenOrientation();

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.draw_title));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        drawView = findViewById(R.id.drawView);
        btnStrokeSize = findViewById(R.id.btnStrokeSize);
        plainTint = btnStrokeSize.getBackgroundTintList();
        int[] buttons = {R.id.btnToolFree, R.id.btnToolLine, R.id.btnToolRectangle, R.id.btnToolCircle,
                R.id.btnToolArrow, R.id.btnToolText, R.id.btnRotateText, R.id.btnColorRed, R.id.btnColorBlue,
                R.id.btnColorGreen, R.id.btnColorYellow, R.id.btnColorBlack, R.id.btnStrokeSize, R.id.btnUndo,
                R.id.btnRedo, R.id.btnClear, R.id.btnSave};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }
        // Each colour button is outlined in its colour.
        for (int i = 0; i < COLOR_BUTTONS.length; i++) {
            MaterialButton button = findViewById(COLOR_BUTTONS[i]);
            button.setStrokeColor(ColorStateList.valueOf(ContextCompat.getColor(this, COLOR_VALUES[i])));
            button.setStrokeWidth(Math.round(3 * getResources().getDisplayMetrics().density));
        }

        loadImage();
        // CustomView starts with free draw, red, stroke 10.
        selectTool(TOOL_FREE, R.id.btnToolFree);
        selectColor(0);
        setStroke(strokeIndex);
    }

    //Wrap the base context through PreferenceUtility
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(PreferenceUtility.onAttach(newBase));
    }

    /**
     * Drawn items are held in view coordinates, so the screen may not turn while editing:
     * portrait when the device is portrait only, otherwise the current orientation.
     */
    private void checkScreenOrientation() {
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }
    }

    /**
     * Decodes the image of the "path" extra (or of the intent's file URI), sub-sampled to at most
     * MAX_IMAGE_SIDE, into the canvas. Without a readable image the canvas stays blank.
     */
    private void loadImage() {
        String path = getIntent().getStringExtra("path");
        if (TextUtils.isEmpty(path) && getIntent().getData() != null) {
            path = AppUtils.getRealPathFromURI(this, getIntent().getData());
        }
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_IMAGE_SIDE) {
                options.inSampleSize *= 2;
            }
            imageBitmap = BitmapFactory.decodeFile(path, options);
        }
        if (imageBitmap == null) {
            Log.w(TAG, "No image to edit: " + path);
            Toast.makeText(this, R.string.draw_no_image, Toast.LENGTH_SHORT).show();
        } else {
            drawView.setImageBitmap(imageBitmap);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        menu.findItem(R.id.m_save_and_new).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.m_save) {
            save();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //Up cancels the edit
    @Override
    public boolean onSupportNavigateUp() {
        setResult(RESULT_CANCELED);
        finish();
        return true;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnToolFree) {
            selectTool(TOOL_FREE, id);
        } else if (id == R.id.btnToolLine) {
            selectTool(TOOL_LINE, id);
        } else if (id == R.id.btnToolRectangle) {
            selectTool(TOOL_RECTANGLE, id);
        } else if (id == R.id.btnToolCircle) {
            selectTool(TOOL_CIRCLE, id);
        } else if (id == R.id.btnToolArrow) {
            selectTool(TOOL_ARROW, id);
        } else if (id == R.id.btnToolText) {
            askForText();
        } else if (id == R.id.btnRotateText) {
            // Turns the newest text by 30 degrees, if the newest item is a text.
            drawView.textRotation();
        } else if (id == R.id.btnStrokeSize) {
            setStroke((strokeIndex + 1) % STROKE_SIZES.length);
        } else if (id == R.id.btnUndo) {
            drawView.undo();
        } else if (id == R.id.btnRedo) {
            drawView.redo();
        } else if (id == R.id.btnClear) {
            drawView.clearAllDrawItem();
            drawView.invalidate();
        } else if (id == R.id.btnSave) {
            save();
        } else {
            for (int i = 0; i < COLOR_BUTTONS.length; i++) {
                if (id == COLOR_BUTTONS[i]) {
                    selectColor(i);
                }
            }
        }
    }

    private void selectTool(int toolId, int buttonId) {
        drawView.setCurrentToolId(toolId);
        for (int id : TOOL_BUTTONS) {
            highlight(id, id == buttonId);
        }
    }

    private void selectColor(int index) {
        drawView.changeColor(ContextCompat.getColor(this, COLOR_VALUES[index]));
        for (int i = 0; i < COLOR_BUTTONS.length; i++) {
            highlight(COLOR_BUTTONS[i], i == index);
        }
    }

    private void setStroke(int index) {
        strokeIndex = index;
        drawView.setLineStrokeSize(STROKE_SIZES[index]);
        btnStrokeSize.setText(STROKE_LABELS[index]);
    }

    private void highlight(int buttonId, boolean selected) {
        MaterialButton button = findViewById(buttonId);
        button.setBackgroundTintList(selected
                ? ColorStateList.valueOf(SELECTED_TINT) : plainTint);
    }

    /**
     * Asks for a text; it is placed in the middle of the canvas, where a touch then moves it.
     */
    private void askForText() {
        final EditText editText = new EditText(this);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE
                | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        editText.setHint(R.string.draw_text_hint);
        FrameLayout container = new FrameLayout(this);
        int padding = Math.round(20 * getResources().getDisplayMetrics().density);
        container.setPadding(padding, padding / 2, padding, 0);
        container.addView(editText);

        new AlertDialog.Builder(this)
                .setTitle(R.string.draw_text_title)
                .setView(container)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    String text = editText.getText().toString().trim();
                    if (!text.isEmpty()) {
                        // The tool must be "text" before setUserText, which stamps the current
                        // tool on the new item.
                        selectTool(TOOL_TEXT, R.id.btnToolText);
                        drawView.setUserText(text, null);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Renders the canvas with its drawings, cropped to the shown image, writes it as JPEG and
     * returns its file URI to the caller.
     */
    private void save() {
        Bitmap edited = render();
        if (edited == null) {
            Toast.makeText(this, R.string.draw_save_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        File directory = new File(getCacheDir(), EDITED_DIRECTORY);
        File[] oldFiles = directory.listFiles();
        if (oldFiles != null) {
            for (File old : oldFiles) {
                old.delete();
            }
        }
        directory.mkdirs();
        File file = new File(directory, AppUtils.getImageName());
        try (FileOutputStream out = new FileOutputStream(file)) {
            edited.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            Log.e(TAG, "Cannot write " + file, e);
            Toast.makeText(this, R.string.draw_save_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent result = new Intent();
        result.putExtra(EXTRA_EDITED_IMAGE_PATH, "file://" + file.getAbsolutePath());
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * The view drawn at its own size onto white, then cropped to where CustomView shows the image
     * (scaled to fit and centred); the whole view when there is no image. Null before layout.
     */
    private Bitmap render() {
        int width = drawView.getWidth();
        int height = drawView.getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap full = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(full);
        canvas.drawColor(Color.WHITE);
        drawView.draw(canvas);
        // CustomView kept this canvas for its touch bounds; draw again on screen to restore it.
        drawView.invalidate();
        if (imageBitmap == null || imageBitmap.getWidth() <= 0 || imageBitmap.getHeight() <= 0) {
            return full;
        }
        float scale = Math.min((float) width / imageBitmap.getWidth(), (float) height / imageBitmap.getHeight());
        int cropWidth = Math.max(1, Math.min(width, Math.round(imageBitmap.getWidth() * scale)));
        int cropHeight = Math.max(1, Math.min(height, Math.round(imageBitmap.getHeight() * scale)));
        return Bitmap.createBitmap(full, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
    }
}
