// Stand-in for the iText 5 API (com.itextpdf.text.pdf): it keeps only what this app calls and hands the work on to
// OpenPDF 2.0.5 (com.lowagie.text.pdf), which does the real work. iText 5 itself (AGPL) is not used.
package com.itextpdf.text.pdf;

import com.itextpdf.text.Phrase;

public final class ColumnText {

    private ColumnText() {
    }

    /** Draws one line of text at (x, y), aligned by Element.ALIGN_LEFT/CENTER/RIGHT and turned by rotation degrees. */
    public static void showTextAligned(com.lowagie.text.pdf.PdfContentByte canvas, int alignment, Phrase phrase,
            float x, float y, float rotation) {
        com.lowagie.text.pdf.ColumnText.showTextAligned(canvas, alignment, phrase, x, y, rotation);
    }
}
