/*
 * Builds a PDF report of clearance notices on a background thread and opens it in a PDF viewer
 * when it is done. The constructor loads the fonts, the image quality setting and the report
 * colour, and onPreExecute shows a progress dialog. doInBackground empties the Reports folder,
 * opens the document, writes a cover page and then one table per notice, and closes the document.
 * The PdfWriter and Document that createPdfFile creates are shared fields that every later writing
 * step relies on, so createPdfFile must run first and closePDFFile last. onPostExecute dismisses
 * the dialog and starts a viewer for the returned file, and does nothing more when null came back.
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

import androidx.core.content.FileProvider;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.pellelio.HeaderFooterPageEvent;
import com.pellelio.R;
import com.pellelio.database.DBOperations;
import com.pellelio.database.pojo.ClearanceNotice;
import com.pellelio.util.AppConstant;
import com.pellelio.util.AppUtils;
import com.pellelio.util.CustomValues;
import com.pellelio.util.FileUtils;
import com.pellelio.util.PreferenceUtility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Each instance produces one report; the notice list passed in is only read, and the task's result
 * is the written PDF file or null.
 */
public class ClearanceNoticeReportAsyncTask extends AsyncTask<Void, Void, File> {

    private Context mContext;
    private PdfWriter mWriter;
    private Document mDocument;
    private ProgressDialog pDialog = null;
    /**
     * child counts the notice tables on the current page; red, green and blue hold the report
     * colour channels that getSelectedColor sets.
     */
    private int child = 0, red = 0, blue = 0, green = 0;
    private float remaining = 0, pageWidth = 0, pageHeight = 0;
    private Font mHelveticaBold, mHelveticaNormal;
    private Font mFontNormalBold;
    private Font mSmallFont, mSmallBoldFont, myFont;
    private ArrayList<ClearanceNotice> snags;
    private CustomValues customValues;
    /**
     * JPEG quality from 0 to 100 used when notice photos are recompressed; it falls back to 0 when
     * the settings cannot be read.
     */
    private int imageQuality;

    public ClearanceNoticeReportAsyncTask(Context context, ArrayList<ClearanceNotice> snagList) {
        this.snags = snagList;
        this.mContext = context;
        // Each font loads the bundled TTF with IDENTITY_H encoding and embedding turned on, so
        // non-Latin text in notices can render; the fonts differ only in size and weight.
        this.mHelveticaBold = FontFactory.getFont("assets/Arial-Unicode-Regular.ttf", BaseFont.IDENTITY_H, true, 25, Font.BOLD, BaseColor.BLACK);
        this.mHelveticaNormal = FontFactory.getFont("assets/Arial-Unicode-Regular.ttf", BaseFont.IDENTITY_H, true, 20, Font.NORMAL, BaseColor.BLACK);
        this.mFontNormalBold = FontFactory.getFont("assets/Arial-Unicode-Regular.ttf", BaseFont.IDENTITY_H, true, 20, Font.BOLD, BaseColor.BLACK);
        this.mSmallFont = FontFactory.getFont("assets/Arial-Unicode-Regular.ttf", BaseFont.IDENTITY_H, true, 12, Font.NORMAL, BaseColor.BLACK);
        this.mSmallBoldFont = FontFactory.getFont("assets/Arial-Unicode-Regular.ttf", BaseFont.IDENTITY_H, true, 12, Font.BOLD, BaseColor.BLACK);
        this.customValues = new CustomValues(mContext);
        try {
            DBOperations operations = new DBOperations(mContext);
            imageQuality = operations.getAllSettingList().getImageQuality();
        } catch (Exception e) {
            e.printStackTrace();
            imageQuality = 0;
        }
        // Must run after mContext is set, because it reads the colour preference and the colour
        // resources.
        getSelectedColor();
    }

    private void getSelectedColor() {

        // Stays 0 when the preference matches none of the six names, and 0 yields black.
        int colorInt = 0;
        String color = new PreferenceUtility().getReportColor(mContext);
        if (color.equalsIgnoreCase("Black")) {
            colorInt = mContext.getResources().getColor(R.color.report_color_black);
        }
        if (color.equalsIgnoreCase("Red")) {
            colorInt = mContext.getResources().getColor(R.color.report_color_red);
        }
        if (color.equalsIgnoreCase("Blue")) {
            colorInt = mContext.getResources().getColor(R.color.report_color_blue);
        }
        if (color.equalsIgnoreCase("Green")) {
            colorInt = mContext.getResources().getColor(R.color.report_color_green);
        }
        if (color.equalsIgnoreCase("Yellow")) {
            colorInt = mContext.getResources().getColor(R.color.report_color_yellow);
        }
        if (color.equalsIgnoreCase("Pink")) {
            colorInt = mContext.getResources().getColor(R.color.report_color_pink);
        }
        // Splits the ARGB int into 0–255 channels and drops alpha; for example, 0xFFCC3300 gives
        // red 204, green 51 and blue 0.
        red = (colorInt >> 16) & 0xFF;
        green = (colorInt >> 8) & 0xFF;
        blue = (colorInt >> 0) & 0xFF;
        // The 12pt bold font in the report colour, used for the assigned-to line.
        myFont = FontFactory.getFont("assets/Arial-Unicode-Regular.ttf", BaseFont.IDENTITY_H, true, 12, Font.BOLD, new BaseColor(red, green, blue));
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Keeps a second dialog from being created if one already exists.
        if (pDialog == null) {
            pDialog = new ProgressDialog(mContext);
            pDialog.setCancelable(true);
            pDialog.setMessage("Generating Report...");
            pDialog.show();
        }
    }

    @Override
    protected void onPostExecute(File file) {
        super.onPostExecute(file);
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
            pDialog = null;
        }
        if (file != null) {
            try {
                Uri uri;
                Intent target = new Intent(Intent.ACTION_VIEW);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", file);
                } else {
                    uri = Uri.fromFile(file);
                }
                target.setDataAndType(uri, "application/pdf");
                // Lets the viewer app read the content URI.
                target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                mContext.startActivity(target);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(mContext, "Please install any pdf reader app for viewing the PDF report.", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Toast.makeText(mContext, "Exception", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected File doInBackground(Void... voids) {
        File file;
        if (snags == null) {
            return null;
        }
        // The folder must be emptied before createPdfFile runs, because the new report is written
        // into that same folder.
        removeExistingReports();
        file = createPdfFile();
        if (file == null) {
            return null;
        }
        // The cover page is written first; the notices start on the page that createHomePage
        // opens.
        createHomePage();
        boolean complete = createSnagListPage();
        closePDFFile();
        // A notice list that failed part way is not opened as a whole report.
        return complete ? file : null;
    }

    private void removeExistingReports() {
        FileUtils fileUtils = new FileUtils();
        fileUtils.emptyDirectory(AppUtils.createDirectory(mContext, "Reports"));
    }

    private void closePDFFile() {
        // Closing writes out the PDF and ends the stream; this step is skipped when the document
        // was never opened.
        if (mDocument != null && mDocument.isOpen()) {
            mDocument.close();
        }
    }

    private boolean createSnagListPage() {
        ClearanceNotice notice;
        try {
            // Each notice gets its own table, so page breaks fall between notices.
            for (int i = 0; i < snags.size(); i++) {
                PdfPTable snagTable;
                notice = snags.get(i);
                if (!TextUtils.isEmpty(notice.getImageName())) {
                    snagTable = new PdfPTable(2);
                    // These are relative widths: the photo column takes 30% and the details column
                    // 70% of the full table width.
                    int[] widths = {30, 70};
                    snagTable.setWidths(widths);
                    snagTable.setWidthPercentage(100);

                    String imageName = notice.getImageName();
                    Uri uri = null;
                    Bitmap bitmap = null;

                    // The photo is looked up in the snags image folder; a missing or undecodable
                    // file leaves bitmap null, and the notice is then laid out without a photo.
                    String imagePath = AppConstant.getImage(mContext, "snags", imageName);
                    File imageFile = new File(imagePath);
                    if (imageFile.exists()) {
                        uri = Uri.parse("file://" + imagePath);
                    } else {
                        uri = null;
                    }
                    if (uri != null && !TextUtils.isEmpty(uri.toString())) {
                        String path = uri.getPath();
                        bitmap = BitmapFactory.decodeFile(path);
                    }
                    Image image = null;

                    if (bitmap != null) {
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // Recompressing through JPEG at the configured quality sets the size of
                        // the image that is embedded in the PDF.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, imageQuality, stream);
                        image = Image.getInstance(stream.toByteArray());
                    }

                    // image cell on the left, details on the right
                    if (image != null) {

                        PdfPCell imgCell = new PdfPCell();
                        imgCell.addElement(image);
                        setImageBottomBorderInCell(imgCell);
                        snagTable.addCell(imgCell);
                    }
                    PdfPCell rightCell = getDetailCell(notice, i);
                    if (image == null) {
                        // With no usable photo, the detail cell spans both columns so the row
                        // still fills the full width.
                        rightCell.setColspan(2);
                    }
                    setBottomBorderInCell(rightCell);
                    snagTable.addCell(rightCell);
                } else {
                    snagTable = new PdfPTable(1);
                    snagTable.setWidthPercentage(100);
                    PdfPCell rightCell = getDetailCell(notice, i);
                    rightCell.setRowspan(1);
                    setBottomBorderInCell(rightCell);
                    snagTable.addCell(rightCell);
                }

                // at most four notices per page
                if (child == 4) {
                    // Example: after notices one to four are added, the fifth finds child at 4,
                    // opens a new page and is counted as 1 there.
                    mDocument.newPage();
                    child = 0;
                }
                // start a new page when little room is left
                float y = mWriter.getVerticalPosition(true);

                // y is the current writing height measured up from the page bottom; at 200 points
                // or less, the notice is moved to a fresh page.
                if (y <= 200) {
                    mDocument.newPage();
                    child = 0;
                }

                mDocument.add(snagTable);
                child++;
            }
            return true;
        } catch (DocumentException e) {
            Log.e("pdf error", String.valueOf(e.getMessage()));
        } catch (IOException e) {
            Log.e("pdf error", String.valueOf(e.getMessage()));
        }
        return false;
    }

    /**
     * Only the bottom edge shows, in the report colour, as a separator under each notice; the top
     * edge has width 1 but is white, and the sides have width 0.
     */
    private void setBottomBorderInCell(PdfPCell cell) {
        cell.setBorderColorLeft(BaseColor.WHITE);
        cell.setBorderColorRight(BaseColor.WHITE);
        cell.setBorderColorTop(BaseColor.WHITE);
        cell.setBorderColorBottom(new BaseColor(red, green, blue));
        cell.setBackgroundColor(BaseColor.WHITE);
        cell.setBorderWidthTop(1);
        cell.setBorderWidthRight(0);
        cell.setBorderWidthBottom(1);
        cell.setBorderWidthLeft(0);
        cell.setPaddingBottom(10);
        cell.setPaddingTop(10);
    }

    /**
     * Uses the same styling as setBottomBorderInCell, plus right padding that keeps the photo away
     * from the details text.
     */
    private void setImageBottomBorderInCell(PdfPCell imgCell) {
        imgCell.setBorderColorLeft(BaseColor.WHITE);
        imgCell.setBorderColorRight(BaseColor.WHITE);
        imgCell.setBorderColorTop(BaseColor.WHITE);
        imgCell.setBorderColorBottom(new BaseColor(red, green, blue));
        imgCell.setBackgroundColor(BaseColor.WHITE);
        imgCell.setBorderWidthTop(1);
        imgCell.setBorderWidthRight(0);
        imgCell.setBorderWidthBottom(1);
        imgCell.setBorderWidthLeft(0);
        imgCell.setPaddingBottom(10);
        imgCell.setPaddingTop(10);
        imgCell.setPaddingRight(10);
    }

    /**
     * Builds the details text in a fixed order; each label is printed even when its value is
     * empty, so every notice shows the same set of lines.
     */
    private PdfPCell getDetailCell(ClearanceNotice notice, int position) {
        Paragraph subPara = new Paragraph();
        Chunk lineBreak = new Chunk("\n");

        subPara.add(new Chunk(customValues.getIssueTitle() + " #" + notice.getReferenceNo(), mSmallBoldFont));
        subPara.add(lineBreak);

        if (!TextUtils.isEmpty(notice.getTitle())) {
            subPara.add(new Chunk(notice.getTitle(), mSmallBoldFont));
            subPara.add(lineBreak);
        } else {
            // A blank chunk keeps the title line in place so the lines below do not move up.
            subPara.add(new Chunk(" ", mSmallBoldFont));
            subPara.add(lineBreak);
        }

        if (!TextUtils.isEmpty(notice.getCreatedDate())) {
            String date = AppUtils.getDate(mContext, notice.getCreatedDate());
            subPara.add(new Chunk(customValues.getDateRaised() + ": \t" + date, mSmallFont));
            subPara.add(lineBreak);
        } else {
            subPara.add(new Chunk(customValues.getDateRaised() + ": \t", mSmallFont));
            subPara.add(lineBreak);
        }

        if (!TextUtils.isEmpty(notice.getActionByDate())) {
            String date = AppUtils.getDate(mContext, notice.getActionByDate());
            subPara.add(new Chunk(customValues.getActionByDate() + ": \t" + date, mSmallFont));
            subPara.add(lineBreak);
        } else {
            subPara.add(new Chunk(customValues.getActionByDate() + ": \t", mSmallFont));
            subPara.add(lineBreak);
        }
        if (!TextUtils.isEmpty(notice.getAssignedTo())) {
            // The assigned-to line is the only one drawn in the report colour font.
            subPara.add(new Chunk(customValues.getAssignTo() + ": \t" + notice.getAssignedTo(), myFont));
            subPara.add(lineBreak);
        } else {
            subPara.add(new Chunk(customValues.getAssignTo() + ": \t", myFont));
            subPara.add(lineBreak);
        }

        if (!TextUtils.isEmpty(notice.getStatus())) {
            subPara.add(new Chunk("Status: \t" + notice.getStatus(), mSmallFont));
            subPara.add(lineBreak);
        } else {
            subPara.add(new Chunk("Status: \t", mSmallFont));
            subPara.add(lineBreak);
        }

        if (!TextUtils.isEmpty(notice.getDescription())) {
            // The description is the last line, so no line break follows it.
            subPara.add(new Chunk("Description: \t" + notice.getDescription(), mSmallFont));
        } else {
            subPara.add(new Chunk("Description: \t", mSmallFont));
        }

        PdfPCell snagCell = new PdfPCell();
        snagCell.addElement(subPara);
        return snagCell;
    }

    private void createHomePage() {
        try {
            String currentDate = AppUtils.getCurrentDate();
            String date = AppUtils.getDate(mContext, currentDate);
            Chunk chunk = new Chunk("\n " + date, mHelveticaNormal);
            Phrase phrase = new Phrase(chunk);
            String issueTitle;
            String message;
            // Example: one notice uses the singular issue title, while three notices use the
            // plural, giving the specifier, then 3, then the plural title.
            if (snags.size() == 1) {
                issueTitle = customValues.getIssueTitle();
            } else {
                issueTitle = customValues.getIssueTitlePlural();
            }
            message = "\n " + customValues.getPdfSpecifier() + " " + snags.size() + " " + issueTitle;
            Phrase recordsCount = new Phrase(message, mFontNormalBold);
            Phrase title = new Phrase("Clearance Notices", mHelveticaBold);
            Paragraph paragraph = new Paragraph();
            // Twenty blank lines push the centred title block down the cover page.
            addNewEmptyLines(20, paragraph);
            paragraph.add(title);
            paragraph.add(new Chunk("\n\n"));
            paragraph.add(phrase);
            paragraph.add(new Chunk("\n\n"));
            paragraph.add(recordsCount);
            paragraph.setAlignment(Element.ALIGN_CENTER);
            mDocument.add(paragraph);
            // Forces the notices to start on the next page.
            mDocument.newPage();
        } catch (Exception e) {
            // A failure on the cover page is only printed; the notices are still written after it.
            e.printStackTrace();
        }
    }

    private void addNewEmptyLines(int lines, Paragraph paragraph) {
        for (int i = 0; i < lines; i++) {
            paragraph.add("\n");
        }
    }

    private File createPdfFile() {
        File directory_path = AppUtils.createDirectory(mContext, "Reports");
        File file = new File(directory_path, "clearance_notices.pdf");
        try {
            mDocument = new Document();
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fileOutputStream = new FileOutputStream(file.getAbsolutePath());
            // The writer is bound to the output stream, and the page event is attached before open
            // so that it also receives the events of the first page.
            mWriter = PdfWriter.getInstance(mDocument, fileOutputStream);
            HeaderFooterPageEvent event = new HeaderFooterPageEvent(mContext);
            mWriter.setPageEvent(event);
            mDocument.open();
        } catch (Exception e) {
            e.printStackTrace();
            // Returning null tells doInBackground to stop without writing any pages.
            return null;
        }
        return file;
    }
}
