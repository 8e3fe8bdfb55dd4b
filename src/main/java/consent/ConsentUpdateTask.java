/*
 * Runs the consent-info update that gatherConsent posts, using the manager's consentInfo and the
 * captured activity and parameters. On success, if ads may already be requested, it answers the
 * manager's queue; otherwise it loads a form through FormLoadListener and FormLoadErrorListener,
 * which reach the manager through this task. On failure it answers the queue and logs both parts
 * of the error.
 */
package consent;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import x0.d_2;
import x0.e_2;
import x0.f_2;

class ConsentUpdateTask implements Runnable {
    final ConsentManager manager;
    final Activity activity;
    final d_2 requestParams;
    final Context context;

    ConsentUpdateTask(ConsentManager manager, Activity activity, d_2 requestParams, Context context) {
        this.manager = manager;
        this.activity = activity;
        this.requestParams = requestParams;
        this.context = context;
    }

    private void loadFormIfNeeded(final Context context, final Activity activity) {
        if (manager.canRequestAds()) {
            manager.flushCallbacks(manager.canRequestAds(), false);
            manager.formLoading = false;
        } else {
            f_2.b(context,
                    new FormLoadListener(this, activity),
                    new FormLoadErrorListener(this));
        }
    }

    private void logUpdateError(e_2 updateError) {
        manager.flushCallbacks(manager.canRequestAds(), false);
        Log.w(ConsentManager.TAG, String.format("%s: %s", updateError.a(), updateError.b()));
    }

    @Override
    public void run() {
        // consentInfo is assigned by gatherConsent before this task is posted.
        manager.consentInfo.requestConsentInfoUpdate(
                activity,
                requestParams,
                (() -> loadFormIfNeeded(context, activity)),
                (updateError) -> logUpdateError(updateError));
    }
}
