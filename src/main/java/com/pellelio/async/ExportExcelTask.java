/*
 * Builds an .xls report of a project's snags on a background thread, then opens it in an external
 * viewer. The constructor reads the settings, and onPreExecute shows a progress dialog that cannot
 * be dismissed. doInBackground empties the Reports directory, loads the project and, when one is
 * found, calls createExcelSheet. That method picks a location from the report criteria and loads
 * its location tree with snags recursively. It then writes nine header lines, a column-title row
 * and one row per snag, and saves the workbook. onPostExecute reads the shared fields
 * isRecordFound and excelFile to choose between opening the file and showing a message.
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
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.pellelio.R;
import com.pellelio.database.DBOperations;
import com.pellelio.database.pojo.ExcelSheetModel;
import com.pellelio.database.pojo.Location;
import com.pellelio.database.pojo.Project;
import com.pellelio.database.pojo.ReportCriteria;
import com.pellelio.database.pojo.Setting;
import com.pellelio.database.pojo.Snag;
import com.pellelio.util.AppConstant;
import com.pellelio.util.AppUtils;
import com.pellelio.util.FileUtils;
import com.pellelio.util.PathUtils;
import com.pellelio.util.ScalingUtilities;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Stack;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFCreationHelper;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFPalette;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.util.IOUtils;

/**
 * Export project in excel file format
 */
public class ExportExcelTask extends AsyncTask<Void, Void, Boolean> {

    private Context context;
    private Setting setting;

    /**
     * Holds the written report; it is set back to null when writing fails, and onPostExecute only
     * opens the file when it is non-null.
     */
    private File excelFile;
    private String projectName = "";
    private String address = "";
    private String jobReferenceId = "";
    private String date = "20-04-2018";
    private String clientName = "";
    private String totalIssues = "";
    private String assignedTo;
    private String assignToType;
    private String finalStartDate;
    private String finalEndDate;
    private String authorName = "";
    private String companyName = "";
    private ArrayList<Location> locationArrayList;
    private ArrayList<ExcelSheetModel> allIssueList;
    private ArrayList<Snag> snagArrayList;
    private int projectId;
    private String status;
    /**
     * The most specific non-negative location id taken from the criteria; it stays null when none
     * qualifies, and then no location tree is loaded from the database.
     */
    private Integer locationId;
    private ReportCriteria criteria;
    private DBOperations dbOperations;
    private ProgressDialog dialog;
    private String pdfSpecifier;
    private String preparedFor, mDateRaised, fixByDate, issueTitle = "issues", locationTitle, completeLocationName;
    private String locationName = null;
    private Location location;
    private Project project;
    /**
     * When true, the sheet gets an extra photo column at index 1, which shifts every later column
     * right by one.
     */
    private boolean photoInclude;
    /**
     * Set by displayDataInSheet as soon as any non-empty snag list is written; onPostExecute shows
     * the no-record message while it is still false.
     */
    private boolean isRecordFound= false;
    /**
     * Per-snag file URI of the photo; it is reset to null for each snag without an existing image
     * file before being placed into that snag's row.
     */
    private Uri imageUri;
    /**
     * imageQuality is the JPEG quality, 0 to 100, used when recompressing photos. snagCount is a
     * running total that every getLocationForReport call adds to. rowCount counts the body rows
     * written so far, so the next row index is rowCount + 11. finalSnagCount is the total shown in
     * the header.
     */
    private int imageQuality, snagCount = 0, rowCount = 0, finalSnagCount = 0;
    private String mStrIssueTitle;

    /**
     * Contructor to initialize AsyncTask
     *
     * @param context
     * @param criteria
     */
    public ExportExcelTask(Context context, ReportCriteria criteria, Boolean isPhotoInclude) {
        // Settings are loaded here on the thread that creates the task, so every later step reads
        // the same Setting object.
        this.context = context;
        this.criteria = criteria;
        this.photoInclude = isPhotoInclude;
        dialog = new ProgressDialog(context);
        dbOperations = new DBOperations(context);
        setting = dbOperations.getAllSettingList();
    }

    @Override
    protected void onPreExecute() {

        // Because the dialog is not cancelable, it stays up until onPostExecute, which only acts
        // while it is still showing.
        dialog.setMessage(context.getString(R.string.writing_excel_file));
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected Boolean doInBackground(Void... params) {

        // Emptying the directory first means that, after a run, it holds at most the one report
        // written now.
        removeExistingReports();

        // Get Project details
        project = getProject();

        // Without a project nothing is written and isRecordFound stays false, so onPostExecute
        // shows the no-record message.
        if (project != null) {
            createExcelSheet();
        }
        // The result is never used; onPostExecute decides from isRecordFound and excelFile
        // instead.
        return null;
    }

    /**
     * Remove all existing reports
     */
    private void removeExistingReports() {

        // This is the same directory that createExcelSheet later writes the new file into.
        File existingReportDir = AppUtils.createDirectory(context, "Reports");
        new FileUtils().emptyDirectory(existingReportDir);
    }

    /**
     * Create Excel file in the reports directory
     */
    private void createExcelSheet() {
        try {

            if (criteria != null) {

                // Each later, more specific id overrides the earlier one when it is non-negative,
                // so sub-location 1 beats sub-location, which beats location. For example,
                // location 5 with sub-location -1 and sub-location 1 null gives 5. A null location
                // id gives 0, while a negative one leaves the field null unless a sub id
                // qualifies.
                if (criteria.getLocationId() != null) {
                    if (criteria.getLocationId() >= 0) {
                        this.locationId = criteria.getLocationId();
                    }
                } else
                    this.locationId = 0;

                if (criteria.getSubLocationId() != null) {
                    if (criteria.getSubLocationId() >= 0) {
                        this.locationId = criteria.getSubLocationId();
                    }
                }

                if (criteria.getSubLocation1Id() != null) {
                    if (criteria.getSubLocation1Id() >= 0) {
                        this.locationId = criteria.getSubLocation1Id();
                    }
                }

                // The name follows the same most-specific-wins order as the id above.
                if (!TextUtils.isEmpty(criteria.getLocationName())) {
                    this.locationName = criteria.getLocationName();
                }

                if (!TextUtils.isEmpty(criteria.getSubLocationName())) {
                    this.locationName = criteria.getSubLocationName();
                }

                if (!TextUtils.isEmpty(criteria.getSubLocation1Name())) {
                    this.locationName = criteria.getSubLocation1Name();
                }
            }

            // Column titles and several header labels come from the settings rather than string
            // resources, so the header row follows whatever the settings hold.
            pdfSpecifier = setting.getPdfSpecifier();
            preparedFor = setting.getPreparedFor();
            mDateRaised = setting.getDateRaised();
            fixByDate = setting.getActionByDate();
            assignedTo = setting.getAssignTo();
            locationTitle = setting.getLocation();

            // A failure while reading the quality falls back to 0, the lowest value the compress
            // call in displayDataInSheet accepts.
            try {
                imageQuality = setting.getImageQuality();
            } catch (Exception e) {
                imageQuality = 0;
                e.printStackTrace();
            }

            if (locationId != null) {

                // For each location returned, the sub-locations and snags of a fully loaded copy
                // from getLocationForReport are copied onto the list entry, so the list ends up
                // carrying the whole subtree.
                ArrayList<Location> locationArrayList = dbOperations.getAllLocation(criteria.getProjectId(), locationId);
                if (locationArrayList != null && locationArrayList.size() > 0) {

                    for (int i = 0; i < locationArrayList.size(); i++) {
                        // This assigns the field, not a local, so after the loop it holds the last
                        // location loaded; its snag count is read below.
                        location = (getLocationForReport(locationArrayList.get(i).getId(),
                                criteria.getProjectId(), criteria));
                        locationArrayList.get(i).setSubLocations(location.getSubLocations());
                        locationArrayList.get(i).setSnags(location.getSnags());
                    }

                    // Set Location list in Root Location list in Project
                    project.setRootLocations(locationArrayList);
                }

                // These are the snags attached directly to the chosen location; they are written
                // before any location in the tree.
                ArrayList<Snag> snagArrayList = dbOperations.getAllSnagForReport(locationId, criteria.getProjectId(), criteria);
                // Check for Snag are present in Location or not
                if (snagArrayList != null && snagArrayList.size() > 0) {
                    // Set Snag List in Root Snag List in Project
                    project.setRootSnags(snagArrayList);

                    // Get Location snag count
                    this.snagCount = snagArrayList.size();
                    this.finalSnagCount = snagArrayList.size();

                    // Calculate Snag count of Location wise
                    if (location != null) {
                        // getLocationForReport stores the running snagCount on each location, so
                        // the last location holds the total for every subtree loaded. For example,
                        // location A with 2 snags and a sub-location with 1, followed by B with 3,
                        // leaves B at 6. With 4 direct snags, the header then shows 10.
                        finalSnagCount += location.getLocation_snag_count();
                    }
                } else if (location != null) {
                    // With no direct snags, the total is just the running count of the loaded
                    // tree.
                    this.finalSnagCount = location.getLocation_snag_count();
                }

                // setHeaderLines reads this count both to print the total and to choose the
                // singular or plural issue title.
                project.setSnagCount(finalSnagCount);

                Log.d("Location : ", "" + location);
                Log.d("Project : ", "" + project);
            }

            // Create new workbook
            HSSFWorkbook hwb = new HSSFWorkbook();
            // Create a sheet for adding data
            HSSFSheet sheet = hwb.createSheet(context.getString(R.string.excel_sheet));

            // Create fonts style for project header lines
            HSSFFont headerFont = hwb.createFont();

            // Create header lines style
            setHeaderLines(sheet, headerFont, hwb, project);

            // Create header column row
            HSSFRow headerRow = sheet.createRow(10);

            // Header rows
            String cellArray[] = null;
            if (photoInclude) {
                cellArray = new String[]{context.getString(R.string.sr_no), context.getString(R.string.hint_photo), context.getString(R.string.title), locationTitle, context.getString(R.string.description), assignedTo, mDateRaised, fixByDate, context.getString(R.string.status_title)};
            } else {
                cellArray = new String[]{context.getString(R.string.sr_no), context.getString(R.string.title), locationTitle, context.getString(R.string.description), assignedTo, mDateRaised, fixByDate, context.getString(R.string.status_title)};
            }

            // Title font style
            headerFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
            // headerFont is the same font object that setHeaderLines already made bold, so the
            // title row and the header lines share it.
            HSSFCellStyle titleCellStyle = hwb.createCellStyle();
            titleCellStyle.setFont(headerFont);
            titleCellStyle.setAlignment(HSSFCellStyle.ALIGN_LEFT);

            // Set Background color for row heading
            HSSFColor hssfbackgroundColor = setColor(hwb, (byte) 150, (byte) 150, (byte) 150);

            // Set border color for row heading
            HSSFColor hssfBorderColor = setColor(hwb, (byte) 0, (byte) 0, (byte) 0);

            // A fill colour has no visible effect without a fill pattern, which is why
            // SOLID_FOREGROUND is set next.
            titleCellStyle.setFillForegroundColor(hssfbackgroundColor.getIndex());
            titleCellStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);

            // Set border to cell
            titleCellStyle.setBorderBottom(HSSFCellStyle.BORDER_THIN); //bottom border
            titleCellStyle.setBorderTop(HSSFCellStyle.BORDER_THIN); //top border
            titleCellStyle.setBorderRight(HSSFCellStyle.BORDER_THIN); //right border
            titleCellStyle.setBorderLeft(HSSFCellStyle.BORDER_THIN); //left border

            titleCellStyle.setBottomBorderColor(hssfBorderColor.getIndex());
            titleCellStyle.setTopBorderColor(hssfBorderColor.getIndex());
            titleCellStyle.setLeftBorderColor(hssfBorderColor.getIndex());
            titleCellStyle.setRightBorderColor(hssfBorderColor.getIndex());

            HSSFCell cellA; // For set column heading to first row

            // One title cell is made per entry, so the title row is 9 cells wide with photos and 8
            // without.
            for (int i = 0; i < cellArray.length; i++) {
                cellA = headerRow.createCell(i); // row header
                cellA.setCellValue(cellArray[i]);
                cellA.setCellStyle(titleCellStyle); // Set cell style
            }

            // Add data into body
            // Create style
            // Create a cell style for putting border on cell
            HSSFCellStyle style = hwb.createCellStyle();

            // Set border to cell
            style.setBorderLeft(HSSFCellStyle.BORDER_THIN); //left border
            // A single border style is built and shared by every body cell; .xls workbooks allow
            // only about 4000 cell styles, so one style per cell would not scale.
            style.setBorderRight(HSSFCellStyle.BORDER_THIN); //right border
            style.setBorderTop(HSSFCellStyle.BORDER_THIN); //top border
            style.setBorderBottom(HSSFCellStyle.BORDER_THIN); // bottom border

            // Set the Border style color attributes
            style.setBottomBorderColor(hssfBorderColor.getIndex());
            style.setTopBorderColor(hssfBorderColor.getIndex());
            style.setLeftBorderColor(hssfBorderColor.getIndex());
            style.setRightBorderColor(hssfBorderColor.getIndex());

            style.setAlignment(HSSFCellStyle.ALIGN_LEFT);
            style.setVerticalAlignment(HSSFCellStyle.VERTICAL_TOP);
            // Wrapping with top alignment keeps long text, such as descriptions, inside the
            // 5000-unit columns set in displayDataInSheet.
            style.setWrapText(true);

            if (project != null) {

                // Direct snags of the chosen location are written first, then each root location's
                // subtree. All of them go through the shared rowCount, so the rows follow one
                // another.
                ArrayList<Snag> snagArrayList = project.getRootSnags();

                if (snagArrayList != null && snagArrayList.size() > 0) {

                    // Display data in sheet
                    displayDataInSheet(snagArrayList, context, hwb, style, sheet);
                }

                // Get Root Location List
                ArrayList<Location> locationArrayList = project.getRootLocations();
                // Check for Location is present or not
                if (locationArrayList != null && locationArrayList.size() > 0) {
                    for (int i = 0; i < locationArrayList.size(); i++) {
                        Location location = locationArrayList.get(i);

                        // Set Project Id to Location and set it is Parent Location
                        location.setProjectId(criteria.getProjectId());
                        // Only root locations get the root constant; sub-locations just inherit
                        // the project id in displayChildDataInSheet.
                        location.setIsParent(AppConstant.ROOT_LOCATION_ID);

                        // Recursive call and check all Locations are having Snags or not
                        // Right now only Parent Location was there, find Sub Location and Sub Location's child
                        displayChildDataInSheet(location, context, hwb, style, sheet);
                    }
                }
            }

            // A separator in the project name would turn the file name into a path into a
            // sub-directory, so each one is replaced; for example, "Block A/B" becomes "Block
            // A_B.xls".
            String mProjectNameReplacedWithUnderscore = project.getProjectName();

            if (mProjectNameReplacedWithUnderscore.contains(File.separator)) {
                mProjectNameReplacedWithUnderscore = mProjectNameReplacedWithUnderscore.replace(File.separator, "_");
            }

            File fileNameDir = AppUtils.createDirectory(context, "Reports");
            excelFile = new File(fileNameDir, mProjectNameReplacedWithUnderscore + ".xls");

            // removeExistingReports already emptied this directory; this also clears a same-named
            // file just before writing.
            if (excelFile.exists()) {
                excelFile.delete();
            }
            // try-with-resources closes the stream even when the write throws.
            try (FileOutputStream fileOut = new FileOutputStream(excelFile)) {

                // Write the data to excel file
                hwb.write(fileOut);

            } catch (Exception e) {
                e.printStackTrace();
                // A file that could not be written is not opened.
                excelFile = null;
            }
        } catch (Exception e) {
            // Failures that happen before the file is created leave excelFile null, so
            // onPostExecute opens nothing.
            e.printStackTrace();
        }
    }


    /**
     * Display child data in sheet
     *
     * @param location
     * @param context
     * @param hwb
     * @param style
     * @param sheet
     */
    private void displayChildDataInSheet(Location location, Context context, HSSFWorkbook hwb, HSSFCellStyle style, HSSFSheet sheet) {
        // Walks the tree in pre-order: a location's own snags are written before any of its
        // sub-locations, and the sub-locations follow in list order, so rows are grouped by
        // branch.
        if (location != null) {
            ArrayList<Snag> snagArrayList = location.getSnags();
            displayDataInSheet(snagArrayList, context, hwb, style, sheet);
        }

        ArrayList<Location> subLocations = location.getSubLocations();
        if (subLocations != null && subLocations.size() > 0) {
            for (int i = 0; i < subLocations.size(); i++) {
                Location subLocation = subLocations.get(i);
                // The project id is passed down so that nested locations carry the same project as
                // the root.
                subLocation.setProjectId(location.getProjectId());

                // Recursive call
                displayChildDataInSheet(subLocation, context, hwb, style, sheet);
            }
        }
    }

    /**
     * Display data in sheet
     *
     * @param snagArrayList
     * @param context
     * @param hwb
     * @param style
     * @param sheet
     */
    private void displayDataInSheet(ArrayList<Snag> snagArrayList, Context context, HSSFWorkbook hwb, HSSFCellStyle style, HSSFSheet sheet) {
        // Every branch below sets this flag for the current snag. It decides whether a row may get
        // the short height of 600 and whether column 8 gets a width.
        boolean isImageNull = false;
        if (snagArrayList != null && snagArrayList.size() > 0) {
            isRecordFound = true;
            for (int i = 0; i < snagArrayList.size(); i++) {
                Snag snag = snagArrayList.get(i);
                // The name is looked up once per snag in the database and gives the full
                // parent-to-child path for the location column.
                completeLocationName = getLocationNameHierarchy(snag.getLocationId(), snag.getProjectId());

                // Prefixing an empty string turns a null name into the text "null", so this check
                // alone lets null through; the null test on the next line is what filters it.
                if (photoInclude && !TextUtils.isEmpty("" + snag.getImageName())) {
                    if (snag.getImageName() != null) {
                        String ImageName = snag.getImageName();

                        if (!TextUtils.isEmpty(ImageName) && ImageName.length() > 0) {
                            // This flag is true whenever the snag has a non-empty image name, even
                            // if the file is missing.
                            isImageNull = true;
                            // The URI is only set when the file exists on disk, so a missing file
                            // leaves the photo cell empty while the flag stays true.
                            String imageAbsolutePath = AppConstant.getImage(context, "snags", ImageName);
                            if (new File(imageAbsolutePath).exists()) {
                                imageUri = Uri.parse("file://" + imageAbsolutePath);
                            } else {
                                imageUri = null;
                            }
                        } else {
                            isImageNull = false;
                            imageUri = null;
                        }
                    } else {
                        isImageNull = false;
                        imageUri = null;
                    }
                } else {
                    isImageNull = false;
                    imageUri = null;
                }

                try {
                    // Body rows start at index 11, right after the title row at 10; for example,
                    // the third snag written overall (rowCount 2) goes to row 13.
                    HSSFRow mRowBody = sheet.createRow(rowCount + 11);

                    Object rowBodyObject[] = null;

                    // With photos included every row has the photo column of the header, empty
                    // when the snag has no photo.
                    if (photoInclude) {
                        // The first column joins the issue title from the settings with the
                        // reference number; for example, "Issue" and reference 12 give "Issue
                        // #12".
                        rowBodyObject = new Object[]{setting.getIssueTitle() + " #" + snag.getReferenceNo(),
                                imageUri, snag.getTitle(), completeLocationName, snag.getDescription(), snag.getAssignedTo(), AppUtils.getDate(context, snag.getDateRaised()), AppUtils.getDate(context, snag.getFixByDate()), snag.getStatus()};
                    } else {
                        rowBodyObject = new Object[]{setting.getIssueTitle() + " #" + snag.getReferenceNo(), snag.getTitle(),
                                completeLocationName, snag.getDescription(), snag.getAssignedTo(), AppUtils.getDate(context, snag.getDateRaised()), AppUtils.getDate(context, snag.getFixByDate()), snag.getStatus()};
                    }

                    int cellCount = 0;

                    // Cells are created left to right, so the row's physical cell count always
                    // equals the current column index plus one, which the picture anchor relies
                    // on.
                    for (Object obj : rowBodyObject) {
                        Cell cell = mRowBody.createCell(cellCount++);
                        cell.setCellStyle(style); // Set cell style
                        // Only Integer, String and Uri values are written. A null field, such as a
                        // missing description, leaves the cell blank but with the border style.
                        if (obj instanceof Integer) {
                            cell.setCellValue((Integer) obj);
                        } else if (obj instanceof String) {
                            cell.setCellValue((String) obj);
                        } else if (obj instanceof Uri) {
                            Uri imageUri = (Uri) obj;
                            if (!TextUtils.isEmpty("" + imageUri)) {

                                // The path is read back from the URI and checked on disk again
                                // before the bytes are loaded through the content resolver.
                                imageUri = Uri.parse("file://" + imageUri.toString());
                                if (new File(imageUri.getPath()).exists()) {
                                    byte[] imageBytes;
                                    try (InputStream inputStream = context.getContentResolver().openInputStream(imageUri)) {
                                        imageBytes = IOUtils.toByteArray(inputStream);
                                    }
                                    // The decoded bitmap is scaled to fit the default width and
                                    // height, then recompressed as JPEG at imageQuality, which
                                    // keeps the workbook small. If decoding or scaling yields
                                    // null, the original bytes are stored unchanged with the PNG
                                    // type.
                                    Bitmap imgBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);

                                    int pictureIndex;

                                    if (imgBitmap != null) {
                                        Bitmap scaledBitmap = ScalingUtilities.createScaledBitmap(imgBitmap, AppConstant.DEFAULT_IMAGE_WIDTH,
                                                AppConstant.DEFAULT_IMAGE_HEIGHT, ScalingUtilities.ScalingLogic.FIT);
                                        if (scaledBitmap != null) {
                                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, imageQuality, baos);
                                            pictureIndex = hwb.addPicture(baos.toByteArray(), HSSFWorkbook.PICTURE_TYPE_JPEG);
                                        } else {
                                            pictureIndex = hwb.addPicture(imageBytes, HSSFWorkbook.PICTURE_TYPE_PNG);
                                        }
                                    } else {
                                        pictureIndex = hwb.addPicture(imageBytes, HSSFWorkbook.PICTURE_TYPE_PNG);
                                    }

                                    HSSFCreationHelper helper = hwb.getCreationHelper();
                                    Drawing drawing = sheet.createDrawingPatriarch();
                                    ClientAnchor anchor = helper.createClientAnchor();
                                    // With the photo in column 1, two cells exist at this point,
                                    // so the anchor spans column 1 to 2 and this row to the next;
                                    // the picture fills exactly one cell.
                                    int pictureLastColumn = mRowBody.getPhysicalNumberOfCells();
                                    int pictureRow = mRowBody.getRowNum();
                                    anchor.setCol1(pictureLastColumn - 1);
                                    anchor.setRow1(pictureRow);
                                    anchor.setCol2(pictureLastColumn);
                                    anchor.setRow2(pictureRow + 1);
                                    // The picture keeps its position and size when rows or columns
                                    // are later resized in a spreadsheet application.
                                    anchor.setAnchorType(ClientAnchor.DONT_MOVE_AND_RESIZE);
                                    drawing.createPicture(anchor, pictureIndex);
                                    // Column width is in 1/256 of a character and row height in
                                    // twentieths of a point, so 1800 gives a 90-point row. The
                                    // loop below sets column 1 back to 5000 after each row, so
                                    // that value is what the file ends with.
                                    sheet.setColumnWidth(cell.getColumnIndex(), 4500); // Make room for the picture
                                    cell.getRow().setHeight((short) 1800);
                                } else {
                                    // A row whose snag has an image name keeps its default height
                                    // even when the file is missing.
                                    if (!isImageNull) {
                                        cell.getRow().setHeight((short) 600);
                                    }
                                }
                            }
                        } else { // null or other value
                            // A row without an image name gets 600, that is 30 points, tall enough
                            // for a few wrapped lines.
                            if (!isImageNull) {
                                cell.getRow().setHeight((short) 600);
                            }
                        }
                    }

                } catch (Exception e) {
                    // A failure on one snag only loses that row's remaining cells; rowCount still
                    // advances, so the next snag gets a fresh row.
                    e.printStackTrace();
                }
                rowCount++;
                // Widths are applied again after every row. Column 8 exists only with photos and
                // is widened only when the current snag had an image name.
                sheet.setColumnWidth(0, 5000);
                sheet.setColumnWidth(1, 5000);
                sheet.setColumnWidth(2, 5000);
                sheet.setColumnWidth(3, 5000);
                sheet.setColumnWidth(4, 5000);
                sheet.setColumnWidth(5, 5000);
                sheet.setColumnWidth(6, 5000);
                sheet.setColumnWidth(7, 5000);
                if (isImageNull)
                    sheet.setColumnWidth(8, 5000);
            }
        }
    }

    /**
     * Get location name with parent and child name
     *
     * @param locationId
     * @param projectId
     * @return String
     */
    private String getLocationNameHierarchy(int locationId, int projectId) {
        // A location id of 0 means the snag has no location, which gives an empty location column.
        if (locationId == 0)
            return "";

        int lId = locationId;
        StringBuilder sb = new StringBuilder();
        Stack<String> locations = new Stack<>();

        // Names are collected from the snag's location up to the root, stopping once the parent id
        // is 0 or less, then popped so that the root comes first. For example, location 12 named
        // "Room", whose parent 7 is named "Floor 1" and has parent 0, gives "Floor 1 > Room".
        do {
            String name = dbOperations.getLocationNameWithId(lId, projectId);
            locations.push(name);

            lId = dbOperations.getLocationParentId(projectId, lId);

        } while (lId > 0);

        while (!locations.empty()) {
            String name = locations.pop();

            // Empty or null names are skipped without adding a separator, so no doubled "> >"
            // appears.
            if (!TextUtils.isEmpty(name)) {
                if (sb.length() != 0) {
                    sb.append(">");
                    sb.append(" ");
                }
                sb.append(name);
            }
        }
        return sb.toString();
    }

    private Location getLocationForReport(int locationId, int projectId, ReportCriteria criteria) {
        // Builds a location with its report-filtered snags and a recursively loaded sub-location
        // tree. snagCount is a field that keeps growing across calls, so the count stored on each
        // location is the running total of all snags loaded so far.
        Location location = dbOperations.getLocation(locationId, projectId);

        if (location != null) {
            ArrayList<Snag> snagList = dbOperations.getAllSnagForReport(locationId, projectId, criteria);
            if (snagList != null && snagList.size() > 0) {
                snagCount += snagList.size();
                location.setSnags(snagList);
            }

            ArrayList<Location> subLocationList = dbOperations.getAllSubLocation("" + projectId, "" + location.getId());
            if (subLocationList != null && subLocationList.size() > 0) {
                for (int i = 0; i < subLocationList.size(); i++) {
                    // Each sub-location entry is replaced in place by its recursively loaded
                    // version, depth first.
                    subLocationList.set(i, getLocationForReport(subLocationList.get(i).getId(), projectId, criteria));
                }
            }

            location.setSubLocations(subLocationList);
            location.setLocation_snag_count(snagCount);
        }

        return location;
    }

    /**
     * Get project details from database
     *
     * @return
     */
    private Project getProject() {
        // Without criteria there is no project id, and doInBackground then writes nothing.
        if (criteria != null) {
            return dbOperations.getProjectDetailById(criteria.getProjectId());
        }

        return null;
    }

    /**
     * Set Header data in sheet like Project name, address etc.
     *
     * @param sheet
     * @param headerFont
     * @param hwb
     * @param project
     */
    private void setHeaderLines(HSSFSheet sheet, HSSFFont headerFont, HSSFWorkbook hwb, Project project) {
        // Rows 0 to 8 hold the header lines. Each is a single text cell in column 0 with the bold
        // font on the fill colour from setColor.
        if (project != null) {
            // Font style
            headerFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
            HSSFCellStyle headerCellStyle = hwb.createCellStyle();
            headerCellStyle.setFont(headerFont);
            headerCellStyle.setAlignment(HSSFCellStyle.ALIGN_LEFT);
            headerCellStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_BOTTOM);

            // Set Background color for row heading
            HSSFColor hssfbackgroundColor = setColor(hwb, (byte) 150, (byte) 150, (byte) 150);

            // Set border color for row heading
            HSSFColor hssfBorderColor = setColor(hwb, (byte) 0, (byte) 0, (byte) 0);

            // Set background color
            headerCellStyle.setFillForegroundColor(hssfbackgroundColor.getIndex());
            headerCellStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);

            // Project name
            HSSFRow mRowHeaderProjectName = sheet.createRow(0);
            HSSFCell HeaderProjectName = mRowHeaderProjectName.createCell(0);
            HeaderProjectName.setCellValue(context.getString(R.string.project_name) + ": " + project.getProjectName());
            HeaderProjectName.setCellStyle(headerCellStyle);

            // Project address
            HSSFRow mRowHeaderAddress = sheet.createRow(1);
            HSSFCell HeaderProjectAddress = mRowHeaderAddress.createCell(0);
            HeaderProjectAddress.setCellValue(context.getString(R.string.project_address) + " : " + project.getAddress());
            HeaderProjectAddress.setCellStyle(headerCellStyle);

            // Job reference
            HSSFRow mRowHeaderJobReference = sheet.createRow(2);
            HSSFCell HeaderJobReference = mRowHeaderJobReference.createCell(0);
            HeaderJobReference.setCellValue(context.getString(R.string.project_reference) + " : " + project.getReference());
            HeaderJobReference.setCellStyle(headerCellStyle);

            // Date
            HSSFRow mRowHeaderDate = sheet.createRow(3);
            HSSFCell HeaderDate = mRowHeaderDate.createCell(0);
            HeaderDate.setCellValue(context.getString(R.string.project_start_date) + " : " + AppUtils.getDate(context, project.getProjectStartDate()));
            HeaderDate.setCellStyle(headerCellStyle);

            // Prepared for
            HSSFRow mRowHeaderPreparedFor = sheet.createRow(4);
            HSSFCell HeaderPreparedFor = mRowHeaderPreparedFor.createCell(0);
            // The label for the client line comes from the settings, not from a string resource.
            HeaderPreparedFor.setCellValue(preparedFor + " : " + project.getClientName());
            HeaderPreparedFor.setCellStyle(headerCellStyle);

            // Total issues
            HSSFRow mRowHeaderIssue = sheet.createRow(5);
            HSSFCell HeaderIssue = mRowHeaderIssue.createCell(0);
            // A count of 0 or 1 uses the singular title from the settings and anything higher the
            // plural, giving a line such as "<specifier> 3 <plural title>".
            if (project.getSnagCount() <= 1) {
                mStrIssueTitle = setting.getIssueTitle();
            } else {
                mStrIssueTitle = setting.getIssueTitlePlural();
            }
            HeaderIssue.setCellValue(pdfSpecifier + " " + project.getSnagCount() + " " + mStrIssueTitle);
            HeaderIssue.setCellStyle(headerCellStyle);

            // Author
            HSSFRow mRowHeaderAuditorName = sheet.createRow(6);
            HSSFCell HeaderAuditorName = mRowHeaderAuditorName.createCell(0);
            HeaderAuditorName.setCellValue(context.getString(R.string.auditor_name) + " : " + project.getAuditorName());
            HeaderAuditorName.setCellStyle(headerCellStyle);

            // Company name
            HSSFRow mRowHeaderCompanyName = sheet.createRow(7);
            HSSFCell HeaderCompanyName = mRowHeaderCompanyName.createCell(0);
            HeaderCompanyName.setCellValue(context.getString(R.string.company_name) + " : " + project.getAuditorCompanyName());
            HeaderCompanyName.setCellStyle(headerCellStyle);

            // Empty Cell just for merging and setting border
            HSSFRow mRowEmpty = sheet.createRow(8);
            // Row 8 gets only a styled blank cell, so the merged line still shows the same fill.
            HSSFCell cellEmpty = mRowEmpty.createCell(0);
            cellEmpty.setCellStyle(headerCellStyle);
        }

        // Merge region for formating description data
        sheet.addMergedRegion(new CellRangeAddress(0, 0, 0, 8));
        sheet.addMergedRegion(new CellRangeAddress(1, 1, 0, 8));
        sheet.addMergedRegion(new CellRangeAddress(2, 2, 0, 8));
        sheet.addMergedRegion(new CellRangeAddress(3, 3, 0, 8));
        sheet.addMergedRegion(new CellRangeAddress(4, 4, 0, 8));
        sheet.addMergedRegion(new CellRangeAddress(5, 5, 0, 8));
        sheet.addMergedRegion(new CellRangeAddress(6, 6, 0, 8));
        sheet.addMergedRegion(new CellRangeAddress(7, 7, 0, 8));
        sheet.addMergedRegion(new CellRangeAddress(8, 8, 0, 8));
    }


    /**
     * Looks for an exact RGB match in the workbook palette; if none exists, it overwrites the
     * palette slot at LAVENDER's index. Only that one slot is used, so a second unmatched colour
     * would replace the first in every style pointing to it. Returns null if a palette call
     * throws.
     */
    public HSSFColor setColor(HSSFWorkbook workbook, byte r, byte g, byte b) {
        HSSFPalette palette = workbook.getCustomPalette();
        HSSFColor hssfColor = null;
        try {
            hssfColor = palette.findColor(r, g, b);
            if (hssfColor == null) {
                palette.setColorAtIndex(HSSFColor.LAVENDER.index, r, g, b);
                hssfColor = palette.getColor(HSSFColor.LAVENDER.index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hssfColor;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // Runs on the UI thread. Nothing happens unless the dialog is still showing, and the
        // result argument plays no part in the decision.
        super.onPostExecute(result);
        if (dialog.isShowing()) {
            dialog.dismiss();
            if (isRecordFound) {
                if (excelFile != null) {
                    // To open the Excel file
                    try {

                        Uri excelUri = null;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                            excelUri = PathUtils.uriFromFile(context, excelFile);
                        else
                            excelUri = Uri.fromFile(excelFile);


                        // The .xls MIME type lets the system pick a viewer, and the read grant
                        // lets that app open the URI.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                           intent.setDataAndType(excelUri, "application/vnd.ms-excel");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No installed app handles the type, so the user gets a hint instead of a
                        // crash.
                        Toast.makeText(context, "Please install a Excel reader app for viewing the Excel report. Google sheet will be best app for viewing the Excel report.", Toast.LENGTH_SHORT).show();
                    }
                }
            }else{
                // Shown when no snag row was written, including when no project was found.
                Toast.makeText(context,"No record to generate report.",Toast.LENGTH_SHORT).show();
            }
        }
    }
}
