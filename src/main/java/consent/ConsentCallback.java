package consent;

/**
 * Answers a consent request: whether ads can be requested, and whether the answer came from the
 * consent form.
 */
public interface ConsentCallback {
    void onResult(boolean canRequestAds, boolean fromForm);
}
