/*
 * Handles a failed form load started by ConsentManager.loadForm. It clears the manager's loading
 * flag so a later request can start again, then forces display of any form the manager already
 * holds, reporting to the caller's callback.
 */
package consent;

import android.app.Activity;

import androidx.annotation.NonNull;

import x0.e_2;
import x0.f_2;

class ConsentLoadErrorListener implements f_2.a_2 {
    final ConsentManager manager;
    final Activity activity;
    final ConsentCallback callback;

    ConsentLoadErrorListener(ConsentManager manager, Activity activity, ConsentCallback callback) {
        this.manager = manager;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onConsentFormLoadFailure(@NonNull e_2 formError) {
        manager.formLoading = false;

        if (manager.consentForm != null) {
            manager.showForm(activity, true, callback);
        }
    }
}
