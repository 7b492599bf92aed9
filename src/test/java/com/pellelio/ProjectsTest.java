/*
 * Exercises project handling under Robolectric by building MainActivity, AddProjectActivity and
 * SnagAndLocationActivity from the intents they start, then checking both the on-screen rows and
 * the database. Before each test a new DBOperations over the application context is created, and
 * after each test the shared DBOpenHelper is closed. Helpers seed projects, locations and snags
 * directly through DBOperations and write real JPEG files at the paths where the app looks for
 * images. The UI helpers idle the main looper, find bottom sheets among the fragment manager's
 * dialog fragments, confirm alert dialogs, and locate action-mode items by walking the window's
 * view tree. Tests whose results arrive after more than one idle poll with waitFor.
 */
package com.pellelio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pellelio.adapter.ProjectListAdapter;
import com.pellelio.database.DBOpenHelper;
import com.pellelio.database.DBOperations;
import com.pellelio.database.pojo.Location;
import com.pellelio.database.pojo.Project;
import com.pellelio.database.pojo.Snag;
import com.pellelio.util.AppConstant;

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
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Project jobs through the real screens: list, add, edit, copy, delete, open, search, sort, order, rate-us. */
@RunWith(RobolectricTestRunner.class)
public class ProjectsTest {
    /**
     * Static so the static helpers can reach it; it is only set in freshDatabase, so those helpers
     * must not run before it.
     */
    static Context app;
    DBOperations db;

    @Before
    public void freshDatabase() {
        app = RuntimeEnvironment.getApplication();
        db = new DBOperations(app);
    }

    @After
    public void closeDatabase() {
        // Releases the shared helper so the next test does not inherit an open connection.
        if (DBOpenHelper.instance != null) DBOpenHelper.instance.close();
    }

    // ------------------------------------------------------------------ shared helpers

    static void idle() {
        // Runs every task already queued on the main looper, such as posted clicks, layout passes
        // and adapter updates.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (background AsyncTasks/filters), at most ~10 s. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 1000 rounds of idling plus a 10 ms real sleep, about 10 seconds, give off-thread
        // work time to post back; the final assertion fails with a message if the condition never
        // held.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    static File jpeg(File file) throws Exception {
        // A small 60 by 40 bitmap filled red and written at quality 90, so image-reading code
        // receives a decodable JPEG rather than an empty file.
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // Creates missing parent folders so files can be placed in the app's image folders before
        // the app has made them.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    static File image(String folder, String name) {
        // Uses the app's own path builder, so tests create and check files exactly where the code
        // reads and deletes them.
        return new File(AppConstant.getImage(app, folder, name));
    }

    static long count(String sql, Object... args) {
        // Selection arguments must be strings, so each argument is converted with String.valueOf,
        // and longForQuery returns the first column of the first row.
        String[] s = new String[args.length];
        for (int i = 0; i < args.length; i++) s[i] = String.valueOf(args[i]);
        return DatabaseUtils.longForQuery(DBOpenHelper.getReadableDatabase(app), sql, s);
    }

    static int addLocation(int projectId, int parent, String name, int orderby) {
        Location l = new Location();
        l.setProjectId(projectId);
        l.setIsParent(parent);
        l.setLocationName(name);
        // The created and modified stamps are derived from orderby, so a lower orderby gives an
        // earlier stamp within the batch.
        l.setCreatedDate("2024-01-0" + orderby);
        l.setModifiedDate(l.getCreatedDate());
        l.setOrderBy(orderby);
        // The returned row id is cast to int; the delete test passes it as the parent of a nested
        // location and uses 0 for a top-level one.
        return (int) new DBOperations(app).addLocation(l);
    }

    static int addSnag(int projectId, int locationId, int ref, String imageName) {
        Snag s = new Snag();
        s.setProjectId(projectId);
        s.setLocationId(locationId);
        // ref serves as both reference number and sort order, and it also numbers the title, so
        // ref 2 gives "Crack 2".
        s.setReferenceNo(ref);
        s.setOrderBy(ref);
        s.setTitle("Crack " + ref);
        s.setImageName(imageName);
        return (int) new DBOperations(app).addSnag(s);
    }

    /** The row views of a list, laid out. */
    static RecyclerView list(Activity activity, int id) {
        // Idles first so pending layout and binding have run, and the returned list's children
        // match the adapter's current data.
        idle();
        return activity.findViewById(id);
    }

    static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Only attached children are read, so rows scrolled out of view are absent and index 0 is
        // the first visible row.
        for (int i = 0; i < list.getChildCount(); i++)
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tvProjectName)).getText().toString());
        return names;
    }

    /** Clicks the row's ⋮ and returns the bottom sheet dialog that opened. */
    static Dialog sheet(AppCompatActivity activity, RecyclerView list, int row) {
        // After the more icon is clicked, the sheet is found as a showing DialogFragment dialog;
        // an AssertionError is thrown if none is showing.
        list.getChildAt(row).findViewById(R.id.ivMoreList).performClick();
        idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing()) return ((DialogFragment) f).getDialog();
        throw new AssertionError("no sheet");
    }

    /** Confirms the latest alert dialog with its positive button. */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    static SearchView search(Activity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The SearchView is the action view of the toolbar's search item, so setting its query
        // drives the same filter a user's typing would.
        return (SearchView) toolbar.getMenu().findItem(R.id.m_search).getActionView();
    }

    /** Clicks an item of the action mode bar (Done / Cancel). */
    static void clickActionItem(Activity activity, int id) {
        // The Done and Cancel items are not reachable by the activity's findViewById, so the whole
        // decor view is searched.
        View item = find(activity.getWindow().getDecorView(), id);
        assertNotNull("action item", item);
        item.performClick();
        idle();
    }

    private static View find(View view, int id) {
        // Matches a menu item view whose item id fits and which is shown, so hidden copies are
        // skipped; the search is depth-first and returns the first match.
        if (view instanceof MenuView.ItemView && ((MenuView.ItemView) view).getItemData() != null
                && ((MenuView.ItemView) view).getItemData().getItemId() == id && view.isShown()) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) return found;
            }
        return null;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    int addProject(String name, String job, int orderby, String photo) {
        Project p = new Project();
        p.setProjectName(name);
        p.setReference(job);
        p.setOrderby(orderby);
        // The month part is 4 minus orderby, so orderby 1, 2 and 3 get months 3, 2 and 1, the
        // reverse of the stored order, which the sort test relies on.
        p.setCreatedDate("2024-0" + (4 - orderby) + "-01");
        p.setProjectImage(photo);
        // The returned row id is cast to int and used by the tests to read the project back or to
        // match intent extras.
        return (int) db.insertProject(p);
    }

    ActivityController<MainActivity> main() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // Idles after setup so the project list is bound before a test reads it.
        idle();
        return c;
    }

    AddProjectActivity follow(Activity from) {
        // Checks that the screen started is AddProjectActivity and runs it with that same intent,
        // so its extras decide add, edit or copy mode.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(AddProjectActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(AddProjectActivity.class, next).setup().get();
    }

    // ------------------------------------------------------------------ tests

    @Test
    public void addProjectWithGalleryPhotoThenShownInList() throws Exception {
        ActivityController<MainActivity> controller = main();
        MainActivity main = controller.get();
        main.findViewById(R.id.fab).performClick();
        AddProjectActivity add = follow(main);
        // The padded name must be stored trimmed as "Tower".
        type(add, R.id.etProjectName, " Tower ");
        type(add, R.id.etJobNumber, "J-7");
        type(add, R.id.etClientName, "ACME");
        add.findViewById(R.id.btnPickProjectPhoto).performClick();
        // The photo button starts a pick-for-result intent; receiveResult then returns the URI of
        // a real JPEG as if it had been chosen in the gallery.
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri photo = Uri.fromFile(jpeg(new File(app.getCacheDir(), "gallery.jpg")));
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        shadowOf(add).clickMenuItem(R.id.m_save);
        assertTrue(add.isFinishing());

        Project saved = db.getAllProject().get(0);
        assertEquals("Tower", saved.getProjectName());
        assertEquals("J-7", saved.getReference());
        assertEquals("ACME", saved.getClientName());
        // As the only project, it gets orderby 1.
        assertEquals(1, saved.getOrderby());
        // The stored image value is a file name, which must resolve to an existing file in the
        // project photo folder.
        assertTrue(image("project_photo", saved.getProjectImage()).exists());

        // Cycles MainActivity through stop and resume, as when returning from the add screen,
        // before reading the list.
        controller.pause().stop().restart().start().resume();
        RecyclerView rows = list(main, R.id.lvProject);
        assertEquals(List.of("Tower"), names(rows));
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.ivProject).getVisibility());
    }

    @Test
    public void emptyProjectNameIsRefused() {
        // Only the job number is filled in, so saving must keep the screen open, show an error on
        // the name field and store nothing.
        MainActivity main = main().get();
        main.findViewById(R.id.fab).performClick();
        AddProjectActivity add = follow(main);
        type(add, R.id.etJobNumber, "J-1");
        shadowOf(add).clickMenuItem(R.id.m_save);
        assertFalse(add.isFinishing());
        assertNotNull(((com.google.android.material.textfield.TextInputLayout) add.findViewById(R.id.inputProjectName)).getError());
        assertTrue(db.getAllProject().isEmpty());
    }

    @Test
    public void editProjectFromSheetUpdatesRow() throws Exception {
        // A real photo file exists before the edit, so the test can prove that editing keeps both
        // the image name and the file.
        File photo = jpeg(image("project_photo", "p.jpg"));
        int id = addProject("Old", "J-1", 1, "p.jpg");
        MainActivity main = main().get();
        sheet(main, list(main, R.id.lvProject), 0).findViewById(R.id.tvEdit).performClick();
        AddProjectActivity edit = follow(main);
        assertEquals("Old", ((EditText) edit.findViewById(R.id.etProjectName)).getText().toString());
        type(edit, R.id.etProjectName, "New");
        shadowOf(edit).clickMenuItem(R.id.m_save);
        assertTrue(edit.isFinishing());
        Project p = db.getProjectDetailById(id);
        assertEquals("New", p.getProjectName());
        assertEquals("J-1", p.getReference());
        assertEquals("p.jpg", p.getProjectImage());
        assertTrue(photo.exists());
        // Editing updates the existing row instead of adding a second one.
        assertEquals(1, db.getAllProject().size());
    }

    @Test
    public void copyProjectGetsItsOwnImageCopy() throws Exception {
        // The copy must get a new image file of its own while the source project keeps its name
        // and its file.
        File photo = jpeg(image("project_photo", "p.jpg"));
        int id = addProject("Site", "J-1", 1, "p.jpg");
        MainActivity main = main().get();
        sheet(main, list(main, R.id.lvProject), 0).findViewById(R.id.tvCopy).performClick();
        AddProjectActivity copy = follow(main);
        type(copy, R.id.etProjectName, "Site 2");
        shadowOf(copy).clickMenuItem(R.id.m_save);
        assertTrue(copy.isFinishing());
        List<Project> all = db.getAllProject();
        assertEquals(2, all.size());
        // Index 1 is the copy, because its orderby of 2 places it after the original.
        Project c = all.get(1);
        assertEquals("Site 2", c.getProjectName());
        assertEquals("J-1", c.getReference());
        assertEquals(2, c.getOrderby());
        assertNotEquals("p.jpg", c.getProjectImage());
        assertTrue(image("project_photo", c.getProjectImage()).exists());
        assertTrue(photo.exists());
        assertEquals("p.jpg", db.getProjectDetailById(id).getProjectImage());
    }

    @Test
    public void deleteProjectCascadesAndRemovesPhotos() throws Exception {
        // The doomed project has a photo, a root snag with an image, a Floor location holding a
        // snag, and a Room under Floor holding a snag with an image, giving three snags and two
        // locations; the other project's snag must survive.
        File photo = jpeg(image("project_photo", "p.jpg"));
        int id = addProject("Doomed", "J-1", 1, "p.jpg");
        int other = addProject("Kept", "J-2", 2, null);
        File rootSnag = jpeg(image("snags", "s0.jpg")), deepSnag = jpeg(image("snags", "s2.jpg"));
        addSnag(id, 0, 1, "s0.jpg");
        int floor = addLocation(id, 0, "Floor", 1);
        int room = addLocation(id, floor, "Room", 1);
        addSnag(id, floor, 2, null);
        addSnag(id, room, 3, "s2.jpg");
        addSnag(other, 0, 1, null);
        MainActivity main = main().get();
        RecyclerView rows = list(main, R.id.lvProject);
        sheet(main, rows, 0).findViewById(R.id.tvDelete).performClick();
        // Lets the sheet's delete action post its confirmation dialog before it is confirmed.
        idle();
        confirm();
        // Polls until the project can no longer be read and the list shows only the kept project.
        waitFor(() -> db.getProjectDetailById(id) == null && names(list(main, R.id.lvProject)).equals(List.of("Kept")));
        // The rows are still present with is_deleted set, so the delete is counted by flag rather
        // than by row removal, including the snag in the nested Room.
        assertEquals(3, count("SELECT COUNT(*) FROM issues WHERE project_id=? AND is_deleted=1", id));
        assertEquals(2, count("SELECT COUNT(*) FROM project_locations WHERE project_id=? AND is_deleted=1", id));
        assertEquals(1, count("SELECT COUNT(*) FROM projects WHERE id=? AND is_deleted=1", id));
        // The other project's snag must not be flagged, which shows the delete is limited to one
        // project id.
        assertEquals(0, count("SELECT COUNT(*) FROM issues WHERE project_id=? AND is_deleted=1", other));
        assertFalse(photo.exists() || rootSnag.exists() || deepSnag.exists());
    }

    @Test
    public void tapOpensProjectAndRecycledRowShowsPhotoAgain() throws Exception {
        jpeg(image("project_photo", "p.jpg"));
        // Plain has orderby 1 and no photo, so it is row 0 with the image hidden, and Pictured is
        // row 1.
        addProject("Plain", "J-1", 1, null);
        int id = addProject("Pictured", "J-2", 2, "p.jpg");
        addSnag(id, 0, 1, null);
        MainActivity main = main().get();
        RecyclerView rows = list(main, R.id.lvProject);
        RecyclerView.ViewHolder plain = rows.getChildViewHolder(rows.getChildAt(0));
        View photo = plain.itemView.findViewById(R.id.ivProject);
        assertEquals(View.GONE, photo.getVisibility());
        // Rebinding the photo-less row's holder to the pictured project must make the image
        // visible again, so binding has to set visibility in both directions.
        rows.getAdapter().bindViewHolder(plain, 1); // the row recycled for the project with a photo
        assertEquals(View.VISIBLE, photo.getVisibility());

        rows.getChildAt(1).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SnagAndLocationActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(id, open.getIntExtra("id", 0));
        // The issue count extra is 1, matching the single snag seeded for the pictured project.
        assertEquals(1, open.getIntExtra("project_issue_count", 0));
        SnagAndLocationActivity opened = Robolectric.buildActivity(SnagAndLocationActivity.class, open).setup().get();
        // A freshly opened project shows only the root level in its breadcrumb.
        assertEquals("Root > ", ((TextView) opened.findViewById(R.id.tvBreadCrumb)).getText().toString());
    }

    @Test
    public void listKeepsItsPositionAfterOpeningAProject() {
        // Thirty projects are enough for the list to scroll, so the first visible row can differ
        // from P1.
        for (int i = 1; i <= 30; i++) addProject("P" + i, "J-" + i, i, null);
        ActivityController<MainActivity> controller = main();
        RecyclerView rows = list(controller.get(), R.id.lvProject);
        rows.scrollToPosition(25);
        String first = names(list(controller.get(), R.id.lvProject)).get(0);
        assertNotEquals("P1", first);
        rows.getChildAt(0).performClick();
        assertNotNull(shadowOf(controller.get()).getNextStartedActivity());
        // After the opened screen returns, the first visible row must be the same as before the
        // tap.
        controller.pause().stop().restart().start().resume();
        assertEquals(first, names(list(controller.get(), R.id.lvProject)).get(0));
    }

    @Test
    public void projectsOpenFromTheDrawerAfterTheLastProjectIsDeleted() throws Exception {
        int id = addProject("Only", "J-1", 1, null);
        MainActivity main = main().get();
        sheet(main, list(main, R.id.lvProject), 0).findViewById(R.id.tvDelete).performClick();
        idle();
        confirm();
        // Waits until the project is gone and the list has no rows before leaving the screen.
        waitFor(() -> db.getProjectDetailById(id) == null && list(main, R.id.lvProject).getChildCount() == 0);
        main.findViewById(R.id.rlSettings).performClick();
        idle();
        main.findViewById(R.id.rlProjectsAndSnags).performClick();
        idle();
        // Leaving for settings and coming back with no projects must show the empty-state prompt.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_add_data).getVisibility());
    }

    @Test
    public void returningToProjectsKeepsOneDragHelperOnTheList() {
        addProject("A", "1", 1, null);
        ActivityController<MainActivity> controller = main();
        controller.pause().stop().restart().start().resume();
        controller.pause().stop().restart().start().resume();
        // ItemTouchHelper attaches as an item decoration, so a count of 1 after two resume cycles
        // shows it was not attached again on each return.
        assertEquals(1, list(controller.get(), R.id.lvProject).getItemDecorationCount());
    }

    @Test
    public void searchNarrowsProjectsAndTapOpensFilteredRow() throws Exception {
        addProject("Alpha Tower", "J-1", 1, null);
        int beta = addProject("Beta House", "J-2", 2, null);
        MainActivity main = main().get();
        // The upper-case query must still match "Beta House", while the highlight covers the
        // name's own casing.
        search(main).setQuery("HOUSE", false);
        waitFor(() -> names(list(main, R.id.lvProject)).equals(List.of("Beta House")));
        Spanned name = (Spanned) ((TextView) list(main, R.id.lvProject).getChildAt(0).findViewById(R.id.tvProjectName)).getText();
        ForegroundColorSpan[] match = name.getSpans(0, name.length(), ForegroundColorSpan.class);
        assertEquals("House", name.subSequence(name.getSpanStart(match[0]), name.getSpanEnd(match[0])).toString());
        list(main, R.id.lvProject).getChildAt(0).performClick();
        // The tap on filtered row 0 must open Beta's id, so positions are read from the filtered
        // rows, not from the full list.
        assertEquals(beta, shadowOf(main).getNextStartedActivity().getIntExtra("id", 0));
    }

    @Test
    public void sortSheetOrdersProjectsOnceByNameDateOrJobNo() throws Exception {
        addProject("Beta", "2", 1, null);   // created 2024-03-01
        addProject("Gamma", "1", 2, null);  // created 2024-02-01
        addProject("Alpha", "3", 3, null);  // created 2024-01-01
        ActivityController<MainActivity> controller = main();
        MainActivity main = controller.get();
        assertEquals(List.of("Beta", "Gamma", "Alpha"), names(list(main, R.id.lvProject)));
        // Expected orders: by name ascending; by created date oldest first, which reverses the
        // stored order through the month rule; by job number, where Gamma holds "1".
        int[] choices = {R.id.rlAToZ, R.id.rlDateCreated, R.id.rlJobNo};
        List<List<String>> expected = List.of(List.of("Alpha", "Beta", "Gamma"),
                List.of("Alpha", "Gamma", "Beta"), List.of("Gamma", "Beta", "Alpha"));
        for (int i = 0; i < choices.length; i++) {
            // The sort sheet is reopened on each round, because each choice closes it.
            shadowOf(main).clickMenuItem(R.id.sort_by);
            idle();
            ShadowDialog.getLatestDialog().findViewById(choices[i]).performClick();
            assertEquals(expected.get(i), names(list(main, R.id.lvProject)));
        }
        controller.pause().stop().restart().start().resume(); // the sort is one-shot: back to the stored order
        assertEquals(List.of("Beta", "Gamma", "Alpha"), names(list(main, R.id.lvProject)));
    }

    @Test
    public void dragOrderIsStoredOnDone() throws Exception {
        int a = addProject("A", "1", 1, null), b = addProject("B", "2", 2, null), c = addProject("C", "3", 3, null);
        MainActivity main = main().get();
        // Order mode must show the drag handle on each row before any move is made.
        shadowOf(main).clickMenuItem(R.id.order_change);
        RecyclerView rows = list(main, R.id.lvProject);
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.ivReOrder).getVisibility());
        ProjectListAdapter adapter = (ProjectListAdapter) rows.getAdapter();
        adapter.onItemMove(0, 1); // drag A down two steps
        adapter.onItemMove(1, 2);
        // After the two moves the adapter holds B, C, A; Done stores this order, which is polled
        // for below.
        clickActionItem(main, R.id.m_done);
        waitFor(() -> db.getAllProject().get(2).getId() == a);
        List<Project> all = db.getAllProject();
        assertEquals(List.of(b, c, a), List.of(all.get(0).getId(), all.get(1).getId(), all.get(2).getId()));
        // A, now last, is stored with orderby 3.
        assertEquals(3, all.get(2).getOrderby());
        assertEquals(List.of("B", "C", "A"), names(list(main, R.id.lvProject)));
    }

    @Test
    public void rateUsPromptForBusyProjectUntilRated() {
        Intent open = new Intent(app, SnagAndLocationActivity.class).putExtra("id", 1).putExtra("project_issue_count", 9);
        Robolectric.buildActivity(SnagAndLocationActivity.class, open).setup();
        // A count of 9 shows no prompt, while 10 on the next launch does.
        assertNull(ShadowDialog.getLatestDialog());
        SnagAndLocationActivity busy = Robolectric.buildActivity(SnagAndLocationActivity.class,
                open.putExtra("project_issue_count", 10)).setup().get();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.tvRateNow).performClick();
        assertFalse(prompt.isShowing());
        assertNotNull(shadowOf(busy).getNextStartedActivity()); // the store page
        // Clears the recorded latest dialog so the next null check reflects only the third launch.
        ShadowDialog.reset();
        Robolectric.buildActivity(SnagAndLocationActivity.class, open).setup();
        // Even with a count of 10, no prompt returns once Rate now has been used.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
