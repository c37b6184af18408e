/*
 * Base activity for screens that receive purchase callbacks. On success it stores the paid state
 * in a named private `SharedPreferences` file and in the static `MainMenuActivity.paid`, then
 * opens the main menu. Subclasses create and assign `inappHandler`.
 */
package tunnel.dimf.contexts;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatActivity;

import tunnel.dimf.billing.InappHandler;
import tunnel.dimf.billing.PurchaseListener;

public class InAppActivity extends AppCompatActivity implements PurchaseListener, IBaseActivity {
    public InappHandler inappHandler;
    MainMenuActivity mActivity;

    @Override
    public void onBillingClientSetupFinished() {
    }

    @Override
    public void onPurchasesUpdated(boolean success) {

        // Returning early once paid means a later callback with `success=false` cannot reset the
        // paid state.
        if (MainMenuActivity.paid) {
            return;
        }

        SharedPreferences pref = this.getSharedPreferences("morphingtunnelsinthahood", 0); // 0 - for private mode
        SharedPreferences.Editor edit = pref.edit();
        // The stored value mirrors `success`, so a failed update before payment writes false.
        edit.putBoolean("PREFERENCE_PAID", success);
        edit.apply();
        MainMenuActivity.paid = success;
        if (success) {
            startActivity(new Intent(this, MainMenuActivity.class));
        }
    }

    @Override
    public void simulatePurchase() {
        if (MainMenuActivity.paid) {
            return;
        }
        SharedPreferences pref = this.getSharedPreferences("morphingtunnelsinthahood", 0); // 0 - for private mode
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("PREFERENCE_PAID", true);
        edit.apply();
        MainMenuActivity.paid = true;
        startActivity(new Intent(this, MainMenuActivity.class));
    }

    @Override
    public Context getContext() {
        return this;
    }
}
