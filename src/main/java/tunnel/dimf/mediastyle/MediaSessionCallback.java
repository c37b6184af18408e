/*
 * Turns media-session play and pause requests into MyService's play/pause toggle. Each request is
 * guarded by the player's current playing state, so a repeated request cannot flip playback the
 * wrong way.
 */
package tunnel.dimf.mediastyle;

import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;

import tunnel.dimf.audio.ExoPlayerHandler;
import tunnel.dimf.contexts.GLActivity;
import tunnel.dimf.contexts.MyService;

public class MediaSessionCallback extends MediaSessionCompat.Callback {
    /**
     * The base implementation decodes the media-button intent and dispatches it to onPlay, onPause
     * and the other callbacks.
     */
    @Override public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
        return super.onMediaButtonEvent(mediaButtonEvent);
    }

    @Override
    public void onPlay() {
        super.onPlay();

            // playOrPause toggles, so play acts only when not playing and pause only while playing;
            // both clear pressedPause.
            if(MyService.instance != null && !ExoPlayerHandler.GetExoplayerhandler().isPlaying()) {
                MyService.instance.playOrPause();
                GLActivity.pressedPause = false; }
    }

    @Override
    public void onPause() {
        super.onPause();
            if (MyService.instance != null && ExoPlayerHandler.GetExoplayerhandler().isPlaying()) {
                MyService.instance.playOrPause();
                GLActivity.pressedPause = false;
            }
    }
    @Override
    public void onStop() {
        // Stop requests get only the base class behaviour; playback is not touched here.
        super.onStop();
    }
}
