package tunnel.dimf.utilities;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Logs what the user does as a SELECT_CONTENT analytics event whose content type is the label.
 */
public class StatisticsHandler {
    private final FirebaseAnalytics mFirebaseAnalytics;

    public StatisticsHandler(Context context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public void statistics(String label) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, label);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }
}
