// Stand-in for the ad-consent service's consent form (the ad service itself is not rebuilt):
// showing it takes the person's choice as made, and consent becomes obtained.
package x0;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class b_2 {
    b_2() {
    }

    public interface a_2 {
        void a(e_2 formError);
    }

    /** Marks consent as obtained, then reports the dismissal on the main looper. */
    public void show(Activity activity, a_2 dismissedListener) {
        f_2.a(activity).setConsentStatus(3);
        new Handler(Looper.getMainLooper()).post(() -> dismissedListener.a(null));
    }
}
