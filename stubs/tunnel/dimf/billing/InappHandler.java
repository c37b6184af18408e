/*
 * Stand-in for the in-app billing client. No store is reachable here, so every purchase request
 * is answered as not bought: the listener gets onPurchasesUpdated(false).
 */
package tunnel.dimf.billing;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class InappHandler {
    private static final String TAG = "InappHandler";
    private final Activity mActivity;
    private PurchaseListener mListener;

    public InappHandler(Activity activity) {
        mActivity = activity;
    }

    public void SetPurchaseListener(PurchaseListener listener) {
        mListener = listener;
        if (mListener != null) {
            mListener.onBillingClientSetupFinished();
        }
    }

    public void purchaseRequest(Activity activity) {
        Log.i(TAG, "purchase from " + activity.getClass().getSimpleName() + ": billing unavailable");
        if (mListener != null) {
            mListener.onPurchasesUpdated(false);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "result " + requestCode + "/" + resultCode + " for " + mActivity.getClass().getSimpleName() + ": nothing bought");
    }
}
