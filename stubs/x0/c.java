// Stand-in for the ad-consent service's consent information (the ad service itself is not
// rebuilt). The status is kept in the app's SharedPreferences: 0 unknown, 1 not required,
// 2 required, 3 obtained.
package x0;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class c {
    private static final String PREFERENCES = "x0.consent";
    private static final String STATUS = "status";

    private final SharedPreferences preferences;

    protected c(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public interface b_2 {
        void onConsentInfoUpdateSuccess();
    }

    public interface a_2 {
        void onConsentInfoUpdateFailure(e_2 updateError);
    }

    /** Consent is required unless it was obtained before; success is answered on the main looper. */
    public void requestConsentInfoUpdate(Activity activity, d_2 params, b_2 success, a_2 failure) {
        if (getConsentStatus() != 3) {
            setConsentStatus(2);
        }
        new Handler(Looper.getMainLooper()).post(success::onConsentInfoUpdateSuccess);
    }

    public int getConsentStatus() {
        return preferences.getInt(STATUS, 0);
    }

    /** 0 unknown, 1 not required, 2 required: once consent was required, the options stay required. */
    public int getPrivacyOptionsRequirementStatus() {
        int status = getConsentStatus();
        return status == 3 ? 2 : status;
    }

    public boolean canRequestAds() {
        int status = getConsentStatus();
        return status == 1 || status == 3;
    }

    void setConsentStatus(int status) {
        preferences.edit().putInt(STATUS, status).apply();
    }
}
