// Stand-in for the iText 5 API (com.itextpdf.text): it keeps only what this app calls and hands the work on to
// OpenPDF 2.0.5 (com.lowagie.text), which does the real work. iText 5 itself (AGPL) is not used.
package com.itextpdf.text;

import java.io.IOException;

/**
 * iText 5's Image. getInstance lets OpenPDF decode the bytes and copies the result into this subclass (OpenPDF's own
 * copy constructor), so the image passes straight to OpenPDF's Paragraph, PdfPCell and writer. scaleToFit(float,
 * float) and setAlignment(int) are OpenPDF's.
 */
public class Image extends com.lowagie.text.Image {

    /**
     * Copies an OpenPDF image. Public because OpenPDF copies images (Image.getInstance(Image), e.g. for a PdfPCell
     * that fits its image) by calling this constructor of the image's own class through reflection.
     */
    public Image(com.lowagie.text.Image image) {
        super(image);
    }

    /** As in iText 5: BadElementException when the bytes are no known image, IOException when they cannot be read. */
    public static Image getInstance(byte[] imgb) throws BadElementException, IOException {
        try {
            return new Image(com.lowagie.text.Image.getInstance(imgb));
        } catch (com.lowagie.text.BadElementException e) {
            throw new BadElementException(e);
        }
    }
}
