/*
 * Shared base of the genre tabs. onCreateView prepares a preferences editor and a
 * StatisticsHandler, which the subclasses use after inflating their own view. Each tab's addButton
 * calls startRadioWithStats, which stores the channel, marks the radio as chosen, records the
 * playing tab and channel in RadioFragmentActivity, switches the stream through
 * SettingsHandlerAlien and logs the label.
 */
package tunnel.dimf.radio;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;

import tunnel.dimf.animation.SettingsHandlerAlien;
import tunnel.dimf.audio.ExoPlayerHandler;
import tunnel.dimf.radio.adapter.CommonAdapter;
import tunnel.dimf.utilities.StatisticsHandler;

/**
 * Base of the genre tabs: a station tap saves the channel, switches the stream to it and
 * remembers which tab and channel play.
 */
public abstract class RadioFragment extends Fragment {
    View v;
    SharedPreferences.Editor editor;
    StatisticsHandler statisticsHandler;
    public static CommonAdapter commonAdapter;

    /**
     * Returns v, which is still null on the first call, so subclasses inflate their layout after
     * calling super and return their own view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        editor = requireActivity().getSharedPreferences(SettingsHandlerAlien.PREFERENCES, Context.MODE_PRIVATE).edit();
        statisticsHandler = new StatisticsHandler(requireActivity());
        return v;
    }

    /**
     * The recorded tab comes from the static commonAdapter, which belongs to whichever tab built
     * its list last, and not necessarily to this fragment.
     */
    void startRadioWithStats(SharedPreferences.Editor editor, int channel, StatisticsHandler statisticsHandler, String label) {
        editor.putInt(SettingsHandlerAlien.PREFERENCE_channelint, channel);
        editor.putBoolean(SettingsHandlerAlien.PREFERENCE_RADIO_CHOSEN, true);
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        editor.apply();
        RadioFragmentActivity.radioChosen = true;
        RadioFragmentActivity.currentPlayingFragment = commonAdapter.tab;
        RadioFragmentActivity.currentlyPlayingChannel = channel;
        new SettingsHandlerAlien(requireActivity(), true).setchannel(channel);
        // A player made by this tap did not exist when the activity started listening in onResume.
        ExoPlayer player = ExoPlayerHandler.GetExoplayerhandler().exoPlayerInstance();
        // Removing before adding keeps the activity from being registered twice on a player that
        // already had it.
        if (player != null && requireActivity() instanceof Player.Listener) {
            player.removeListener((Player.Listener) requireActivity());
            player.addListener((Player.Listener) requireActivity());
        }
        statisticsHandler.statistics(label);
    }
}
