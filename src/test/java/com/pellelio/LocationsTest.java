/*
 * Tests location jobs in SnagAndLocationActivity for project 1: adding nested locations, renaming,
 * copying, deleting, searching, sorting and dragging. Each test seeds rows straight into the
 * database with ProjectsTest's static helpers, opens the screen with open, acts through views,
 * sheets and dialogs, then checks both the rows shown and the stored data. Those helpers read
 * ProjectsTest.app, so freshDatabase sets it before anything else runs. Name dialogs are answered
 * through enterName, and work finished in the background is awaited with waitFor.
 */
package com.pellelio;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.pellelio.adapter.LocationListAdapter;
import com.pellelio.database.DBOpenHelper;
import com.pellelio.database.DBOperations;
import com.pellelio.database.pojo.Location;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.pellelio.ProjectsTest.addLocation;
import static com.pellelio.ProjectsTest.addSnag;
import static com.pellelio.ProjectsTest.clickActionItem;
import static com.pellelio.ProjectsTest.confirm;
import static com.pellelio.ProjectsTest.count;
import static com.pellelio.ProjectsTest.idle;
import static com.pellelio.ProjectsTest.list;
import static com.pellelio.ProjectsTest.names;
import static com.pellelio.ProjectsTest.search;
import static com.pellelio.ProjectsTest.sheet;
import static com.pellelio.ProjectsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Location jobs in the location tab of SnagAndLocationActivity (LocationFragment). */
@RunWith(RobolectricTestRunner.class)
public class LocationsTest {
    /**
     * Project id passed as the id extra; all seeded rows use it except one row in project 2 in the
     * copy test.
     */
    static final int PROJECT = 1;
    Context app;
    DBOperations db;

    @Before
    public void freshDatabase() {
        // The application is also stored in ProjectsTest's static field, which the static helpers
        // used here read.
        app = ProjectsTest.app = RuntimeEnvironment.getApplication();
        db = new DBOperations(app);
    }

    @After
    public void closeDatabase() {
        if (DBOpenHelper.instance != null) DBOpenHelper.instance.close();
    }

    /**
     * Starts the screen for PROJECT and runs the work it posts while loading.
     */
    SnagAndLocationActivity open() {
        SnagAndLocationActivity activity = Robolectric.buildActivity(SnagAndLocationActivity.class,
                new Intent(app, SnagAndLocationActivity.class).putExtra("id", PROJECT)).setup().get();
        idle();
        return activity;
    }

    /** Types a name into the latest location-name dialog and presses its positive button. */
    static AlertDialog enterName(String name) {
        idle(); // the dialog wires its buttons in onShow
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etLocation)).setText(name);
        // The positive button can leave the dialog open, as with an empty name, so the dialog is
        // returned for callers to check.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return dialog;
    }

    static String crumb(SnagAndLocationActivity activity) {
        return ((TextView) activity.findViewById(R.id.tvBreadCrumb)).getText().toString();
    }

    @Test
    public void addLocationThenSubLocationInsideIt() {
        SnagAndLocationActivity activity = open();
        activity.findViewById(R.id.fab).performClick();
        // An empty name must keep the dialog showing with an error on its input layout and insert
        // no location.
        AlertDialog dialog = enterName("");
        assertTrue(dialog.isShowing());
        assertNotNull(((TextInputLayout) dialog.findViewById(R.id.inputLocation)).getError());
        assertTrue(db.getAllLocationList(PROJECT, 0).isEmpty());
        enterName("Floor 1");
        assertEquals(List.of("Floor 1"), names(list(activity, R.id.lvLocation)));
        Location floor = db.getAllLocationList(PROJECT, 0).get(0);
        // Parent 0 is the root level, and the first root location gets orderby 1.
        assertEquals(1, floor.getOrderBy());

        // Tapping a location moves into it: the breadcrumb shows the path, and the FAB now adds
        // children of it, numbered 1 and 2 with the floor's id as parent, while the root still
        // holds one location.
        list(activity, R.id.lvLocation).getChildAt(0).performClick();
        assertEquals("Root > Floor 1", crumb(activity));
        activity.findViewById(R.id.fab).performClick();
        enterName("Kitchen");
        activity.findViewById(R.id.fab).performClick();
        enterName("Hall");
        assertEquals(List.of("Kitchen", "Hall"), names(list(activity, R.id.lvLocation)));
        List<Location> rooms = db.getAllLocationList(PROJECT, floor.getId());
        assertEquals(List.of(1, 2), List.of(rooms.get(0).getOrderBy(), rooms.get(1).getOrderBy()));
        assertEquals(floor.getId(), rooms.get(1).getIsParent());
        assertEquals(1, db.getAllLocationList(PROJECT, 0).size());
    }

    @Test
    public void renameLocationFromSheet() {
        int id = addLocation(PROJECT, 0, "Kitchen", 1);
        SnagAndLocationActivity activity = open();
        // The sheet's edit action opens the name dialog filled with the current name; the new name
        // must reach both the database and the row.
        sheet(activity, list(activity, R.id.lvLocation), 0).findViewById(R.id.tvEdit).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Kitchen", ((EditText) dialog.findViewById(R.id.etLocation)).getText().toString());
        enterName("Galley");
        assertEquals("Galley", db.getLocationName(id));
        assertEquals(List.of("Galley"), names(list(activity, R.id.lvLocation)));
    }

    @Test
    public void copyLocationCopiesChildrenAndSnagsAfterHighestOrder() {
        int floor = addLocation(PROJECT, 0, "Floor", 1);
        int room = addLocation(PROJECT, floor, "Room", 1);
        addSnag(PROJECT, floor, 1, "a.jpg");
        addSnag(PROJECT, room, 2, null);
        addLocation(2, 0, "Elsewhere", 7); // the highest orderby of all locations
        SnagAndLocationActivity activity = open();
        // The sheet's copy action asks for a name for the copy, answered below.
        sheet(activity, list(activity, R.id.lvLocation), 0).findViewById(R.id.tvCopy).performClick();
        idle();
        enterName("Floor copy");

        assertEquals(List.of("Floor", "Floor copy"), names(list(activity, R.id.lvLocation)));
        Location copy = db.getAllLocationList(PROJECT, 0).get(1);
        // The copy's orderby is 8, one above the 7 of the location in project 2, so the highest
        // order across all projects is used, not the highest within PROJECT.
        assertEquals(8, copy.getOrderBy());
        // A snag count of 2 covers the snag on the floor and the one in the room beneath it.
        assertEquals(2, copy.getLocation_snag_count());
        Location copied = db.getLocationForCopy(copy.getId(), PROJECT);
        Location copiedRoom = copied.getSubLocations().get(0);
        assertEquals("Room", copiedRoom.getLocationName());
        // The floor's snag keeps its image name and gets reference 3, the next after 1 and 2; the
        // copied room holds its one snag.
        assertEquals("a.jpg", copied.getSnags().get(0).getImageName());
        assertEquals(3, copied.getSnags().get(0).getReferenceNo());
        assertEquals(1, copiedRoom.getSnags().size());
        assertEquals(1, db.getLocationForCopy(floor, PROJECT).getSubLocations().size()); // source untouched
        assertEquals(1, db.getAllSnag(room, PROJECT).size());
    }

    @Test
    public void deleteLocationCascadesToChildrenAndSnags() throws Exception {
        int floor = addLocation(PROJECT, 0, "Floor", 1);
        int room = addLocation(PROJECT, floor, "Room", 1);
        addLocation(PROJECT, 0, "Roof", 2);
        addSnag(PROJECT, floor, 1, null);
        addSnag(PROJECT, room, 2, null);
        int kept = addSnag(PROJECT, 0, 3, null);
        SnagAndLocationActivity activity = open();
        sheet(activity, list(activity, R.id.lvLocation), 0).findViewById(R.id.tvDelete).performClick();
        idle();
        // After confirming, deletion finishes in the background, so the list is polled until only
        // Roof remains.
        confirm();
        waitFor(() -> names(list(activity, R.id.lvLocation)).equals(List.of("Roof")));
        // Rows are flagged rather than removed: both locations and both snags under the floor get
        // is_deleted=1, the snag at root level stays unflagged, and the room is no longer
        // returned.
        assertNull(db.getLocation(room, PROJECT));
        assertEquals(2, count("SELECT COUNT(*) FROM project_locations WHERE is_deleted=1"));
        assertEquals(2, count("SELECT COUNT(*) FROM issues WHERE is_deleted=1"));
        assertEquals(0, count("SELECT COUNT(*) FROM issues WHERE is_deleted=1 AND id=?", kept));
    }

    @Test
    public void searchFiltersLevelAndTapOpensFilteredRow() {
        addLocation(PROJECT, 0, "Kitchen", 1);
        int bath = addLocation(PROJECT, 0, "Main Bathroom", 2);
        addLocation(PROJECT, bath, "Shower", 1);
        SnagAndLocationActivity activity = open();
        // BATH matches Main Bathroom despite its case, and Kitchen is filtered out.
        search(activity).setQuery("BATH", false);
        assertEquals(List.of("Main Bathroom"), names(list(activity, R.id.lvLocation)));
        // The tap must open the filtered row, not what sits at position 0 of the full list, which
        // is Kitchen.
        list(activity, R.id.lvLocation).getChildAt(0).performClick();
        assertEquals("Root > Main Bathroom", crumb(activity));
        assertEquals(List.of("Shower"), names(list(activity, R.id.lvLocation)));
    }

    @Test
    public void adapterFilterSearchesTheLevelNowShown() throws Exception {
        int floor = addLocation(PROJECT, 0, "Floor 1", 1);
        addLocation(PROJECT, floor, "Kitchen", 1);
        SnagAndLocationActivity activity = open();
        LocationListAdapter adapter = (LocationListAdapter) list(activity, R.id.lvLocation).getAdapter();
        boolean[] done = new boolean[1];
        // The filter reports through its listener, so a flag is polled. After moving into Floor 1,
        // clearing the filter must show that level's child, not the root list the filter was first
        // run on.
        adapter.getFilter().filter("floor", n -> done[0] = true);
        waitFor(() -> done[0]);
        list(activity, R.id.lvLocation).getChildAt(0).performClick();
        done[0] = false;
        adapter.getFilter().filter("", n -> done[0] = true);
        waitFor(() -> done[0]);
        assertEquals(List.of("Kitchen"), names(list(activity, R.id.lvLocation)));
    }

    @Test
    public void locationAddedDuringASearchOpensOnTap() {
        addLocation(PROJECT, 0, "Kitchen", 1);
        addLocation(PROJECT, 0, "Main Bathroom", 2);
        SnagAndLocationActivity activity = open();
        // A location is added while a search is active; the third row must open Garage.
        search(activity).setQuery("BATH", false);
        activity.findViewById(R.id.fab).performClick();
        enterName("Garage");
        list(activity, R.id.lvLocation).getChildAt(2).performClick();
        assertEquals("Root > Garage", crumb(activity));
    }

    @Test
    public void sortSheetOrdersLocationsOnce() {
        addLocation(PROJECT, 0, "Roof", 2);    // created 2024-01-02
        addLocation(PROJECT, 0, "Cellar", 3);  // created 2024-01-03
        addLocation(PROJECT, 0, "Attic", 1);   // created 2024-01-01, first by orderby
        SnagAndLocationActivity activity = open();
        // The first order follows orderby. A to Z sorts by name, and date created gives back the
        // first order, since here creation follows the same sequence.
        assertEquals(List.of("Attic", "Roof", "Cellar"), names(list(activity, R.id.lvLocation)));
        shadowOf(activity).clickMenuItem(R.id.sort_by);
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.rlAToZ).performClick();
        assertEquals(List.of("Attic", "Cellar", "Roof"), names(list(activity, R.id.lvLocation)));
        shadowOf(activity).clickMenuItem(R.id.sort_by);
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.rlDateCreated).performClick();
        assertEquals(List.of("Attic", "Roof", "Cellar"), names(list(activity, R.id.lvLocation)));
        // Neither choice is saved to the location preference, which stays null.
        assertNull(new com.pellelio.util.PreferenceUtility().getLocationSharedPreference(activity));
    }

    @Test
    public void dragOrderIsStoredOnDone() throws Exception {
        int a = addLocation(PROJECT, 0, "A", 1), b = addLocation(PROJECT, 0, "B", 2), c = addLocation(PROJECT, 0, "C", 3);
        SnagAndLocationActivity activity = open();
        // This item puts the list in drag mode for the moves below.
        shadowOf(activity).clickMenuItem(R.id.order_change);
        RecyclerView rows = list(activity, R.id.lvLocation);
        LocationListAdapter adapter = (LocationListAdapter) rows.getAdapter();
        adapter.onItemMove(2, 1); // drag C to the top
        // Moving 2 to 1 turns A, B, C into A, C, B; moving 1 to 0 then gives C, A, B.
        adapter.onItemMove(1, 0);
        // Done stores the new order in the background; the query is polled until C comes first,
        // then the stored ids and row names are checked.
        clickActionItem(activity, R.id.m_done);
        waitFor(() -> db.getAllLocationList(PROJECT, 0).get(0).getId() == c);
        List<Integer> ids = new ArrayList<>();
        for (Location l : db.getAllLocationList(PROJECT, 0)) ids.add(l.getId());
        assertEquals(List.of(c, a, b), ids);
        assertEquals(List.of("C", "A", "B"), names(list(activity, R.id.lvLocation)));
    }
}
