/*
 * Drives the app's start-up paths and main screen in Robolectric. launch resolves the launcher
 * activity, moves the looper past the splash time-out and collects every intent the splash
 * started; start builds any such intent into a set-up activity. Each test then checks one
 * behaviour: the intro only on a first launch, drawer rows swapping the fragment in mainFrame and
 * the title, the help and feedback intents, the Back dialog, the first-run settings seed,
 * orientation and the loading view, and copying legacy photos. await polls a condition in real
 * time while draining the main looper. Because statics outlive a test, @Before closes any database
 * singleton and @After waits for the first-run seed before closing it again.
 */
package com.pellelio;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.pellelio.database.DBOpenHelper;
import com.pellelio.database.DBOperations;
import com.pellelio.database.pojo.Setting;
import com.pellelio.fragment.*;
import com.pellelio.util.AppConstant;
import com.pellelio.util.PreferenceUtility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Launcher, splash hand-over, intro, main screen and its drawer, Back, and MainActivity's start-up jobs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Launches the MAIN/LAUNCHER activity as a phone does, lets the splash time out, returns what it started. */
    private static List<Intent> launch() throws Exception {
        // MAIN plus LAUNCHER, restricted to this package, is the same query a phone's launcher
        // resolves.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launcher, 0).activityInfo.name;
        // The resolved name is set as an explicit component because start reads getComponent(),
        // which the bare launcher intent lacks.
        Activity splash = start(new Intent(launcher).setClassName(RuntimeEnvironment.getApplication(), name));
        // Moves the looper clock by exactly AppConstant.SPLASH_TIME_OUT milliseconds so the
        // splash's timed hand-over can run.
        ShadowLooper.idleMainLooper(AppConstant.SPLASH_TIME_OUT, TimeUnit.MILLISECONDS);
        // By then the splash must have finished itself.
        assertTrue(splash.isFinishing());
        List<Intent> started = new ArrayList<>();
        // Inserting each intent at index 0 reverses the order getNextStartedActivity yields them;
        // the tests read index 0 as the main screen and index 1 as the intro.
        for (Intent next; (next = shadowOf(splash).getNextStartedActivity()) != null; ) started.add(0, next);
        return started;
    }

    private static Activity start(Intent intent) throws Exception {
        // The class comes from the intent's explicit component, so every intent passed here must
        // carry one.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    private static MainActivity main() {
        // Built with no launch intent extras; the looper is then drained so start-up posts have
        // run before the test looks.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** Clicks a row of the drawer pane (the settings screen has rows with the same ids). */
    private static void tapRow(MainActivity main, int id) {
        main.findViewById(R.id.drawerFrame).findViewById(id).performClick();
    }

    private static Object shown(MainActivity main) {
        // Returns whatever fragment currently sits in mainFrame, or null when none has been added.
        return main.getSupportFragmentManager().findFragmentById(R.id.mainFrame);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 25 ms, about five seconds of real time; each round also drains the
        // main looper so posted results land.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        // Checked once more so a condition still false after the last round fails the test instead
        // of passing silently.
        assertTrue(done.getAsBoolean());
    }

    /** The database singleton outlives a test: each test opens its own. */
    @Before
    public void openFreshDatabase() {
        // The null check makes this a no-op when no helper has been created in this test's
        // application.
        if (DBOpenHelper.instance != null) DBOpenHelper.instance.close();
    }

    /** Every test starts MainActivity: let its first-run seed finish, then drop the shared database handle. */
    @After
    public void closeDatabase() throws InterruptedException {
        // Blocks until the first-time flag reads false, so a seed still running cannot write after
        // the handle is closed; a test that never set the flag would fail here after about five
        // seconds.
        await(() -> !new PreferenceUtility().getFirstTime(RuntimeEnvironment.getApplication()));
        openFreshDatabase();
    }

    @Test
    public void launchOpensProjectsScreenWithIntroOnTopThatItsButtonCloses() throws Exception {
        List<Intent> started = launch();
        // A first launch on a fresh data folder starts two screens: the main screen and the intro
        // above it.
        assertEquals(2, started.size());
        assertEquals(PelleLioIntroActivity.class.getName(), started.get(1).getComponent().getClassName());

        // Index 0 is the main screen because launch reversed the order.
        MainActivity main = (MainActivity) start(started.get(0));
        ShadowLooper.idleMainLooper();
        assertTrue(shown(main) instanceof ProjectsFragment);
        assertEquals("Projects and Snags", main.getSupportActionBar().getTitle().toString());

        Activity intro = start(started.get(1));
        // The intro's start button must finish the intro.
        intro.findViewById(R.id.btn_started).performClick();
        assertTrue(intro.isFinishing());
    }

    @Test
    public void secondLaunchGoesStraightToMainWithoutIntro() throws Exception {
        // The first launch in this test leaves state behind that changes the second: only one
        // intent, MainActivity, is started then.
        launch();
        List<Intent> second = launch();
        assertEquals(1, second.size());
        assertTrue(start(second.get(0)) instanceof MainActivity);
    }

    @Test
    public void eachDrawerRowOpensItsFragmentAndSetsTheTitle() {
        MainActivity main = main();
        DrawerLayout drawer = main.findViewById(R.id.drawerLayout);
        Object[][] rows = {
                {R.id.rlReports, ReportFragment.class, "Reports"},
                {R.id.rlClearance, ClearanceNoticeFragment.class, "Clearance Notice"},
                {R.id.rlAssignedTo, AssignToFragment.class, "Assigned To"},
                {R.id.rlIssuesTitle, IssuesTitleFragment.class, "Snags Title"},
                {R.id.rlStatus, StatusListFragment.class, "Status"},
                {R.id.rlCommonDefects, CommonDefectFragment.class, "Common Defects"},
                {R.id.rlSettings, SettingsFragment.class, "Settings"},
                {R.id.rlOtherApps, OtherAppsFragment.class, "Other Apps"},
                {R.id.rlProjectsAndSnags, ProjectsFragment.class, "Projects and Snags"},
        };
        for (Object[] row : rows) {
            // Reopened every round because each row tap closes the drawer, as the isDrawerOpen
            // check below asserts.
            drawer.openDrawer(GravityCompat.START, false);
            tapRow(main, (Integer) row[0]);
            for (int frame = 0; frame < 40; frame++) { // no drawing here, so run the slide's frames by hand
                // Forty 16 ms steps move the clock 640 ms; computeScroll after each step advances
                // the drawer's slide.
                ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
                drawer.computeScroll();
            }
            // Compares exact classes, so a subclass of the expected fragment would fail.
            assertEquals(row[1], shown(main).getClass());
            assertEquals(row[2], main.getSupportActionBar().getTitle().toString());
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        }
    }

    @Test
    public void helpRowOpensHelpPageAndFeedbackRowSharesTheDatabase() throws Exception {
        MainActivity main = main();
        tapRow(main, R.id.rlHelpAndSupport);
        // The help row starts an activity; the test builds it to check its title and page.
        Intent help = shadowOf(main).getNextStartedActivity();
        Activity web = start(help);
        assertEquals(WebViewActivity.class, web.getClass());
        assertEquals("Help & Support", ((androidx.appcompat.app.AppCompatActivity) web).getSupportActionBar().getTitle().toString());
        // The WebView must have loaded exactly the url extra the intent carried.
        assertEquals(help.getStringExtra("url"), shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());

        tapRow(main, R.id.rlFeedback);
        // Feedback wraps a SEND intent inside a chooser, so the SEND is read from EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The attached stream URI is opened through the content resolver, the way a receiving app
        // would read it.
        try (InputStream in = main.getContentResolver().openInputStream(send.<Uri>getParcelableExtra(Intent.EXTRA_STREAM))) {
            // Every SQLite database file begins with the text "SQLite format 3", so matching 15
            // bytes proves the attachment is the database itself.
            assertEquals("SQLite format 3", new String(in.readNBytes(15), "US-ASCII"));
        }
    }

    @Test
    public void backAsksFirstCancelStaysOkFinishes() {
        MainActivity main = main();
        // The first Back shows a confirmation dialog instead of finishing.
        main.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button dismisses the dialog and leaves the activity running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing());
    }

    @Test
    public void firstRunSeedsReportSettings() throws Exception {
        MainActivity main = main();
        DBOperations db = new DBOperations(main);
        // Polls until image quality reads 100, since the seed completes only after real time has
        // passed.
        await(() -> db.getAllSettingList().getImageQuality() == 100);
        Setting setting = db.getAllSettingList();
        // The seeded row asks for a cover page on reports.
        assertEquals(Integer.valueOf(1), setting.getReportWithCoverPage());
        assertFalse(new PreferenceUtility().getFirstTime(main));
    }

    /** Under Robolectric the real app-update package finds no Play Store: no flow, no crash. */
    @Test
    public void mainLocksPortraitHidesLoadingAndUpdateCheckShowsNothing() {
        org.robolectric.android.controller.ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        // Cycling pause and resume runs resume-time work a second time; neither pass may start
        // anything.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        MainActivity main = controller.get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
        assertEquals(View.GONE, main.findViewById(R.id.ln_loading).getVisibility());
        // Both queues are empty: no plain start and no start for result.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void migrationCopiesLegacyPhotosThenHidesLoading() throws Exception {
        // Granting before MainActivity starts lets the copy run at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The legacy folder is a static final taken from the first test's storage: read the app's own value.
        Field legacy = MainActivity.class.getDeclaredField("DIRECTORY");
        // The field is private, so access is lifted before get(null) reads the static value.
        legacy.setAccessible(true);
        // The copy is expected at the same relative path, Images/P1/a.jpg, under getPelleLioDir.
        File old = new File((String) legacy.get(null), "Images/P1");
        old.mkdirs();
        // Three known bytes let the copy be compared byte for byte.
        Files.write(new File(old, "a.jpg").toPath(), new byte[]{1, 2, 3});

        MainActivity main = main();
        View loading = main.findViewById(R.id.ln_loading);
        // The loading view turning GONE marks the end of the copy.
        await(() -> loading.getVisibility() == View.GONE);
        File copied = new File(AppConstant.getPelleLioDir(main), "Images/P1/a.jpg");
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(copied.toPath()));
        // The done flag lives in the activity's own getPreferences file under the key ismigrated.
        assertTrue(main.getPreferences(Activity.MODE_PRIVATE).getBoolean("ismigrated", false));
    }

    @Test
    public void migrationWaitsForStoragePermission() throws Exception {
        Field legacy = MainActivity.class.getDeclaredField("DIRECTORY");
        legacy.setAccessible(true);
        // A folder name distinct from the other migration test, since the legacy path is shared
        // across tests.
        File old = new File((String) legacy.get(null), "Images/P2");
        old.mkdirs();
        Files.write(new File(old, "b.jpg").toPath(), new byte[]{4, 5});
        // Without the permission the loading view is GONE straight after start: no copy began.
        assertEquals(View.GONE, main().findViewById(R.id.ln_loading).getVisibility());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A second MainActivity, started after the grant, copies the file that was left waiting.
        MainActivity main = main();
        await(() -> main.findViewById(R.id.ln_loading).getVisibility() == View.GONE);
        File copied = new File(AppConstant.getPelleLioDir(main), "Images/P2/b.jpg");
        assertArrayEquals(new byte[]{4, 5}, Files.readAllBytes(copied.toPath()));
    }
}
