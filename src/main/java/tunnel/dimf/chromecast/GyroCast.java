/*
 * Hosts the gyro settings as a preference fragment inside a full-screen LinearLayout with a
 * generated id, under a custom toolbar whose back arrow acts like the system back button. The
 * preference XML depends on MainMenuActivity.paid: the full screen for paid users, the free
 * variant otherwise. While the activity is resumed, every shared-preference change goes to
 * SettingsHandlerAlien.valuesOnChange. Once PrefsFragment reports that its preferences exist, the
 * activity logs an analytics event. For unpaid users it also creates the InappHandler and makes
 * the "purchaseApp" preference start a purchase. Nested preference screens replace the fragment in
 * the same container and go on the back stack.
 */
package tunnel.dimf.chromecast;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.google.firebase.analytics.FirebaseAnalytics;

import tunnel.dimf.R;
import tunnel.dimf.animation.SettingsHandlerAlien;
import tunnel.dimf.billing.InappHandler;
import tunnel.dimf.contexts.InAppActivity;
import tunnel.dimf.contexts.MainMenuActivity;
import tunnel.dimf.contexts.MyService;
import tunnel.dimf.fragments.PrefsFragment;

public class GyroCast extends InAppActivity implements PreferenceFragmentCompat.OnPreferenceStartScreenCallback, PrefsFragment.OnPreferenceCreated, SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Built in onCreate with this activity; receives every preference change delivered while the
     * activity is resumed.
     */
    private SettingsHandlerAlien settingshandler;
    /**
     * Generated at runtime for the code-built root layout; the root fragment and every nested
     * screen are placed into this one container.
     */
    private int m_fragmentID;
    private FirebaseAnalytics mFirebaseAnalytics;

    public Context getContext()
    {
        return this;
    }

    /**
     * Sets MyService.activityChanging before the default back handling; the toolbar arrow calls
     * this method too, so both ways of leaving set the flag.
     */
    public void onBackPressed()
    {
        MyService.activityChanging = true;
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainMenuActivity.g_BaseActivity = this;
        SettingsHandlerAlien.currentActivity=10;

        settingshandler = new SettingsHandlerAlien(this,false);
        settingshandler.valuesOnCreate();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        LinearLayout sl = new LinearLayout(this);
        sl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // No XML layout is used, so the container gets a unique runtime id for fragment
        // transactions to target.
        m_fragmentID = View.generateViewId();
        sl.setId(m_fragmentID);
        setContentView(sl);

        ActionBar mActionBar = getSupportActionBar();
        // Only the custom view is shown, which hides the default title and home button.
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        mActionBar.setCustomView(R.layout.settings_toolbar);

        // The custom view sits directly in the action bar's Toolbar; zeroing its insets and
        // padding lets the custom layout span the full bar width.
        Toolbar parent =(Toolbar) mActionBar.getCustomView().getParent();
        parent.setContentInsetsAbsolute(0, 0);
        parent.setPadding(0, 0, 0, 0);

        getWindow().getDecorView().setBackgroundColor(getColor(R.color.dark_blue));


        // These views come from settings_toolbar, which setCustomView has just inflated into the
        // window, so findViewById can reach them.
        TextView titlefortoolbar = findViewById(R.id.tvSetText);
        titlefortoolbar.setText("Morphing Tunnels");

        ImageView backarrow = findViewById(R.id.ivSettingBack);
        backarrow.setOnClickListener(view ->
                onBackPressed()
        );

        if(MainMenuActivity.paid) {
            getSupportFragmentManager().beginTransaction().
                    replace(m_fragmentID, PrefsFragment.newInstance(R.xml.gyrosettings))
                    .commit();
        }else{
            getSupportFragmentManager().beginTransaction().
                    replace(m_fragmentID, PrefsFragment.newInstance(R.xml.gyrosettingsfree))
                    .commit();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only unpaid users get a handler with this activity as its purchase listener, so only
        // they need the listener cleared.
        if(inappHandler!=null & ! MainMenuActivity.paid)
            inappHandler.SetPurchaseListener(null);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pairs with the registration in onResume, so the handler only hears changes while the
        // screen is in the foreground.
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceStartScreen(PreferenceFragmentCompat caller, PreferenceScreen pref) {
        PrefsFragment fragment = new PrefsFragment();
        Bundle args = new Bundle();
        args.putString(PreferenceFragmentCompat.ARG_PREFERENCE_ROOT, pref.getKey());
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction()
                .replace(m_fragmentID, fragment, pref.getKey())
                .addToBackStack(null)
                .commit();

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
    }

    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        settingshandler.valuesOnChange(sharedPreferences);
    }

    @Override
    public void postPreferenceCreation() {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Gyro");
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        }
        if(!MainMenuActivity.paid){
            inappHandler = new InappHandler(this);
            inappHandler.SetPurchaseListener(this);

            // Both guards return after the handler is created, so a purchase is still possible
            // later but the preference stays unwired.
            if(PrefsFragment.m_currentInstance == null)
                return;

            PreferenceManager manager = PrefsFragment.m_currentInstance.getPreferenceManager();
            if(manager == null)
                return;

            Preference p = manager.findPreference("purchaseApp");

            if(p != null) {
                p.setOnPreferenceClickListener(preference -> {
                    // Paid is checked again at click time because a purchase may finish after the
                    // listener was attached.
                    if(!MainMenuActivity.paid)
                        if(inappHandler!=null) {
                            inappHandler.purchaseRequest(this);
                            // The lambda reuses the bundle of the earlier "Gyro" event, so each
                            // click overwrites its content type before logging the second event.
                            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Buying from Gyro");
                            if (mFirebaseAnalytics != null) {
                                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                            }
                    }
                    return true;
                });
            }
        }
    }
}
