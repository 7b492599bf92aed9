// Stand-in for the iText 5 API (com.itextpdf.text): it keeps only what this app calls and hands the work on to
// OpenPDF 2.0.5 (com.lowagie.text), which does the real work. iText 5 itself (AGPL) is not used.
package com.itextpdf.text;

/**
 * iText 5's FontFactory. OpenPDF's FontFactory creates the BaseFont; a name that is not a file reads the font from the
 * class path (BaseFont.getResourceStream), so "assets/Arial-Unicode-Regular.ttf" is found where the build puts
 * src/main/assets. As in iText 5, a font that cannot be read gives a font without a base font and no exception.
 */
public final class FontFactory {

    private FontFactory() {
    }

    public static Font getFont(String fontname, String encoding, boolean embedded, float size, int style,
            BaseColor color) {
        return new Font(com.lowagie.text.FontFactory.getFont(fontname, encoding, embedded, size, style, color));
    }
}
