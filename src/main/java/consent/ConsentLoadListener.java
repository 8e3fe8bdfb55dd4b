/*
 * Receives a successful form load from ConsentManager.loadForm. It stores the form on the manager
 * and forces it on screen for the caller's callback. Only after that does it clear the manager's
 * loading flag.
 */
package consent;

import android.app.Activity;

import androidx.annotation.NonNull;

import x0.b_2;
import x0.f_2;

class ConsentLoadListener implements f_2.b_2 {
    final ConsentManager manager;
    final Activity activity;
    final ConsentCallback callback;

    ConsentLoadListener(ConsentManager manager, Activity activity, ConsentCallback callback) {
        this.manager = manager;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onConsentFormLoadSuccess(@NonNull b_2 consentForm) {
        manager.consentForm = consentForm;
        manager.showForm(activity, true, callback);
        manager.formLoading = false;
    }
}
