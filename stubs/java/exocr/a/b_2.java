/*
 * Stand-in for an exocr SDK singleton (obfuscated name as the app writes it). The app hands it the
 * activity that starts the ID-card scans each time that activity resumes, with a(Activity), and
 * calls b() once the scans are done. The stand-in's recognition needs no such activity, so it only
 * holds it until b() lets it go.
 */
package exocr.a;

import android.app.Activity;

public class b_2 {
    private static final b_2 instance = new b_2();

    private Activity activity;

    public static b_2 a() {
        return instance;
    }

    public void a(Activity activity) {
        this.activity = activity;
    }

    public void b() {
        activity = null;
    }
}
