/*
 * Tests a snag photo's round trip through the drawing editor, the permission grant that starts the
 * editor or the picker, the editor's canvas bounds, and the zoom screen's double tap. Setup builds
 * an add form with SnagsTest helpers and picks an 800 by 600 JPEG into it, so each test starts
 * with a stored photo. Editor tests build DarwingMainActivity from the intent the form started,
 * drive it with synthetic touch events through gesture, and read results as pixels, either from
 * saved files or from screen, checked with red.
 */
package com.pellelio;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.android.shapefinger.DarwingMainActivity;
import com.pellelio.customview.TouchImageView;
import com.pellelio.database.DBOpenHelper;
import com.pellelio.database.DBOperations;
import com.pellelio.database.pojo.Snag;
import com.pellelio.util.AppConstant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static com.pellelio.SnagsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The photo of a snag: annotated in the editor (DarwingMainActivity + CustomView) and zoomed. */
@RunWith(RobolectricTestRunner.class)
public class PhotoEditorTest {
    /**
     * The add form each test works on; setup gives it a picked 800 by 600 photo.
     */
    ClearanceNoticeActivity form;

    @Before
    public void formWithPhoto() throws Exception {
        // SnagsTest's static helpers read the application from this field.
        SnagsTest.app = RuntimeEnvironment.getApplication();
        form = addForm();
        pickPhoto(form, jpeg("white.jpg", 800, 600));
    }

    @After
    public void closeDb() {
        if (DBOpenHelper.instance != null) DBOpenHelper.instance.close();
    }

    /** ivEdit → the editor, started for result with the stored photo. */
    ShadowActivity.IntentForResult openEditor() {
        // The edit button must start the editor for a result; the returned record keeps the intent
        // so a test can build the editor from it and send its result back.
        form.findViewById(R.id.ivEdit).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(DarwingMainActivity.class.getName(), edit.intent.getComponent().getClassName());
        return edit;
    }

    /** The canvas as the screen draws it (CustomView keeps that canvas for its bounds test). */
    static Bitmap screen(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    static boolean red(int pixel) {
        return Color.red(pixel) > 200 && Color.green(pixel) < 80 && Color.blue(pixel) < 80;
    }

    @Test
    public void lineDrawnInTheEditorEndsUpInTheSavedSnagPhoto() throws Exception {
        ShadowActivity.IntentForResult edit = openEditor();
        String original = edit.intent.getStringExtra("path");
        // The editor gets the photo both as a path extra and as a file URI built from that same
        // path.
        assertEquals("file://" + original, edit.intent.getDataString());

        DarwingMainActivity editor = Robolectric.buildActivity(DarwingMainActivity.class, edit.intent).setup().get();
        View canvas = editor.findViewById(R.id.drawView);
        int w = canvas.getWidth(), h = canvas.getHeight();
        // One draw before any gesture gives the view its canvas, which it needs to test points
        // against its bounds.
        screen(canvas);
        editor.findViewById(R.id.btnToolLine).performClick();
        // With the line tool, a horizontal stroke across the middle from 20 to 80 percent of the
        // width.
        gesture(canvas, 0, 0, MotionEvent.ACTION_DOWN, w * 0.2f, h / 2f);
        gesture(canvas, 0, 0, MotionEvent.ACTION_MOVE, w * 0.8f, h / 2f);
        gesture(canvas, 0, 0, MotionEvent.ACTION_UP, w * 0.8f, h / 2f);
        shadowOf(editor).clickMenuItem(R.id.m_save);

        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Intent result = shadowOf(editor).getResultIntent();
        String edited = result.getStringExtra("edited_image_path");
        assertTrue(edited.startsWith("file://"));
        // The result is a file URI; with the prefix removed, the file must show red at its centre,
        // on the line, and not near the corner.
        Bitmap out = BitmapFactory.decodeFile(edited.substring("file://".length()));
        assertTrue(red(out.getPixel(out.getWidth() / 2, out.getHeight() / 2)));
        assertFalse(red(out.getPixel(2, 2)));

        // The result goes back to the form, and its preview is polled until its centre turns red.
        shadowOf(form).receiveResult(edit.intent, Activity.RESULT_OK, result);
        ImageView preview = form.findViewById(R.id.ivClearanceImg);
        waitFor(() -> {
            Bitmap shown = ((BitmapDrawable) preview.getDrawable()).getBitmap();
            return red(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        });
        fill(form, "Marked", "Bob", "See the line");
        shadowOf(form).clickMenuItem(R.id.m_save);
        Snag saved = new DBOperations(form).getAllSnag(0, PROJECT).get(0);
        String stored = AppConstant.getImage(form, "snags", saved.getImageName());
        // The snag's stored file is not the path the editor was given, and it carries the red
        // line.
        assertNotEquals(original, stored);
        Bitmap photo = BitmapFactory.decodeFile(stored);
        assertTrue(red(photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2)));
    }

    @Test
    public void storageGrantOpensTheEditorAfterEditAndThePickerAfterGallery() {
        // Up to API 32 both buttons first ask for storage (request 70); the grant arrives here.
        openEditor();
        form.onRequestPermissionsResult(70, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(DarwingMainActivity.class.getName(),
                shadowOf(form).getNextStartedActivity().getComponent().getClassName());

        // The gallery click's started activity is taken off the queue first, so the next read is
        // what the grant starts: a pick from external image media.
        form.findViewById(R.id.ivGallery).performClick();
        shadowOf(form).getNextStartedActivity();
        form.onRequestPermissionsResult(70, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, next.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, next.getData());
    }

    @Test
    public void movesOutsideTheCanvasBoundsAreIgnored() {
        DarwingMainActivity editor = Robolectric.buildActivity(DarwingMainActivity.class, openEditor().intent).setup().get();
        View canvas = editor.findViewById(R.id.drawView);
        int w = canvas.getWidth(), h = canvas.getHeight();
        screen(canvas);
        editor.findViewById(R.id.btnToolLine).performClick();
        gesture(canvas, 0, 0, MotionEvent.ACTION_DOWN, w / 2f, h / 2f);

        gesture(canvas, 0, 0, MotionEvent.ACTION_MOVE, 20, h / 2f);          // left of x = 50
        // From the centre, a line to x 20 would cross w/4, so the pixel there must stay non-red.
        assertFalse(red(screen(canvas).getPixel(w / 4, h / 2)));
        gesture(canvas, 0, 0, MotionEvent.ACTION_MOVE, w / 2f, 40);          // above y = 100
        // Midway between the centre and y 40, where a vertical line would pass; it must not be
        // red.
        assertFalse(red(screen(canvas).getPixel(w / 2, (h / 2 + 40) / 2)));
        gesture(canvas, 0, 0, MotionEvent.ACTION_MOVE, w / 4f, h / 2f);      // inside
        // A move inside the bounds draws from the centre to w/4, so the midpoint at 3w/8 must be
        // red.
        assertTrue(red(screen(canvas).getPixel(w * 3 / 8, h / 2)));
    }

    @Test
    public void zoomShowsThePhotoThatDoubleTapScalesUpAndBack() {
        form.findViewById(R.id.ivZoom).performClick();
        Intent zoom = shadowOf(form).getNextStartedActivity();
        assertEquals(ZoomImageActivity.class.getName(), zoom.getComponent().getClassName());
        ZoomImageActivity screen = Robolectric.buildActivity(ZoomImageActivity.class, zoom).setup().get();
        TouchImageView image = screen.findViewById(R.id.zoomImage);
        // The zoom screen shows the full 800-pixel-wide photo, and fit is its starting horizontal
        // scale.
        assertEquals(800, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        float fit = scale(image);
        float cx = image.getWidth() / 2f, cy = image.getHeight() / 2f;

        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 2; i++) {                        // double tap: 3x, then back to fitted
            // Two taps 150 ms apart make one double tap; t moves on by a second so the next pair
            // is not joined to this one.
            gesture(image, t, t, MotionEvent.ACTION_DOWN, cx, cy);
            gesture(image, t, t + 50, MotionEvent.ACTION_UP, cx, cy);
            gesture(image, t + 150, t + 150, MotionEvent.ACTION_DOWN, cx, cy);
            gesture(image, t + 150, t + 200, MotionEvent.ACTION_UP, cx, cy);
            assertEquals(i == 0 ? 3 * fit : fit, scale(image), 0.01f);
            t += 1000;
        }
    }

    static float scale(ImageView image) {
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        // MSCALE_X of the image matrix is the horizontal scale the view applies.
        return values[Matrix.MSCALE_X];
    }

    static void gesture(View view, long down, long time, int action, float x, float y) {
        // One event with the given down and event times and no meta state, recycled after dispatch
        // as MotionEvent requires.
        MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
