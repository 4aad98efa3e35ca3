/* Stand-in for the exocr SDK's bank-card scan callback (obfuscated name as the app writes it). */
package exocr.bankcard;

public interface g {

    /** The scan ended: true when a card was read, its result then being c.a().r(). */
    void onBankCardDetected(boolean detected);

    /** The scan could not start: the app may not use the camera. */
    void onCameraDenied();
}
