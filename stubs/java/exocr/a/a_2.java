/* Stand-in for the exocr SDK's ID-card scan callback (obfuscated name as the app writes it). */
package exocr.a;

public interface a_2 {

    /** The scan ended: true when a card was read, its result then being exocr.idcard.i.a().s(). */
    void onCardDetected(boolean success);

    /** The scan could not start: the app may not use the camera. */
    void onCameraDenied();
}
