// Stand-in for the iText 5 API (com.itextpdf.text): it keeps only what this app calls and hands the work on to
// OpenPDF 2.0.5 (com.lowagie.text), which does the real work. iText 5 itself (AGPL) is not used.
package com.itextpdf.text;

/** iText 5's Font; the app uses it as a type and for NORMAL and BOLD, both inherited from OpenPDF's Font. */
public class Font extends com.lowagie.text.Font {

    /** Takes over an OpenPDF font (its base font, size, style and colour). */
    Font(com.lowagie.text.Font font) {
        super(font);
    }
}
