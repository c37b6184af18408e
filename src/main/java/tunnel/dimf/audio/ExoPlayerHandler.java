package tunnel.dimf.audio;

import android.content.Context;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;

import tunnel.dimf.contexts.MyService;

/**
 * Holds the one ExoPlayer the radio plays through; the other classes reach it through
 * GetExoplayerhandler().
 */
public class ExoPlayerHandler {
    private static ExoPlayerHandler m_instance;
    private ExoPlayer mExoPlayer;
    /**
     * Set by MusicHandlerRadio; MyService's own context is used before that.
     */
    Context mContext;
    /**
     * True while the next initializeExoPlayer must build a new player.
     */
    public boolean m_toBeInitialized = true;

    public static ExoPlayerHandler GetExoplayerhandler() {
        if (m_instance == null) m_instance = new ExoPlayerHandler();
        return m_instance;
    }

    public ExoPlayer exoPlayerInstance() {
        return mExoPlayer;
    }

    public void initializeExoPlayer() {
        if (mExoPlayer != null && !m_toBeInitialized) return;
        Context context = mContext != null ? mContext : MyService.instance;
        if (context == null) return;
        if (mExoPlayer != null) mExoPlayer.release();
        mExoPlayer = new ExoPlayer.Builder(context).build();
        m_toBeInitialized = false;
    }

    public void PauseExoplayer() {
        if (mExoPlayer != null) mExoPlayer.pause();
    }

    public void ResumeExoplayer() {
        if (mExoPlayer == null) return;
        // A stopped player must load its stream again before it can play.
        if (mExoPlayer.getPlaybackState() == Player.STATE_IDLE) mExoPlayer.prepare();
        mExoPlayer.play();
    }

    public void ReleaseExoplayer() {
        if (mExoPlayer == null) return;
        // Stopping first lets the listeners see the player go idle; release tells them nothing.
        mExoPlayer.stop();
        mExoPlayer.release();
        mExoPlayer = null;
        m_toBeInitialized = true;
    }

    public void StopExoplayer() {
        if (mExoPlayer != null) mExoPlayer.stop();
    }

    public boolean isPlaying() {
        return mExoPlayer != null && mExoPlayer.isPlaying();
    }
}
