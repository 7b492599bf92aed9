// Stand-in for the iText 5 API (com.itextpdf.text): it keeps only what this app calls and hands the work on to
// OpenPDF 2.0.5 (com.lowagie.text), which does the real work. iText 5 itself (AGPL) is not used.
package com.itextpdf.text;

/** iText 5's BaseColor is OpenPDF's java.awt.Color, so a BaseColor passes straight to OpenPDF. */
public class BaseColor extends java.awt.Color {

    public static final BaseColor BLACK = new BaseColor(0, 0, 0);
    public static final BaseColor WHITE = new BaseColor(255, 255, 255);

    public BaseColor(int red, int green, int blue) {
        super(red, green, blue);
    }
}
