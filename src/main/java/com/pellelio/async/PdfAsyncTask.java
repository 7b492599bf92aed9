/*
 * Builds a PDF report of one project's snags with iText on a background thread, then opens it in
 * an installed PDF viewer. The constructor reads the settings, onPreExecute turns the layout label
 * into flags and shows a progress dialog, and doInBackground empties the Reports folder, loads the
 * project and calls createPdfDoc. createContentPage resolves the location filter, loads the
 * location tree through getLocationForReport, then draws an optional cover page, the root snags
 * and each location subtree through displayReport. The layout flags, the page-space fields, the
 * child counter and snagCount are shared fields that these methods read and change in that order.
 */
package com.pellelio.async;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.itextpdf.text.BadElementException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.pellelio.HeaderFooterPageEvent;
import com.pellelio.R;
import com.pellelio.database.DBOperations;
import com.pellelio.database.pojo.Location;
import com.pellelio.database.pojo.Project;
import com.pellelio.database.pojo.ReportCriteria;
import com.pellelio.database.pojo.Setting;
import com.pellelio.database.pojo.Snag;
import com.pellelio.util.AppConstant;
import com.pellelio.util.AppUtils;
import com.pellelio.util.FileUtils;
import com.pellelio.util.ScalingUtilities;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Stack;

public class PdfAsyncTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * Used for resources, database access, file paths and, in onPostExecute, for starting the
     * viewer activity.
     */
    private Context context;
    private DBOperations dbOperations;

    // font declaration
    private Font myFont;

    // table width declaration
    private float widthPercent = 0.0f, remaining = 0.0f, pageWidth = 0.0f, pageHeight = 0.0f;

    /**
     * Counts the snag tables added since the last row check in the grid layouts. It is reset when
     * it reaches the items-per-row count (4, 3 or 2).
     */
    private int child = 0;
    /**
     * largeImages is set only by the "Extra Large (1 item)" label. It selects the one-column path
     * in displayReport, where each snag gets its text table, an optional full-size photo and its
     * own page.
     */
    private boolean withoutImages, largeImages = false;
    private boolean twoRow = false;
    private boolean fourRow = false;
    private boolean threeRow = false;
    /**
     * Layout label from the caller, matched case-insensitively in onPreExecute.
     */
    private String recordPerRow;

    private ProgressDialog mDialog = null;

    /**
     * Report filter holding the project id, the location and sub-location ids and names, and the
     * packed report color. It is also passed to every snag query.
     */
    private ReportCriteria criteria;

    /**
     * Replaced in doInBackground by the project loaded from the database. createContentPage then
     * fills in its locations, root snags and snag count.
     */
    private Project project;

    /**
     * Thumbnail of the snag being drawn in the grid layouts. It is cleared before each snag so an
     * earlier snag's image is not reused.
     */
    private Image image = null;
    /**
     * Set once any non-empty snag list reaches displayReport. onPostExecute opens the PDF only
     * when this is true.
     */
    private boolean isRecordFound = false;
    /**
     * Written in createPdfDoc and read in onPostExecute to build the viewer URI.
     */
    private File pdfFile;

    /**
     * Loaded once in the constructor. Supplies every label, the cover-page flag, the address flag
     * and the timestamp flag.
     */
    private Setting setting;
    /**
     * JPEG quality from 0 to 100, passed to every Bitmap.compress call.
     */
    private int imageQuality;
    private HashMap<String, Integer> locationMap;
    /**
     * Most specific non-empty location name from the criteria. It is only logged.
     */
    private String locationName = null;
    private Uri snagImgUri = null;
    private boolean photoInclude;
    private HeaderFooterPageEvent event;
    /**
     * Last location loaded in createContentPage's loop. Its snag count is the running total over
     * all locations, because snagCount is shared.
     */
    private Location loadedLocation;
    /**
     * Location whose children and snags form the report. While it stays null, no locations or
     * snags are loaded at all.
     */
    private Integer locationId;
    /**
     * Shared running count. getLocationForReport adds to it for every location it loads, and
     * createContentPage then overwrites it with the root snag count.
     */
    private int snagCount = 0;
    private int finalSnagCount = 0;
    /**
     * RGB parts of the report color. They are used for the bottom rule in setColorInCell and for
     * myFont.
     */
    private int red = 0, blue = 0, green = 0;
    ArrayList<String> locationNameList = new ArrayList<>();

    /**
     * All four fonts embed the same TTF with Identity-H encoding, so non-Latin text can be drawn.
     * The 18-point fonts are for the cover page and the 12-point ones for snag text.
     */
    private Font mHelveticaBold = FontFactory.getFont("assets/Arial-Unicode-Regular.ttf", BaseFont.IDENTITY_H, true, 18, Font.BOLD, BaseColor.BLACK);
    private Font mHelveticaNormal = FontFactory.getFont("assets/Arial-Unicode-Regular.ttf", BaseFont.IDENTITY_H, true, 18, Font.NORMAL, BaseColor.BLACK);
    private Font mFontNormalBold = FontFactory.getFont("assets/Arial-Unicode-Regular.ttf", BaseFont.IDENTITY_H, true, 12, Font.BOLD, BaseColor.BLACK);
    private Font mFontNormal = FontFactory.getFont("assets/Arial-Unicode-Regular.ttf", BaseFont.IDENTITY_H, true, 12, Font.NORMAL, BaseColor.BLACK);
    private int reportFinalColor;
    /**
     * Labels read from the settings in createContentPage. They must be set before createFirstPage
     * and displayReport run, because both concatenate them into text.
     */
    private String pdfSpecifier;
    private String preparedFor;
    private String mDateRaised;
    private String fixByDate;
    private String assignedTo;
    private String mStrIssueTitle;

    /**
     * Only stores the inputs and reads the settings. The database work and the drawing happen
     * later in doInBackground.
     */
    public PdfAsyncTask(Context context, ReportCriteria criteria, HashMap<String, Integer> map_loc, Boolean photoInclude, String recordPerRows) {
        this.context = context;
        this.criteria = criteria;
        this.recordPerRow = recordPerRows;
        this.photoInclude = photoInclude;
        locationMap = map_loc;
        dbOperations = new DBOperations(context);
        project = new Project();
        setting = dbOperations.getAllSettingList();
        try {
            imageQuality = setting.getImageQuality();
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while reading the quality, including one from a null settings object,
            // falls back to 0, the lowest JPEG quality.
            imageQuality = 0;
        }
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground, so the flags are set before any drawing
        // starts.
        super.onPreExecute();

        // An empty or unmatched label leaves twoRow, threeRow, fourRow and largeImages all false.
        if (!TextUtils.isEmpty(recordPerRow)) {
            if (recordPerRow.equalsIgnoreCase("Small (4 item)")) {
                twoRow = false;
                threeRow = false;
                fourRow = true;
                largeImages = false;
            } else if (recordPerRow.equalsIgnoreCase("Regular (3 item)")) {
                twoRow = false;
                threeRow = true;
                fourRow = false;
                largeImages = false;
            } else if (recordPerRow.equalsIgnoreCase("Large (2 item)")) {
                twoRow = true;
                threeRow = false;
                fourRow = false;
                largeImages = false;
            } else if (recordPerRow.equalsIgnoreCase("Extra Large (1 item)")) {
                twoRow = false;
                threeRow = false;
                fourRow = false;
                largeImages = true;
            }
        }
        // Indeterminate dialog, dismissed in onPostExecute whatever the result.
        mDialog = ProgressDialog.show(context, "", context.getString(R.string.generate_report), true);

    }

    @Override
    protected Boolean doInBackground(Void... params) {

        boolean isFetch = false;

        try {
            // Empties the Reports folder before the new file is written there.
            removeExistingReports();

            project = getProject();
            // A missing project or null criteria skips writing, and the task returns false. Any
            // exception while writing is printed and also gives false.
            if (project != null) {
                createPdfDoc();
                isFetch = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // True only when the project was found and its PDF written. Whether any snag was drawn is
        // tracked separately in isRecordFound.
        return isFetch;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        // mDialog is always set by onPreExecute, which runs before this method.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (result) {
            if (isRecordFound) {
                try {
                    Intent intent;
                    Uri outputUri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        outputUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", pdfFile);
                    } else {
                        outputUri = Uri.fromFile(pdfFile);
                    }
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(outputUri, "application/pdf");
                    // Lets the receiving viewer read the content URI without holding storage
                    // permissions itself.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Please install any pdf reader app for viewing the PDF report.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "No record to generate report.", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Builds the cover page as one centered paragraph: title, optional address, reference, created
     * date, client, snag count, optional signature, auditor name, optional logo and company name.
     * It ends with a page break, so the snags start on the next page.
     */
    private void createFirstPage(Context context, Document document, Project project) throws DocumentException {
        if (project != null) {


            Paragraph paragraph = new Paragraph();

            String projectTitle = project.getProjectName();

            paragraph.add(new Paragraph(projectTitle, mHelveticaBold));
            paragraph.setAlignment(Paragraph.ALIGN_CENTER);
            addEmptyLine(paragraph, 2);

            // The address appears only when the flag is exactly 1. A null flag skips it.
            if (setting.getIsShowAddressOnReport() != null) {
                if (setting.getIsShowAddressOnReport() == 1) {


                    paragraph.add(new Paragraph(project.getAddress(), mHelveticaNormal));
                    paragraph.setAlignment(Paragraph.ALIGN_CENTER);
                    addEmptyLine(paragraph, 2);
                }
            }



             paragraph.add(new Paragraph(project.getReference(), mHelveticaNormal));
                    paragraph.setAlignment(Paragraph.ALIGN_CENTER);
                    addEmptyLine(paragraph, 2);

            paragraph.add(new Paragraph(AppUtils.getDate(context, project.getCreatedDate()), mHelveticaNormal));
            paragraph.setAlignment(Paragraph.ALIGN_CENTER);
            addEmptyLine(paragraph, 2);

               paragraph.add(new Paragraph(preparedFor + ": " + project.getClientName(), mHelveticaNormal));
                paragraph.setAlignment(Paragraph.ALIGN_CENTER);
                addEmptyLine(paragraph, 2);


            // A count of 0 or 1 uses the singular issue title, and 2 or more uses the plural. The
            // count was set by createContentPage before this method is called.
            if (project.getSnagCount() <= 1) {
                mStrIssueTitle = setting.getIssueTitle();
            } else {
                mStrIssueTitle = setting.getIssueTitlePlural();
            }
            paragraph.add(new Paragraph(pdfSpecifier + ": " + project.getSnagCount() + " " + mStrIssueTitle, mHelveticaNormal));
            paragraph.setAlignment(Paragraph.ALIGN_CENTER);
            addEmptyLine(paragraph, 2);



            /* Auditor Signature image */
            Image auditorSignImage = null;

            String auditorSign = project.getAuditorSignImage();
            if (!TextUtils.isEmpty(auditorSign) && auditorSign.length() > 0) {
                // The signature file is looked up in the "signatures" image folder under its
                // stored name.
                String auditorSignPath = AppConstant.getImage(context, "signatures", auditorSign);
                File sign = new File(auditorSignPath);
                if (sign.exists()) {
                    Uri signImageUri = Uri.parse("file://" + auditorSignPath);
                    Bitmap bitmap = null;
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), signImageUri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (bitmap != null) {
                        // Width and height are unchanged, so this is a same-size copy. The real
                        // size limit comes from scaleToFit below.
                        Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                                bitmap.getWidth(), bitmap.getHeight(), false);
                        // The signature is re-encoded as JPEG at the configured quality before
                        // iText reads the bytes.
                        scaled.compress(Bitmap.CompressFormat.JPEG, imageQuality, stream);
                        try {
                            auditorSignImage = Image.getInstance(stream.toByteArray());
                            // scaleToFit keeps the aspect ratio within 150 by 100 points, so a
                            // 600×200 image becomes 150×50.
                            auditorSignImage.scaleToFit(150, 100);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (BadElementException e) {
                            e.printStackTrace();
                        }
                        // If decoding or encoding failed, the signature is left out and the rest
                        // of the cover page is still built.
                        if (auditorSignImage != null) {
                            auditorSignImage.setAlignment(Paragraph.ALIGN_CENTER);
                            paragraph.add(auditorSignImage);
                            addEmptyLine(paragraph, 2);
                        }
                    }
                }
            }
            paragraph.add(new Paragraph(project.getAuditorName(), mHelveticaNormal));
            paragraph.setAlignment(Paragraph.ALIGN_CENTER);
            addEmptyLine(paragraph, 3);

            Image companyLogo = null;
            String logoPath = project.getCompanyLogo();
            if (!TextUtils.isEmpty(logoPath) && logoPath.length() > 0) {
                // Same steps as the signature, using the "company_logo" folder, with one blank
                // line after instead of two.
                String logoImagePath = AppConstant.getImage(context, "company_logo", logoPath);
                File logoFile = new File(logoImagePath);
                if (logoFile.exists()) {
                    Uri logoImageUri = Uri.parse("file://" + logoImagePath);
                    Bitmap bitmap = null;
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), logoImageUri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (bitmap != null) {
                        Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                                bitmap.getWidth(), bitmap.getHeight(), false);
                        scaled.compress(Bitmap.CompressFormat.JPEG, imageQuality, stream);
                        try {
                            companyLogo = Image.getInstance(stream.toByteArray());
                            companyLogo.scaleToFit(150, 100);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (BadElementException e) {
                            e.printStackTrace();
                        }
                        if (companyLogo != null) {
                            companyLogo.setAlignment(Paragraph.ALIGN_CENTER);
                            paragraph.add(companyLogo);
                            addEmptyLine(paragraph, 1);
                        }
                    }
                }
            }
            paragraph.add(new Paragraph(project.getAuditorCompanyName(), mHelveticaNormal));
            paragraph.setAlignment(Paragraph.ALIGN_CENTER);
            addEmptyLine(paragraph, 4);

            // The whole cover is added as one element. newPage then ends the cover page.
            document.add(paragraph);
            document.newPage();
        }
    }

    private Project getProject() {
        if (criteria != null) {
            // A null criteria returns null, which makes doInBackground skip writing.
            return dbOperations.getProjectDetailById(criteria.getProjectId());
        }
        return null;
    }

    private void removeExistingReports() {
        FileUtils util = new FileUtils();
        // createDirectory returns the Reports folder, the same folder createPdfDoc writes to.
        File objDir = AppUtils.createDirectory(context, "Reports");
        util.emptyDirectory(objDir);
    }

    private void createPdfDoc() throws Exception {
        // A Document made with no arguments uses iText's default A4 page and 36-point margins. The
        // space calculations in this class depend on those values.
        Document document = new Document();
        try {
            File dirPath = AppUtils.createDirectory(context, "Reports");
            String projectName = project.getProjectName();
            // A slash in the name would be read as a path separator, so "Block A/B" becomes "Block
            // A_B.pdf".
            if (projectName.contains("/")) {
                projectName = projectName.replace("/", "_");
            }
            pdfFile = new File(dirPath, projectName + ".pdf");
            if (!pdfFile.exists()) {
                pdfFile.createNewFile();
            }
            // The writer must be bound to the document before open() for the content to reach the
            // file.
            PdfWriter pdfWriter = PdfWriter.getInstance(document,
                    new FileOutputStream(pdfFile));

            // The header and footer event is registered before open(), so it also applies to the
            // first page.
            event = new HeaderFooterPageEvent(context);
            pdfWriter.setPageEvent(event);
            document.open();
            createContentPage(context, document, pdfWriter);
        } finally {
            // Closing releases the file also when building it failed; the failure then reaches
            // doInBackground, so no broken report is opened.
            if (document.isOpen()) {
                document.close();
            }
        }
    }

    /**
     * Measures the free space, resolves which location the report starts at, loads the labels,
     * loads the location tree and the snag total, and then draws the cover page and the snags in
     * that order.
     */
    private void createContentPage(Context context, Document document, PdfWriter writer) throws Exception {

        if (writer != null) {
            // getVerticalPosition(true) gives the y of the next line, measured from the page
            // bottom. On a new A4 page with 36-point margins that is 806, so remaining is 806 − 36
            // − 36 = 734.
            float bottomMargin = document.bottomMargin();
            float start = writer.getVerticalPosition(true);
            float margin = document.topMargin();
            remaining = start - bottomMargin - margin;
            // With the default margins, pageHeight is 842 − 72 = 770 and pageWidth is 595 − 72 =
            // 523.
            pageHeight = PageSize.A4.getHeight() - bottomMargin - margin;
            pageWidth = PageSize.A4.getWidth() - (2 * document.leftMargin());

            Log.d("Pdf", "page height: " + pageHeight);
            Log.d("Pdf", "width percentage: " + widthPercent);
            Log.d("Pdf", "free space available: " + remaining);
            // With 300 points or less free, content starts on a new page and remaining is reset to
            // a full page height.
            if (remaining <= 300) {
                document.newPage();
                widthPercent = 90;
                remaining = pageHeight;
            }
        }

        if (criteria != null) {

            // A null location id starts the report at 0. A negative one leaves locationId null
            // unless a sub-location id below is 0 or more.
            if (criteria.getLocationId() != null) {
                if (criteria.getLocationId() >= 0) {
                    locationId = criteria.getLocationId();
                }
            } else {
                locationId = 0;
            }
            // The deeper level wins when set: sub-location 1 overrides sub-location, which
            // overrides location.
            if (criteria.getSubLocationId() != null && criteria.getSubLocationId() >= 0) {
                locationId = criteria.getSubLocationId();
            }

            if (criteria.getSubLocation1Id() != null && criteria.getSubLocation1Id() >= 0) {
                locationId = criteria.getSubLocation1Id();
            }

            // Same precedence for the names: the deepest non-empty name is kept.
            if (!TextUtils.isEmpty(criteria.getLocationName())) {
                locationName = criteria.getLocationName();
            }

            if (!TextUtils.isEmpty(criteria.getSubLocationName())) {
                locationName = criteria.getSubLocationName();
            }

            if (!TextUtils.isEmpty(criteria.getSubLocation1Name())) {
                locationName = criteria.getSubLocation1Name();
            }

            // The color is a packed int. For 0xFF3366CC the shifts and masks give red 0x33 (51),
            // green 0x66 (102) and blue 0xCC (204), and the alpha byte is dropped.
            int color = criteria.getReportColor();
            reportFinalColor = color;
            // Split the packed color into RGB components
            red = (color >> 16) & 0xFF;
            green = (color >> 8) & 0xFF;
            blue = (color >> 0) & 0xFF;
            // Bold 12-point font in the report color, used for the assigned-to line.
            myFont = FontFactory.getFont("assets/Arial-Unicode-Regular.ttf", BaseFont.IDENTITY_H, true, 12, Font.BOLD, new BaseColor(red, green, blue));

        }

        // These labels are loaded here, before createFirstPage and displayReport use them.
        pdfSpecifier = setting.getPdfSpecifier();
        preparedFor = setting.getPreparedFor();
        mDateRaised = setting.getDateRaised();
        fixByDate = setting.getActionByDate();
        assignedTo = setting.getAssignTo();
        if (locationId != null) {

            // Loads the locations under the starting location. Each one is then reloaded with its
            // snags and its full sub-location tree, and the result is copied back into the list
            // entry.
            ArrayList<Location> locationPojos = dbOperations.getAllLocation(criteria.getProjectId(), locationId);
            if (locationPojos != null && locationPojos.size() > 0) {

                for (int i = 0; i < locationPojos.size(); i++) {
                    // Each call adds its subtree's snags to the shared snagCount.
                    loadedLocation = getLocationForReport(locationPojos.get(i).getId(), criteria.getProjectId(), criteria);
                    locationPojos.get(i).setSubLocations(loadedLocation.getSubLocations());
                    locationPojos.get(i).setSnags(loadedLocation.getSnags());
                }

                project.setRootLocations(locationPojos);

            }

            // Snags attached directly to the starting location become the root snags and are drawn
            // first.
            ArrayList<Snag> snags = dbOperations.getAllSnagForReport(locationId, criteria.getProjectId(), criteria);
            if (snags != null && snags.size() > 0) {
                project.setRootSnags(snags);
                snagCount = snags.size();
                if (loadedLocation != null) {
                    // loadedLocation is the last location loaded, and its count is the running
                    // total over all locations. So root snags plus that count gives the whole
                    // report: 4 root snags plus 5 gives 9.
                    finalSnagCount = snagCount + loadedLocation.getLocation_snag_count();
                } else {
                    finalSnagCount = snagCount;
                }
            } else {
                // Without root snags the total is just the location total. With neither, it stays
                // 0.
                if (loadedLocation != null) {
                    finalSnagCount = loadedLocation.getLocation_snag_count();
                }
            }
            // This count is what the cover page prints.
            project.setSnagCount(finalSnagCount);
            Log.d("Location : ", "" + loadedLocation);
            Log.d("Project : ", "" + project);
            Log.d("LIST : ", "" + locationNameList);
        }

        if (project != null) {
            // The cover page is drawn only when the setting equals 1.
            if (setting != null && setting.getReportWithCoverPage() == 1) {
                createFirstPage(context, document, project);
            }
            ArrayList<Snag> rootSnagList = project.getRootSnags();
            // Root snags come before all location subtrees in the document.
            if (rootSnagList != null && rootSnagList.size() > 0) {
                addRootSnagInReport(rootSnagList, context, document, writer);
            }
            ArrayList<Location> rootLocations = project.getRootLocations();
            if (rootLocations != null && rootLocations.size() > 0) {
                for (int i = 0; i < rootLocations.size(); i++) {
                    Location rootLocation = rootLocations.get(i);
                    // The project id set here is passed down to each sub-location by
                    // addChildSnagInReport.
                    rootLocation.setProjectId(criteria.getProjectId());
                    rootLocation.setIsParent(AppConstant.ROOT_LOCATION_ID);
                    addChildSnagInReport(rootLocation, context, document, null, writer);
                }
            }
        }
    }

    /**
     * Draws the root snags with no table from the caller, because displayReport builds its own
     * table for each snag.
     */
    private void addRootSnagInReport(ArrayList<Snag> rootSnags, Context context, Document document, PdfWriter writer) {

        if (rootSnags != null && rootSnags.size() > 0) {
            displayReport(rootSnags, context, document, null, writer);
        }

    }


    /**
     * Walks the tree depth-first: a location's own snags are drawn before its sub-locations, in
     * list order. The project id is copied from each parent to its children along the way.
     */
    private void addChildSnagInReport(Location location, Context context, Document
            document, PdfPTable
                                              table, PdfWriter writer) {
        if (location != null) {
            Log.d("TAG", "LOCATION NAME : " + locationName);
            ArrayList<Snag> snagList = location.getSnags();
            if (snagList != null && snagList.size() > 0) {
                displayReport(snagList, context, document, table, writer);
            }
            ArrayList<Location> subLocationPojos = location.getSubLocations();
            if (subLocationPojos != null && subLocationPojos.size() > 0) {
                for (int i = 0; i < subLocationPojos.size(); i++) {
                    Location childLocationPojo = subLocationPojos.get(i);
                    childLocationPojo.setProjectId(location.getProjectId());
                    addChildSnagInReport(childLocationPojo, this.context, document, table, writer);
                }
            }
        }
    }

    /**
     * Draws each snag as its own table. In the grid layouts a thumbnail cell and a text cell share
     * one row, and page breaks depend on the child counter and the free space. In the extra-large
     * layout a one-column text table is followed by an optional full-size photo, and each snag
     * gets its own page.
     */
    private void displayReport(ArrayList<Snag> rootSnags, Context context, Document
            document, PdfPTable
                               table, PdfWriter writer) {

        if (rootSnags != null && rootSnags.size() > 0) {
            // Set as soon as a non-empty list arrives, before any table is added.
            isRecordFound = true;
            for (int i = 0; i < rootSnags.size(); i++) {
                // The extra-large layout uses one column. The grid layouts use two columns with
                // relative widths: 90:70 gives the image column 56.25%, 50:110 gives 31.25% and
                // 40:120 gives 25%.
                if (withoutImages || largeImages) {
                    table = new PdfPTable(1);
                } else {
                    table = new PdfPTable(2);
                    try {
                        if (twoRow) {
                            table.setWidths(new int[]{90, 70});
                        } else if (threeRow) {
                            table.setWidths(new int[]{50, 110});
                        } else {
                            table.setWidths(new int[]{40, 120});
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Each table takes 97% of the width between the margins.
                table.setWidthPercentage(97);
                Snag childSnagPojo = rootSnags.get(i);
                // Full location path for the snag, such as "Site > Floor > Room". A location id of
                // 0 gives an empty string, and the location line is then skipped.
                String name = getLocationNameHierarchy(childSnagPojo.getLocationId(), childSnagPojo.getProjectId());
                Log.i("Location", name);
                PdfPCell cell = new PdfPCell();

                // Thumbnails appear only in the grid layouts. In the extra-large layout the photo
                // is added separately after the text.
                if (!withoutImages && !largeImages) {
                    String image_name = childSnagPojo.getImageName();
                    if (!TextUtils.isEmpty(image_name) && image_name.length() > 0) {
                        String imagePath = AppConstant.getImage(context, "snags", image_name);
                        File imageFile = new File(imagePath);
                        // Cleared first, so a missing file leaves no image instead of the previous
                        // snag's image.
                        this.image = null;
                        if (imageFile.exists()) {
                            Uri imageUri = Uri.parse("file://" + imagePath);
                            this.image = getImageFromUri(imageUri);
                        }
                    } else {
                        this.image = null;
                    }

                    // Adds the thumbnail as the first cell, or, without one, widens the text cell
                    // to span both columns so it fills the row when added below.
                    addImageWithText(document, writer, table, cell, this.image);
                }
                if (!largeImages) {

                    // Text is drawn here only when one of the grid layouts is selected.
                    if (twoRow || threeRow || fourRow) {
                        Paragraph paragraph = new Paragraph();
                        // One newline chunk is reused to end every line of the text block.
                        Chunk chunk = new Chunk("\n");
                        // Heading line: the issue title, " #" and the snag's reference number.
                        paragraph.add(new Chunk(setting.getIssueTitle() + " #" + childSnagPojo.getReferenceNo(), mFontNormalBold));
                        paragraph.add(chunk);
                        String title = childSnagPojo.getTitle();
                        if (!TextUtils.isEmpty(title)) {
                            paragraph.add(new Chunk(title, mFontNormalBold));
                            paragraph.add(chunk);
                        }
                        if (!TextUtils.isEmpty(name)) {

                            paragraph.add(new Chunk(setting.getLocation() + ": " + name, mFontNormalBold));
                            paragraph.add(chunk);
                        }

                        if (!TextUtils.isEmpty(childSnagPojo.getDateRaised())) {
                            paragraph.add(new Chunk(mDateRaised + ": " + AppUtils.getDate(this.context, childSnagPojo.getDateRaised()), mFontNormal));
                            paragraph.add(chunk);
                        }
                        if (!TextUtils.isEmpty(childSnagPojo.getFixByDate())) {
                            paragraph.add(new Chunk(fixByDate + ": " + AppUtils.getDate(this.context, childSnagPojo.getFixByDate()), mFontNormal));
                            paragraph.add(chunk);
                        }

                        if (!TextUtils.isEmpty(childSnagPojo.getAssignedTo())) {
                            // The assigned-to line uses the report-color font, so it stands out
                            // from the other lines.
                            paragraph.add(new Chunk(assignedTo + ": " + childSnagPojo.getAssignedTo(), myFont));
                            paragraph.add(chunk);
                        }

                        if (!TextUtils.isEmpty(childSnagPojo.getStatus())) {
                            paragraph.add(new Chunk(context.getString(R.string.status) + ": " + childSnagPojo.getStatus(), mFontNormal));
                            paragraph.add(chunk);
                        }
                        if (!TextUtils.isEmpty(childSnagPojo.getDescription())) {
                            // The description is the last line, so no newline follows it.
                            paragraph.add(new Chunk(context.getString(R.string.description) + ": " + childSnagPojo.getDescription(), mFontNormal));
                        }

                        cell.addElement(paragraph);
                        // The text cell gets the report-color bottom rule and 10-point padding.
                        setColorInCell(cell);
                        table.addCell(cell);

                        if (writer != null) {
                            float bottomMargin = document.bottomMargin();
                            float start = writer.getVerticalPosition(true);
                            float margin = document.topMargin();
                            // Here the bottom margin is not subtracted, so this value is larger
                            // than the one createContentPage computes.
                            remaining = start - margin;
                            pageHeight = PageSize.A4.getHeight() - bottomMargin - margin;
                            pageWidth = PageSize.A4.getWidth() - (2 * document.leftMargin());

                            Log.d("Pdf", "page height: " + pageHeight);
                            Log.d("Pdf", "width percentage: " + widthPercent);
                            Log.d("Pdf", "free space available: " + remaining);
                            int cols = 0;
                            // child counts the tables already added. When it equals the
                            // items-per-row count, a full row of 4, 3 or 2 snags is done, and the
                            // next one starts on a new page if less than 300 points are left.
                            if (fourRow) {
                                cols = 4;
                                if (child == 4) {
                                    if ((writer.getVerticalPosition(true) - margin) < 300) {
                                        document.newPage();
                                    }
                                    child = 0;
                                }
                            } else if (threeRow) {
                                cols = 3;
                                if (child == 3) {
                                    if ((writer.getVerticalPosition(true) - margin) < 300) {
                                        document.newPage();
                                    }
                                    child = 0;
                                }
                            } else if (twoRow) {
                                cols = 2;
                                if (child == 2) {
                                    if ((writer.getVerticalPosition(true) - margin) < 300) {
                                        document.newPage();
                                    }
                                    child = 0;
                                }
                            }
                            // One of the three flags is set in this branch, so cols is 2, 3 or 4.
                            // With pageHeight 770 the slot height is 385, about 256.7 or 192.5,
                            // and a slot that no longer fits starts a new page.
                            float divHeight = pageHeight / cols;
                            Log.d("Tag", "Divider height : " + divHeight);
                            Log.d("Tag", "Remaining : " + remaining);
                            if (remaining < divHeight) {
                                document.newPage();
                                widthPercent = 90;
                                remaining = pageHeight;
                            }
                        }
                        try {
                            // child counts only tables that were actually added. A failed add is
                            // printed and skipped.
                            document.add(table);
                            child++;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Extra-large layout: the same lines as the grid text, but the description has
                    // no label, and the photo follows as its own table.
                    Paragraph paragraph = new Paragraph();
                    Chunk chunk = new Chunk("\n");
                    paragraph.add(new Chunk(setting.getIssueTitle() + " #" + childSnagPojo.getReferenceNo(), mFontNormalBold));
                    paragraph.add(chunk);

                    String title = childSnagPojo.getTitle();
                    if (!TextUtils.isEmpty(title)) {
                        paragraph.add(new Chunk(title, mFontNormalBold));
                        paragraph.add(chunk);
                    }
                    if (!TextUtils.isEmpty(name)) {
                        paragraph.add(new Chunk(setting.getLocation() + ": " + name, mFontNormalBold));
                        paragraph.add(chunk);
                    }


                    if (!TextUtils.isEmpty(childSnagPojo.getDateRaised())) {
                        paragraph.add(new Chunk(mDateRaised + ": " + AppUtils.getDate(this.context, childSnagPojo.getDateRaised()), mFontNormal));
                        paragraph.add(chunk);
                    }
                    if (!TextUtils.isEmpty(childSnagPojo.getFixByDate())) {
                        paragraph.add(new Chunk(fixByDate + ": " + AppUtils.getDate(this.context, childSnagPojo.getFixByDate()), mFontNormal));
                        paragraph.add(chunk);
                    }
                    if (!TextUtils.isEmpty(childSnagPojo.getAssignedTo())) {
                        // Reads the label from the settings directly, which gives the same text as
                        // the assignedTo field.
                        paragraph.add(new Chunk(setting.getAssignTo() + ": " + childSnagPojo.getAssignedTo(), myFont));
                        paragraph.add(chunk);
                    }
                    if (!TextUtils.isEmpty(childSnagPojo.getStatus())) {
                        paragraph.add(new Chunk(context.getString(R.string.status) + ": " + childSnagPojo.getStatus(), mFontNormal));
                        paragraph.add(chunk);
                    }
                    if (!TextUtils.isEmpty(childSnagPojo.getDescription())) {
                        paragraph.add(new Chunk(childSnagPojo.getDescription(), mFontNormal));
                        paragraph.add(chunk);
                    }

                    cell.addElement(paragraph);
                    // When the snag has an image, the text cell gets plain white borders and an
                    // extra blank line, because the photo follows beneath it. Otherwise the
                    // report-color rule closes the block.
                    if (!TextUtils.isEmpty(childSnagPojo.getImageName())) {
                        paragraph.add(chunk);
                        setWhiteColorInCell(cell);
                    } else {
                        setColorInCell(cell);
                    }
                    table.addCell(cell);
                    try {
                        document.add(table);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The photo is drawn only when photos are included and the snag has an image
                    // name.
                    if (photoInclude) {
                        if (!TextUtils.isEmpty(childSnagPojo.getImageName()) && childSnagPojo.getImageName().length() > 0) {
                            // The space is measured again after the text table is added, so the
                            // photo caps below use the current free space.
                            widthPercent = 0.0f;
                            remaining = 0.0f;
                            pageWidth = 0.0f;
                            if (writer != null) {
                                float bottomMargin = document.bottomMargin();
                                float start = writer.getVerticalPosition(true);
                                float margin = document.topMargin();
                                remaining = start - bottomMargin - margin;
                                pageHeight = PageSize.A4.getHeight() - bottomMargin - margin;
                                pageWidth = PageSize.A4.getWidth() - (2 * document.leftMargin());

                                Log.d("Pdf", "page height: " + pageHeight);
                                Log.d("Pdf", "width percentage: " + widthPercent);
                                Log.d("Pdf", "free space available: " + remaining);
                            }
                            String snagImg = AppConstant.getImage(context, "snags", childSnagPojo.getImageName());
                            File snagImgFile = new File(snagImg);
                            // A missing file gives a null URI, so no bitmap is read and the photo
                            // is skipped.
                            snagImgUri = snagImgFile.exists() ? Uri.parse("file://" + snagImg) : null;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            Bitmap bitmap = null;
                            try {
                                bitmap = snagImgUri == null ? null : MediaStore.Images.Media.getBitmap(context.getContentResolver(), snagImgUri);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (bitmap != null) {
                                // fitWidth starts at the bitmap width and fitHeight at its height.
                                // scaleToFit below uses them as the maximum width and height.
                                int fitWidth = bitmap.getWidth();
                                int fitHeight = bitmap.getHeight();

                                // A photo wider than 800 or than the page width is capped at
                                // pageWidth − 100, which is 423 with the default margins. For
                                // example, a 1200-pixel-wide photo is capped to 423.
                                if (fitWidth > 800 || fitWidth > pageWidth) {
                                    fitWidth = (int) pageWidth - 100;
                                }
                                // The height is capped to the free space below the text, less 10,
                                // so the photo fits on the current page. With 300 points or less
                                // free, the photo starts on a new page, as content does.
                                if (remaining <= 300) {
                                    document.newPage();
                                    remaining = pageHeight;
                                }
                                // With 500 points free, a 1000-pixel-tall photo is capped to 490.
                                if (fitHeight > 800 || fitHeight > remaining) {
                                    fitHeight = (int) remaining - 10;
                                }
                                // The flag is turned into a string and compared with "1". A null
                                // flag becomes "null", so no timestamp is drawn.
                                String timeStampValue = "" + setting.getShowTimestampOnReportPhotos();

                                if (!TextUtils.isEmpty(timeStampValue) && timeStampValue.equals("1")) {
                                    if (!TextUtils.isEmpty(childSnagPojo.getImageOriginalTimestamp())) {
                                        // Draws the stored original timestamp onto the photo. If
                                        // that returns null, the plain photo is kept.
                                        Bitmap bitmapWithTimestamp = AppUtils.drawTextToBitmap(context, bitmap, childSnagPojo.getImageOriginalTimestamp(), false);
                                        if (bitmapWithTimestamp != null) {
                                            bitmap = bitmapWithTimestamp;
                                        }

                                    }
                                }
                                // The photo is rescaled with 800 by 800 bounds and FIT logic
                                // before JPEG compression, which limits the bytes stored in the
                                // PDF.
                                Bitmap scaledBitmap = ScalingUtilities.createScaledBitmap(bitmap, 800, 800, ScalingUtilities.ScalingLogic.FIT);
                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                try {
                                    Image image = null;
                                    if (scaledBitmap != null) {
                                        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, imageQuality, stream);
                                        image = Image.getInstance(stream.toByteArray());
                                    }
                                    if (image != null) {
                                        // scaleToFit keeps the aspect ratio within the width and
                                        // height caps computed above.
                                        image.scaleToFit(fitWidth, fitHeight);
                                        cell = new PdfPCell();
                                        cell.addElement(image);
                                        if (!TextUtils.isEmpty(childSnagPojo.getImageName())) {
                                            setWhiteColorInCell(cell);
                                        } else {
                                            setWhiteColorInCell(cell);
                                        }
                                        // The photo goes in its own one-column table under the
                                        // text table.
                                        table = new PdfPTable(1);
                                        table.getDefaultCell().setBorder(PdfPCell.NO_BORDER);
                                        table.addCell(cell);
                                        try {
                                            document.add(table);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // iText ignores newPage when the current page is still empty, so these calls
                    // put the next snag on a fresh page without adding blank pages.
                    if ((i + 1) < rootSnags.size())
                    {
                        document.newPage();
                        Log.i("New page", "Called New Page");
                    }
                    document.newPage();
                }
            }
        }

    }

    /**
     * Walks up from the location through its parent ids until an id of 0 or less, stacking each
     * name. Popping the stack then gives a root-first path joined with "> ". For example, Room (7)
     * → Floor (3) → Site (1) → 0 gives "Site > Floor > Room".
     */
    private String getLocationNameHierarchy(int id, int projectId) {
        String name = "";
        // Id 0 means the snag has no location, so an empty path is returned.
        if (id == 0) {
            return name;
        }

        int currentId = id;
        StringBuilder locationName = new StringBuilder();
        Stack<String> stack = new Stack<>();

        // The loop stops only when a parent id of 0 or less comes back, so every parent chain must
        // end at the top level.
        do {
            stack.push(dbOperations.getLocationNameWithId(currentId, projectId));
            currentId = dbOperations.getLocationParentId(projectId, currentId);
        } while (currentId > 0);

        while (!stack.empty()) {
            String levelName = stack.pop();
            // Levels with empty names are skipped, so no "> " separators are doubled.
            if (!TextUtils.isEmpty(levelName)) {
                if (locationName.length() == 0) {
                    locationName.append(levelName);
                } else {
                    locationName.append(">");
                    locationName.append(" ");
                    locationName.append(levelName);
                }
            }
        }

        return locationName.toString();
    }

    /**
     * Loads a location together with its report snags and, recursively, its sub-locations.
     *
     * @param parentLocation location id.
     * @param projectId      project id.
     * @param criteria       report filter.
     * @return the location, or null if it does not exist.
     */
    private Location getLocationForReport(int parentLocation,
                                                       int projectId, ReportCriteria criteria) {
        // An unknown id returns null without running any queries.
        Location location = dbOperations.getLocation(parentLocation, projectId);
        if (location != null) {
            ArrayList<Snag> snagPojos = dbOperations.getAllSnagForReport(parentLocation, projectId, criteria);
            if (snagPojos != null && snagPojos.size() > 0) {
                // Sorts by title case-insensitively, with a null title treated as empty, so null,
                // "A" and "b" come out in that order.
                Collections.sort(snagPojos, new Comparator<Snag>() {
                    @Override
                    public int compare(Snag o1,
                                       Snag o2) {
                        return (o1.getTitle() == null ? "" : o1.getTitle()).compareToIgnoreCase(o2.getTitle() == null ? "" : o2.getTitle());
                    }
                });
                // Adds to the shared field, so the count stored below is the total over every
                // location loaded so far in this task, not just this subtree. If a first location
                // has 3 snags and its child 2, both store 5. A next location with 4 snags stores
                // 9.
                snagCount = snagCount + snagPojos.size();
                location.setSnags(snagPojos);
            }
            // The ids are passed as strings to this query.
            ArrayList<Location> subLocations = dbOperations.getAllSubLocation("" + projectId, "" + location.getId());
            if (subLocations != null && subLocations.size() > 0) {
                for (int i = 0; i < subLocations.size(); i++) {
                    Location subLocation = subLocations.get(i);
                    Location childLocation = getLocationForReport(subLocation.getId(), projectId, criteria);
                    // Each list entry is replaced by the fully loaded sub-location, including its
                    // snags and deeper levels.
                    subLocations.set(i,
                            childLocation);
                }
            }
            // The list is stored even when it is null or empty.
            location.setSubLocations(subLocations);
            location.setLocation_snag_count(snagCount);
        }

        return location;
    }


    /***
     * Adds the snag image cell to the table, or spans the text cell over both columns when there is no image.
     */
    private void addImageWithText(Document document, PdfWriter writer, PdfPTable table,
                                  PdfPCell textCell, Image image) {
        boolean isImage = false;
        PdfPCell firstCell = null;
        // Without an image, or with photos turned off, the text cell spans both columns and no
        // image cell is added.
        if (image != null) {
            if (photoInclude) {
                // The true argument makes iText scale the image to fit the cell.
                firstCell = new PdfPCell(image, true);
                firstCell.setPaddingRight(3f);
                isImage = true;
            } else {
                table = new PdfPTable(1);
            }
        } else {
            table = new PdfPTable(1);
        }

        if (!isImage) {
            textCell.setColspan(2);
            table.addCell(textCell);
        } else {
            firstCell.setColspan(1);
            textCell.setColspan(1);
            // The image cell gets a fixed height of one slot: pageHeight / 2 is 385 for two items,
            // and pageHeight / 3 is about 256.7 for three.
            if (twoRow) {
                float bottomMargin = document.bottomMargin();
                float start = writer.getVerticalPosition(true);
                float margin = document.topMargin();
                // Side effect: remaining is updated here before displayReport measures it again
                // after the text cell is built.
                remaining = start - margin;
                pageHeight = PageSize.A4.getHeight() - bottomMargin - margin;
                firstCell.setFixedHeight(pageHeight / 2);
            } else if (threeRow) {
                float bottomMargin = document.bottomMargin();
                float start = writer.getVerticalPosition(true);
                float margin = document.topMargin();
                remaining = start - margin;
                pageHeight = PageSize.A4.getHeight() - bottomMargin - margin;
                firstCell.setFixedHeight(pageHeight / 3);
                textCell.setPaddingLeft(5f);
            } else {
                // Four-item layout: the slot height uses the pageHeight last computed, 770 / 4 =
                // 192.5 with the default margins.
                firstCell.setFixedHeight(pageHeight / 4);
                textCell.setPaddingLeft(10f);
            }

            // The image cell gets the same report-color rule as the text cell. It is added first,
            // so it sits in the left column.
            setColorInCell(firstCell);
            table.addCell(firstCell);
        }
    }

    /**
     * White borders on all sides and a white background, so the top and bottom rules are
     * invisible. Used for a text block followed by a photo, and for the photo cell.
     */
    private void setWhiteColorInCell(PdfPCell cell) {
        cell.setBorderColorLeft(BaseColor.WHITE);
        cell.setBorderColorRight(BaseColor.WHITE);
        cell.setBorderColorTop(BaseColor.WHITE);
        cell.setBorderColorBottom(BaseColor.WHITE);
        cell.setBackgroundColor(BaseColor.WHITE);
        cell.setBorderWidthTop(1);
        cell.setBorderWidthRight(0);
        cell.setBorderWidthBottom(1);
        cell.setBorderWidthLeft(0);
        cell.setPaddingBottom(5f);
        cell.setPaddingTop(5f);
    }

    /**
     * Only the bottom rule is visible, in the report color. With ascender and descender on, iText
     * measures the text height from the font metrics, so the 10-point padding is even above and
     * below the text.
     */
    private void setColorInCell(PdfPCell cell) {
        cell.setBorderColorLeft(BaseColor.WHITE);
        cell.setBorderColorRight(BaseColor.WHITE);
        cell.setBorderColorTop(BaseColor.WHITE);
        cell.setBorderColorBottom(new BaseColor(red, green, blue));
        cell.setBackgroundColor(BaseColor.WHITE);
        cell.setBorderWidthTop(1);
        cell.setBorderWidthRight(0);
        cell.setBorderWidthBottom(1);
        cell.setBorderWidthLeft(0);
        cell.setPaddingBottom(10f);
        cell.setPaddingTop(10f);
        cell.setUseAscender(true);
        cell.setUseDescender(true);
    }

    /**
     * Decodes the image, re-encodes it as JPEG at the configured quality and fits it within 150 by
     * 100 points. Any decode or iText failure returns null, and the snag is then drawn without a
     * thumbnail.
     */
    private Image getImageFromUri(Uri imageUri) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), imageUri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmap != null) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                    bitmap.getWidth(), bitmap.getHeight(), false);
            scaled.compress(Bitmap.CompressFormat.JPEG, imageQuality, stream);
            try {
                Image snagImage = Image.getInstance(stream.toByteArray());
                snagImage.scaleToFit(150, 100);
                if (snagImage != null) {
                    return snagImage;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (BadElementException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Each single-space paragraph adds one line of leading. A count of 0 or less adds nothing.
     */
    private static void addEmptyLine(Paragraph paragraph, int number) {
        for (int i = 0; i < number; i++) {
            paragraph.add(new Paragraph(" "));
        }
    }
}
