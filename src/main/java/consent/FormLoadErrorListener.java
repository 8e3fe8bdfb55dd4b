/*
 * Ends a form load started by ConsentUpdateTask after a failure: the manager's queue is answered
 * with the current ad permission and its loading flag is cleared.
 */
package consent;

import androidx.annotation.NonNull;

import x0.e_2;
import x0.f_2;

class FormLoadErrorListener implements f_2.a_2 {
    final ConsentUpdateTask task;

    FormLoadErrorListener(ConsentUpdateTask task) {
        this.task = task;
    }

    @Override
    public void onConsentFormLoadFailure(@NonNull e_2 formError) {
        task.manager.flushCallbacks(task.manager.canRequestAds(), false);
        task.manager.formLoading = false;
    }
}
