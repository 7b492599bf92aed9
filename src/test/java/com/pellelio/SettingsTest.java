/*
 * Exercises the app's settings-related screens under Robolectric by clicking real drawer and
 * settings rows, starting whichever activity each click launches, and checking what ends up in the
 * settings table, on disk, or in outgoing intents. Most tests build MainActivity through main(),
 * which waits until the first-run background seeding clears the first-time preference, because the
 * screens read the settings that seeding writes. The helpers click a view, idle the main looper so
 * posted work and dialogs run, then pop the next started intent from the activity shadow. start()
 * checks that the intent targets the expected class before it builds that activity. The database
 * helper opened for each test is closed after it.
 */
package com.pellelio;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.pellelio.database.DBOpenHelper;
import com.pellelio.database.DBOperations;
import com.pellelio.database.pojo.Project;
import com.pellelio.database.pojo.Setting;
import com.pellelio.fragment.OtherAppsFragment;
import com.pellelio.language.LanguageDialog;
import com.pellelio.util.AppConstant;
import com.pellelio.util.MyPref;
import com.pellelio.util.PreferenceUtility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, language, web pages, other apps, rate us and feedback through the real screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    Application app;
    /**
     * Goes to the same database the screens use, so a value a screen saves on back can be read
     * back directly in the test.
     */
    DBOperations db;

    /**
     * Runs before each test. Robolectric resets the application between tests, so each test starts
     * with a new app instance and a new DBOperations over it.
     */
    @Before
    public void freshDatabase() {
        app = RuntimeEnvironment.getApplication();
        db = new DBOperations(app);
    }

    @After
    public void closeDatabase() {
        // Closes the shared helper singleton only if one was opened, so the next test does not
        // inherit this test's open connection.
        if (DBOpenHelper.instance != null) DBOpenHelper.instance.close();
    }

    // ------------------------------------------------------------------ helpers

    static void idle() {
        // Runs every task queued on the main looper, including work posted by clicks and dialog
        // shows. Tests call it after each UI action so the screen has settled before they assert.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 500 times, idling the looper and sleeping 10 ms between checks, which gives
     * background work about five seconds of sleep to finish. The closing assert fails the test if
     * the condition still does not hold.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /** The main screen, once its first-run seeding of the report settings is done. */
    MainActivity main() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first-time flag is read through the application context. While it stays set, the
        // report settings are still being seeded in the background.
        waitFor(() -> !new PreferenceUtility().getFirstTime(app));
        return main;
    }

    /** Drawer row "Settings"; returns the settings screen's view. */
    static View settings(MainActivity main) {
        // The drawer row swaps the settings fragment into mainFrame. requireView throws if that
        // fragment has no view.
        main.findViewById(R.id.rlSettings).performClick();
        idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.mainFrame).requireView();
    }

    static View drawer(MainActivity main) {
        // The navigation drawer's fragment lives in drawerFrame. The drawer's feedback, help and
        // other-apps rows are reached through this view.
        return main.getSupportFragmentManager().findFragmentById(R.id.drawerFrame).requireView();
    }

    /** Clicks the view with this id under root and returns the intent it started (null if none). */
    static Intent click(Activity activity, View root, int id) {
        root.findViewById(id).performClick();
        idle();
        // getNextStartedActivity removes the intent it returns, so each click's intent can be read
        // only once.
        return shadowOf(activity).getNextStartedActivity();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Comparing class names catches a click that launched a different screen before that
        // screen is built. The builder then takes it through create, start and resume.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String title(Activity activity) {
        // String.valueOf turns a null toolbar title into the text "null" instead of throwing.
        return String.valueOf(((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
    }

    /** Checks the single-choice row of an alert dialog and presses its OK. */
    static void choose(AlertDialog dialog, int row) {
        // Passing the row as both position and id checks that row in the single-choice list before
        // OK reads the selection.
        dialog.getListView().performItemClick(null, row, row);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    static Intent unwrapChooser(Intent intent) {
        // Share actions can arrive wrapped in a chooser, with the real intent in EXTRA_INTENT. Any
        // other intent is returned unchanged.
        return Intent.ACTION_CHOOSER.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
    }

    // ------------------------------------------------------------------ general

    @Test
    public void cameraRollSwitchIsStoredAndTheNomediaMarkersFollowIt() throws Exception {
        MainActivity main = main();
        Intent general = click(main, settings(main), R.id.rlGeneral);
        File images = AppConstant.getImagesPelleLioDir(app);
        // These are the five image subfolders. A .nomedia file in each of them keeps media
        // scanners out.
        File[] markers = Arrays.stream(new String[]{"company_logo", "project_drawing", "project_photo", "signatures", "snags"})
                .map(d -> new File(images, d + "/.nomedia")).toArray(File[]::new);

        GeneralSettingsActivity screen = start(GeneralSettingsActivity.class, general);
        assertFalse(((SwitchCompat) screen.findViewById(R.id.toggleSavePhotos)).isChecked());
        screen.onBackPressed();                                 // off: markers are written
        assertTrue(screen.isFinishing());
        // Polls because the markers may not exist yet when back returns.
        waitFor(() -> Arrays.stream(markers).allMatch(File::exists));

        // Reopens the screen with the same intent, so it starts from the value just stored.
        screen = start(GeneralSettingsActivity.class, general);
        screen.findViewById(R.id.toggleSavePhotos).performClick();
        screen.onBackPressed();                                 // on: markers are removed
        assertEquals(1, (int) db.getAllSettingList().getIsSaveintoCameraRoll());
        waitFor(() -> Arrays.stream(markers).noneMatch(File::exists));
        // A third screen, built only from the stored setting, must show the switch on.
        assertTrue(((SwitchCompat) start(GeneralSettingsActivity.class, general).findViewById(R.id.toggleSavePhotos)).isChecked());
    }

    @Test
    public void backWithStorageDeniedStillSavesAndCloses() throws Exception {
        MainActivity main = main();
        GeneralSettingsActivity screen = start(GeneralSettingsActivity.class, click(main, settings(main), R.id.rlGeneral));
        // The switch is turned on so that back has a changed value to save.
        screen.findViewById(R.id.toggleSavePhotos).performClick();
        // Up to API 32 back first asks for storage (request 70); the denial arrives here.
        screen.onRequestPermissionsResult(70, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        // Even when storage is denied, the screen closes and the new value is still stored.
        assertTrue(screen.isFinishing());
        assertEquals(1, (int) db.getAllSettingList().getIsSaveintoCameraRoll());
    }

    // ------------------------------------------------------------------ report settings

    @Test
    public void reportSettingsAreStoredOnBackAndShownAgain() throws Exception {
        MainActivity main = main();
        Intent reports = click(main, settings(main), R.id.rlReports);
        ReportSettingsActivity screen = start(ReportSettingsActivity.class, reports);
        // The default image quality shows as 100%.
        assertEquals("100%", ((TextView) screen.findViewById(R.id.tvImgQuality)).getText().toString());
        for (int toggle : new int[]{R.id.toggleShowCover, R.id.toggleShowAddress, R.id.toggleShowPageNo})
            screen.findViewById(toggle).performClick();        // all on by default: now off
        ((EditText) screen.findViewById(R.id.etPdfReport)).setText("Checked by site office");
        ((SeekBar) screen.findViewById(R.id.seekBar)).setProgress(30);
        screen.onBackPressed();

        Setting s = db.getAllSettingList();
        // Putting all five fields in one list makes a single failure show every field at once. The
        // three toggles, now off, read 0.
        assertEquals(Arrays.asList(0, 0, 0, 80, "Checked by site office"), Arrays.asList(s.getReportWithCoverPage(),
                s.getIsShowAddressOnReport(), s.getShowPageNoOnReport(), s.getImageQuality(), s.getReportFooter()));
        screen = start(ReportSettingsActivity.class, reports);
        assertEquals("80%", ((TextView) screen.findViewById(R.id.tvImgQuality)).getText().toString());
        assertFalse(((SwitchCompat) screen.findViewById(R.id.toggleShowCover)).isChecked());
    }

    // ------------------------------------------------------------------ fix-by date ahead

    @Test
    public void fixByDateAheadDatesANewSnagAndTheCursorSitsAfterTheDayCount() throws Exception {
        MainActivity main = main();
        Intent dates = click(main, settings(main), R.id.rlDateSetting);
        DateSettingActivity screen = start(DateSettingActivity.class, dates);
        assertEquals(screen.getString(R.string.title_date_setting), title(screen));
        // The switch enables the ahead date, and 12 is the number of days added to a new snag's
        // fix-by date.
        screen.findViewById(R.id.switchFixByDateAhead).performClick();
        ((EditText) screen.findViewById(R.id.etAheadDate)).setText("12");
        screen.onBackPressed();
        assertEquals(12, (int) db.getAllSettingList().getFixByAheadDate());

        // Two digits: the cursor must follow the day count, not the on/off flag (1).
        EditText days = start(DateSettingActivity.class, dates).findViewById(R.id.etAheadDate);
        assertEquals("12", days.getText().toString());
        // A selection start of 2 puts the cursor just after the second digit of "12".
        assertEquals(2, days.getSelectionStart());

        Project p = new Project();
        p.setProjectName("Tower");
        int projectId = (int) db.insertProject(p);
        // These extras open the snag form in add mode for the new project at its root, location 0.
        Intent add = new Intent(app, ClearanceNoticeActivity.class).putExtra("fragment", "fragment_snag_list")
                .putExtra("action", "add").putExtra("id", projectId).putExtra("location_id", 0);
        ClearanceNoticeActivity snag = Robolectric.buildActivity(ClearanceNoticeActivity.class, add).setup().get();
        Calendar ahead = Calendar.getInstance();
        ahead.add(Calendar.DAY_OF_MONTH, 12);
        // The expected text is today plus twelve days, in yyyy-MM-dd with US digits.
        String expected = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(ahead.getTime());
        assertEquals(expected, ((TextView) snag.findViewById(R.id.etActionByDate)).getText().toString());
        ((EditText) snag.findViewById(R.id.tvProjectName)).setText("Cracked tile");
        ((EditText) snag.findViewById(R.id.tvAssignedTo)).setText("Hall floor");
        // Both fields are filled so the save menu item has input to store. The test then checks
        // only the saved fix-by date.
        shadowOf(snag).clickMenuItem(R.id.m_save);
        // Reads the snags stored under location 0 of the new project. The single saved snag must
        // carry the date the form showed.
        assertEquals(expected, db.getAllSnag(0, projectId).get(0).getFixByDate());
    }

    // ------------------------------------------------------------------ labels and date format

    @Test
    public void labelsAndDateFormatShowInListsAndAnEmptyLabelIsRefused() throws Exception {
        Project p = new Project();
        p.setProjectName("Tower");
        // The dates are stored as yyyy-MM-dd. The list must show them in the format chosen later.
        p.setProjectStartDate("2026-03-04");
        p.setProjectEndDate("2026-05-06");
        db.insertProject(p);
        MainActivity main = main();
        CustomizationActivity screen = start(CustomizationActivity.class, click(main, settings(main), R.id.rlCustomization));
        EditText plural = screen.findViewById(R.id.etPlural);
        assertEquals("Snags", plural.getText().toString());

        // A label of only spaces counts as empty. Back then keeps the screen open, shows the
        // error, and leaves the stored plural unchanged.
        plural.setText("  ");
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        assertEquals(screen.getString(R.string.err_plural),
                String.valueOf(((TextInputLayout) screen.findViewById(R.id.inputPlural)).getError()));
        assertEquals("Snags", db.getAllSettingList().getIssueTitlePlural());

        plural.setText("Defects");
        screen.findViewById(R.id.etDateFormat).performClick();
        choose((AlertDialog) ShadowDialog.getLatestDialog(), 1);  // dd-MM-yyyy
        screen.onBackPressed();
        // With a valid label, back both saves and finishes.
        assertTrue(screen.isFinishing());
        assertEquals("dd-MM-yyyy", db.getAllSettingList().getDateFormat());

        // A new MainActivity is built so the title, drawer and list read the saved label and
        // format.
        main = main();
        assertEquals("Projects and Defects", String.valueOf(main.getSupportActionBar().getTitle()));
        assertEquals("Projects and Defects", ((TextView) drawer(main).findViewById(R.id.tvProjectAndSnags)).getText().toString());
        View row = ((RecyclerView) main.findViewById(R.id.lvProject)).getChildAt(0);
        // Worked example: 2026-03-04 in dd-MM-yyyy becomes 04-03-2026. The leading space is part
        // of the row's text.
        assertEquals(" 04-03-2026 to 06-05-2026", ((TextView) row.findViewById(R.id.tvDate)).getText().toString());
        assertEquals("Total Defects:", ((TextView) row.findViewById(R.id.tvTitleTotalSnag)).getText().toString());
    }

    // ------------------------------------------------------------------ language

    @Test
    public void changingTheLanguageRestartsTheAppInThatLanguage() throws Exception {
        MainActivity main = main();
        assertEquals("Projects and Snags", String.valueOf(main.getSupportActionBar().getTitle()));
        // The language row shows a dialog fragment rather than starting an activity, so the
        // returned intent is not used.
        click(main, settings(main), R.id.rlLanguage);
        DialogFragment picker = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("LanguageDialog");
        choose((AlertDialog) picker.getDialog(), 1);             // Français
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.changeLangMsg), ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        // Confirming the change is what starts the app again, through SplashActivity.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        SplashActivity splash = start(SplashActivity.class, shadowOf(main).getNextStartedActivity());
        // Advances the main looper clock by two seconds so the splash screen's delayed work runs.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next;
        // The splash can start more than one activity. The loop skips intents until it reaches
        // MainActivity.
        do next = shadowOf(splash).getNextStartedActivity();
        while (!MainActivity.class.getName().equals(next.getComponent().getClassName()));
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The restarted screen reads the stored French choice, so the title and strings are
        // French.
        assertEquals("Projets et Snags", String.valueOf(restarted.getSupportActionBar().getTitle()));
        assertEquals("Paramètres", restarted.getString(R.string.title_settings));
    }

    @Test
    public void languagePickerSurvivesRecreation() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> !new PreferenceUtility().getFirstTime(app));
        click(controller.get(), settings(controller.get()), R.id.rlLanguage);
        // recreate destroys and rebuilds the activity. The fragment manager must restore the
        // picker under its tag as a LanguageDialog.
        controller.recreate();
        idle();
        assertTrue(controller.get().getSupportFragmentManager().findFragmentByTag("LanguageDialog") instanceof LanguageDialog);
    }

    @Test
    @Config(qualifiers = "fr")
    public void beforeAnyLanguageIsPickedTheDeviceLanguageIsUsed() throws Exception {
        assertEquals("Projets et Snags", String.valueOf(main().getSupportActionBar().getTitle()));
    }

    @Test
    public void aLanguageWrittenThroughANewMyPrefIsKept() {
        // The value is written through a separately constructed MyPref, and must be visible
        // through the getInstance one, so both use the same store.
        new MyPref(app).writePrefs(MyPref.LANG_TYPE_PREF, "fr");
        assertEquals("fr", MyPref.getInstance(app).readPrefs(MyPref.LANG_TYPE_PREF));
    }

    // ------------------------------------------------------------------ web pages

    @Test
    public void webPageRowsOpenTheirPageWithItsTitle() throws Exception {
        MainActivity main = main();
        View settings = settings(main), drawer = drawer(main);
        // Each row holds the root view to search, the id to click, the URL the page must load, and
        // the toolbar title it must show.
        Object[][] rows = {
                {settings, R.id.rlWhatsNew, "http://app-site.example/what-new.html", main.getString(R.string.whats_new)},
                {settings, R.id.rlVisitWebsite, "http://app-site.example", main.getString(R.string.title_our_website)},
                {settings, R.id.rlHelp, "http://app-site.example/help.html", main.getString(R.string.title_help_support)},
                {settings, R.id.rlIntroToPelleLio, "https://www.youtube.com/embed/KUHBxF2fp_Y", "App Intro"},
                {drawer, R.id.rlHelpAndSupport, "http://help-site.example/help.html", main.getString(R.string.title_help_support)}};
        for (Object[] row : rows) {
            WebViewActivity page = start(WebViewActivity.class, click(main, (View) row[0], (int) row[1]));
            assertEquals(row[3], title(page));
            // The shadow WebView records the last URL passed to it without any network access.
            assertEquals(row[2], shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        }
    }

    // ------------------------------------------------------------------ other apps

    @Test
    public void otherAppsRowsShareOrOpenTheirApp() throws Exception {
        MainActivity main = main();
        // From settings, the row starts a separate activity that hosts the other-apps fragment.
        OtherAppsActivity screen = start(OtherAppsActivity.class, click(main, settings(main), R.id.rlOtherApps));
        assertEquals("Other Apps", String.valueOf(screen.getSupportActionBar().getTitle()));
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.otherAppsFragment) instanceof OtherAppsFragment);

        // From the drawer, the same row instead puts the fragment into the main screen's
        // mainFrame.
        click(main, drawer(main), R.id.rlOtherApps);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.mainFrame) instanceof OtherAppsFragment);
        assertEquals(main.getString(R.string.title_other_apps), String.valueOf(main.getSupportActionBar().getTitle()));
        View apps = main.getSupportFragmentManager().findFragmentById(R.id.mainFrame).requireView();
        Object[][] rows = {   // share icons: the subject sent; rows: the page opened
                {R.id.ivShareAuditBricks, "Have you tried this AuditBricks?"},
                {R.id.ivShareSnagBricks, "Have you tried this SnagBricks?"},
                {R.id.ivSharePelleLio, "Have you tried this PelleLio?"},
                {R.id.ivShareSnapMarkup, "Have you tried this Snap Markup?"},
                {R.id.ivShareWeb2Pics, "Have you tried this Web2Pics?"},
                {R.id.ivSharePics2Pdf, "Have you tried this Photos to PDF?"},
                {R.id.ivShareCheckList, "Have you tried this OnSite Checklist?"},
                {R.id.ivSharePhotoMarkup, "Have you tried this Photo Markup?"},
                {R.id.llAuditBricks, "market://details?id=com.auditbricks"},
                {R.id.llSnagMarkup, "market://details?id=com.snapmarkup"},
                {R.id.llSnagBricks, "market://details?id=com.snagbricks"},
                {R.id.llPelleLio, "market://details?id=com.pellelio"},
                {R.id.llWeb2Pics, "market://details?id=com.capturewebpage.screenshot.Web2Pic"},
                {R.id.llPics2Pdf, "https://itunes.apple.com/us/app/pics2pdf-add-annotations-to-images-photo-pictures-snaps/id827624225?mt=8"},
                {R.id.llCheckList, "market://details?id=com.auditbricks.onsitechecklist"},
                {R.id.llPhoto_markup, "https://apps.apple.com/in/app/photo-markup-draw-on-photos/id1608663469"}};
        for (Object[] row : rows) {
            // Share icons go through a chooser, while the other rows send a view intent.
            // Unwrapping lets both kinds be checked below.
            Intent sent = unwrapChooser(click(main, apps, (int) row[0]));
            if (Intent.ACTION_SEND.equals(sent.getAction())) {
                assertEquals(row[1], sent.getStringExtra(Intent.EXTRA_SUBJECT));
                // Each share carries the subject from its row and a body that starts with the same
                // fixed sentence.
                assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("I am using an app"));
            } else {
                assertEquals(Intent.ACTION_VIEW, sent.getAction());
                assertEquals(row[1], sent.getDataString());
            }
        }
    }

    @Test
    public void otherAppIconIdsNameTheBundledIcons() {
        Resources res = app.getResources();
        // Each literal id must resolve to the named mipmap and load as a drawable with a positive
        // width.
        int[] ids = {2131624007, 2131624008, 2131624009, 2131624015, 2131623982, 2131623981, 2131623979, 2131623944};
        int[] icons = {3, 4, 5, 6, 7, 8, 1, 2};   // ivOtherApp3..8, 1, 2 in OtherAppsFragment
        for (int i = 0; i < ids.length; i++) {
            assertEquals("com.pellelio:mipmap/ic_other_app_" + icons[i], res.getResourceName(ids[i]));
            assertTrue(res.getDrawable(ids[i], null).getIntrinsicWidth() > 0);
        }
    }

    // ------------------------------------------------------------------ rate us, feedback

    @Test
    public void rateUsOpensTheStorePageAndFeedbackAttachesACopyOfTheDatabase() throws Exception {
        MainActivity main = main();
        View settings = settings(main);
        // Rate us sends a view intent to the app's own store page.
        Intent rate = click(main, settings, R.id.rlRateUs);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.pellelio", rate.getDataString());

        // Takes the database file's bytes before sending, for comparison with each attachment.
        byte[] database = Files.readAllBytes(app.getDatabasePath("PelleLio.sqlite").toPath());
        // The settings row and the drawer row must both attach the database.
        for (Intent chooser : new Intent[]{click(main, settings, R.id.rlSendFeedback), click(main, drawer(main), R.id.rlFeedback)}) {
            Intent send = unwrapChooser(chooser);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            Uri attached = send.getParcelableExtra(Intent.EXTRA_STREAM);
            // The attachment is read back through the content resolver and must match the database
            // file byte for byte.
            try (InputStream in = app.getContentResolver().openInputStream(attached)) {
                assertArrayEquals(database, in.readAllBytes());
            }
        }
    }
}
