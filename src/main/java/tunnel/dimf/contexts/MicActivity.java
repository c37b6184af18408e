/*
 * Shows the microphone settings screen as a preference fragment and keeps a microphone switch in
 * step with the static SettingsHandlerAlien.mic flag and the "mic_in_the_hood" preference.
 * onCreate picks one of three preference XMLs from MainMenuActivity's paid, adMic and freeCountry
 * flags. Once the fragment has built its preferences it calls postPreferenceCreation, which wires
 * the purchase, rewarded-video and switch click handlers. onResume registers this activity as a
 * shared-preference listener and onPause removes it, so settings changes reach
 * SettingsHandlerAlien only while the screen is in front. Back navigation sets
 * MyService.activityChanging so the service skips its next pause or resume.
 */
package tunnel.dimf.contexts;

import android.content.SharedPreferences;
import android.os.Bundle;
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
import androidx.preference.SwitchPreference;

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
import tunnel.dimf.fragments.PrefsFragment;
import tunnel.dimf.utilities.StatisticsHandler;

public class MicActivity extends InAppActivity implements SharedPreferences.OnSharedPreferenceChangeListener
        , PreferenceFragmentCompat.OnPreferenceStartScreenCallback, PrefsFragment.OnPreferenceCreated {



    private SettingsHandlerAlien settingshandler;
    private StatisticsHandler statisticsHandler;
    private RewardedAd mRewardedAd;
    /**
     * Id generated in onCreate for the root layout; every fragment replace in this class targets
     * it.
     */
    private int m_fragmentID;
    private boolean backChosen = false;

    /**
     * Set in postPreferenceCreation and read by correctState; it stays null until the fragment has
     * built its preferences, which is why correctState checks it.
     */
    private SwitchPreference switchPreference;

    /**
     * Static flag raised when the watch-ad preference is clicked while a rewarded ad is loaded; it
     * outlives this activity.
     */
    public static boolean adMicChanged = false;
    /**
     * Mirrors SettingsHandlerAlien.mic onto the switch's title, summary and checked state. In the
     * off state the summary is replaced only for paid users; for others it keeps whatever the
     * preference XML or an earlier call set.
     */
    private void correctState()
    {
        if (SettingsHandlerAlien.mic)
        {
            if (switchPreference!=null)
            {
                switchPreference.setTitle(R.string.mic3);
                switchPreference.setSummary(R.string.mic4);
                switchPreference.setChecked(true);
            }
        }
        else
        {
            if (switchPreference != null)
            {
                switchPreference.setTitle(R.string.mic1);
               if (MainMenuActivity.paid) switchPreference.setSummary(R.string.mic2);
                switchPreference.setChecked(false);
            }
        }
    }

    private void loadVideoAds() {
        AdRequest adRequest = new AdRequest.Builder().build();

        // Keeps a loaded ad in mRewardedAd or clears it on failure; the watch-ad click handler
        // tests mRewardedAd for null to choose between offering the ad and showing a toast.
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                MicActivity.this.mRewardedAd = rewardedAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
               MicActivity.this.mRewardedAd = null;
            }
        };

        TryRoom.DianePie();

    }

    @Override
    public void onBackPressed() {

        // Set before super so that MyService, which skips one PauseExoplayer or ResumeExoplayer
        // call while the flag is set, leaves playback alone across this screen change.
        MyService.activityChanging = true;

        super.onBackPressed();
        backChosen = true;
    }

    private void showToast() {
        Toast.makeText(this, "Couldn't load ads, check your internet connection.",
                Toast.LENGTH_LONG).show();
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The handler reads stored values at creation; onSharedPreferenceChanged later hands it
        // each changed preference set.
        settingshandler = new SettingsHandlerAlien(this, false);
        settingshandler.valuesOnCreate();

        SettingsHandlerAlien.currentActivity = 11;
        statisticsHandler = new StatisticsHandler(this);

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        // A view id generated at runtime cannot clash with resource ids, and
        // onPreferenceStartScreen reuses the same container.
        m_fragmentID = View.generateViewId();
        linearLayout.setId(m_fragmentID);
        setContentView(linearLayout);

        ActionBar actionBar = this.getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.settings_toolbar);
        View customView = actionBar.getCustomView();
        Toolbar parent = (Toolbar) customView.getParent();
        // The toolbar's own content insets and padding are zeroed so the custom settings_toolbar
        // layout spans its full width.
        parent.setContentInsetsAbsolute(0, 0);
        parent.setPadding(0, 0, 0, 0);
        getWindow().getDecorView().setBackgroundColor(getColor(R.color.dark_blue));

        TextView mMenuText = findViewById(R.id.tvSetText);
        mMenuText.setText(R.string.app_name);

        ImageView mBack = findViewById(R.id.ivSettingBack);
        // The toolbar's back arrow goes through onBackPressed, so it also sets activityChanging.
        mBack.setOnClickListener(v -> onBackPressed());

        // Paid users and those who earned adMic get micsettings; otherwise free-video countries
        // get micfreevideo and everyone else micsettingsfree. After a rewarded ad sets adMic,
        // recreate runs this choice again.
        if (MainMenuActivity.paid || MainMenuActivity.adMic)
        {
            getSupportFragmentManager().beginTransaction().replace(m_fragmentID, PrefsFragment.newInstance(R.xml.micsettings)).commit();
        }
        else
        {
            if (MainMenuActivity.freeCountry)
            {
                getSupportFragmentManager().beginTransaction().replace(m_fragmentID, PrefsFragment.newInstance(R.xml.micfreevideo)).commit();
            }
            else
            {
                getSupportFragmentManager().beginTransaction().replace(m_fragmentID, PrefsFragment.newInstance(R.xml.micsettingsfree)).commit();
            }
        }

        // Ads are prepared only for unpaid users in free-video countries, the same group shown
        // micfreevideo unless adMic is already set.
        if (MainMenuActivity.freeCountry & !MainMenuActivity.paid) loadVideoAds();
    }



    //when this activity is destroyed, clear the purchase listener of the inapp handler
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The handler is created only for unpaid users in postPreferenceCreation, so its listener
        // is cleared in the same case.
        if (inappHandler != null & !MainMenuActivity.paid)
        {
            inappHandler.SetPurchaseListener(null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Pairs with the registration in onResume; without it, preference changes would still call
        // into this paused activity.
        prefs.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceStartScreen(PreferenceFragmentCompat caller, PreferenceScreen pref) {
        PrefsFragment prefsFragment = new PrefsFragment();
        Bundle args = new Bundle();
        args.putString(PreferenceFragmentCompat.ARG_PREFERENCE_ROOT, pref.getKey());
        prefsFragment.setArguments(args);

        getSupportFragmentManager().beginTransaction()
                .replace(m_fragmentID, prefsFragment, pref.getKey())
                .addToBackStack(null)
                .commit();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-applied on each resume so the screen returns to sticky immersive full screen, with
        // status and navigation bars hidden.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.registerOnSharedPreferenceChangeListener(this);

        // Brings the switch in line with SettingsHandlerAlien.mic, which may have changed while
        // paused; if the fragment has not yet created switchPreference, correctState does nothing.
        correctState();
    }


    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Any changed key refreshes the handler from the whole preference set and is logged under
        // a single statistics label.
        settingshandler.valuesOnChange(prefs);
        if (statisticsHandler!=null) statisticsHandler.statistics("Mic sensitivity");

    }

    @Override
    public void postPreferenceCreation()
    {
        // m_currentInstance is static state of PrefsFragment; if no fragment is current, or it has
        // no preference manager, nothing is wired.
        if (PrefsFragment.m_currentInstance == null) return;
        PreferenceManager preferenceManager = PrefsFragment.m_currentInstance.getPreferenceManager();
        if (preferenceManager == null) return;

        if (!MainMenuActivity.paid)
        {
            // Each call creates a new handler, replacing any earlier one; its purchase listener is
            // this activity until onDestroy clears it.
            inappHandler = new InappHandler(this);
            inappHandler.SetPurchaseListener(this);

            Preference purchase = preferenceManager.findPreference("purchaseApp");

            if (purchase != null)
            {
                purchase.setOnPreferenceClickListener(preference -> {

                    if (inappHandler!=null)
                    {
                        inappHandler.purchaseRequest(this);
                        if (statisticsHandler!=null) statisticsHandler.statistics("$$$ from Mic");
                    }

                    return true;
                });
            }

            // Ad here
            if (MainMenuActivity.freeCountry & !MainMenuActivity.paid && !MainMenuActivity.adMic) {
                Preference preference = preferenceManager.findPreference("watchAd");
                if (preference != null)
                {
                    preference.setOnPreferenceClickListener(preference1 -> {

                        if (mRewardedAd!=null)
                        {
                            adMicChanged = true;
                            if (statisticsHandler!= null) statisticsHandler.statistics("Free mic from video ads -loaded");
                            new OnUserEarnedRewardListener() {
                                @Override
                                public void onUserEarnedReward(RewardItem rewardItem) {
                                    MainMenuActivity.adMic = true;
                                    if (statisticsHandler!=null) statisticsHandler.statistics("Free mic from video ads onrewarded");
                                    MicActivity.this.recreate();

                                }
                            };
                            TryRoom.DianePie();

                        }
                        else
                        {
                            // No ad has loaded yet, or loading failed, so a short toast with
                            // R.string.claggc is shown instead.
                            Toast.makeText(getApplicationContext(), R.string.claggc, Toast.LENGTH_SHORT).show();
                        }
                        return true;
                    });
                }
            }
        }

        // Looked up for paid users too, who skip the block above; it is null when the current XML
        // has no such key.
        switchPreference = PrefsFragment.m_currentInstance.findPreference("switch_preference_m1");
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // One editor is created here and reused by every later click of the switch.
        SharedPreferences.Editor spEditor = sharedPrefs.edit();

        if (switchPreference!=null)
        {

            // Decides from the switch's current checked state, not from newValue: unchecked turns
            // the mic on, checked turns it off. Example: with the switch off, a tap sees isChecked
            // false, sets mic true, stores "mic_in_the_hood" true, sets the title to mic3 and
            // checks the switch.
            switchPreference.setOnPreferenceChangeListener((preference, newValue) ->
            {
                if (preference != null)
                {
                    SwitchPreference thisPref = (SwitchPreference) preference;

                    if (!thisPref.isChecked())
                    {
                        SettingsHandlerAlien.mic = true;
                        spEditor.putBoolean("mic_in_the_hood", true);
                        spEditor.apply();
                        preference.setTitle(R.string.mic3);
                        preference.setSummary(R.string.mic4);
                        thisPref.setChecked(true);
                        if (statisticsHandler!=null) statisticsHandler.statistics("Turning on mic");
                    }
                    else
                    {
                        SettingsHandlerAlien.mic = false;
                        spEditor.putBoolean("mic_in_the_hood", false);
                        spEditor.apply();
                        preference.setTitle(R.string.mic1);
                        preference.setSummary(R.string.mic2);
                        thisPref.setChecked(false);
                        if (statisticsHandler!=null) statisticsHandler.statistics("Turning off mic");
                    }
                }
                // Returning false stops the library from applying newValue itself; the state was
                // already set above through setChecked and the editor.
                return false;
            });
        }
    }
}
