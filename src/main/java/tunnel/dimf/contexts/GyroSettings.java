/*
 * Hosts the gyro settings as a preference fragment and picks which preference XML to show from the
 * static flags `paid`, `adGyro` and `freeCountry` in `MainMenuActivity`. While the activity is
 * resumed, it listens to the default shared preferences and passes each change to
 * `SettingsHandlerAlien` along with a statistics event. Once `PrefsFragment` has built its
 * preferences, `postPreferenceCreation` looks up the purchase and watch-ad entries by key and
 * attaches click handlers. Nested preference screens replace the fragment in the same container
 * and go on the back stack. State shared with other screens includes
 * `SettingsHandlerAlien.currentActivity`, `MyService.activityChanging` and
 * `PrefsFragment.m_currentInstance`.
 */
package tunnel.dimf.contexts;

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
import tunnel.dimf.fragments.PrefsFragment;
import tunnel.dimf.utilities.StatisticsHandler;

public class GyroSettings extends InAppActivity implements PreferenceFragmentCompat.OnPreferenceStartScreenCallback, tunnel.dimf.fragments.PrefsFragment.OnPreferenceCreated, SharedPreferences.OnSharedPreferenceChangeListener {
  /**
   * Created in `onCreate`, where `valuesOnCreate` runs once. After that it receives every
   * preference change through `valuesOnChange`.
   */
  private SettingsHandlerAlien settingshandler;
  private StatisticsHandler statisticsHandler;
  private boolean backChosen=false;

  /**
   * Generated view id of the fragment container. Every fragment transaction, including
   * nested-screen navigation, targets it, so it must be set before any replace.
   */
  private int m_fragmentID;


  /**
   * Null means no ad is ready. The watch-ad click checks this and shows a toast instead.
   */
  private RewardedAd mRewardedAd;

  /**
   * Builds an ad request and a load callback that stores the loaded ad in `mRewardedAd`, or clears
   * it when loading fails.
   */
  private void loadVideoAds() {
    AdRequest adRequest = new AdRequest.Builder().build();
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


  private void showToast(){
    Toast.makeText(this, "Couldn't load ads, check your internet connection.", Toast.LENGTH_LONG).show();
  }

  @Override
  public void onBackPressed() {
    // Raised before the back navigation runs, so the shared `MyService` flag is already set when
    // this activity is left.
    MyService.activityChanging = true;
    super.onBackPressed();
    backChosen = true;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    settingshandler = new SettingsHandlerAlien(this, false);
    settingshandler.valuesOnCreate();

    // Marks this screen in the static state of `SettingsHandlerAlien`; `LiveWallpaperSettings`
    // writes 6 here instead.
    SettingsHandlerAlien.currentActivity = 9;

    statisticsHandler = new StatisticsHandler(this);

    // The container is built in code rather than from a layout file, and its generated id becomes
    // the host for the preference fragments.
    LinearLayout fragLayout = new LinearLayout(this);
    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    fragLayout.setLayoutParams(params);

    m_fragmentID = View.generateViewId();
    fragLayout.setId(m_fragmentID);

    setContentView(fragLayout);

    ActionBar actionBar = getSupportActionBar();
    actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    actionBar.setCustomView(R.layout.settings_toolbar);
    // The custom view's parent is treated as a `Toolbar`. Zeroing its insets and padding lets the
    // `settings_toolbar` layout span the full bar.
    View containerView = (View) actionBar.getCustomView().getParent();
    ((Toolbar)containerView).setContentInsetsAbsolute(0,0);
    ((Toolbar)containerView).setPadding(0,0,0,0);
    getWindow().getDecorView().setBackgroundColor(getColor(R.color.dark_blue));
    // `tvSetText` and `ivSettingBack` belong to the `settings_toolbar` layout, so these lookups
    // only find them after `setCustomView` above.
    TextView tvText = findViewById(R.id.tvSetText);
    tvText.setText(R.string.app_name);
    ImageView ivBack = findViewById(R.id.ivSettingBack);
    // The toolbar arrow goes through `onBackPressed` so it raises the same flag as the system Back
    // key.
    ivBack.setOnClickListener(view -> onBackPressed());

      // Paid users and users who unlocked gyro through an ad get the full `gyrosettings` screen.
      // Otherwise `freeCountry` picks `gyrofreevideo`, and everyone else gets `gyrosettingsfree`.
      // For example, `paid=false`, `adGyro=false`, `freeCountry=true` gives `gyrofreevideo`.
      if (MainMenuActivity.paid||MainMenuActivity.adGyro){
        getSupportFragmentManager()
                .beginTransaction()
                .replace(m_fragmentID, tunnel.dimf.fragments.PrefsFragment.newInstance( R.xml.gyrosettings))
                .commit();
      }else{
        if (MainMenuActivity.freeCountry){
          getSupportFragmentManager()
                  .beginTransaction()
                  .replace(m_fragmentID, tunnel.dimf.fragments.PrefsFragment.newInstance( R.xml.gyrofreevideo))
                  .commit();
        }else {
          getSupportFragmentManager()
                  .beginTransaction()
                  .replace(m_fragmentID, tunnel.dimf.fragments.PrefsFragment.newInstance( R.xml.gyrosettingsfree))
                  .commit();
        }

      }

    // The non-short-circuit `&` evaluates both flags. The result is true only for free-country
    // users who have not paid.
    final boolean test = MainMenuActivity.freeCountry & !MainMenuActivity.paid;
    if (test) {
      TryRoom.DianePie();
    }

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The listener is detached so a later purchase result no longer calls back into this destroyed
    // activity. `paid` is a static flag, so the non-short-circuit `&` still reads safely when
    // `inappHandler` is null.
    if (inappHandler != null & !MainMenuActivity.paid) {
      inappHandler.SetPurchaseListener(null);
    }
  }


  @Override
  protected void onPause() {
    super.onPause();
    // Paired with the registration in `onResume`, so preference changes are handled only while
    // this activity is in the foreground.
    SharedPreferences Sharedpreferences = PreferenceManager.getDefaultSharedPreferences(this);
    Sharedpreferences.unregisterOnSharedPreferenceChangeListener(this);
  }

  @Override
  public boolean onPreferenceStartScreen(PreferenceFragmentCompat preferenceFragmentCompat, PreferenceScreen preferenceScreen) {
    Log.i("LISTENER","Preference Start screen");
    tunnel.dimf.fragments.PrefsFragment fragment = new tunnel.dimf.fragments.PrefsFragment();
    Bundle args = new Bundle();
    args.putString(androidx.preference.PreferenceFragmentCompat.ARG_PREFERENCE_ROOT, preferenceScreen.getKey());
    fragment.setArguments(args);
    getSupportFragmentManager().beginTransaction().replace(m_fragmentID, fragment, preferenceScreen.getKey()).addToBackStack(null).commit();
    return true;
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Type 1 gets immersive full-screen flags, and they are set again on every resume.
    if (MainMenuActivity.type==1) {
      getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
              | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
              | View.SYSTEM_UI_FLAG_FULLSCREEN
              | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
  SharedPreferences Sharedpreferences = PreferenceManager.getDefaultSharedPreferences(this);
    Sharedpreferences.registerOnSharedPreferenceChangeListener(this);

  }


  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {


    // Every change, whatever its key, goes to the settings handler and is logged under the same
    // statistics label.
    settingshandler.valuesOnChange(sharedPreferences);


    if (statisticsHandler != null) {
      statisticsHandler.statistics("Gyro turned on or off");
    }

  }

  @Override
  public void postPreferenceCreation() {
    if (tunnel.dimf.fragments.PrefsFragment.m_currentInstance == null) {
      return;
    }
    PreferenceManager pref = tunnel.dimf.fragments.PrefsFragment.m_currentInstance.getPreferenceManager();
    if (pref == null) {
      return;
    }


    if (!MainMenuActivity.paid) {
      // The handler is created here, after the preferences exist, and only for unpaid users;
      // `onDestroy` detaches its listener.
      inappHandler = new InappHandler(this);
      inappHandler.SetPurchaseListener(this);
      Preference buyPreference = pref.findPreference("purchaseApp");
      if (buyPreference != null) {
        buyPreference.setOnPreferenceClickListener(preference -> {
          // `paid` is checked again at click time because `onPurchasesUpdated` can change it after
          // this listener was attached.
          if (!MainMenuActivity.paid) {
            if (inappHandler != null) {
              inappHandler.purchaseRequest(this);
              if (statisticsHandler != null) {
                statisticsHandler.statistics("Buy from Gyro");
              }
            }
          }
          return true;
        });
      }


      // The watch-ad entry is wired only for unpaid free-country users who have not yet unlocked
      // gyro through an ad, the same case in which `onCreate` shows `gyrofreevideo`.
      if (MainMenuActivity.freeCountry & !MainMenuActivity.paid & !MainMenuActivity.adGyro){



        Preference video = pref.findPreference("watchAd");
        if (video != null) {
          video.setOnPreferenceClickListener(preference -> {

            // Without a loaded ad, the else branch shows a short toast and the click is still
            // reported as handled.
            if (mRewardedAd != null) {
              if (statisticsHandler != null) {
                statisticsHandler.statistics("Free gyro from video ads -loaded");
              }
              OnUserEarnedRewardListener userEarnedRewardListener =
                      new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(RewardItem rewardItem) {
                          // Setting `adGyro` and then calling `recreate()` reruns `onCreate`,
                          // which now picks the full `gyrosettings` screen.
                          MainMenuActivity.adGyro=true;
                          if (statisticsHandler != null) {
                            statisticsHandler.statistics("Free gyro from video ads onrewarded");
                          }
                          recreate();
                        }
                      };

              TryRoom.DianePie();

            } else {
              Toast.makeText(getApplicationContext(),R.string.claggc,Toast.LENGTH_SHORT).show();
            }

            return true;
          });
        }
      }
    }
  }
}
