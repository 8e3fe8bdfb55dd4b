// Stand-in for the ad-consent service's entry point (the ad service itself is not rebuilt): it
// gives the consent information and loads the stand-in form.
package x0;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class f_2 {
    private f_2() {
    }

    public interface b_2 {
        void onConsentFormLoadSuccess(x0.b_2 consentForm);
    }

    public interface a_2 {
        void onConsentFormLoadFailure(e_2 formError);
    }

    public static c a(Context context) {
        return new c(context);
    }

    /** Loads a form and answers later on the main looper. */
    public static void b(Context context, b_2 success, a_2 failure) {
        x0.b_2 form = new x0.b_2();
        new Handler(Looper.getMainLooper()).post(() -> success.onConsentFormLoadSuccess(form));
    }
}
