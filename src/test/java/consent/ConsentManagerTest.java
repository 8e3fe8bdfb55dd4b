package consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import x0.c;
import x0.d_2;
import x0.e_2;

@RunWith(RobolectricTestRunner.class)
public class ConsentManagerTest {
    private Activity activity;
    private ConsentManager manager;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = new ConsentManager();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Records every answer a callback gets. */
    private static final class Answers implements ConsentCallback {
        final List<String> results = new ArrayList<>();

        @Override
        public void onResult(boolean canRequestAds, boolean fromForm) {
            results.add(canRequestAds + "," + fromForm);
        }
    }

    @Test
    public void gatherConsentAnswersEveryCallerOnceAfterTheFormAndLaterFromTheStoredDecision() {
        Answers first = new Answers();
        Answers second = new Answers();
        manager.gatherConsent(activity, activity, first);
        manager.gatherConsent(activity, activity, second);
        manager.showForm(activity, false, null);
        assertTrue(first.results.isEmpty());

        idle();
        assertEquals(List.of("true,true"), first.results);
        assertEquals(List.of("true,true"), second.results);

        Answers later = new Answers();
        new ConsentManager().gatherConsent(activity, activity, later);
        assertEquals(List.of("true,false"), later.results);
    }

    @Test
    public void gatherConsentFromAThreadWithoutLooperAnswersFalse() throws InterruptedException {
        Answers answers = new Answers();
        Thread thread = new Thread(() -> manager.gatherConsent(activity, activity, answers));
        thread.start();
        thread.join();
        assertEquals(List.of("false,false"), answers.results);
    }

    @Test
    public void updateConsentInfoShowsTheFormAndIgnoresASecondCallWhileLoading() {
        Answers answers = new Answers();
        Answers ignored = new Answers();
        manager.updateConsentInfo(activity, activity, answers);
        manager.updateConsentInfo(activity, activity, ignored);

        idle();
        assertEquals(List.of("true,true"), answers.results);
        assertTrue(ignored.results.isEmpty());
    }

    @Test
    public void privacyOptionsAreRequiredAfterTheUpdateAndStayRequiredOnceConsentIsGiven() {
        Answers answers = new Answers();
        manager.gatherConsent(activity, activity, answers);
        idle();
        assertTrue(manager.isPrivacyOptionsRequired());
        assertFalse(manager.canRequestAds());
        assertTrue(answers.results.isEmpty());

        manager.showForm(activity, false, null);
        idle();
        assertTrue(manager.isPrivacyOptionsRequired());
        assertEquals(List.of("true,true"), answers.results);
    }

    @Test
    public void updateAndFormLoadErrorsAnswerTheWaitingCallersWithCanRequestAds() {
        Answers updateFailed = new Answers();
        manager.gatherConsent(activity, activity, updateFailed);
        // the posted ConsentUpdateTask reads consentInfo when it runs; this one reports an error
        manager.consentInfo = new c(activity) {
            @Override
            public void requestConsentInfoUpdate(Activity a, d_2 params, c.b_2 success, c.a_2 failure) {
                failure.onConsentInfoUpdateFailure(new e_2(2, "network"));
            }
        };
        idle();
        assertEquals(List.of("false,false"), updateFailed.results);

        ConsentManager other = new ConsentManager();
        Answers formFailed = new Answers();
        other.gatherConsent(activity, activity, formFailed);
        ConsentUpdateTask task = new ConsentUpdateTask(other, activity, new d_2.a_2().a(), activity);
        new FormLoadErrorListener(task).onConsentFormLoadFailure(new e_2(1, "no form"));
        assertEquals(List.of("false,false"), formFailed.results);
        assertFalse(other.formLoading);
    }

    @Test
    public void consentFormLoadErrorShowsOnlyAFormLoadedBefore() {
        Answers answers = new Answers();
        new ConsentLoadErrorListener(manager, activity, answers)
                .onConsentFormLoadFailure(new e_2(1, "no form"));
        idle();
        assertTrue(answers.results.isEmpty());

        manager.updateConsentInfo(activity, activity, new Answers());
        idle();
        new ConsentLoadErrorListener(manager, activity, answers)
                .onConsentFormLoadFailure(new e_2(1, "no form"));
        idle();
        assertEquals(List.of("true,true"), answers.results);
    }
}
