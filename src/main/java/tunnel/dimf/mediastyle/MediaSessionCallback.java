package tunnel.dimf.mediastyle;

import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;

import tunnel.dimf.contexts.GLActivity;
import tunnel.dimf.contexts.MyService;

public class MediaSessionCallback extends MediaSessionCompat.Callback {
    @Override public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
        return super.onMediaButtonEvent(mediaButtonEvent);
    }

    @Override
    public void onPlay() {
        super.onPlay();

            // onPlay and onPause both call the same playOrPause and clear pressedPause, so the two
            // commands act alike here.
            if(MyService.instance != null) {
                MyService.instance.playOrPause();
                GLActivity.pressedPause = false; }
    }

    @Override
    public void onPause() {
        super.onPause();
            if (MyService.instance != null) {
                MyService.instance.playOrPause();
                GLActivity.pressedPause = false;
            }
    }
    @Override
    public void onStop() {
        // Stop gets only the default handling.
        super.onStop();
    }
}
