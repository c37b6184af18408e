/*
 * Shows a strip of genre tabs above a container that holds one genre fragment, and keeps the tabs,
 * the fragment and playback state in step. On creation, showRecyclerviewList builds the tabs and
 * swaps in the fragment for the genre that is playing, or for the last tapped genre if none is
 * playing. It then sets up the fullscreen window and the custom toolbar, and warns if there is no
 * network. Tapping a tab goes through recyclerviewOnClick, which replaces the fragment. The static
 * index fields are shared with the genre fragments, and between resume and pause the activity
 * listens to the shared ExoPlayer.
 */
package tunnel.dimf.radio;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;

import java.util.ArrayList;

import tunnel.dimf.R;
import tunnel.dimf.animation.SettingsHandlerAlien;
import tunnel.dimf.audio.ExoPlayerHandler;
import tunnel.dimf.contexts.IBaseActivity;
import tunnel.dimf.contexts.MainMenuActivity;
import tunnel.dimf.contexts.MyService;
import tunnel.dimf.radio.adapter.HorizontalTabAdapter;

public class RadioFragmentActivity extends AppCompatActivity implements IBaseActivity, Player.Listener, HorizontalTabAdapter.ClickInterface {
    private ArrayList<String> headersArray;
    RecyclerView rvHeadrs;
    ImageView ivSettingBack;
    TextView tvSetText;
    private SettingsHandlerAlien settingshandler;
    private RadioFragment currentRadioFragment;
    /**
     * Index of the genre tab whose channel is playing, or -1 when none is; showRecyclerviewList
     * then falls back to selectedFragment. Because it is static, it outlives recreation of this
     * activity.
     */
    public static int currentPlayingFragment = -1;
    public static int currentlyPlayingChannel = 0;
    /**
     * Index of the last tapped tab, 0 to 7 in headersArray order; the default of 0 opens Ambient
     * the first time.
     */
    public static int selectedFragment;
    public static int viewedFragment;
    /**
     * Read again from shared preferences on every onResume, and true when the key was never
     * written.
     */
    public static boolean radioChosen = false;

    /**
     * Acts only while the current FTUE state is RADIO_ACTIVITY. It drops the head of statesQueue,
     * then saves the new head's name and makes it current. For example, [RADIO_ACTIVITY, next]
     * becomes [next] with currentFtueState "next". If the queue is then empty, nothing is stored
     * and the state stays RADIO_ACTIVITY.
     */
    private void anotherStep () {
        if (MainMenuActivity.currentFtueState != null && MainMenuActivity.currentFtueState.equals(MainMenuActivity.FTUEStates.RADIO_ACTIVITY.name())) {
            MainMenuActivity.FTUEStates tmp = MainMenuActivity.statesQueue.peek();
            MainMenuActivity.statesQueue.remove(tmp);
            tmp = MainMenuActivity.statesQueue.peek();
            String name = "";
            if (tmp != null) {
                name = tmp.name();
                MainMenuActivity.editor.putString("sdffffmm1gZ", name);
            }
            MainMenuActivity.editor.apply();
            if (tmp != null) {
                MainMenuActivity.currentFtueState = name;
            }
        }
    }

    /**
     * Unlike replaceFragment, add stacks the fragment over anything already in frame_radio.
     */
    public void addFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.add(R.id.frame_radio, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public Context getContext() {
        return this;
    }

    boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // False both when there is no active network and when the active one is not yet connected.
        return ni != null && ni.isConnected();
    }

    @Override
    public void onBackPressed() {
        MyService.activityChanging = true;
        // Only the unpaid path advances the FTUE state; both paths then finish the screen through
        // super.
        if (!MainMenuActivity.paid) {
            anotherStep();
            super.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same flags are set again in onResume so that immersive mode is restored when the
        // screen returns.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        setContentView(R.layout.activity_main);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); //To hide statusbar
        // Must come after setContentView, because it looks up rvHeadrs and the frame_radio
        // container in that layout.
        showRecyclerviewList();

        MainMenuActivity.g_BaseActivity = this;
        settingshandler = new SettingsHandlerAlien(this, true);
        settingshandler.valuesOnCreate();
        SettingsHandlerAlien.currentActivity = 3;

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.settings_toolbar);
        Toolbar parent =(Toolbar) actionBar.getCustomView().getParent();
        // Removing the Toolbar's default insets and padding lets the custom toolbar layout span
        // the full width.
        parent.setContentInsetsAbsolute(0,0);
        parent.setPadding(0,0,0,0);

        getWindow().getDecorView().setBackgroundColor(getColor(R.color.dark_blue));
        tvSetText = findViewById(R.id.tvSetText);
        ivSettingBack = findViewById(R.id.ivSettingBack);
        // Routes the toolbar arrow through onBackPressed, so it sets the flag and steps the FTUE
        // state exactly like the system back button.
        ivSettingBack.setOnClickListener(v -> {
            RadioFragmentActivity.this.onBackPressed();
        });

        tvSetText.setText(R.string.rc_1);

        // Only a notice; the genre list is still shown without a network.
        if (!isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.rnii, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ExoPlayer mExoplayer = ExoPlayerHandler.GetExoplayerhandler().exoPlayerInstance();
        if (mExoplayer != null) {
            // Paired with addListener in onResume, so the paused screen stops refreshing the list
            // on player events.
            mExoplayer.removeListener(this);

        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // RadioFragment.commonAdapter is static and belongs to whichever genre fragment built its
        // list last; any playback change redraws that whole list.
        if (currentRadioFragment != null && RadioFragment.commonAdapter != null) {
            RadioFragment.commonAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        ExoPlayer mExoplayer = ExoPlayerHandler.GetExoplayerhandler().exoPlayerInstance();
        if (mExoplayer != null) {
            mExoplayer.addListener(this);

        }
        //to see whether radio is on or off
        SharedPreferences sharedPreferences = this.getSharedPreferences("morphingtunnelsinthahood", MODE_PRIVATE);
        // File name and key as the rest of the app uses them for the radio on/off setting.
        radioChosen = sharedPreferences.getBoolean("radio_chosen_in_the_hood", true);
    }

    @Override
    public void recyclerviewOnClick(int position) {
        // Positions follow headersArray order. Any value outside 0 to 7 hits the empty default, so
        // the previous currentRadioFragment object is passed to replaceFragment.
        selectedFragment = position;

        switch (selectedFragment) {
            case 0:
                currentRadioFragment = new AmbientFragment();
                break;
            case 1:
                currentRadioFragment = new HouseFragment();
                break;
            case 2:
                currentRadioFragment = new TechnoFragment();
                break;
            case 3:
                currentRadioFragment = new TranceFragment();
                break;
            case 4:
                currentRadioFragment = new IndianFragment();
                break;
            case 5:
                currentRadioFragment = new TopFragment();
                break;
            case 6:
                currentRadioFragment = new RockFragment();
                break;
            case 7:
                currentRadioFragment = new EightiesFragment();
                break;
            default:
        }
        replaceFragment(currentRadioFragment);
    }

    public void replaceFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace removes every fragment in frame_radio before adding this one; commit runs
        // asynchronously on the main thread.
        fragmentTransaction.replace(R.id.frame_radio, fragment);
        fragmentTransaction.commit();
    }

    public void showRecyclerviewList() {
        // Picture order must match headersArray and both switch statements, because all three are
        // indexed by the same tab position.
        int[] headerPictures = {R.drawable.psyndorasky,
                R.drawable.cryst1,
                R.drawable.album_techno,
                R.drawable.b20,
                R.drawable.dreamstime_l_12353973,
                R.drawable.top402,
                R.drawable.album_rock,
                R.drawable.album_eighty_ninty
        };

        headersArray = new ArrayList<>();
        headersArray.add("Ambient");
        headersArray.add("House");
        headersArray.add("Techno");
        headersArray.add("Trance");
        headersArray.add("Indian pop");
        headersArray.add("Top 40");
        headersArray.add("Rock");
        headersArray.add("80s & 90s");


        rvHeadrs = findViewById(R.id.rvHeadrs);
        RecyclerView.LayoutManager layoutManager1 = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        rvHeadrs.setLayoutManager(layoutManager1);

        // For example, with nothing playing (-1) and tab 2 last tapped, Techno is shown; with 5
        // playing, Top 40 is shown whatever was tapped.
        int chosenPlaylist = currentPlayingFragment < 0 ? selectedFragment : currentPlayingFragment;
        switch (chosenPlaylist) {
            case 0:
                currentRadioFragment = new AmbientFragment();
                break;
            case 1:
                currentRadioFragment = new HouseFragment();
                break;
            case 2:
                currentRadioFragment = new TechnoFragment();
                break;
            case 3:
                currentRadioFragment = new TranceFragment();
                break;
            case 4:
                currentRadioFragment = new IndianFragment();
                break;
            case 5:
                currentRadioFragment = new TopFragment();
                break;
            case 6:
                currentRadioFragment = new RockFragment();
                break;
            case 7:
                currentRadioFragment = new EightiesFragment();
                break;
            default:
        }
        // replace, because a recreated activity already holds its restored fragment in the container.
        replaceFragment(currentRadioFragment);

        // The activity is passed both as context and as the click interface; chosenPlaylist is
        // passed as the starting tab index.
        HorizontalTabAdapter madapter = new HorizontalTabAdapter(this, this, headersArray, headerPictures
                , chosenPlaylist);
        rvHeadrs.setAdapter(madapter);
    }
}
