/*
 * Stores a form loaded by ConsentUpdateTask on the manager. While ads may not be requested, it
 * shows the form only if an earlier non-forced showForm set showPending, and passes no callback so
 * the queue gets flushed. Otherwise it answers the queue. The loading flag is cleared last.
 */
package consent;

import android.app.Activity;

import androidx.annotation.NonNull;

import x0.b_2;
import x0.f_2;

class FormLoadListener implements f_2.b_2 {
    final ConsentUpdateTask task;
    final Activity activity;

    FormLoadListener(ConsentUpdateTask task, Activity activity) {
        this.task = task;
        this.activity = activity;
    }

    @Override
    public void onConsentFormLoadSuccess(@NonNull b_2 consentForm) {
        task.manager.consentForm = consentForm;

        if (!task.manager.canRequestAds()) {
            if (task.manager.showPending) {
                task.manager.showForm(activity, false,
                        null);
            }
        } else {
            task.manager.flushCallbacks(task.manager.canRequestAds(), false);
        }

        task.manager.formLoading = false;
    }
}
