/*
 * Drives the clearance notices section end to end under Robolectric: MainActivity's list,
 * ClearanceNoticeActivity for add, edit and copy, the row sheet's delete, and the PDF report. Each
 * test starts in openList, then helpers move between screens: open pauses and stops main and
 * builds the form from the intent main started, and save clicks a menu item, waits for the form to
 * finish and brings main back. Results are checked in the database through DBOperations, in photo
 * files on disk, and in rows bound fresh from the list's adapter. Background work is awaited by
 * waitFor, which idles the main looper between polls.
 */
package com.pellelio;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.pellelio.adapter.ClearanceNoticeAdapter;
import com.pellelio.database.DBOpenHelper;
import com.pellelio.database.DBOperations;
import com.pellelio.database.pojo.ClearanceNotice;
import com.pellelio.util.AppConstant;
import com.pellelio.util.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Clearance notices: the drawer list, its editor, row sheet and PDF report. */
@RunWith(RobolectricTestRunner.class)
public class ClearanceNoticesTest {

    /**
     * Controller of the main screen, kept so the helpers can pause, stop, restart and resume it
     * around each form.
     */
    private ActivityController<MainActivity> main;
    /**
     * Its adapter is read through getAdapter each time, since the delete test sees it become null
     * once the last notice is gone.
     */
    private RecyclerView list;

    @Before
    public void openList() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Opens the clearance notices section; idling runs the work that click posts before the
        // list view is looked up.
        main.get().findViewById(R.id.rlClearance).performClick();
        ShadowLooper.idleMainLooper();
        list = main.get().findViewById(R.id.lvSnagList);
    }

    @Test
    public void addWithPhoto() throws Exception {
        // The spaces around the title and the assignee's trailing space set in add must be trimmed
        // on save, and the view tvAssignedTo supplies the description. The first notice gets
        // reference number 1, and its stored photo must decode as an image.
        add("  Roof leak ", true);
        ClearanceNotice notice = notices().get(0);
        assertEquals("Roof leak", notice.getTitle());
        assertEquals("Bob", notice.getAssignedTo());
        assertEquals("Water ingress", notice.getDescription());
        assertEquals(1, notice.getReferenceNo());
        assertNotNull(BitmapFactory.decodeFile(photo(notice).getPath()));
        assertEquals("Roof leak", title(row(0)));
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.ivClearanceNotice).getVisibility());
    }

    @Test
    public void editUpdatesTheRowAndKeepsItsPhoto() throws Exception {
        add("Roof leak", true);
        String image = notices().get(0).getImageName();
        // Tapping the row starts the form for that notice, and the title field arrives filled with
        // the stored title.
        row(0).performClick();
        ClearanceNoticeActivity form = open(next());
        TextView title = form.findViewById(R.id.tvProjectName);
        assertEquals("Roof leak", title.getText().toString());
        title.setText("Roof leak fixed");
        save(form, R.id.m_update);
        assertEquals("Roof leak fixed", notices().get(0).getTitle());
        // No new photo was chosen, so the update must keep the same image name.
        assertEquals(image, notices().get(0).getImageName());
        assertEquals("Roof leak fixed", title(row(0)));
    }

    @Test
    public void tapAfterDragOpensTheMovedNotice() throws Exception {
        add("Roof leak", false);
        add("Door gap", false);
        ((ClearanceNoticeAdapter) list.getAdapter()).onItemMove(0, 1);
        // onItemMove(0, 1) swaps the two notices in the adapter; the click on the row now at
        // position 0 must start the form with the notice whose title that row shows.
        ShadowLooper.idleMainLooper();
        View top = list.findViewHolderForAdapterPosition(0).itemView;
        top.performClick();
        assertEquals(title(top), ((ClearanceNotice) next().getSerializableExtra("clearance_notice_pojo")).getTitle());
    }

    @Test
    public void editSavesOnlyAPhotoThatIsOnDisk() throws Exception {
        add("Roof leak", true);
        row(0).performClick();
        ClearanceNoticeActivity form = open(next());
        form.findViewById(R.id.ivGallery).performClick();       // a picked photo whose file is not on disk
        // This file is never written, so the picked URI points at nothing; after the update the
        // earlier photo must still be on disk.
        File gone = new File(form.getCacheDir(), "gone.jpg");
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gone)));
        save(form, R.id.m_update);
        assertTrue(photo(notices().get(0)).exists());

        // Both permissions are granted up front so the camera button does not stop at a permission
        // request.
        shadowOf(main.get().getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String image = notices().get(0).getImageName();
        row(0).performClick();
        form = open(next());
        form.findViewById(R.id.ivCamera).performClick();        // the camera returns without a photo
        // An OK result with an empty Intent carries no image, so the update must keep the earlier
        // image name and its file.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        save(form, R.id.m_update);
        assertEquals(image, notices().get(0).getImageName());
        assertTrue(photo(notices().get(0)).exists());
    }

    @Test
    public void copyGetsItsOwnPhoto() throws Exception {
        add("Roof leak", true);
        sheet(0, R.id.tvCopy);
        Intent copy = next();
        // The sheet's copy action opens the form in copy mode; saving adds a second notice with
        // the same title, reference number 2, a photo file of its own under a new name, and a
        // second row.
        assertEquals("copy", copy.getStringExtra("action"));
        save(open(copy), R.id.m_save);
        List<ClearanceNotice> notices = notices();
        assertEquals(2, notices.size());
        assertEquals("Roof leak", notices.get(1).getTitle());
        assertEquals(2, notices.get(1).getReferenceNo());
        assertNotEquals(notices.get(0).getImageName(), notices.get(1).getImageName());
        assertTrue(photo(notices.get(0)).exists() && photo(notices.get(1)).exists());
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void copyWithItsPhotoRemovedSavesNoPhoto() throws Exception {
        add("Roof leak", true);
        File photo = photo(notices().get(0));
        sheet(0, R.id.tvCopy);
        ClearanceNoticeActivity copy = open(next());
        // The photo is removed in the copy only: the copy is saved with an empty image name while
        // the original's file stays on disk.
        copy.findViewById(R.id.ivDelete).performClick();
        save(copy, R.id.m_save);
        assertEquals(2, notices().size());
        assertTrue(TextUtils.isEmpty(notices().get(1).getImageName()));
        assertTrue(photo.exists());
    }

    @Test
    public void deleteHidesTheNoticeAndRemovesItsPhoto() throws Exception {
        add("Roof leak", true);
        File photo = photo(notices().get(0));
        sheet(0, R.id.tvDelete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deletion finishes in the background; once no notice is left the adapter is null, and
        // then the rows, the photo file and the empty-list hint are checked.
        waitFor(() -> list.getAdapter() == null);
        assertTrue(notices().isEmpty());
        assertFalse(photo.exists());
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.tv_add_data).getVisibility());
    }

    @Test
    public void pdfListsEveryNoticeEvenOneWhosePhotoIsMissing() throws Exception {
        add("Roof leak", true);
        add("Door gap", true);
        // The second notice's photo file is removed so the report is built with one image missing;
        // delete returning true proves the file was there.
        assertTrue(photo(notices().get(1)).delete());
        shadowOf(main.get()).clickMenuItem(R.id.m_pdf);
        // The report opens in a viewer once written, so the started intent is polled for.
        Intent view = waitForNext();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());

        // The report is read back from the Reports directory. PdfReader numbers pages from 1, and
        // the full text is the assertion message so a failure shows what was found.
        File pdf = new File(AppUtils.createDirectory(main.get(), "Reports"), "clearance_notices.pdf");
        PdfReader reader = new PdfReader(pdf.getPath());
        StringBuilder text = new StringBuilder();
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            text.append(new PdfTextExtractor(reader).getTextFromPage(page));
        }
        reader.close();
        assertTrue(text.toString(), text.indexOf("Clearance Notices") >= 0);
        assertTrue(text.toString(), text.indexOf("Roof leak") >= 0 && text.indexOf("Door gap") >= 0);
    }

    @Test
    public void recycledRowShowsItsPhotoAgain() throws Exception {
        add("No photo", false);
        add("Roof leak", true);
        RecyclerView.Adapter adapter = list.getAdapter();
        // One holder is bound first to the notice without a photo, then to the one with a photo,
        // as a RecyclerView does when it reuses a row; the photo view must go from GONE back to
        // VISIBLE.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, 0);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.ivClearanceNotice).getVisibility());
        adapter.bindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.ivClearanceNotice).getVisibility());
    }

    @After
    public void closeDatabase() {
        // The open helper is held in a static field across tests, so it is closed after each one.
        if (DBOpenHelper.instance != null) DBOpenHelper.instance.close();
    }

    /** FAB -> ClearanceNoticeActivity (add): fills the form, optionally picks a gallery photo, saves. */
    private void add(String title, boolean withPhoto) throws Exception {
        // The floating button must start ClearanceNoticeActivity with the fragment and action
        // extras checked below.
        main.get().findViewById(R.id.fab).performClick();
        Intent intent = next();
        assertEquals("fragment_clearance_notice", intent.getStringExtra("fragment"));
        assertEquals("add", intent.getStringExtra("action"));
        ClearanceNoticeActivity form = open(intent);
        ((TextView) form.findViewById(R.id.tvProjectName)).setText(title);
        ((TextView) form.findViewById(R.id.etAssignTo)).setText("Bob ");
        ((TextView) form.findViewById(R.id.tvAssignedTo)).setText("Water ingress");
        // For a photo, the gallery button must start an ACTION_PICK; a 64 by 48 red JPEG is
        // written to the form's cache and returned as the pick result.
        if (withPhoto) {
            form.findViewById(R.id.ivGallery).performClick();
            Intent pick = shadowOf(form).getNextStartedActivity();
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            File jpeg = new File(form.getCacheDir(), "picked.jpg");
            Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.RED);
            try (FileOutputStream out = new FileOutputStream(jpeg)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
        }
        save(form, R.id.m_save);
    }

    private ClearanceNoticeActivity open(Intent intent) {
        assertEquals(ClearanceNoticeActivity.class.getName(), intent.getComponent().getClassName());
        // Main is paused and stopped while the form is in front; save restarts and resumes it, so
        // tests see the list after main returns.
        main.pause().stop();
        return Robolectric.buildActivity(ClearanceNoticeActivity.class, intent).setup().get();
    }

    /** Clicks the menu item, waits for the screen to close (copy saves on a thread) and returns. */
    private void save(ClearanceNoticeActivity form, int item) throws Exception {
        shadowOf(form).clickMenuItem(item);
        waitFor(form::isFinishing);
        // Main comes back to the front and its posted work runs before the caller reads the list.
        main.restart().resume();
        ShadowLooper.idleMainLooper();
    }

    private void sheet(int position, int action) {
        // The row's more button opens a sheet dialog, and the action view is clicked inside the
        // latest dialog.
        row(position).findViewById(R.id.ivMoreList).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(action).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Binds the list's row at position as the RecyclerView does. */
    private View row(int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // A fresh holder of view type 0 on every call, so the view reflects the adapter's data
        // now, not a holder bound earlier.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.tvProjectName)).getText().toString();
    }

    private Intent next() {
        // Takes the next activity main started off the queue; null means nothing was started,
        // which fails the test.
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    private Intent waitForNext() throws Exception {
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it popped, since each
        // getNextStartedActivity call removes it from the queue.
        waitFor(() -> (next[0] = shadowOf(main.get()).getNextStartedActivity()) != null);
        return next[0];
    }

    private List<ClearanceNotice> notices() {
        // The query can return null when there are no notices; an empty list is returned instead
        // so callers can use isEmpty and get.
        ArrayList<ClearanceNotice> notices = new DBOperations(main.get()).getAllClearanceNotice();
        return notices == null ? new ArrayList<>() : notices;
    }

    private File photo(ClearanceNotice notice) {
        // Resolves the stored image name to its file in the snags image folder.
        return new File(AppConstant.getImage(main.get(), "snags", notice.getImageName()));
    }

    /** Idles the main looper until the condition holds (background work), for at most 20 s. */
    private static void waitFor(BooleanSupplier condition) throws Exception {
        // Checked once before idling, so a condition already true returns at once. Each round
        // idles the main looper to run posted results, then sleeps to give background threads
        // time; the assertion fails the test if the condition never holds.
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 400 && !met; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            met = condition.getAsBoolean();
        }
        assertTrue(met);
    }
}
