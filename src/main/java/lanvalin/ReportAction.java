/*
 * Enumerates three report actions: submitting, cancelling and adding an attachment.
 */
package lanvalin;

public enum ReportAction {
    SUBMIT,
    CANCEL,
    ADD_ATTACHMENT
}
