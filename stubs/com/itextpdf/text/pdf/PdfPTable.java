// Stand-in for the iText 5 API (com.itextpdf.text.pdf): it keeps only what this app calls and hands the work on to
// OpenPDF 2.0.5 (com.lowagie.text.pdf), which does the real work. iText 5 itself (AGPL) is not used.
package com.itextpdf.text.pdf;

import com.itextpdf.text.DocumentException;

/** setWidthPercentage, addCell and getDefaultCell are OpenPDF's. */
public class PdfPTable extends com.lowagie.text.pdf.PdfPTable {

    public PdfPTable(int numColumns) {
        super(numColumns);
    }

    /** As in iText 5, throws DocumentException when the number of widths is not the number of columns. */
    @Override
    public void setWidths(int[] relativeWidths) throws DocumentException {
        try {
            super.setWidths(relativeWidths);
        } catch (com.lowagie.text.DocumentException e) {
            throw e instanceof DocumentException ? (DocumentException) e : new DocumentException(e);
        }
    }
}
