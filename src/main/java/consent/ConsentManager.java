/*
 * Coordinates consent gathering: callers' callbacks are queued, formLoading keeps a second update
 * or form load from starting while one runs, and flushCallbacks answers the queue at most once.
 * The listener and task classes write consentInfo, consentForm, formLoading and showPending
 * directly, so these fields are state shared with them. gatherConsent defers its update through a
 * posted ConsentUpdateTask, while updateConsentInfo requests it directly and then calls loadForm.
 */
package consent;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import x0.b_2;
import x0.c;
import x0.d_2;
import x0.e_2;
import x0.f_2;

public class ConsentManager {
    public static final String TAG = "g.d";
    c consentInfo;
    b_2 consentForm;
    private final AtomicBoolean callbacksFlushed = new AtomicBoolean(false);
    List<ConsentCallback> pendingCallbacks = new ArrayList<>();
    boolean formLoading = false;
    boolean showPending = false;

    // Notifies the pending callbacks only once
    final void flushCallbacks(boolean canRequestAds, boolean fromForm) {
        // getAndSet checks and marks in one atomic step, so only the first caller gets past here;
        // every later call returns without notifying anyone.
        if (callbacksFlushed.getAndSet(true)) return;
        this.formLoading = false;

        for (ConsentCallback pending : pendingCallbacks) {
            pending.onResult(canRequestAds, fromForm);
        }

        pendingCallbacks.clear();
    }

    private void loadForm(final Context context, final Activity activity, final ConsentCallback callback) {
        f_2.b(context,
                new ConsentLoadListener(this, activity, callback),
                new ConsentLoadErrorListener(this, activity, callback));
    }

    private void onUpdateFailure(final Activity activity, final ConsentCallback callback, e_2 loadError) {
        this.formLoading = false;

        if (consentForm != null) {
            showForm(activity, true, callback);
        }
    }

    public void gatherConsent(final Context context, final Activity activity, final ConsentCallback callback) {
        try {
            // Answers at once when the queue was already flushed or ads may be requested, but only
            // if consentInfo exists; otherwise the callback waits in the queue.
            if ((callbacksFlushed.get() || this.canRequestAds()) && consentInfo != null) {
                callback.onResult(this.canRequestAds(), false);
            } else {
                pendingCallbacks.add(callback);

                // Starts an update only when none is running and no form is held; a second caller
                // during loading just joins the queue.
                if (!this.formLoading && consentForm == null) {
                    formLoading = true;
                    d_2 params = new d_2.a_2().a();
                    consentInfo = f_2.a(context);

                    // new Handler() binds to the current thread's Looper, so the update request
                    // runs in a later pass of that thread's message loop rather than inside this
                    // call.
                    new Handler().post(new ConsentUpdateTask(this, activity, params, context));
                }

                if (this.canRequestAds()) {
                    flushCallbacks(true, false);
                }
            }
        } catch (Throwable ignored) {
            // Any failure answers the queue with ads disallowed.
            flushCallbacks(false, false);
        }
    }

    public void updateConsentInfo(final Context context, final Activity activity, final ConsentCallback callback) {
        // Ignored while loading, so overlapping calls never start a second update.
        if (formLoading) {
            return;
        }

        final d_2 params = new d_2.a_2().a();
        formLoading = true;

        consentInfo = f_2.a(context);
        consentInfo.requestConsentInfoUpdate(
                activity,
                params,
                () -> loadForm(context, activity, callback),
                (loadError) -> onUpdateFailure(activity, callback, loadError));

    }

    public boolean canRequestAds() {
        return consentInfo != null && consentInfo.canRequestAds();
    }

    public boolean isPrivacyOptionsRequired() {
        return consentInfo != null && consentInfo.getPrivacyOptionsRequirementStatus() == 2;
    }

    public void showForm(final Activity activity,
                         boolean force,
                         final ConsentCallback callback) {
        try {
            // force shows the form even when ads may already be requested. Without force, a form
            // that is not loaded yet sets showPending, and FormLoadListener shows it once loaded.
            if (!this.canRequestAds() || force) {
                if (consentForm != null) {
                    consentForm.show(activity, new b_2.a_2() {
                        @Override
                        public void a(@Nullable e_2 formError) {
                            if (formError != null) {
                                Log.w(TAG, String.format("%s: %s", formError.a(), formError.b()));
                            }
                            // A given callback is answered directly with fromForm true. With no
                            // callback, as when FormLoadListener shows a pending form, the queue
                            // is flushed instead.
                            if (callback != null) {
                                callback.onResult(ConsentManager.this.canRequestAds(), true);
                            } else {
                                flushCallbacks(ConsentManager.this.canRequestAds(), true);
                            }
                        }
                    });
                } else if (!force) {
                    // show once the form has been loaded
                    showPending = true;
                }
            }
        } catch (Throwable ignored) {
        }
    }
}
