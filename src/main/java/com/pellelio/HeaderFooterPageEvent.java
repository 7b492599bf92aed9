package com.pellelio;

import android.content.Context;
import android.text.TextUtils;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;
import com.pellelio.database.DBOperations;
import com.pellelio.database.pojo.Setting;

/**
 * Draws the report footer on every page of a PDF report: the footer text from Report Settings
 * (settings.report_footer) at the bottom left and, when settings.show_page_no_on_report is 1, the
 * page number at the bottom right. Both sit in the bottom margin, below the content. The settings
 * are read once, when the report starts; without a settings row nothing is drawn.
 */
public class HeaderFooterPageEvent extends PdfPageEventHelper {

    /** Points between the bottom of the content area and the footer's baseline. */
    private static final float FOOTER_OFFSET = 18f;

    /** The report's Unicode font, so a footer in any script shows. */
    private final Font footerFont = FontFactory.getFont("assets/Arial-Unicode-Regular.ttf", BaseFont.IDENTITY_H,
            true, 9, Font.NORMAL, new BaseColor(90, 90, 90));

    private String footerText;
    private boolean showPageNumber;

    public HeaderFooterPageEvent(Context context) {
        try {
            Setting setting = new DBOperations(context).getAllSettingList();
            if (setting != null) {
                footerText = setting.getReportFooter();
                Integer showPageNo = setting.getShowPageNoOnReport();
                showPageNumber = showPageNo != null && showPageNo == 1;
            }
        } catch (Exception e) {
            // An unreadable settings table leaves the pages without a footer rather than
            // stopping the report.
            e.printStackTrace();
        }
    }

    @Override
    public void onEndPage(PdfWriter writer, Document document) {
        float y = document.bottom() - FOOTER_OFFSET;
        if (!TextUtils.isEmpty(footerText) && footerText.trim().length() > 0) {
            // One line: line breaks typed in the settings would not show in a single-line text.
            String line = footerText.trim().replaceAll("\\s*[\\r\\n]+\\s*", " ");
            ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_LEFT,
                    new Phrase(line, footerFont), document.left(), y, 0);
        }
        if (showPageNumber) {
            ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_RIGHT,
                    new Phrase(String.valueOf(writer.getPageNumber()), footerFont), document.right(), y, 0);
        }
    }
}
