/*
 * Runs one parameterized Robolectric scenario per pick list. It opens the list from MainActivity's
 * drawer and checks that what AddRemoveIssuesActivity saves matches both the database and the
 * ListView rows. Each parameter row supplies the screen key expected in the launch intent, the
 * drawer row to tap, the list view id, the matching field id in ClearanceNoticeActivity, and a
 * function that reads the stored names back through DBOperations. The single test runs add,
 * suggestion, edit, copy, delete and search in that order, so each step depends on the rows the
 * earlier steps left. The open and save helpers stop MainActivity before the child screen runs and
 * restart it afterwards.
 */
package com.pellelio;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Adapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.pellelio.database.DBOpenHelper;
import com.pellelio.database.DBOperations;
import com.pellelio.database.pojo.AssignedTo;
import com.pellelio.database.pojo.CommonDefect;
import com.pellelio.database.pojo.IssuesTitle;
import com.pellelio.database.pojo.Status;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The four pick lists share one path: drawer row, FAB, AddRemoveIssuesActivity with
 * several rows, row tap to edit, row sheet Copy and Delete, search; and the name reaches the snag
 * editor (ClearanceNoticeActivity) as a suggestion or, for statuses, in the status dialog.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PickListsTest {

    /**
     * The "{0}" pattern labels each run with its screen key, so a failure names the list it came
     * from.
     */
    @Parameters(name = "{0}")
    public static Collection<Object[]> lists() {
        // Each lambda maps the DAO rows to plain names through the static names helper, which
        // turns a null result into an empty list; the issues-title and common-defect rows share
        // one list view id.
        return Arrays.asList(new Object[][]{
                {"status", R.id.rlStatus, R.id.lvStatus, R.id.tvStatus,
                        (Function<DBOperations, List<String>>) db -> names(db.getAllStatus(), Status::getName)},
                {"assign_to", R.id.rlAssignedTo, R.id.lvAssignTo, R.id.etAssignTo,
                        (Function<DBOperations, List<String>>) db -> names(db.getAllAssignedTo(), AssignedTo::getName)},
                {"issues_title", R.id.rlIssuesTitle, R.id.lvCommonDefect, R.id.tvProjectName,
                        (Function<DBOperations, List<String>>) db -> names(db.getAllIssuesTitle(), IssuesTitle::getName)},
                {"common_defect", R.id.rlCommonDefects, R.id.lvCommonDefect, R.id.tvAssignedTo,
                        (Function<DBOperations, List<String>>) db -> names(db.getAllCommonDefect(), CommonDefect::getName)},
        });
    }

    /**
     * Compared with the "launch_screen" extra of the intent the FAB starts, to prove the right
     * list opened the editor.
     */
    private final String screen;
    /**
     * editorField is the ClearanceNoticeActivity view whose adapter, or whose dialog's adapter,
     * holds the offered names.
     */
    private final int drawerRow, listId, editorField;
    private final Function<DBOperations, List<String>> stored;
    /**
     * main and list are set at the start of the test and read by the helpers, so the helpers can
     * only run after both are assigned.
     */
    private ActivityController<MainActivity> main;
    private ListView list;

    public PickListsTest(String screen, int drawerRow, int listId, int editorField,
                         Function<DBOperations, List<String>> stored) {
        this.screen = screen;
        this.drawerRow = drawerRow;
        this.listId = listId;
        this.editorField = editorField;
        this.stored = stored;
    }

    /**
     * Closes the shared helper instance so the connection from one parameter run is not left open
     * for the next.
     */
    @After
    public void closeDatabase() {
        if (DBOpenHelper.instance != null) DBOpenHelper.instance.close();
    }

    @Test
    public void addEditCopyDeleteAndSearch() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(drawerRow).performClick();
        // Runs the work the drawer click posted to the main looper before the list view is looked
        // up.
        ShadowLooper.idleMainLooper();
        list = main.get().findViewById(listId);

        // Add: the main field plus two "+" rows, one of them removed again, saved at once.
        main.get().findViewById(R.id.fab).performClick();
        // getNextStartedActivity consumes the intent, so each later call sees only the next screen
        // started.
        Intent add = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(screen, add.getStringExtra("launch_screen"));
        AddRemoveIssuesActivity editor = open(add);
        ((EditText) editor.findViewById(R.id.etAddIssues)).setText("Zeta one");
        LinearLayout rows = editor.findViewById(R.id.llIssuesTitle);
        // Two clicks add two extra rows at child indexes 0 and 1 of the row container.
        editor.findViewById(R.id.ivAddIssues).performClick();
        editor.findViewById(R.id.ivAddIssues).performClick();
        ((EditText) rows.getChildAt(0).findViewById(R.id.etRemoveIssues)).setText("Zeta two");
        ((EditText) rows.getChildAt(1).findViewById(R.id.etRemoveIssues)).setText("Zeta gone");
        // Removes the second extra row, so "Zeta gone" must never reach the database even though
        // it was typed.
        rows.getChildAt(1).findViewById(R.id.ivRemoveIssues).performClick();
        save(editor);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertTrue(names().containsAll(Arrays.asList("Zeta one", "Zeta two")));
        assertFalse(names().contains("Zeta gone"));
        // The list must show exactly the stored names in the stored order, not just contain them.
        assertEquals(names(), shown());

        // The snag editor offers the new name.
        assertTrue(editorChoices().contains("Zeta two"));

        // Edit: row tap opens the name, Update stores it trimmed.
        int one = shown().indexOf("Zeta one");
        // The row view passed here is freshly built by the adapter, and position and id are both
        // the index.
        list.performItemClick(row(one), one, one);
        editor = open(shadowOf(main.get()).getNextStartedActivity());
        EditText field = editor.findViewById(R.id.etAddIssues);
        assertEquals("Zeta one", field.getText().toString());
        // The leading and trailing spaces must be dropped on Update, leaving "Zeta first" in place
        // of "Zeta one".
        field.setText("  Zeta first ");
        save(editor);
        assertTrue(names().contains("Zeta first"));
        assertFalse(names().contains("Zeta one"));

        // Copy: row sheet -> Copy opens the name as a new entry.
        sheet(shown().indexOf("Zeta two"), R.id.tvCopy);
        editor = open(shadowOf(main.get()).getNextStartedActivity());
        assertEquals("Zeta two", ((EditText) editor.findViewById(R.id.etAddIssues)).getText().toString());
        save(editor);
        // Copy saves a new row rather than updating, so the same name is stored twice.
        assertEquals(2, count(names(), "Zeta two"));

        // Delete: row sheet -> Delete -> confirm; the soft-deleted row leaves list and reads.
        sheet(shown().indexOf("Zeta first"), R.id.tvDelete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the deletion and the list refresh posted by the confirm button run before reading.
        ShadowLooper.idleMainLooper();
        assertFalse(names().contains("Zeta first"));
        assertEquals(names(), shown());

        // Search: capitals in the query still match and highlight.
        Toolbar toolbar = main.get().findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.m_search).getActionView()).setQuery("TWO", false);
        ShadowLooper.idleMainLooper();
        // Both copies of "Zeta two" match the upper-case query and no other row does, because
        // "Zeta first" is deleted and "Zeta one" was renamed.
        assertEquals(Arrays.asList("Zeta two", "Zeta two"), shown());
        CharSequence text = ((TextView) row(0).findViewById(R.id.tvIssues)).getText();
        // Exactly one colour span is expected: the highlight over the matched part of the name.
        assertTrue(text instanceof Spanned
                && ((Spanned) text).getSpans(0, text.length(), ForegroundColorSpan.class).length == 1);
    }

    /** Runs the screen the list started, as the phone does: the list stops, then starts again. */
    private AddRemoveIssuesActivity open(Intent intent) {
        assertEquals(AddRemoveIssuesActivity.class.getName(), intent.getComponent().getClassName());
        // Pauses and stops the list as a covering screen would; save later restarts it.
        main.pause().stop();
        return Robolectric.buildActivity(AddRemoveIssuesActivity.class, intent).setup().get();
    }

    private void save(AddRemoveIssuesActivity editor) {
        // Saving must finish the editor; if it stays open, the input was refused and the test
        // fails here.
        shadowOf(editor).clickMenuItem(R.id.m_save);
        assertTrue(editor.isFinishing());
        // Brings the list back to the foreground and idles so its refresh runs before the next
        // read.
        main.restart().resume();
        ShadowLooper.idleMainLooper();
    }

    private void sheet(int position, int action) {
        // The more icon opens the row sheet, which is then taken as the latest dialog to click the
        // chosen action.
        row(position).findViewById(R.id.ivIssuesMoreList).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(action).performClick();
        ShadowLooper.idleMainLooper();
    }

    private View row(int position) {
        // A null convertView makes the adapter inflate a new row on each call, so this works
        // whether or not the ListView has been laid out.
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Builds a new DBOperations on each call, so it always reads the current stored state.
     */
    private List<String> names() {
        return stored.apply(new DBOperations(main.get()));
    }

    private List<String> shown() {
        List<String> shown = new ArrayList<>();
        Adapter adapter = list.getAdapter();
        // With no adapter set, the result is an empty list rather than an exception.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            shown.add(((TextView) row(i).findViewById(R.id.tvIssues)).getText().toString());
        }
        return shown;
    }

    /** The suggestions of the editor's field, or the choices of its status dialog. */
    private List<String> editorChoices() {
        // These extras open the clearance notice in add mode, the path where the snag editor
        // offers the pick-list names.
        Intent intent = new Intent().putExtra("fragment", "fragment_clearance_notice").putExtra("action", "add");
        ClearanceNoticeActivity notice = Robolectric.buildActivity(ClearanceNoticeActivity.class, intent).setup().get();
        View view = notice.findViewById(editorField);
        Adapter adapter;
        if (view instanceof AutoCompleteTextView) {
            adapter = ((AutoCompleteTextView) view).getAdapter();
        } else {
            // For the status field, the click opens a dialog whose list adapter holds the choices;
            // the dialog is dismissed once its adapter is captured.
            view.performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            adapter = ((AlertDialog) dialog).getListView().getAdapter();
            dialog.dismiss();
        }
        List<String> choices = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // String.valueOf tolerates adapters whose items are not String.
            choices.add(String.valueOf(adapter.getItem(i)));
        }
        return choices;
    }

    private static int count(List<String> names, String name) {
        int n = 0;
        for (String s : names) {
            if (s.equals(name)) n++;
        }
        return n;
    }

    /**
     * A null row list gives an empty name list, so the comparisons in the test never see null.
     */
    private static <T> List<String> names(List<T> rows, Function<T, String> name) {
        List<String> names = new ArrayList<>();
        if (rows != null) {
            for (T row : rows) names.add(name.apply(row));
        }
        return names;
    }
}
