/*
 * Settings activity for "Morphing Tunnel" that uses the same code-built fragment container, custom
 * toolbar and back handling as GyroCast. The preference XML is the grey variant unless the user
 * has paid or MainMenuActivity.adMC is set. While the activity is resumed, shared-preference
 * changes go to SettingsHandlerAlien.onChangeFT. For unpaid users the InappHandler is created in
 * onCreate and receives activity results. After PrefsFragment builds its preferences,
 * "purchaseApp" starts a purchase. "watchAd" shows a toast when no rewarded ad is loaded; its
 * reward listener sets adMC and recreates the activity.
 */
package tunnel.dimf.chromecast;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.TryRoom;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import tunnel.dimf.R;
import tunnel.dimf.animation.SettingsHandlerAlien;
import tunnel.dimf.billing.InappHandler;
import tunnel.dimf.contexts.IBaseActivity;
import tunnel.dimf.contexts.InAppActivity;
import tunnel.dimf.contexts.MainMenuActivity;
import tunnel.dimf.contexts.MyService;
import tunnel.dimf.fragments.PrefsFragment;

public class SettingsActivityCast extends InAppActivity implements SharedPreferences.OnSharedPreferenceChangeListener, IBaseActivity, PreferenceFragmentCompat.OnPreferenceStartScreenCallback, PrefsFragment.OnPreferenceCreated {
    private int m_fragmentID;
    /**
     * Written by the load callback: the ad on success, null on failure. The watchAd click branches
     * on it.
     */
    private RewardedAd mRewardedAd;
    private SettingsHandlerAlien settingshandler;
    /**
     * Passed together with the XML resource to PrefsFragment.newInstance for both settings
     * variants.
     */
    private final static String MORPHINGTUNNEL = "Morphing Tunnel";

    private void loadVideoAds() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // The callback keeps only the latest outcome, so a failed load replaces any earlier ad
        // with null.
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                mRewardedAd = null;
            }

            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                mRewardedAd = rewardedAd;
            }
        };
        TryRoom.DianePie();
    }
    public Context getContext()
    {
        return this;
    }
    /**
     * Purchase results are forwarded only while unpaid and only if onCreate created the handler.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(!MainMenuActivity.paid && inappHandler!= null)
            inappHandler.onActivityResult(requestCode, resultCode, data);
    }

    public void onBackPressed()
    {
        MyService.activityChanging = true;
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainMenuActivity.g_BaseActivity = this;
        // Each settings activity writes its own code into this static field: 8 here, 10 in
        // GyroCast.
        SettingsHandlerAlien.currentActivity=8;

        settingshandler = new SettingsHandlerAlien(this,false);
        settingshandler.valuesOnCreate();
        // Unlike GyroCast, the handler and purchase listener are created at startup, before the
        // preferences exist.
        if(!MainMenuActivity.paid && !MainMenuActivity.paid) {
            inappHandler = new InappHandler(this);
            inappHandler.SetPurchaseListener(this);
        }

        LinearLayout sl = new LinearLayout(this);
        sl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        m_fragmentID = View.generateViewId();
        sl.setId(m_fragmentID);
        setContentView(sl);

        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        mActionBar.setCustomView(R.layout.settings_toolbar);

        Toolbar parent =(Toolbar) mActionBar.getCustomView().getParent();
        parent.setContentInsetsAbsolute(0, 0);
        parent.setPadding(0, 0, 0, 0);

        getWindow().getDecorView().setBackgroundColor(getColor(R.color.dark_blue));


        TextView titlefortoolbar = findViewById(R.id.tvSetText);
        titlefortoolbar.setText("Morphing Tunnels");

        ImageView backarrow = findViewById(R.id.ivSettingBack);
        backarrow.setOnClickListener(view ->
                onBackPressed()
        );

        // Example: paid false and adMC false give mtsettingsgrey; once adMC becomes true, the same
        // check gives mtsettings.
        if(!MainMenuActivity.paid & !MainMenuActivity.adMC)
            getSupportFragmentManager().beginTransaction().
                    replace(m_fragmentID, PrefsFragment.newInstance(MORPHINGTUNNEL,R.xml.mtsettingsgrey))
                    .commit();
        else
            getSupportFragmentManager().beginTransaction().
                    replace(m_fragmentID, PrefsFragment.newInstance(MORPHINGTUNNEL,R.xml.mtsettings))
                    .commit();

        if(!MainMenuActivity.paid) {
            TryRoom.DianePie();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceStartScreen(PreferenceFragmentCompat caller, PreferenceScreen pref) {
        Log.i("LISTENER","Preference Start screen");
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
        // This screen uses onChangeFT, while GyroCast calls valuesOnChange on the same handler
        // type.
        settingshandler.onChangeFT(sharedPreferences);
    }

    @Override
    public void postPreferenceCreation() {

        // Neither preference can be looked up without the current fragment's manager, so both
        // wirings are skipped.
        if(PrefsFragment.m_currentInstance == null)
            return;

        if(PrefsFragment.m_currentInstance.getPreferenceManager() == null)
            return;

        if(!MainMenuActivity.paid) {
            Preference p = PrefsFragment.m_currentInstance.getPreferenceManager().findPreference("purchaseApp");
            if(p!=null) {
                p.setOnPreferenceClickListener(preference -> {
                    // Paid is rechecked at click time, and the handler may be null if the user had
                    // paid when onCreate ran.
                    if(!MainMenuActivity.paid)
                        if(inappHandler!=null)
                            inappHandler.purchaseRequest(this);
                    return true;
                });
            }
        }

        // Wired when either flag is false; for example, paid true with adMC false still wires the
        // ad preference.
        if(!MainMenuActivity.paid || !MainMenuActivity.adMC ) {
            Preference q = PrefsFragment.m_currentInstance.getPreferenceManager().findPreference("watchAd");
            if(q!=null) {
                q.setOnPreferenceClickListener(preference -> {
                    if (mRewardedAd != null) {
                        OnUserEarnedRewardListener rewardListener = new OnUserEarnedRewardListener() {
                            @Override
                            public void onUserEarnedReward(RewardItem rw) {
                                // Setting adMC and then calling recreate() reruns onCreate, whose
                                // XML check then picks mtsettings.
                                MainMenuActivity.adMC = true;
                                recreate();
                            }
                        };
                        TryRoom.DianePie();
                    } else {
                        // Shown when no rewarded ad has been loaded, so the click does nothing
                        // else.
                        Toast.makeText(getApplicationContext(), R.string.claggc, Toast.LENGTH_SHORT).show();
                    }
                    return true;
                });
            }
        }
    }
}
