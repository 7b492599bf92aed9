// Stand-in for the iText 5 API (com.itextpdf.text): it keeps only what this app calls and hands the work on to
// OpenPDF 2.0.5 (com.lowagie.text), which does the real work. iText 5 itself (AGPL) is not used.
package com.itextpdf.text;

/** iText 5's Element: the app uses only its constants (ALIGN_CENTER and the like), inherited from OpenPDF's. */
public interface Element extends com.lowagie.text.Element {
}
