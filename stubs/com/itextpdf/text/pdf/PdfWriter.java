// Stand-in for the iText 5 API (com.itextpdf.text.pdf): it keeps only what this app calls and hands the work on to
// OpenPDF 2.0.5 (com.lowagie.text.pdf), which does the real work. iText 5 itself (AGPL) is not used.
package com.itextpdf.text.pdf;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;

import java.io.OutputStream;

/**
 * setPageEvent, getVerticalPosition, getDirectContent and getPageNumber are OpenPDF's. getInstance does what OpenPDF's
 * does but makes this type, and keeps the app's Document so page events get it (see PdfPageEventHelper).
 */
public class PdfWriter extends com.lowagie.text.pdf.PdfWriter {

    private final Document document;

    private PdfWriter(com.lowagie.text.pdf.PdfDocument pdf, OutputStream os, Document document) {
        super(pdf, os);
        this.document = document;
    }

    public static PdfWriter getInstance(Document document, OutputStream os) throws DocumentException {
        com.lowagie.text.pdf.PdfDocument pdf = new com.lowagie.text.pdf.PdfDocument();
        pdf.setTextRenderingOptions(document.getTextRenderingOptions());
        document.addDocListener(pdf);
        PdfWriter writer = new PdfWriter(pdf, os, document);
        try {
            pdf.addWriter(writer);
        } catch (com.lowagie.text.DocumentException e) {
            throw e instanceof DocumentException ? (DocumentException) e : new DocumentException(e);
        }
        return writer;
    }

    /** The Document given to getInstance. */
    Document document() {
        return document;
    }
}
