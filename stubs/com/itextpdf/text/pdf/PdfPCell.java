// Stand-in for the iText 5 API (com.itextpdf.text.pdf): it keeps only what this app calls and hands the work on to
// OpenPDF 2.0.5 (com.lowagie.text.pdf), which does the real work. iText 5 itself (AGPL) is not used.
package com.itextpdf.text.pdf;

import com.itextpdf.text.Image;

/**
 * addElement, colspan/rowspan, fixed height, padding, borders, background and ascender/descender are OpenPDF's; the
 * colour setters take java.awt.Color, which BaseColor is.
 */
public class PdfPCell extends com.lowagie.text.pdf.PdfPCell {

    public PdfPCell() {
        super();
    }

    public PdfPCell(Image image, boolean fit) {
        super(image, fit);
    }
}
