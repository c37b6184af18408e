/*
 * Receives media-button broadcasts and routes key-down presses of next, previous, stop, play and
 * pause to MyService.onMediaButton. When no service instance exists, the broadcast goes to the
 * library's MediaButtonReceiver handling instead, and the key dispatch below then finds no
 * instance and does nothing.
 */
package tunnel.dimf.mediastyle;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import androidx.media.session.MediaButtonReceiver;

import tunnel.dimf.contexts.MyService;

public class MediaButtonIntentReceiver extends MediaButtonReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // forward media key presses to the service when it is not running (it hands them to its
        // media session); a running service gets them below, once
        if (MyService.instance == null) super.onReceive(context,intent);

        String intentAction = intent.getAction();
        // Non-media-button intents stop here.
        if ( !Intent.ACTION_MEDIA_BUTTON.equals( intentAction ) ) {
            return;
        }
        KeyEvent event = intent.getParcelableExtra( Intent.EXTRA_KEY_EVENT );
        if ( event == null ) {
            return;
        }

        // Only key-down counts, so a press and its release trigger one call.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            // Other codes, such as KEYCODE_MEDIA_PLAY_PAUSE or the headset hook, are ignored here.
            switch (keyCode) {
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    // Each case rechecks the instance, because an absent service was handled only
                    // by the superclass above.
                    if (MyService.instance!=null)
                        MyService.instance.onMediaButton(KeyEvent.KEYCODE_MEDIA_NEXT);
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    if (MyService.instance!=null)
                        MyService.instance.onMediaButton(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
                    break;
                case KeyEvent.KEYCODE_MEDIA_STOP:
                    if (MyService.instance!=null)
                        MyService.instance.onMediaButton(KeyEvent.KEYCODE_MEDIA_STOP);
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    if (MyService.instance!=null)
                        MyService.instance.onMediaButton(KeyEvent.KEYCODE_MEDIA_PLAY);
                    break;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    if (MyService.instance!=null)
                        MyService.instance.onMediaButton(KeyEvent.KEYCODE_MEDIA_PAUSE);
                    break;
            }
        }


    }
}
