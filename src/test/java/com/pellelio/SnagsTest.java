/*
 * Robolectric tests that drive a project's snag list screen (SnagAndLocationActivity on its second
 * pager page) and the snag form (ClearanceNoticeActivity) against the app database through
 * DBOperations. Each test seeds rows with seed or pick, opens a screen, and works it through view
 * clicks, menu items, dialogs and bottom sheets. It then checks both the views and the stored
 * rows. Helpers idle the main looper after each UI step so that posted work runs, and waitFor
 * polls for work that ends later. The list is measured and laid out by hand before its rows are
 * read.
 */
package com.pellelio;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.textfield.TextInputLayout;
import com.pellelio.database.DBOpenHelper;
import com.pellelio.database.DBOperations;
import com.pellelio.database.pojo.Snag;
import com.pellelio.fragment.SnagBottomSheet;
import com.pellelio.fragment.SnagSortBottomSheetFragment;
import com.pellelio.helper.ItemTouchHelperAdapter;
import com.pellelio.util.AppConstant;
import com.pellelio.util.AppUtils;
import com.pellelio.util.ChangeSnagOrderByActionModeCallBack;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.ToLongFunction;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Snags of a project: list, add, save-and-new, edit, copy, delete, search, sort, drag order. */
@RunWith(RobolectricTestRunner.class)
public class SnagsTest {
    /**
     * Project id used by the seeded snags, the form intents and every getAllSnag(0, PROJECT)
     * lookup.
     */
    static final int PROJECT = 7;
    /**
     * Static so the static helpers can reach it, and reassigned before each test.
     */
    static Context app;
    DBOperations db;
    /**
     * Set by openSnagTab and kept so a test can later drive the list screen's lifecycle.
     */
    ActivityController<SnagAndLocationActivity> host;

    @Before
    public void freshDatabase() {
        app = RuntimeEnvironment.getApplication();
        // A new DBOperations for each test, built on the application of that test.
        db = new DBOperations(app);
    }

    @After
    public void closeDb() {
        // The helper's static instance is closed only when one was opened, since a test may never
        // touch the database through it.
        if (DBOpenHelper.instance != null) DBOpenHelper.instance.close();
    }

    static void idle() {
        // Runs everything already queued on the main looper, such as posted menu invalidations,
        // dialog shows and adapter results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (background threads and AsyncTasks). */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 250 rounds of a 20 ms sleep, so about five seconds in all, and the looper is
        // idled each round so that results posted back from other threads get delivered.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        // The condition is checked once more after the loop, so a timeout fails the test instead
        // of returning quietly.
        assertTrue("timed out", done.getAsBoolean());
    }

    /** A real JPEG "in the gallery". */
    static File jpeg(String name, int width, int height) throws Exception {
        File dir = new File(app.getCacheDir(), "gallery");
        // The mkdirs result is ignored, because the folder may already exist from an earlier call.
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Solid white pixels at JPEG quality 90, so the saved form only depends on the requested
        // width and height.
        bitmap.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** ivGallery → ACTION_PICK → the picked file delivered back. */
    static void pickPhoto(ClearanceNoticeActivity form, File photo) {
        form.findViewById(R.id.ivGallery).performClick();
        // Taking the recorded launch also removes it from the shadow's queue, so a later lookup
        // sees the next launch.
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick result carries a file Uri as its data, as a gallery app would return for the
        // chosen image.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle();
    }

    /** The add form as the FAB of the snag tab opens it, without the list behind it. */
    static ClearanceNoticeActivity addForm() {
        // The extras match those the snag tab's FAB sends, so the form opens in add mode for
        // PROJECT at location 0.
        Intent intent = new Intent(app, ClearanceNoticeActivity.class).putExtra("fragment", "fragment_snag_list")
                .putExtra("action", "add").putExtra("id", PROJECT).putExtra("location_id", 0);
        // Window focus is also reported, because AutoCompleteTextView only shows its drop-down
        // when it has both view focus and window focus, and suggestions relies on that.
        return Robolectric.buildActivity(ClearanceNoticeActivity.class, intent).setup().windowFocusChanged(true).get();
    }

    static List<String> texts(View root, int... ids) {
        List<String> texts = new ArrayList<>();
        // Each id must resolve to a TextView inside root, otherwise the cast or getText throws.
        for (int id : ids) texts.add(((TextView) root.findViewById(id)).getText().toString());
        return texts;
    }

    /** Title, assignee, status, action date, description as the form shows them. */
    static List<String> form(Activity form) {
        // The activity's content view is the root, so all five ids are looked up in the form's own
        // layout.
        return texts(form.findViewById(android.R.id.content),
                R.id.tvProjectName, R.id.etAssignTo, R.id.tvStatus, R.id.etActionByDate, R.id.tvAssignedTo);
    }

    static void fill(ClearanceNoticeActivity form, String title, String assignee, String description) {
        ((TextView) form.findViewById(R.id.tvProjectName)).setText(title);
        ((TextView) form.findViewById(R.id.etAssignTo)).setText(assignee);
        ((TextView) form.findViewById(R.id.tvAssignedTo)).setText(description);
    }

    /** tvStatus → single-choice dialog of the statuses → OK. */
    static AlertDialog statusDialog(ClearanceNoticeActivity form) {
        form.findViewById(R.id.tvStatus).performClick();
        idle();
        // The status dialog is found as the last dialog shown, so no other dialog may open between
        // the click and this read.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void pickStatus(ClearanceNoticeActivity form, String status) {
        AlertDialog dialog = statusDialog(form);
        ListAdapter items = dialog.getListView().getAdapter();
        // Every item equal to status is checked; when none matches, the earlier selection stays as
        // it was.
        for (int i = 0; i < items.getCount(); i++) {
            if (items.getItem(i).equals(status)) dialog.getListView().setItemChecked(i, true);
        }
        // The choice only takes effect through the positive button, so checking an item alone
        // changes nothing.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** etActionByDate → date picker → day chosen → OK. month is 0-based as in the picker. */
    static void pickDate(ClearanceNoticeActivity form, int year, int month, int day) {
        form.findViewById(R.id.etActionByDate).performClick();
        idle();
        // The picker is a fragment found by this tag; a different tag gives null here and a
        // NullPointerException on the next line.
        DatePickerDialog picker = (DatePickerDialog) form.getSupportFragmentManager().findFragmentByTag("Datepickerdialog");
        // month is 0-based, so (2030, 2, 5) shows up on the form as 2030-03-05.
        picker.onDayOfMonthSelected(year, month, day);
        picker.getDialog().findViewById(R.id.mdtp_ok).performClick();
        idle();
    }

    static Menu toolbarMenu(Activity a) {
        // Idled first so that a pending menu rebuild, for example after the edit mode is set up,
        // is already applied when items are read.
        idle();
        return ((Toolbar) a.findViewById(R.id.toolbar)).getMenu();
    }

    /**
     * Stores a snag with fixed assignee Ann, status Open, fix date 2030-01-02 and a description of
     * title plus " seen", and keeps the id returned by addSnag on the object.
     */
    Snag seed(int project, int location, String title, int ref, int order, String image) {
        Snag s = new Snag();
        s.setProjectId(project);
        s.setLocationId(location);
        s.setTitle(title);
        s.setAssignedTo("Ann");
        s.setDescription(title + " seen");
        s.setStatus("Open");
        s.setFixByDate("2030-01-02");
        s.setCreatedDate(AppUtils.getCurrentDate());
        s.setReferenceNo(ref);
        s.setOrderBy(order);
        s.setImageName(image);
        s.setId((int) db.addSnag(s));
        return s;
    }

    /** A photo already stored in the snags folder. */
    static File storedPhoto(String name) throws Exception {
        // The path comes from AppConstant.getImage for the snags folder, and a 40x30 JPEG is
        // copied there, overwriting a file of the same name.
        File file = new File(AppConstant.getImage(app, "snags", name));
        Files.copy(jpeg(name, 40, 30).toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return file;
    }

    /** The project screen on its snag tab (location 0, the project root). */
    SnagAndLocationActivity openSnagTab() {
        // Only the project id is passed, so the screen lists the project root, location 0.
        host = Robolectric.buildActivity(SnagAndLocationActivity.class,
                new Intent(app, SnagAndLocationActivity.class).putExtra("id", PROJECT)).setup();
        ((ViewPager) host.get().findViewById(R.id.viewpager)).setCurrentItem(1, false);
        idle();
        return host.get();
    }

    /** please_click_to_add_snag of the snag tab (the location tab has its own). */
    static View emptyText(Activity a) {
        // The empty text is looked up inside the list's parent, so the location tab's view with
        // the same id is never matched.
        return ((View) a.findViewById(R.id.lvSnagList).getParent()).findViewById(R.id.tv_add_data);
    }

    static RecyclerView list(Activity a) {
        idle();
        RecyclerView rv = a.findViewById(R.id.lvSnagList);   // laid out as a frame would
        // RecyclerView only creates row views during layout; without this measure and layout at a
        // fixed 1080x1920 size, getChildCount would stay 0.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    static List<String> titles(Activity a) {
        RecyclerView rv = list(a);
        List<String> titles = new ArrayList<>();
        // Only rows that fit in the 1920 px height become children, which covers the few rows
        // these tests seed.
        for (int i = 0; i < rv.getChildCount(); i++) {
            titles.add(((TextView) rv.getChildAt(i).findViewById(R.id.tvProjectName)).getText().toString());
        }
        return titles;
    }

    /** ⋮ of a row → SnagBottomSheet → one of its items. */
    static void sheetItem(Activity a, int row, int item) {
        list(a).getChildAt(row).findViewById(R.id.ivMoreList).performClick();
        idle();
        // The bottom sheet's dialog holds the item views, so the click goes to the sheet that the
        // row's ⋮ just opened.
        sheet(a, SnagBottomSheet.class).getDialog().findViewById(item).performClick();
        idle();
    }

    static DialogFragment sheet(Activity a, Class<?> type) {
        // The first fragment of the given type wins; if none is attached, an AssertionError names
        // the missing type.
        for (Fragment f : ((SnagAndLocationActivity) a).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return (DialogFragment) f;
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    ClearanceNoticeActivity nextForm(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // The list must have launched the form; it is then built from that same intent, so the
        // list's extras decide add, edit or copy mode.
        assertEquals(ClearanceNoticeActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ClearanceNoticeActivity.class, next).setup().get();
    }

    List<String> rowsInDb() {
        List<String> rows = new ArrayList<>();
        List<Snag> snags = db.getAllSnag(0, PROJECT);
        // getAllSnag gives null rather than an empty list when nothing matches, so null is handled
        // here; each row reads title#ref/order, for example A#1/1.
        if (snags != null) for (Snag s : snags) rows.add(s.getTitle() + "#" + s.getReferenceNo() + "/" + s.getOrderBy());
        return rows;
    }

    @Test
    public void addSnagFromTheListSavesItsFieldsAndPhotoAndListsIt() throws Exception {
        // The first seed is in the same project but at location 2 with reference 4, and the second
        // is in project 3 with reference 8; neither appears in the project-root list.
        seed(PROJECT, 2, "Elsewhere", 4, 9, null);   // same project, other location
        seed(3, 0, "Other project", 8, 1, null);
        SnagAndLocationActivity list = openSnagTab();
        // The empty text shows although the project has a snag, because that snag belongs to
        // another location.
        assertEquals(View.VISIBLE, emptyText(list).getVisibility());

        list.findViewById(R.id.fab).performClick();
        ClearanceNoticeActivity form = nextForm(list);
        fill(form, "Cracked tile", "Bob", "Tile cracked by the door");
        pickStatus(form, "In Progress");
        pickDate(form, 2030, 2, 5);
        assertEquals(asList("Cracked tile", "Bob", "In Progress", "2030-03-05", "Tile cracked by the door"), form(form));
        pickPhoto(form, jpeg("big.jpg", 1600, 1200));
        shadowOf(form).clickMenuItem(R.id.m_save);
        assertTrue(form.isFinishing());

        assertEquals(1, db.getAllSnag(0, PROJECT).size());
        Snag s = db.getAllSnag(0, PROJECT).get(0);
        assertEquals(asList("Cracked tile", "Bob", "In Progress", "2030-03-05", "Tile cracked by the door"),
                asList(s.getTitle(), s.getAssignedTo(), s.getStatus(), s.getFixByDate(), s.getDescription()));
        // Reference 5 is the highest reference of project 7 (4) plus one, while project 3's
        // reference 8 is left out.
        assertEquals(5, s.getReferenceNo());   // highest in the project + 1, other projects ignored
        assertEquals(1, s.getOrderBy());       // first in this location
        assertEquals(AppUtils.getCurrentDate(), s.getCreatedDate());
        assertNotNull(s.getImageOriginalTimestamp());
        Bitmap stored = BitmapFactory.decodeFile(AppConstant.getImage(app, "snags", s.getImageName()));
        // The 1600x1200 photo is scaled by min(800/1600, 1000/1200) = 0.5 to 800x600, keeping its
        // aspect ratio within 800x1000.
        assertEquals(800, stored.getWidth());  // fitted into 800x1000
        assertEquals(600, stored.getHeight());

        // Pausing, stopping, restarting and resuming the list screen stands for coming back to it
        // after the form has finished.
        host.pause().stop().restart().start().resume();   // back on the list
        assertEquals(asList("Cracked tile"), titles(list));
        View row = list(list).getChildAt(0);
        // The row pads the reference to two digits, so 5 shows as Snag #05, and the action date
        // carries a leading space.
        assertEquals(asList("Snag #05", "Bob", "In Progress", " 2030-03-05"),
                texts(row, R.id.tvReferanceNo, R.id.tvAssignedTo, R.id.tvStatus, R.id.tvActionDate));
        // The row shows the photo marker because this snag has an image.
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivClearanceNotice).getVisibility());
        assertEquals(View.GONE, emptyText(list).getVisibility());
    }

    @Test
    public void saveAndNewStoresTheSnagAndClearsTheFormForTheNext() throws Exception {
        ClearanceNoticeActivity form = addForm();
        fill(form, "First", "Ann", "One");
        pickStatus(form, "Open");
        pickDate(form, 2030, 0, 1);
        pickPhoto(form, jpeg("a.jpg", 100, 100));
        shadowOf(form).clickMenuItem(R.id.m_save_and_new);

        // Save and new keeps the form open, while plain save finishes it.
        assertFalse(form.isFinishing());
        assertEquals(asList("", "", "", "", ""), form(form));
        // The cleared image view still holds a BitmapDrawable, but without a bitmap.
        assertNull(((BitmapDrawable) ((ImageView) form.findViewById(R.id.ivClearanceImg)).getDrawable()).getBitmap());
        AlertDialog statuses = statusDialog(form);   // the last status stays preselected
        assertEquals("Open", statuses.getListView().getAdapter().getItem(statuses.getListView().getCheckedItemPosition()));
        statuses.dismiss();

        fill(form, "Second", "Ann", "Two");
        shadowOf(form).clickMenuItem(R.id.m_save);
        // Both snags land in location 0 and get consecutive references and orders, 1/1 and 2/2.
        assertEquals(asList("First#1/1", "Second#2/2"), rowsInDb());
        Snag second = db.getAllSnag(0, PROJECT).get(1);
        // The second snag gets no photo or date, because the form cleared them and they were not
        // picked again.
        assertNull(second.getImageName());
        assertNull(second.getFixByDate());
    }

    @Test
    public void emptyTitleOrDescriptionIsRefusedOnSaveSaveAndNewAndUpdate() {
        ClearanceNoticeActivity form = addForm();
        fill(form, "", "Bob", "Loose handle");
        // Save and save and new are both tried with an empty title, and neither finishes the form
        // nor stores a row.
        shadowOf(form).clickMenuItem(R.id.m_save);
        shadowOf(form).clickMenuItem(R.id.m_save_and_new);
        assertFalse(form.isFinishing());
        assertEquals(form.getString(R.string.err_title),
                ((TextInputLayout) form.findViewById(R.id.inputTitle)).getError());
        fill(form, "Handle", "Bob", "");
        shadowOf(form).clickMenuItem(R.id.m_save);
        assertFalse(form.isFinishing());
        assertEquals(form.getString(R.string.err_description),
                ((TextInputLayout) form.findViewById(R.id.inputDescription)).getError());
        // The assertion expects null instead of an empty list because getAllSnag finds no rows at
        // all.
        assertNull(db.getAllSnag(0, PROJECT));

        Snag s = seed(PROJECT, 0, "Handle", 1, 1, null);
        // The edit intent passes the stored Snag itself under snag_pojo, together with its id.
        Intent edit = new Intent(app, ClearanceNoticeActivity.class).putExtra("fragment", "fragment_snag_list")
                .putExtra("action", "edit").putExtra("id", s.getId()).putExtra("snag_pojo", s);
        ClearanceNoticeActivity editForm = Robolectric.buildActivity(ClearanceNoticeActivity.class, edit).setup().get();
        ((TextView) editForm.findViewById(R.id.tvProjectName)).setText("");
        // Update with an emptied title is refused as well, and the stored title stays unchanged.
        shadowOf(editForm).clickMenuItem(R.id.m_update);
        assertFalse(editForm.isFinishing());
        assertEquals("Handle", db.getAllSnag(0, PROJECT).get(0).getTitle());
    }

    @Test
    public void editFromTheBottomSheetUpdatesTheSnagAndReplacesItsPhoto() throws Exception {
        File old = storedPhoto("old.jpg");
        seed(PROJECT, 0, "Leak", 1, 1, "old.jpg");
        SnagAndLocationActivity list = openSnagTab();
        sheetItem(list, 0, R.id.tvEdit);
        ClearanceNoticeActivity form = nextForm(list);

        assertEquals(asList("Leak", "Ann", "Open", "2030-01-02", "Leak seen"), form(form));
        Menu menu = toolbarMenu(form);
        assertTrue(menu.findItem(R.id.m_update).isVisible());
        // In edit mode the update item is shown and the PDF item is hidden.
        assertFalse(menu.findItem(R.id.m_pdf).isVisible());

        ((TextView) form.findViewById(R.id.tvProjectName)).setText("Leak fixed");
        pickStatus(form, "Closed");
        pickPhoto(form, jpeg("new.jpg", 100, 100));
        assertTrue(old.exists());   // only queued until the update runs
        shadowOf(form).clickMenuItem(R.id.m_update);
        assertTrue(form.isFinishing());

        Snag updated = db.getAllSnag(0, PROJECT).get(0);
        assertEquals("Leak fixed", updated.getTitle());
        assertEquals("Closed", updated.getStatus());
        // The old photo file is deleted only when the update is written, and the new file exists
        // under the stored name.
        assertFalse(old.exists());
        assertTrue(new File(AppConstant.getImage(app, "snags", updated.getImageName())).exists());
    }

    @Test
    public void copyFromTheBottomSheetAddsASnagWithItsOwnPhotoFile() throws Exception {
        File original = storedPhoto("orig.jpg");
        seed(PROJECT, 0, "Scratch", 1, 1, "orig.jpg");
        SnagAndLocationActivity list = openSnagTab();
        sheetItem(list, 0, R.id.tvCopy);
        ClearanceNoticeActivity form = nextForm(list);
        assertEquals(asList("Scratch", "Ann", "Open", "2030-01-02", "Scratch seen"), form(form));
        // A copy opens with the source snag's fields, but without save and new.
        assertFalse(toolbarMenu(form).findItem(R.id.m_save_and_new).isVisible());

        shadowOf(form).clickMenuItem(R.id.m_save);
        // Polled, because the copy only finishes the form some time after save is clicked.
        waitFor(form::isFinishing);
        assertEquals(asList("Scratch#1/1", "Scratch#2/2"), rowsInDb());
        String copyName = db.getAllSnag(0, PROJECT).get(1).getImageName();
        // The copy gets its own file whose name ends in -orig.jpg, and the byte compare shows it
        // holds the same image data.
        assertTrue(copyName.endsWith("-orig.jpg"));
        File copy = new File(AppConstant.getImage(app, "snags", copyName));
        assertArrayEquals(Files.readAllBytes(original.toPath()), Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void deleteFromTheBottomSheetHidesTheSnagAndRemovesItsPhoto() throws Exception {
        File photo = storedPhoto("gone.jpg");
        Snag s = seed(PROJECT, 0, "Stain", 1, 1, "gone.jpg");
        SnagAndLocationActivity list = openSnagTab();
        sheetItem(list, 0, R.id.tvDelete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Polled until the list shows its empty text, since the delete does not finish at once.
        waitFor(() -> emptyText(list).getVisibility() == View.VISIBLE);
        assertNull(db.getAllSnag(0, PROJECT));
        assertFalse(photo.exists());
        try (Cursor c = DBOpenHelper.getReadableDatabase(app).rawQuery(
                "SELECT is_deleted FROM issues WHERE id = ?", new String[]{String.valueOf(s.getId())})) {
            assertTrue(c.moveToFirst());
            // The row stays in the issues table with is_deleted set to 1, so getAllSnag skips it
            // while it remains stored.
            assertEquals(1, c.getInt(0));   // soft delete
        }
    }

    @Test
    public void searchFiltersByTitleAndSortOrdersTheListOnce() {
        seed(PROJECT, 0, "Window", 1, 1, null);
        seed(PROJECT, 0, "Door", 2, 2, null);
        seed(PROJECT, 0, "Floor", 3, 3, null);
        SnagAndLocationActivity list = openSnagTab();
        assertEquals(asList("Window", "Door", "Floor"), titles(list));

        SearchView search = (SearchView) toolbarMenu(list).findItem(R.id.m_search).getActionView();
        // Setting the query without submitting it already filters; "oO" matches Door and Floor
        // without regard to case, while Window has no double o.
        search.setQuery("oO", false);
        assertEquals(asList("Door", "Floor"), titles(list));
        search.setQuery("", false);
        assertEquals(3, titles(list).size());

        shadowOf(list).clickMenuItem(R.id.sort_by);
        idle();
        DialogFragment sort = sheet(list, SnagSortBottomSheetFragment.class);
        // The sort sheet's tvJobNo text reads Assigned To for snags.
        assertEquals("Assigned To", ((TextView) sort.getDialog().findViewById(R.id.tvJobNo)).getText().toString());
        sort.getDialog().findViewById(R.id.rlAToZ).performClick();
        // The A to Z choice sorts by title, Door, Floor, Window.
        assertEquals(asList("Door", "Floor", "Window"), titles(list));
        list.refresh("SnagListFragment");   // the chosen sort is used for one load only
        // After a refresh the list returns to its stored order_by order.
        assertEquals(asList("Window", "Door", "Floor"), titles(list));
    }

    @Test
    public void dragOrderIsSavedOnDoneAndDroppedOnCancel() throws Exception {
        seed(PROJECT, 0, "A", 1, 1, null);
        seed(PROJECT, 0, "B", 2, 2, null);
        seed(PROJECT, 0, "C", 3, 3, null);
        SnagAndLocationActivity list = openSnagTab();

        // Cancel is tried first and done second, so the done pass starts again from the unchanged
        // stored order.
        for (int action : new int[]{R.id.m_cancel_order, R.id.m_done}) {
            shadowOf(list).clickMenuItem(R.id.m_order_change);
            idle();
            assertEquals(View.VISIBLE, list(list).getChildAt(0).findViewById(R.id.ivReOrder).getVisibility());
            ItemTouchHelperAdapter rows = (ItemTouchHelperAdapter) list(list).getAdapter();
            // Two adjacent moves, 0 to 1 and then 1 to 2, carry A from the top to the bottom.
            rows.onItemMove(0, 1);   // A dragged to the bottom, step by step as ItemTouchHelper reports it
            rows.onItemMove(1, 2);
            assertEquals(asList("B", "C", "A"), titles(list));
            // The action mode is read from a static field of the callback, which is set while
            // order change mode is active.
            MenuBuilder menu = (MenuBuilder) ChangeSnagOrderByActionModeCallBack.mActionMode.getMenu();
            menu.performItemAction(menu.findItem(action), 0);
            idle();
            // Both cancel and done leave order change mode and hide the drag handles.
            assertEquals(View.INVISIBLE, list(list).getChildAt(0).findViewById(R.id.ivReOrder).getVisibility());
            if (action == R.id.m_cancel_order) {
                // Cancel restores the on-screen order and writes nothing, so every row keeps its
                // order_by.
                assertEquals(asList("A", "B", "C"), titles(list));
                assertEquals(asList("A#1/1", "B#2/2", "C#3/3"), rowsInDb());
            }
        }
        // Done renumbers order_by by the new positions, 1 to 3, and keeps each reference, so A#1/1
        // becomes A#1/3; polled because the write ends later.
        waitFor(() -> rowsInDb().equals(asList("B#2/1", "C#3/2", "A#1/3")));
    }

    @Test
    public void formSuggestsTitlesAssigneesAndDefectsFromThePickLists() {
        pick(db::addIssuesTitle, "Cracked tile", 0);
        pick(db::addIssuesTitle, "Chipped paint", 0);
        // Cupboard starts with c as well but is stored with is_deleted 1, so the form must not
        // offer it.
        pick(db::addIssuesTitle, "Cupboard", 1);   // removed from the pick list
        pick(db::addAssignedTo, "Carl", 0);
        pick(db::addCommonDefect, "Crack in render", 0);
        ClearanceNoticeActivity form = addForm();

        // The titles are expected in alphabetical order, not in the order they were added.
        assertEquals(asList("Chipped paint", "Cracked tile"), suggestions(form, R.id.tvProjectName));
        assertEquals(asList("Carl"), suggestions(form, R.id.etAssignTo));
        assertEquals(asList("Crack in render"), suggestions(form, R.id.tvAssignedTo));
    }

    static void pick(ToLongFunction<ContentValues> add, String name, int deleted) {
        ContentValues v = new ContentValues();
        v.put("name", name);
        v.put("is_deleted", deleted);
        // The row id returned by the add method is not used.
        add.applyAsLong(v);
    }

    /** Types one letter into the field and reads the drop-down it offers. */
    static List<String> suggestions(ClearanceNoticeActivity form, int id) {
        AutoCompleteTextView field = form.findViewById(id);
        // The field needs focus for its drop-down to show once the filter result arrives.
        field.requestFocus();
        field.setText("c");
        // Filtering finishes through posted work, so the looper is idled before the popup is
        // checked.
        idle();
        assertTrue(field.isPopupShowing());
        List<String> names = new ArrayList<>();
        // The adapter holds only the entries the filter kept for c.
        for (int i = 0; i < field.getAdapter().getCount(); i++) names.add((String) field.getAdapter().getItem(i));
        // Dismissed so the next field's drop-down is read on its own.
        field.dismissDropDown();
        return names;
    }
}
