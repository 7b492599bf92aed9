package com.pellelio;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.textfield.TextInputLayout;
import com.lowagie.text.pdf.PRStream;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.pellelio.database.DBOperations;
import com.pellelio.database.pojo.Location;
import com.pellelio.database.pojo.Project;
import com.pellelio.database.pojo.Snag;
import com.pellelio.fragment.ReportFragment;
import com.pellelio.util.AppConstant;
import com.pellelio.util.AppUtils;
import com.pellelio.util.PreferenceUtility;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.apache.poi.hssf.usermodel.HSSFPicture;
import org.apache.poi.hssf.usermodel.HSSFShape;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reports: criteria on ReportFragment, output settings on
 * GenerateReportSettingActivity, the PDF (PdfAsyncTask + HeaderFooterPageEvent) and Excel
 * (ExportExcelTask) files written under the Reports dir, and the quick PDF of the project sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    static final String[] ALL = {"Door scratch", "Cracked tile", "Paint chip", "Wet ceiling", "Loose handle"};
    MainActivity main;
    DBOperations db;
    int pid;

    /**
     * Project "Tower": Door scratch at its root, Block A (Cracked tile, Paint chip whose photo
     * file is gone) with sub-location Floor 1 (Wet ceiling), Block B (Loose handle). Three real
     * JPEGs in the snags dir. Stored as AddProjectActivity, LocationFragment and
     * ClearanceNoticeActivity store them. (Under Robolectric MediaStore.getBitmap, which the PDF
     * uses, gives a blank 100x100 bitmap for a photo; the Excel export decodes the real file.)
     */
    @Before
    public void setUp() throws Exception {
        db = new DBOperations(RuntimeEnvironment.getApplication());
        Project p = new Project();
        p.setProjectName("Tower");
        p.setReference("J-42");
        p.setAddress("1 High Street");
        p.setClientName("ACME Homes");
        p.setAuditorName("Ann Auditor");
        p.setCreatedDate("2024-01-02");
        p.setOrderby(1);
        pid = (int) db.insertProject(p);
        int a = location("Block A", 0), f = location("Floor 1", a), b = location("Block B", 0);
        snag(0, "Door scratch", "Eve", "Open", null, "2024-01-05", "2024-01-15");
        snag(a, "Cracked tile", "Bob", "Open", photo(Color.RED), "2024-01-10", "2024-01-20");
        snag(a, "Paint chip", "Bob", "Closed", "IMG_gone.jpg", "2024-02-01", "2024-02-15");
        snag(f, "Wet ceiling", "Eve", "Open", photo(Color.BLUE), "2024-01-12", "2024-01-25");
        snag(b, "Loose handle", "Eve", "Closed", photo(Color.GREEN), "2024-01-08", "2024-01-18");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // First run seeds the report settings in the background; let it finish before ours.
        for (int i = 0; i < 500 && new PreferenceUtility().getFirstTime(main); i++) Thread.sleep(20);
    }

    /**
     * Each of the four layouts, colour Red, footer text and page numbers, no cover page; then
     * photos off. Paint chip's photo file is missing: it must not show Cracked tile's photo,
     * so every report with photos draws exactly three images.
     */
    @Test
    public void pdfInEachLayoutWithColourFooterAndPageNumbers() throws Exception {
        settings(0, "Site copy", 1);
        reportFragment(true);
        GenerateReportSettingActivity settings = openSettings();
        pick(settings.findViewById(R.id.tvColor), "Red");
        float lastWidth = 0;
        for (String layout : new String[]{"Small (4 item)", "Regular (3 item)", "Large (2 item)", "Extra Large (1 item)"}) {
            pick(settings.findViewById(R.id.tvSelectRow), layout);
            PdfReader pdf = pdf(generate(settings));
            assertEquals(layout, Arrays.asList(ALL), titles(pdf));
            assertTrue("no cover page", page(pdf, 1).startsWith("Snag #1"));
            assertEquals(layout, 3, images(pdf).size());
            float width = images(pdf).get(0);
            if (!layout.startsWith("Extra")) assertTrue(layout + ": wider photo column", width > lastWidth);
            lastWidth = width;
            for (int p = 1; p <= pdf.getNumberOfPages(); p++) {
                assertTrue(layout + " footer " + p, page(pdf, p).trim().endsWith("Site copy" + p));
                assertTrue(layout + " red", content(pdf, p).contains("0.89804 0.22353 0.20784 "));
            }
            if (layout.startsWith("Extra")) assertEquals("one snag a page", ALL.length, pdf.getNumberOfPages());
        }
        settings.findViewById(R.id.toggleIncludePhoto).performClick();
        pick(settings.findViewById(R.id.tvSelectRow), "Small (4 item)");
        PdfReader pdf = pdf(generate(settings));
        assertEquals(Arrays.asList(ALL), titles(pdf));
        assertEquals(0, images(pdf).size());
    }

    /**
     * One item a page with photo timestamps on: a Block A snag stored without a title (the report
     * treats titles as optional) still lets every snag print, and its photo carries its timestamp.
     * Its long description leaves too little room below, so its photo moves to the next page.
     */
    @Test
    public void pdfWithUntitledSnagAndPhotoTimestamp() throws Exception {
        ContentValues values = new ContentValues();
        values.put("show_timestamp_on_report_photos", 1);
        db.updateSetting(values, 1);
        Snag s = new Snag();
        s.setProjectId(pid);
        s.setLocationId(db.getAllLocation(pid, 0).get(0).getId());
        s.setImageName(photo(Color.BLACK));
        s.setImageOriginalTimestamp("1704067200000");
        s.setDescription("Long\n".repeat(40));
        s.setReferenceNo(db.getMaxSnagReference(pid) + 1);
        db.addSnag(s);
        reportFragment(true);
        GenerateReportSettingActivity settings = openSettings();
        pick(settings.findViewById(R.id.tvSelectRow), "Extra Large (1 item)");
        PdfReader pdf = pdf(generate(settings));
        assertEquals(Arrays.asList(ALL), titles(pdf));
        int yellow = 0;
        for (int p = 1; p <= pdf.getNumberOfPages(); p++) {
            PdfDictionary xobjects = pdf.getPageN(p).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
            for (PdfName name : xobjects == null ? new ArrayList<PdfName>() : xobjects.getKeys()) {
                byte[] jpeg = PdfReader.getStreamBytesRaw((PRStream) PdfReader.getPdfObject(xobjects.get(name)));
                Bitmap image = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
                for (int x = 0; image != null && x < image.getWidth(); x++)
                    for (int y = 0; y < image.getHeight(); y++) {
                        int c = image.getPixel(x, y);
                        if (Color.red(c) > 200 && Color.green(c) > 200 && Color.blue(c) < 120) yellow++;
                    }
            }
        }
        assertTrue("timestamp drawn on the photo", yellow > 0);
        assertEquals("a photo under long text starts a page at full size", 1, new HashSet<>(images(pdf)).size());
    }

    /** A stored colour or layout the lists do not offer: OK without a tap takes the first entry. */
    @Test
    public void okOnAnUnlistedStoredColourOrLayoutTakesTheFirstEntry() throws Exception {
        new PreferenceUtility().setReportColor("Purple", main);
        new PreferenceUtility().setReportPerRow("Medium (5 item)", main);
        reportFragment(true);
        GenerateReportSettingActivity settings = openSettings();
        for (int field : new int[]{R.id.tvColor, R.id.tvSelectRow}) {
            settings.findViewById(field).performClick();
            idle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
        }
        assertEquals("Black", ((TextView) settings.findViewById(R.id.tvColor)).getText().toString());
        assertEquals("Small (4 item)", ((TextView) settings.findViewById(R.id.tvSelectRow)).getText().toString());
    }

    /** The quick PDF of the project's row sheet, with the cover page on and no footer or page numbers. */
    @Test
    public void quickPdfFromProjectSheetWithCoverPage() throws Exception {
        settings(1, "", 0);
        RecyclerView list = main.findViewById(R.id.lvProject);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivMoreList).performClick();
        idle();
        ShadowToast.reset();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvGeneratePDF).performClick();
        PdfReader pdf = pdf(await(main));
        String cover = page(pdf, 1);
        for (String line : new String[]{"Tower", "1 High Street", "J-42", "Prepared for: ACME Homes", "Identified: 5 Snags", "Ann Auditor"})
            assertTrue(line, cover.contains(line));
        assertFalse(cover.contains("Door scratch"));
        assertEquals(Arrays.asList(ALL), titles(pdf));
        assertEquals(3, images(pdf).size());
        for (int p = 1; p <= pdf.getNumberOfPages(); p++) assertFalse("no page number", page(pdf, p).trim().endsWith("" + p));
    }

    /**
     * ReportFragment: a project must be chosen first; assignee and status, then location (with its
     * sub-locations) and a date range narrow what is printed; nothing matching gives "no record".
     */
    @Test
    public void criteriaNarrowWhatIsPrinted() throws Exception {
        ReportFragment fragment = reportFragment(false);
        assertNull(openSettings());
        TextInputLayout projectInput = fragment.getView().findViewById(R.id.inputReportProject);
        assertEquals("Select a Project", projectInput.getError().toString());

        View view = fragment.getView();
        pick(view.findViewById(R.id.tvReportProject), "Tower");
        pick(view.findViewById(R.id.tvReportAssignedTo), "Eve");
        pick(view.findViewById(R.id.tvStatus), "Open");
        assertEquals(Arrays.asList("Door scratch", "Wet ceiling"), titles(pdf(generate(openSettings()))));

        shadowOf(main).clickMenuItem(R.id.m_reset);
        pick(view.findViewById(R.id.tvReportProject), "Tower");
        pick(view.findViewById(R.id.tvReportLocation), "Block A");
        date(view.findViewById(R.id.tvStartDate), 2024, 0, 1);
        date(view.findViewById(R.id.tvEndDate), 2024, 0, 31);
        assertEquals(Arrays.asList("Cracked tile", "Wet ceiling"), titles(pdf(generate(openSettings()))));

        pick(view.findViewById(R.id.tvStatus), "Closed");
        assertNull(generate(openSettings()));
        assertEquals("No record to generate report.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * After a parent choice changes (sub location, location, project, or Reset then another
     * project), each picker below it opens on its first row, so OK without tapping a row takes it.
     */
    @Test
    public void pickersBelowAChangedChoiceOpenOnTheirFirstRow() throws Exception {
        int c = location("Block C", 0), l1 = location("Level 1", c), l2 = location("Level 2", c);
        location("Room 1", l1);
        location("Room 2", l2);
        ReportFragment fragment = reportFragment(true);
        View view = fragment.getView();
        TextView sub = view.findViewById(R.id.tvReportSubLocation), sub1 = view.findViewById(R.id.tvReportSubLocation1);
        TextView where = view.findViewById(R.id.tvReportLocation), who = view.findViewById(R.id.tvReportAssignedTo);
        pick(who, "Bob");
        pick(where, "Block C");
        pick(sub, "Level 1");
        pick(sub1, "Room 1");
        pick(sub, "Level 2");
        ok(sub1);
        assertEquals("Room 2", sub1.getText().toString());
        pick(where, "Block A");
        ok(sub);
        assertEquals("Floor 1", sub.getText().toString());

        Project annex = new Project();
        annex.setProjectName("Annex");
        annex.setOrderby(2);
        pid = (int) db.insertProject(annex);
        location("Yard", 0);
        snag(0, "Gate", "Dan", "Open", null, "2024-01-05", "2024-01-15");
        pick(view.findViewById(R.id.tvReportProject), "Annex");
        ok(where);
        ok(who);
        assertEquals(Arrays.asList("Yard", "Dan"), Arrays.asList(where.getText().toString(), who.getText().toString()));
        shadowOf(main).clickMenuItem(R.id.m_reset);
        pick(view.findViewById(R.id.tvReportProject), "Tower");
        ok(where);
        assertEquals("Block A", where.getText().toString());
    }

    /**
     * Swiping the theme pager to Excel moves the tick and Generate writes the .xls:
     * header rows, column titles, one row per snag, each photo once as a JPEG in its row.
     */
    @Test
    public void excelExportAfterSwipingToExcel() throws Exception {
        reportFragment(true);
        GenerateReportSettingActivity settings = openSettings();
        ViewPager pager = settings.findViewById(R.id.themeViewPager);
        pager.setCurrentItem(1);
        idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            boolean excel = ((TextView) page.findViewById(R.id.tvThemeName)).getText().toString().startsWith("Excel");
            assertEquals(excel ? View.VISIBLE : View.GONE, page.findViewById(R.id.ivThemeSelect).getVisibility());
        }
        assertEquals(View.INVISIBLE, settings.findViewById(R.id.inputColor).getVisibility());

        Intent view = generate(settings);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/vnd.ms-excel", view.getType());
        HSSFWorkbook book;
        try (FileInputStream in = new FileInputStream(report("xls"))) {
            book = new HSSFWorkbook(in);
        }
        HSSFSheet sheet = book.getSheetAt(0);
        assertTrue(sheet.getRow(0).getCell(0).getStringCellValue().endsWith("Tower"));
        assertEquals("Prepared for : ACME Homes", sheet.getRow(4).getCell(0).getStringCellValue());
        assertEquals("Identified 5 Snags", sheet.getRow(5).getCell(0).getStringCellValue());
        assertEquals(9, sheet.getRow(10).getLastCellNum());
        assertEquals("Assigned To", sheet.getRow(10).getCell(5).getStringCellValue());
        for (int i = 0; i < ALL.length; i++) {
            assertEquals("title under its header, photo or not", ALL[i], sheet.getRow(11 + i).getCell(2).getStringCellValue());
        }
        assertNull("one row per snag", sheet.getRow(11 + ALL.length));
        List<Integer> pictureRows = new ArrayList<>();
        for (HSSFShape shape : sheet.getDrawingPatriarch().getChildren()) {
            HSSFPicture picture = (HSSFPicture) shape;
            assertEquals("image/jpeg", picture.getPictureData().getMimeType());
            assertEquals(1, picture.getClientAnchor().getCol1());
            pictureRows.add(picture.getClientAnchor().getRow1());
        }
        assertEquals(Arrays.asList(12, 14, 15), pictureRows);
        assertEquals(3, book.getAllPictures().size());
    }

    // ---- helpers ----

    int location(String name, int parent) {
        Location l = new Location();
        l.setLocationName(name);
        l.setProjectId(pid);
        l.setIsParent(parent);
        l.setCreatedDate("2024-01-02");
        l.setModifiedDate("2024-01-02");
        l.setOrderBy(db.getMaxLocationOrder(pid, parent) + 1);
        return (int) db.addLocation(l);
    }

    void snag(int location, String title, String assignee, String status, String image, String raised, String fixBy) {
        Snag s = new Snag();
        s.setProjectId(pid);
        s.setLocationId(location);
        s.setTitle(title);
        s.setAssignedTo(assignee);
        s.setStatus(status);
        s.setDescription("About " + title.toLowerCase());
        s.setImageName(image);
        s.setDateRaised(raised);
        s.setCreatedDate(raised);
        s.setModifiedDate(raised);
        s.setFixByDate(fixBy);
        s.setOrderBy(db.getMaxSnagOrder(pid, location) + 1);
        s.setReferenceNo(db.getMaxSnagReference(pid) + 1);
        db.addSnag(s);
    }

    String photo(int color) throws Exception {
        String name = "IMG_" + Integer.toHexString(color) + ".jpg";
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(AppConstant.getImageFile(RuntimeEnvironment.getApplication(), "snags", name))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return name;
    }

    /** Writes the report settings as ReportSettingsActivity does. */
    void settings(int coverPage, String footer, int pageNumbers) {
        ContentValues values = new ContentValues();
        values.put("report_with_cover_page", coverPage);
        values.put("report_footer", footer);
        values.put("show_page_no_on_report", pageNumbers);
        db.updateSetting(values, 1);
    }

    /** Drawer "Reports"; picks the project unless told not to. */
    ReportFragment reportFragment(boolean withProject) {
        main.findViewById(R.id.rlReports).performClick();
        idle();
        ReportFragment fragment = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof ReportFragment) fragment = (ReportFragment) f;
        if (withProject) pick(fragment.getView().findViewById(R.id.tvReportProject), "Tower");
        return fragment;
    }

    /** Menu m_yes, then the activity it starts (null when none). */
    GenerateReportSettingActivity openSettings() {
        shadowOf(main).clickMenuItem(R.id.m_yes);
        Intent next = shadowOf(main).getNextStartedActivity();
        return next == null ? null : Robolectric.buildActivity(GenerateReportSettingActivity.class, next).setup().get();
    }

    /** Taps a picker field and chooses ITEM in the single-choice dialog it opens. */
    void pick(View field, String item) {
        field.performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        int position = -1;
        for (int i = 0; i < list.getCount(); i++) if (item.equals(list.getItemAtPosition(i))) position = i;
        assertTrue(item + " offered", position >= 0);
        list.setItemChecked(position, true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Taps a picker field and presses OK in the dialog it opens without tapping a row. */
    void ok(View field) {
        field.performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Taps a date field and sets the date in the picker it opens (month from 0). */
    void date(View field, int year, int month, int day) {
        field.performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) main.getSupportFragmentManager().findFragmentByTag("Datepickerdialog");
        picker.onDayOfMonthSelected(year, month, day);
        picker.getDialog().findViewById(R.id.mdtp_ok).performClick();
        idle();
    }

    /** Taps Generate and waits for the task: the viewer intent, or null when it only toasts. */
    Intent generate(Activity activity) throws InterruptedException {
        ShadowToast.reset();
        activity.findViewById(R.id.btnGenerate).performClick();
        return await(activity);
    }

    Intent await(Activity activity) throws InterruptedException {
        for (int i = 0; i < 2400; i++) {
            idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            if (ShadowToast.getLatestToast() != null) return null;
            Thread.sleep(25);
        }
        throw new AssertionError("report task did not finish");
    }

    File report(String extension) {
        return new File(AppUtils.createDirectory(main, "Reports"), "Tower." + extension);
    }

    PdfReader pdf(Intent view) throws Exception {
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertTrue(view.getData().getPath().endsWith("/Reports/Tower.pdf"));
        return new PdfReader(report("pdf").getPath());
    }

    static String text(PdfReader pdf) throws Exception {
        StringBuilder all = new StringBuilder();
        for (int p = 1; p <= pdf.getNumberOfPages(); p++) all.append(page(pdf, p)).append('\n');
        return all.toString();
    }

    static String page(PdfReader pdf, int p) throws Exception {
        return new PdfTextExtractor(pdf).getTextFromPage(p);
    }

    static String content(PdfReader pdf, int p) throws Exception {
        return new String(pdf.getPageContent(p), StandardCharsets.ISO_8859_1);
    }

    /** The snag titles printed, in order. */
    static List<String> titles(PdfReader pdf) throws Exception {
        List<String> found = new ArrayList<>();
        String all = text(pdf);
        for (String title : ALL) if (all.contains(title)) found.add(title);
        found.sort(Comparator.comparingInt(all::indexOf));
        return found;
    }

    /** Widths of the images drawn on all pages ("q w 0 0 h x y cm /name Do Q"). */
    static List<Float> images(PdfReader pdf) throws Exception {
        List<Float> widths = new ArrayList<>();
        for (int p = 1; p <= pdf.getNumberOfPages(); p++) {
            Matcher m = Pattern.compile("([\\d.]+) 0 0 [\\d.]+ [\\d.]+ [\\d.]+ cm /\\S+ Do").matcher(content(pdf, p));
            while (m.find()) widths.add(Float.parseFloat(m.group(1)));
        }
        return widths;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
