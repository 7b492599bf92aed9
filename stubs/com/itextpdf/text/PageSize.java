// Stand-in for the iText 5 API (com.itextpdf.text): it keeps only what this app calls and hands the work on to
// OpenPDF 2.0.5 (com.lowagie.text), which does the real work. iText 5 itself (AGPL) is not used.
package com.itextpdf.text;

public final class PageSize {

    /** A4, 595 x 842 points; getWidth() and getHeight() are OpenPDF's. */
    public static final com.lowagie.text.Rectangle A4 = com.lowagie.text.PageSize.A4;

    private PageSize() {
    }
}
