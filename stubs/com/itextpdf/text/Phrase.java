// Stand-in for the iText 5 API (com.itextpdf.text): it keeps only what this app calls and hands the work on to
// OpenPDF 2.0.5 (com.lowagie.text), which does the real work. iText 5 itself (AGPL) is not used.
package com.itextpdf.text;

public class Phrase extends com.lowagie.text.Phrase {

    public Phrase(Chunk chunk) {
        super(chunk);
    }

    public Phrase(String string, Font font) {
        super(string, font);
    }
}
