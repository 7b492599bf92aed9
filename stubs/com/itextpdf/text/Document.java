// Stand-in for the iText 5 API (com.itextpdf.text): it keeps only what this app calls and hands the work on to
// OpenPDF 2.0.5 (com.lowagie.text), which does the real work. iText 5 itself (AGPL) is not used.
package com.itextpdf.text;

/**
 * iText 5's Document (A4, 36-point margins). open, close, isOpen, newPage, the margins and left()/right()/bottom() are
 * OpenPDF's; add rethrows OpenPDF's DocumentException as iText's, which the app catches.
 */
public class Document extends com.lowagie.text.Document {

    public Document() {
        super();
    }

    @Override
    public boolean add(com.lowagie.text.Element element) throws DocumentException {
        try {
            return super.add(element);
        } catch (com.lowagie.text.DocumentException e) {
            throw e instanceof DocumentException ? (DocumentException) e : new DocumentException(e);
        }
    }
}
