// Stand-in for the iText 5 API (com.itextpdf.text.pdf): it keeps only what this app calls and hands the work on to
// OpenPDF 2.0.5 (com.lowagie.text.pdf), which does the real work. iText 5 itself (AGPL) is not used.
package com.itextpdf.text.pdf;

/** The app uses only the encoding name IDENTITY_H (Unicode, with the font embedded). */
public final class BaseFont {

    public static final String IDENTITY_H = com.lowagie.text.pdf.BaseFont.IDENTITY_H;

    private BaseFont() {
    }
}
