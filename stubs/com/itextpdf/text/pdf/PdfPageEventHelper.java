// Stand-in for the iText 5 API (com.itextpdf.text.pdf): it keeps only what this app calls and hands the work on to
// OpenPDF 2.0.5 (com.lowagie.text.pdf), which does the real work. iText 5 itself (AGPL) is not used.
package com.itextpdf.text.pdf;

import com.itextpdf.text.Document;

/**
 * iText 5's PdfPageEventHelper, an OpenPDF page event. OpenPDF calls onEndPage with its own writer and its internal
 * PdfDocument; this hands the call on with the stand-in writer and the app's Document, whose page size and margins
 * OpenPDF keeps the same as its own.
 */
public class PdfPageEventHelper extends com.lowagie.text.pdf.PdfPageEventHelper {

    @Override
    public final void onEndPage(com.lowagie.text.pdf.PdfWriter writer, com.lowagie.text.Document document) {
        if (writer instanceof PdfWriter) {
            PdfWriter stand = (PdfWriter) writer;
            onEndPage(stand, document instanceof Document ? (Document) document : stand.document());
        }
    }

    /** Called as each page ends; does nothing unless overridden. */
    public void onEndPage(PdfWriter writer, Document document) {
    }
}
