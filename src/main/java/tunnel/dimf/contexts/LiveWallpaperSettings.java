/*
 * Morphing tunnel settings screen, opened both from inside the app and as live wallpaper settings
 * through the preview-mode extra. `onCreate` chooses the orientation, toolbar title and preference
 * XML from `MainMenuActivity.type`, `realMusicVisualizer`, `paid` and `adMC`. While the activity
 * is resumed, changes to the default preferences go to `onChangeFT` and, when `myMix` is set,
 * trigger `MorphingTunnel.video`. After the fragment builds its preferences,
 * `postPreferenceCreation` wires the purchase entry, the watch-ad entry and the colour-morphing
 * switch.
 */
package tunnel.dimf.contexts;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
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
import androidx.preference.SwitchPreference;

import com.TryRoom;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import tunnel.dimf.R;
import tunnel.dimf.animation.MorphingTunnel;
import tunnel.dimf.animation.SettingsHandlerAlien;
import tunnel.dimf.billing.InappHandler;
import tunnel.dimf.fragments.PrefsFragment;

public class LiveWallpaperSettings extends InAppActivity implements SharedPreferences.OnSharedPreferenceChangeListener, PreferenceFragmentCompat.OnPreferenceStartScreenCallback, tunnel.dimf.fragments.PrefsFragment.OnPreferenceCreated {
  /**
   * Set in `onCreate` for unpaid users when the FTUE state is null, `SETTINGS` or `PAID`, and
   * cleared on Back. Being static, it outlives this activity instance.
   */
  static boolean settingsStarted = false;

  private SettingsHandlerAlien settingshandler;
  private SwitchPreference switchPreference;
  private int m_fragmentID;

  private boolean backChosen=false;

  private RewardedAd mRewardedAd;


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


  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (!MainMenuActivity.paid) {
      if (inappHandler != null) {
        inappHandler.onActivityResult(requestCode, resultCode, data);
      }
    }
  }

  @Override
  public void onBackPressed() {
    MyService.activityChanging = true;
    // Calls `finish()` instead of `super.onBackPressed`, so Back closes the whole activity even
    // from a nested preference screen on the back stack.
    settingsStarted = false;
    backChosen=true;
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The wallpaper pickers open this as the wallpaper's settings with the preview-mode extra.
    if (getIntent().hasExtra("android.service.wallpaper.PREVIEW_MODE")) {
      // Type 3 is the value later checks in `onCreate` use for the wallpaper case.
      MainMenuActivity.type = 3;
    }

    String ftueState = MainMenuActivity.currentFtueState;
    SettingsHandlerAlien.currentActivity = 6;
    // For an unpaid user, FTUE state `SETTINGS` or a null state sets the flag; any other state
    // leaves it as it was.
    if (!MainMenuActivity.paid) {
      if (ftueState != null) {
        if (ftueState.equals(MainMenuActivity.FTUEStates.SETTINGS.name()) || ftueState.equals(MainMenuActivity.FTUEStates.PAID.name())) {
          settingsStarted = true;
        }
      } else {
        settingsStarted = true;
      }
    }

    // The wallpaper type or casting forces portrait, and every other case, type 1 included, forces
    // landscape.
    if (MainMenuActivity.type== 3 || SettingsHandlerAlien.cast) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    } else {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
    settingshandler = new SettingsHandlerAlien(this, false);
    settingshandler.valuesOnCreate();

    // Created up front, unlike in `GyroSettings`, so `onActivityResult` and the purchase click
    // have a handler to use.
    if (!MainMenuActivity.paid) {
      inappHandler = new InappHandler(this);
      inappHandler.SetPurchaseListener(this);
    }

    LinearLayout fragLayout = new LinearLayout(this);
    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    fragLayout.setLayoutParams(params);

    m_fragmentID = View.generateViewId();
    fragLayout.setId(m_fragmentID);

    setContentView(fragLayout);



    ActionBar actionBar = getSupportActionBar();
    actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    actionBar.setCustomView(R.layout.settings_toolbar);
    View containerView = (View) actionBar.getCustomView().getParent();
    ((Toolbar)containerView).setContentInsetsAbsolute(0,0);
    ((Toolbar)containerView).setPadding(0,0,0,0);
    getWindow().getDecorView().setBackgroundColor(getColor(R.color.dark_blue));
    TextView tvText = findViewById(R.id.tvSetText);
    // The wallpaper case uses a literal title; other types use `app_name`.
    if (MainMenuActivity.type==3){
      tvText.setText("Morphing Tunnels");
    }else{
      tvText.setText(R.string.app_name);

    }


    ImageView ivBack = findViewById(R.id.ivSettingBack);
    ivBack.setOnClickListener(view -> onBackPressed());


    // XML choice: type 1 with `realMusicVisualizer` gets `mtsettings`, type 1 without it gets the
    // `_mt` files, and type 3 gets the `lw` files. Within each, `paid` or `adMC` selects the
    // non-grey file. Any other type adds no fragment, leaving the container empty.
    if (MainMenuActivity.type==1){
      if (MainMenuActivity.realMusicVisualizer) {

        if (MainMenuActivity.paid || MainMenuActivity.adMC) {
          getSupportFragmentManager()
                  .beginTransaction()
                  .replace(m_fragmentID, PrefsFragment.newInstance("Morphing Tunnel", R.xml.mtsettings))
                  .commit();
        }
        else{
          getSupportFragmentManager()
                  .beginTransaction()
                  .replace(m_fragmentID, PrefsFragment.newInstance("Morphing Tunnel", R.xml.mtsettingsgrey))
                  .commit();
        }


      } else {
        if (MainMenuActivity.paid || MainMenuActivity.adMC) {//paid
          getSupportFragmentManager()
                  .beginTransaction()
                  .replace(m_fragmentID, PrefsFragment.newInstance("Morphing Tunnel", R.xml.mtsettings_mt))
                  .commit();
        } else {
          getSupportFragmentManager()
                  .beginTransaction()
                  .replace(m_fragmentID, PrefsFragment.newInstance("Morphing Tunnel", R.xml.mtsettingsgrey_mt))
                  .commit();
        }
      }
    }else if(MainMenuActivity.type==3) {

      if (MainMenuActivity.paid || MainMenuActivity.adMC) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(m_fragmentID, PrefsFragment.newInstance("Morphing Tunnel", R.xml.mtsettingslw))
                .commit();
      } else {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(m_fragmentID, PrefsFragment.newInstance("Morphing Tunnel", R.xml.mtsettingsgreylw))
                .commit();
      }
    }

    if (!MainMenuActivity.paid) {
      TryRoom.DianePie();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (inappHandler != null & !MainMenuActivity.paid) {
      inappHandler.SetPurchaseListener(null);
    }
  }


  @Override
  protected void onPause() {
    super.onPause();
    // Paired with the registration in `onResume`, so preference changes are handled only while
    // this activity is in the foreground.
    PreferenceManager.getDefaultSharedPreferences(getContext()).unregisterOnSharedPreferenceChangeListener(this);
  }


  @Override
  public boolean onPreferenceStartScreen(PreferenceFragmentCompat preferenceFragmentCompat, PreferenceScreen preferenceScreen) {
    Log.i("LISTENER","Preference Start screen");
    PrefsFragment fragment = new PrefsFragment();
    Bundle args = new Bundle();
    args.putString(PreferenceFragmentCompat.ARG_PREFERENCE_ROOT, preferenceScreen.getKey());
    fragment.setArguments(args);
    getSupportFragmentManager().beginTransaction().replace(m_fragmentID, fragment, preferenceScreen.getKey()).addToBackStack(null).commit();
    return true;
  }

  @Override
  protected void onResume() {
    super.onResume();
    if ( MainMenuActivity.type==1) {
      getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
              | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
              | View.SYSTEM_UI_FLAG_FULLSCREEN
              | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

    }
    PreferenceManager.getDefaultSharedPreferences(getContext()).registerOnSharedPreferenceChangeListener(this);


  }
  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {

      // Every change, whatever its key, goes to `onChangeFT`. `myMix` is read only after that call
      // returns.
      settingshandler.onChangeFT(sharedPreferences);

    if (SettingsHandlerAlien.myMix) {
      MorphingTunnel.video();
    }

  }

  @Override
  public void postPreferenceCreation() {
    if (tunnel.dimf.fragments.PrefsFragment.m_currentInstance == null) {
      return;
    }
    // This editor is captured by the colour-morphing switch listener below and writes to the
    // default preferences.
    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
    PreferenceManager pref = tunnel.dimf.fragments.PrefsFragment.m_currentInstance.getPreferenceManager();
    if (pref == null) {
      return;
    }

    if (!MainMenuActivity.paid) {
      Preference buyPreference = pref.findPreference("purchaseApp");
      if (buyPreference != null) {
        buyPreference.setOnPreferenceClickListener(preference -> {
          if (!MainMenuActivity.paid) {
            if (inappHandler != null) {
              inappHandler.purchaseRequest(this);

            }
          }
          return true;
        });
      }
    }

    // True unless both `paid` and `adMC` are true; for example, `paid=true` with `adMC=false`
    // still wires the watch-ad entry.
    if (!MainMenuActivity.paid || !MainMenuActivity.adMC) {
      Preference video = pref.findPreference("watchAd");
      if (video != null) {
        video.setOnPreferenceClickListener(preference -> {

          if (mRewardedAd != null) {

            OnUserEarnedRewardListener userEarnedRewardListener =
                    new OnUserEarnedRewardListener() {
                      @Override
                      public void onUserEarnedReward(RewardItem rewardItem) {
                        // Setting `adMC` and then calling `recreate()` reruns `onCreate`, which
                        // then picks the non-grey XML.
                        MainMenuActivity.adMC = true;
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
    // The result of `findPreference` is used without a null check, so whichever screen is inflated
    // when `realMusicVisualizer` is false must contain `switch_preference_cm`.
    if (!MainMenuActivity.realMusicVisualizer) {

      switchPreference = tunnel.dimf.fragments.PrefsFragment.m_currentInstance.findPreference("switch_preference_cm");
      // The listener flips the switch from its current checked state rather than from `newValue`.
      // For example, unchecked becomes `colorMorphing=true` with `cm_in_the_hood` stored as true,
      // and the switch is then checked. Returning false stops the library from applying `newValue`
      // itself.
      switchPreference.setOnPreferenceChangeListener((preference, newValue) -> {
        if (preference != null) {
          SwitchPreference prefr = (SwitchPreference) preference;
          if (!prefr.isChecked()) {
            SettingsHandlerAlien.colorMorphing = true;
            editor.putBoolean("cm_in_the_hood", true);
            editor.apply();
            prefr.setChecked(true);
          } else {
            SettingsHandlerAlien.colorMorphing = false;
            editor.putBoolean("cm_in_the_hood", false);
            editor.apply();
            prefr.setChecked(false);
          }
        }
        return false;
      });

    }
  }
}
