package tunnel.dimf.audio;

import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

import androidx.core.content.ContextCompat;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.icy.IcyInfo;

import tunnel.dimf.animation.SettingsHandlerAlien;
import tunnel.dimf.contexts.MyService;

/**
 * Plays SettingsHandlerAlien.radioLink through ExoPlayerHandler under MyService, keeps state in
 * step with the player, holds audio focus and hands the stream's song titles to MyService.
 */
public class MusicHandlerRadio implements Player.Listener, AudioManager.OnAudioFocusChangeListener {
    /**
     * 0 nothing chosen, 1 channel chosen and loading, 5 playing, 6 stopped or paused, 8 player
     * error (MyService.playOrPause acts on it).
     */
    public static int state;
    public static boolean audiofocus_loss;
    public int currentSongIndex;
    private final Context mContext;
    private final AudioManager mAudioManager;
    private final AudioFocusRequest mFocusRequest;

    public MusicHandlerRadio(Context context) {
        mContext = context.getApplicationContext();
        ExoPlayerHandler.GetExoplayerhandler().mContext = mContext;
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build())
                .setOnAudioFocusChangeListener(this).build();
    }

    /**
     * Plays the current radioLink; the previous station's song info is cleared.
     */
    public void changeChannel() {
        showSongInfo("", "");
        startRadioLinkPlayer();
    }

    public void startRadioLinkPlayer() {
        ExoPlayerHandler handler = ExoPlayerHandler.GetExoplayerhandler();
        // MyService owns the notification and media session and attaches ExoplayerStateListener
        // to the player it finds, so it (re)starts whenever the player is new.
        if (MyService.instance == null || !MyService.instance.isForeGroundService || handler.m_toBeInitialized) {
            ContextCompat.startForegroundService(mContext, new Intent(mContext, MyService.class).setAction(MyService.START_SERVICE));
        }
        handler.initializeExoPlayer();
        ExoPlayer player = handler.exoPlayerInstance();
        player.removeListener(this);
        player.addListener(this);
        if (mAudioManager.requestAudioFocus(mFocusRequest) != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            audiofocus_loss = true;
            state = 6;
            return;
        }
        audiofocus_loss = false;
        state = 1;
        player.setMediaItem(MediaItem.fromUri(SettingsHandlerAlien.radioLink));
        player.prepare();
        player.play();
    }

    /**
     * Plays item index of the player's list when play is set, otherwise only moves to it.
     */
    public void prepareFilePlaying(int index, boolean play) {
        ExoPlayer player = ExoPlayerHandler.GetExoplayerhandler().exoPlayerInstance();
        if (player == null || index < 0 || index >= player.getMediaItemCount()) return;
        currentSongIndex = index;
        player.seekTo(index, 0);
        player.prepare();
        player.setPlayWhenReady(play);
    }

    public void closeFocus() {
        mAudioManager.abandonAudioFocusRequest(mFocusRequest);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            audiofocus_loss = false;
            return;
        }
        // Any loss pauses; the emptied song info makes MyService show the focus-loss placeholders.
        audiofocus_loss = true;
        ExoPlayerHandler.GetExoplayerhandler().PauseExoplayer();
        showSongInfo("", "");
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        if (isPlaying) state = 5;
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        if (!playWhenReady && state != 8) state = 6;
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        if ((playbackState == Player.STATE_IDLE || playbackState == Player.STATE_ENDED) && state != 8) state = 6;
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        state = 8;
    }

    /**
     * The ICY stream title reads "Artist - Title"; without the dash it is all title.
     */
    @Override
    public void onMetadata(Metadata metadata) {
        for (int i = 0; i < metadata.length(); i++) {
            if (metadata.get(i) instanceof IcyInfo && ((IcyInfo) metadata.get(i)).title != null) {
                String streamTitle = ((IcyInfo) metadata.get(i)).title;
                int dash = streamTitle.indexOf(" - ");
                if (dash < 0) showSongInfo(streamTitle.trim(), "");
                else showSongInfo(streamTitle.substring(dash + 3).trim(), streamTitle.substring(0, dash).trim());
            }
        }
    }

    private void showSongInfo(String title, String artist) {
        if (MyService.instance == null) return;
        MyService.instance.UpdateSongInfo(title, artist);
        if (MyService.mSession != null) MyService.instance.getMetadata(title, artist);
    }
}
