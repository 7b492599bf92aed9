// Stand-in for the iText 5 API (com.itextpdf.text): it keeps only what this app calls and hands the work on to
// OpenPDF 2.0.5 (com.lowagie.text), which does the real work. iText 5 itself (AGPL) is not used.
package com.itextpdf.text;

/**
 * iText 5's DocumentException. It extends OpenPDF's (an unchecked exception), so a stand-in that overrides an OpenPDF
 * method may throw it, and the app's {@code catch (DocumentException e)} blocks catch what the stand-ins rethrow.
 */
public class DocumentException extends com.lowagie.text.DocumentException {

    public DocumentException() {
        super();
    }

    public DocumentException(String message) {
        super(message);
    }

    /** Wraps an exception, keeping its message. */
    public DocumentException(Exception cause) {
        super(cause.getMessage());
        initCause(cause);
    }
}
