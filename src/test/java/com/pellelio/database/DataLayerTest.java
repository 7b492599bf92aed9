/*
 * Exercises DBOperations end to end on the app's SQLite database, building rows the way the helper
 * methods below build them. project, location, snag and notice each read the current maximum order
 * or reference and add one before inserting, so inserts must happen one at a time. Tests cover
 * projects, the location tree with its snag counts and deep copies, per-project snag references,
 * saved sort orders, seeded settings and statuses, the four pick lists, clearance notice numbering
 * and report filters. Deletes never remove rows: every delete passes ContentValues with is_deleted
 * set to 1, and the assertions show readers leaving such rows out. @After closes the shared helper
 * so the next test opens its own.
 */
package com.pellelio.database;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.pellelio.database.pojo.*;
import com.pellelio.util.AppUtils;
import com.pellelio.util.CustomValues;
import com.pellelio.util.PreferenceUtility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The data jobs through DBOperations, with pojos and ContentValues built as the screens build them. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    private Context ctx;
    private DBOperations db;
    /**
     * Today's date as AppUtils.getCurrentDate gives it, used as created, raised and modified date
     * by the helpers.
     */
    private String today;

    @Before
    public void open() {
        ctx = RuntimeEnvironment.getApplication();
        db = new DBOperations(ctx);
        today = AppUtils.getCurrentDate();
    }

    @After
    public void close() {
        if (DBOpenHelper.instance != null) DBOpenHelper.instance.close();
    }

    @Test
    public void projectIsAddedUpdatedAndSoftDeletedWithItsLocationsAndSnags() {
        // A second project, Keep, shows the delete below touches only the chosen project.
        project("Keep", "J0", today);
        int p = project("Tower", "J1", today);
        Project read = db.getProjectDetailById(p);
        assertEquals("J1 " + today, read.getReference() + " " + read.getCreatedDate());
        read.setProjectName("Tower B"); // AddProjectActivity in edit mode
        // updateProject returns the number of rows changed: exactly one.
        assertEquals(1, db.updateProject(read, p));
        assertEquals("Tower B", db.getProjectDetailById(p).getProjectName());
        // a is a root location (parent 0) and b sits under a, two levels deep.
        int a = location(p, 0, "A", today), b = location(p, a, "B", today);
        snag(p, 0, "root");
        snag(p, a, "in A");
        snag(p, b, "in B");
        // The count takes root snags and location snags alike: 1 + 1 + 1 = 3.
        assertEquals(3, db.getProjectDetailById(p).getSnagCount());

        // ProjectBottomSheet: the project row, its root snags, then each root location's tree
        db.deleteProject(deleted(), "" + p);
        // Only root snags (location 0) are deleted here; snags inside locations go with their
        // location's tree in the next loop.
        for (Snag s : db.getAllSnag(0, p)) db.deleteSnag(deleted(), s.getId());
        // getLocationForCopy reloads each root with its snags and sub-locations so deleteTree can
        // walk the whole tree.
        for (Location l : db.getAllLocation(p, 0)) deleteTree(db.getLocationForCopy(l.getId(), p));
        // A soft-deleted project reads back as null.
        assertNull(db.getProjectDetailById(p));
        assertEquals("Keep", join(db.getAllProject(), Project::getProjectName));
        // The snag count comes back as text, "0" once every snag is deleted.
        assertEquals("0", db.getProjectSnagCount("" + p));
        // b, two levels down, is gone as well, which only the recursion in deleteTree reaches.
        assertNull(db.getLocation(b, p));
    }

    @Test
    public void locationTreeCountsSnagsBelowEachLevelAndCopiesWithMaxOrderPlusOne() {
        int p = project("P", "J", today);
        int a = location(p, 0, "A", today);
        location(p, 0, "A2", today);
        int b = location(p, a, "B", today), c = location(p, b, "C", today);
        // Two snags in A, one in B and one in C; a fifth in C is added and deleted next.
        for (int loc : new int[]{a, a, b, c}) snag(p, loc, "s");
        // The deleted snag must count nowhere.
        db.deleteSnag(deleted(), snag(p, c, "gone"));

        // LocationFragment shows subtree totals; ReportFragment and getAllSubLocation a level's own snags
        Function<Location, Object> row = l -> l.getLocationName() + ":" + l.getOrderBy() + ":" + l.getLocation_snag_count();
        // getAllLocationList counts the whole subtree: A = 2 + 1 (B) + 1 (C) = 4, with the deleted
        // snag left out; roots ordered 1 and 2.
        assertEquals("A:1:4,A2:2:0", join(db.getAllLocationList(p, 0), row));
        // getAllLocation counts only snags directly in each location: A has 2.
        assertEquals("2,0", join(db.getAllLocation(p, 0), Location::getLocation_snag_count));
        // Under A only B, with its own single snag; C's snag is not added in.
        assertEquals("B:1:1", join(db.getAllSubLocation("" + p, "" + a), row));
        // Walking up: C's parent is B, and a root location's parent is 0.
        assertEquals("C B 0", db.getLocationNameWithId(c, p) + " " + db.getLocationName(db.getLocationParentId(p, c))
                + " " + db.getLocationParentId(p, a)); // PdfAsyncTask's breadcrumb walks up the parents

        // LocationBottomSheet copy: reload the tree, rename, order max + 1 over all locations, insert depth-first
        assertEquals("2", db.getMaxLocationOrderByValue());
        Location copy = db.getLocationForCopy(a, p);
        copy.setLocationName("A copy");
        // next("2") gives 3, so the copy sorts after A2.
        copy.setOrderBy(next(db.getMaxLocationOrderByValue()));
        // The whole tree is inserted depth first, copying the snags of each level.
        insertCopy(copy);
        List<Location> roots = db.getAllLocationList(p, 0);
        // The copy shows the same subtree count, 4, as A.
        assertEquals("A:1:4,A2:2:0,A copy:3:4", join(roots, row));
        // The live snags hold references 1 to 4 and the deleted one 5; the copy's two snags get 5
        // and 6, so the maximum taken here left the deleted 5 out.
        assertEquals("5,6", join(db.getAllSnag(roots.get(2).getId(), p), Snag::getReferenceNo));
        // The copied B hangs under the copy with its own single snag.
        assertEquals("B:1:1", join(db.getAllSubLocation("" + p, "" + roots.get(2).getId()), row));

        // updateLocation returns one changed row.
        assertEquals(1, db.updateLocation(cv("location_name", "Block A", "modified_date", today), a)); // LocationBottomSheet
        assertEquals("Block A", db.getLocationName(a));
    }

    @Test
    public void snagReferencesRunPerProjectOrdersPerLocationAndEditsAndDeletesShow() {
        int p1 = project("P1", "J1", today), p2 = project("P2", "J2", today);
        int l = location(p1, 0, "L", today);
        int zed = snag(p1, 0, "a", "Zed", "Open", today, null);
        int b = snag(p1, 0, "b");
        snag(p2, 0, "c", "Cy", "Open", today, null);
        snag(p1, l, "d", "Bob", "Open", today, null);
        snag(p1, l, "e");
        Function<Snag, Object> refOrder = s -> s.getReferenceNo() + ":" + s.getOrderBy();
        assertEquals("1:1,2:2", join(db.getAllSnag(0, p1), refOrder));
        // p2's references start again at 1: numbering is per project.
        assertEquals("1:1", join(db.getAllSnag(0, p2), refOrder));
        // Snags in L continue the project's references (3, 4) while their order restarts at 1 in
        // the new location.
        assertEquals("3:1,4:2", join(db.getAllSnag(l, p1), refOrder));

        // updateSnag returns one changed row.
        assertEquals(1, db.updateSnag(cv("title", "b2", "assignto", "Ann", "status", "Closed", // ClearanceNoticeActivity
                "fix_by_date", "2024-05-01", "modified_date", today), b));
        db.deleteSnag(deleted(), zed); // SnagBottomSheet
        // Once Zed's snag is deleted, only b remains at the root, showing all four edited fields.
        assertEquals("b2 Ann Closed 2024-05-01", join(db.getAllSnag(0, p1),
                s -> s.getTitle() + " " + s.getAssignedTo() + " " + s.getStatus() + " " + s.getFixByDate()));
        // ReportFragment's assignee picker: distinct, no blanks, no deleted snags, this project only
        assertEquals("Ann,Bob", join(db.getProjectAssignedTo("" + p1), Snag::getAssignedTo));
    }

    @Test
    public void listsFollowEachSavedSortOrder() {
        PreferenceUtility prefs = new PreferenceUtility();
        // Names, creation dates and job numbers are inserted in three different orders so each
        // sort yields a different list.
        int p = project("B", "J3", "2024-01-02");
        project("A", "J2", "2024-01-03");
        project("C", "J1", "2024-01-01");
        location(p, 0, "B", "2024-01-02");
        location(p, 0, "A", "2024-01-03");
        location(p, 0, "C", "2024-01-01");
        snag(p, 0, "B", "Cy", "Closed", "2024-01-02", null);
        snag(p, 0, "A", "Ann", "Open", "2024-01-03", null);
        snag(p, 0, "C", "Bob", "In Progress", "2024-01-01", null);

        // {sort, projects, locations, snags}; "-" where a list has no such sort
        String[][] cases = {{null, "B,A,C", "B,A,C", "B,A,C"},
                {"a_to_z", "A,B,C", "A,B,C", "A,B,C"},
                {"dateCreated", "C,B,A", "C,B,A", "C,B,A"},
                {"jobNo", "C,A,B", "-", "A,C,B"},
                {"status", "-", "-", "B,C,A"}};
        // Row null gives the insertion order B,A,C; dateCreated gives oldest first (C 01-01, B
        // 01-02, A 01-03); jobNo orders projects by reference (J1 C, J2 A, J3 B) and snags by
        // assignee (Ann A, Bob C, Cy B); status gives Closed B, In Progress C, Open A.
        for (String[] c : cases) {
            // A "-" cell skips that list for this sort.
            if (!c[1].equals("-")) {
                prefs.setProjectSharedPreference(c[0], ctx);
                assertEquals("projects " + c[0], c[1], join(db.getAllProject(), Project::getProjectName));
            }
            if (!c[2].equals("-")) {
                prefs.setLocationSharedPreference(c[0], ctx);
                assertEquals("locations " + c[0], c[2], join(db.getAllLocationList(p, 0), Location::getLocationName));
                assertEquals("locations " + c[0], c[2], join(db.getAllLocation(p, 0), Location::getLocationName));
            }
            // Snags are checked for every row, since every sort in the table applies to them.
            prefs.setProjectSnagSharedPreference(c[0], ctx);
            assertEquals("snags " + c[0], c[3], join(db.getAllSnag(0, p), Snag::getTitle));
        }
        // The drag-to-reorder lists keep the manual order whatever the saved sort
        assertEquals("B,A,C", join(db.getAllLocationOrderBy(p, 0), Location::getLocationName));
        // Order number alone decides these lists.
        assertEquals("B,A,C", join(db.getAllSnagOrderBy(0, p), Snag::getTitle));
    }

    @Test
    public void settingsRowAndStatusesAreSeededOnCreateAndUpdatedAsRowOne() {
        // The settings row is seeded with id 1 when the database is created.
        Setting s = db.getAllSettingList();
        assertEquals("1 Snag Snags Location yyyy-MM-dd [] 1 1 1 0 0", s.getId() + " " + s.getIssueTitle() + " "
                + s.getIssueTitlePlural() + " " + s.getLocation() + " " + s.getDateFormat() + " [" + s.getReportFooter()
                + "] " + s.getShowPageNoOnReport() + " " + s.getReportWithCoverPage() + " " + s.getIsShowAddressOnReport()
                + " " + s.getIsSplitReport() + " " + s.getShowFixByDateAheadDate());
        // The four seeded statuses come back in alphabetical order.
        assertEquals("Closed,Completed,In Progress,Open", join(db.getAllStatus(), Status::getName));
        // With the seeded yyyy-MM-dd format, a stored date is shown unchanged.
        assertEquals("2024-03-05", AppUtils.getDate(ctx, "2024-03-05"));

        // The settings update always targets row id 1.
        assertEquals(1, db.updateSetting(cv("issue_title", "Defect", "date_format", "dd-MM-yyyy"), 1)); // CustomizationActivity
        assertEquals("Defect", new CustomValues(ctx).getIssueTitle());
        assertEquals("05-03-2024", AppUtils.getDate(ctx, "2024-03-05")); // shown in the chosen format
    }

    @Test
    public void fourPickListsAddRenameAndHideDeletedEntries() {
        // AddRemoveIssuesActivity adds name + dates and renames name + modified_date; the bottom sheets soft-delete
        db.updateIssuesTitle(rename("Attic"), "" + db.addIssuesTitle(pick("Window")));
        db.addIssuesTitle(pick("Crack"));
        // Door is added and soft-deleted straight away, so it must not be listed.
        db.deleteIssuesTitle(deleted(), "" + db.addIssuesTitle(pick("Door")));
        assertEquals("Attic:2024-01-01,Crack:2024-01-01", join(db.getAllIssuesTitle(), x -> x.getName() + ":" + x.getCreatedDate()));

        db.updateStatus(rename("Awaiting"), "" + db.addStatus(pick("Void")));
        // After Void becomes Awaiting the list reads Awaiting, Closed, Completed, In Progress,
        // Open, so index 1 is Closed.
        db.deleteStatus(deleted(), "" + db.getAllStatus().get(1).getId()); // Closed
        assertEquals("Awaiting,Completed,In Progress,Open", join(db.getAllStatus(), Status::getName));

        // Same pattern as the other lists: rename one, keep one, delete one.
        db.updateAssignedTo(rename("Ann"), "" + db.addAssignedTo(pick("Zoe")));
        db.addAssignedTo(pick("Bob"));
        db.deleteAssignedTo(deleted(), "" + db.addAssignedTo(pick("Cy")));
        assertEquals("Ann,Bob", join(db.getAllAssignedTo(), AssignedTo::getName));

        db.updateCommonDefect(rename("Chip"), "" + db.addCommonDefect(pick("Scratch")));
        db.addCommonDefect(pick("Gap"));
        db.deleteCommonDefect(deleted(), "" + db.addCommonDefect(pick("Dent")));
        assertEquals("Chip,Gap", join(db.getAllCommonDefect(), CommonDefect::getName));
    }

    @Test
    public void clearanceNoticesAreNumberedInTurnAndKeepOnlyDigitTimestamps() {
        // One timestamp is all digits and one holds a colon.
        int n1 = notice("Crack", "1700000000000"), n2 = notice("Leak", "12:30");
        // References run 1 and 2 in turn, and the non-digit "12:30" reads back as null.
        assertEquals("Crack:1:1700000000000,Leak:2:null", join(db.getAllClearanceNotice(),
                n -> n.getTitle() + ":" + n.getReferenceNo() + ":" + n.getCapturedImagedateTime()));
        assertEquals("2", db.getMaxClearanceOrderByValue());

        // Notice ids are passed as text.
        assertEquals(1, db.updateClearanceNotice(cv("title", "Leak fixed", "status", "Closed", "action_by_date", "2024-06-01"), "" + n2));
        db.deleteClearanceNotice(deleted(), "" + n1); // ClearanceNoticeBottomSheet
        // Gap takes reference 3, the current maximum 2 plus one, and a null stamp.
        notice("Gap", null);
        // Gap is listed with status Open and no action date.
        assertEquals("Leak fixed Closed 2024-06-01 2,Gap Open null 3", join(db.getAllClearanceNotice(),
                n -> n.getTitle() + " " + n.getStatus() + " " + n.getActionByDate() + " " + n.getReferenceNo()));
    }

    @Test
    public void reportFiltersOnRaisedFromFixByToAssigneeStatusAndLocation() {
        int p = project("P", "J", today);
        int l = location(p, 0, "L", today);
        snag(p, 0, "early", "Ann", "Open", "2024-01-10", "2024-02-01");
        snag(p, 0, "mid", "Bob", "Closed", "2024-02-10", "2024-03-01");
        snag(p, l, "late", "ann", "Open", "2024-03-10", "2024-04-01");
        snag(p, 0, "undated", "Ann", "Open", "2024-03-10", null);
        // A deleted snag that would otherwise match several filters below.
        db.deleteSnag(deleted(), snag(p, 0, "gone", "Ann", "Open", "2024-02-15", "2024-02-20"));

        ReportCriteria c = new ReportCriteria(); // ReportFragment: dates picked as yyyy-MM-dd
        c.setProjectId(p);
        // titles sorts alphabetically; late sits in L and gone is deleted.
        assertEquals("early,mid,undated", titles(db.getAllSnagForReport(0, p, c))); // root snags only
        // PdfAsyncTask / ExportExcelTask: the root's snags, then each location's
        Function<ReportCriteria, String> report = r -> titles(db.getAllSnagForReport(0, p, r), db.getAllSnagForReport(l, p, r));
        // The root query plus L's query give all four live snags.
        assertEquals("early,late,mid,undated", report.apply(c));
        c.setStartDate("2024-02-10");
        // Start 2024-02-10 is inclusive on date raised: early (01-10) drops, mid (02-10) stays.
        assertEquals("late,mid,undated", report.apply(c)); // raised on or after
        c.setEndDate("2024-03-15");
        // End 2024-03-15 is inclusive on the fix-by date: late (04-01) drops, and so does undated,
        // which has none.
        assertEquals("mid", report.apply(c)); // and fix-by on or before
        c.setStartDate(null);
        // With only an end, early (02-01) and mid (03-01) pass; undated still drops without a
        // fix-by date.
        assertEquals("early,mid", report.apply(c));
        c.setEndDate(null);
        c.setProjectAssignedTo("ANN");
        c.setStatus("open");
        // "ANN" and "open" match "Ann", "ann" and "Open", so these filters ignore case; only mid
        // (Bob, Closed) drops.
        assertEquals("early,late,undated", report.apply(c));

        // Stored dates are yyyy-MM-dd text, so today's snag falls within today .. today + 3
        snag(p, 0, "today", "Ann", "Open", today, AppUtils.getAheadDate(3));
        c.setStartDate(today);
        // The fix-by date is three days ahead and the end equals it, so the inclusive check keeps
        // the snag.
        c.setEndDate(AppUtils.getAheadDate(3));
        assertEquals("today", titles(db.getAllSnagForReport(0, p, c)));
    }

    @Test
    public void wholeProjectReportKeepsToTheChosenLocation() {
        int p = project("P", "J", today);
        int l = location(p, 0, "L", today);
        snag(p, 0, "root");
        snag(p, l, "in L");
        ReportCriteria c = new ReportCriteria(); // ReportFragment with a location picked
        c.setProjectId(p);
        c.setLocationId(l);
        // With a location set, the root snag is left out.
        assertEquals("in L", titles(db.getPdfReportData(c)));
    }

    /** Max + 1 of a MAX(...) read as text, 1 when there is none. */
    private static int next(String max) {
        // A missing maximum, whether empty, null or the text "null", gives 1; "2" gives 3.
        return TextUtils.isEmpty(max) || max.equalsIgnoreCase("null") ? 1 : Integer.parseInt(max) + 1;
    }

    /** AddProjectActivity.saveProject in add mode. */
    private int project(String name, String job, String created) {
        Project p = new Project();
        p.setProjectName(name);
        p.setReference(job);
        p.setCreatedDate(created);
        p.setModifiedDate(created);
        // Projects are ordered by the maximum over all projects plus one.
        p.setOrderby(next(db.getMaxProjectOrderByValue()));
        return (int) db.insertProject(p);
    }

    /** LocationFragment.setValueInLocationModel, then addLocation. */
    private int location(int project, int parent, String name, String created) {
        Location l = new Location();
        l.setLocationName(name);
        l.setProjectId(project);
        l.setIsParent(parent);
        l.setCreatedDate(created);
        l.setModifiedDate(created);
        int max = db.getMaxLocationOrder(project, parent);
        // A maximum of 0 (no siblings yet) gives order 1; otherwise one past the last sibling.
        l.setOrderBy(max > 0 ? max + 1 : 1);
        return (int) db.addLocation(l);
    }

    private int snag(int project, int location, String title) {
        return snag(project, location, title, "", "Open", today, null);
    }

    /** ClearanceNoticeActivity.setValueInSnagModel, then addSnag. */
    private int snag(int project, int location, String title, String assignee, String status, String raised, String fixBy) {
        Snag s = new Snag();
        s.setProjectId(project);
        s.setLocationId(location);
        s.setTitle(title);
        s.setAssignedTo(assignee);
        s.setStatus(status);
        s.setFixByDate(fixBy);
        s.setCreatedDate(raised);
        s.setDateRaised(raised);
        s.setModifiedDate(raised);
        // Order is per project and location, reference per project only, which is why references
        // keep counting across locations.
        int order = db.getMaxSnagOrder(project, location), ref = db.getMaxSnagReference(project);
        s.setOrderBy(order > 0 ? order + 1 : 1);
        s.setReferenceNo(ref > 0 ? ref + 1 : 1);
        return (int) db.addSnag(s);
    }

    /** ClearanceNoticeActivity.setValueInClearanceNoticeModel, then addClearanceNotice. */
    private int notice(String title, String stamp) {
        ClearanceNotice n = new ClearanceNotice();
        n.setTitle(title);
        n.setStatus("Open");
        n.setCreatedDate(today);
        n.setModifiedDate(today);
        n.setOrderBy(next(db.getMaxClearanceOrderByValue()));
        // References run over all clearance notices, with no project involved.
        int ref = db.getMaxClearanceSnagReference();
        n.setReferenceNo(ref > 0 ? ref + 1 : 1);
        n.setCapturedImagedateTime(stamp);
        return (int) db.addClearanceNotice(n);
    }

    /** LocationBottomSheet.insertLocation: snags get the new location, order max + 1, project reference max + 1. */
    private void insertCopy(Location l) {
        // The copy is inserted first so its new id can be given to its snags and sub-locations.
        int id = (int) db.addLocation(l);
        if (l.getSnags() != null) {
            for (Snag s : l.getSnags()) {
                s.setLocationId(id);
                // Copied snags take order from the maximum over all snags, not per location.
                s.setOrderBy(next(db.getMaxSnagOrderByValue()));
                // Re-read for each snag, so copies are numbered in turn within the project.
                s.setReferenceNo(db.getMaxSnagReference(l.getProjectId()) + 1);
                db.addSnag(s);
            }
        }
        for (Location sub : l.getSubLocations()) {
            // Each child points at the new parent id before it is inserted in turn.
            sub.setIsParent(id);
            insertCopy(sub);
        }
    }

    /** ProjectBottomSheet / LocationBottomSheet deleteLocation: the row, then its snags and sub-locations. */
    private void deleteTree(Location l) {
        // Snags and children are walked only when this row changed; a location already gone stops
        // that branch.
        if (db.deleteLocation(deleted(), l.getProjectId(), l.getId()) > 0) {
            if (l.getSnags() != null) {
                for (Snag s : l.getSnags()) db.deleteLocationSnag(deleted(), s.getId(), l.getProjectId());
            }
            // Each sub-location is reloaded so its own snags and children are known before it is
            // deleted.
            for (Location sub : l.getSubLocations()) deleteTree(db.getLocationForCopy(sub.getId(), l.getProjectId()));
        }
    }

    /**
     * Takes key, value pairs; Integer values go in as integers and every other value is cast to
     * String, so an odd count or another value type throws.
     */
    private static ContentValues cv(Object... pairs) {
        ContentValues v = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] instanceof Integer) v.put((String) pairs[i], (Integer) pairs[i + 1]);
            else v.put((String) pairs[i], (String) pairs[i + 1]);
        }
        return v;
    }

    private static ContentValues deleted() {
        // The soft-delete marker every delete call in these tests passes.
        return cv("is_deleted", 1);
    }

    private static ContentValues pick(String name) {
        // A fixed created date lets the pick-list assertions show that a rename keeps it.
        return cv("name", name, "created_date", "2024-01-01", "modified_date", "2024-01-01");
    }

    private ContentValues rename(String name) {
        return cv("name", name, "modified_date", today);
    }

    private static <T> String join(List<T> list, Function<T, Object> f) {
        // A null list gives an empty string; values go through String.valueOf, so a null field
        // prints as "null".
        return list == null ? "" : list.stream().map(f).map(String::valueOf).collect(Collectors.joining(","));
    }

    @SafeVarargs
    private static String titles(List<Snag>... lists) {
        // Null lists are skipped and titles sorted, so the assertions do not depend on query
        // order.
        return Stream.of(lists).filter(Objects::nonNull).flatMap(List::stream).map(Snag::getTitle).sorted()
                .collect(Collectors.joining(","));
    }
}
