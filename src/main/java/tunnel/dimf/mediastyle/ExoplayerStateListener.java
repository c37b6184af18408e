/*
 * Mirrors each ExoPlayer state change into the media session's playback state and into the service
 * notification's single action button. The notification manager, notification and builder are read
 * from the running MyService instance at construction, so the listener must be created while that
 * instance exists. The builder is the same object the service holds, not a copy. For each state,
 * onPlayerStateChanged calls setPlayback, clears the builder's actions, adds one action (mostly
 * from generateAction) and reposts the notification under one fixed ID.
 */
package tunnel.dimf.mediastyle;

import android.app.Notification;
import android.app.NotificationManager;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;

import androidx.core.app.NotificationCompat;
import androidx.media.session.MediaButtonReceiver;

import com.google.android.exoplayer2.Player;

import java.util.Objects;

import tunnel.dimf.R;
import tunnel.dimf.contexts.MyService;

public class ExoplayerStateListener implements Player.Listener {

    private  NotificationManager notificationManager;
    private  Notification notification;
    public  NotificationCompat.Builder notificationBuilder;
    /**
     * Every notify call uses this one ID, so each post replaces the previous notification instead
     * of adding another.
     */
    private final int notificationID ;

    public ExoplayerStateListener() {
        this.notificationManager = MyService.instance.notificationManager;
        this.notification = MyService.instance.notification;
        this.notificationBuilder = MyService.instance.notificationBuilder;
        Objects.requireNonNull(MyService.instance);
        this.notificationID = 39274;
    }

    /**
     * Maps one of five media key codes to an action whose pending intent delivers the matching
     * PlaybackStateCompat action to MyService as a media-button intent. Any other code yields
     * null, and the callers in this class pass only PLAY and PAUSE.
     */
    public NotificationCompat.Action generateAction(int type) {
        switch (type) {
            case KeyEvent.KEYCODE_MEDIA_STOP
                ->
                    {
                        return new NotificationCompat.Action(R.drawable.quantum_ic_stop_white_24, "Stop",
                                MediaButtonReceiver.buildMediaButtonPendingIntent(MyService.instance, PlaybackStateCompat.ACTION_STOP));
                    }

            case KeyEvent.KEYCODE_MEDIA_PREVIOUS
                ->
                    {
                        return new NotificationCompat.Action(R.drawable.btn_previous, "Previous",
                                MediaButtonReceiver.buildMediaButtonPendingIntent(MyService.instance, PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS));
                    }
            case KeyEvent.KEYCODE_MEDIA_NEXT
                ->
                    {
                        return new NotificationCompat.Action(R.drawable.btn_next, "Next",
                                MediaButtonReceiver.buildMediaButtonPendingIntent(MyService.instance, PlaybackStateCompat.ACTION_SKIP_TO_NEXT));
                    }
            case KeyEvent.KEYCODE_MEDIA_PAUSE
                ->
                    {
                        return new NotificationCompat.Action(R.drawable.ic_pause_radio_new, "Pause",
                                MediaButtonReceiver.buildMediaButtonPendingIntent(MyService.instance, PlaybackStateCompat.ACTION_PAUSE));
                    }
            case KeyEvent.KEYCODE_MEDIA_PLAY
                ->
                    {
                        return new NotificationCompat.Action(R.drawable.play_img, "Play",
                                MediaButtonReceiver.buildMediaButtonPendingIntent(MyService.instance, PlaybackStateCompat.ACTION_PLAY));
                    }
        }
        return null;
    }

    /**
     * Updates the media session state and the notification action for the
     * new player state.
     * @param playWhenReady If the player should be auto playing media when it
     *                      is in {@link Player#STATE_READY}.
     * @param playbackState Current playback state. One of the {@code STATE_}
     *                      constants.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Clearing before adding keeps exactly one button on the notification in every branch.
        switch (playbackState){
            case Player.STATE_BUFFERING :
            {
                setPlayback(PlaybackStateCompat.STATE_BUFFERING);
                notificationBuilder.clearActions();
                // The buffering button shows a progress icon but still sends ACTION_PLAY when
                // tapped.
                notificationBuilder.addAction(new NotificationCompat.Action(R.drawable.progressbaricon, "Buffering",
                                MediaButtonReceiver.buildMediaButtonPendingIntent(MyService.instance, PlaybackStateCompat.ACTION_PLAY)));
                notificationManager.notify(notificationID, notificationBuilder.build());
                break;
            }
            case Player.STATE_IDLE :
            {
                setPlayback(PlaybackStateCompat.STATE_PAUSED);
                notificationBuilder.clearActions();
                notificationBuilder.addAction(generateAction(KeyEvent.KEYCODE_MEDIA_PLAY));
                notificationManager.notify(notificationID, notificationBuilder.build());
                break;
            }
            case Player.STATE_READY :
            {
                // READY splits on playWhenReady: true means playing, so the button offered is
                // Pause; false means paused, so it offers Play.
                if(playWhenReady) {
                    setPlayback(PlaybackStateCompat.STATE_PLAYING);
                    notificationBuilder.clearActions();
                    notificationBuilder.addAction(generateAction(KeyEvent.KEYCODE_MEDIA_PAUSE));
                }
                else {
                    setPlayback(PlaybackStateCompat.STATE_PAUSED);
                    notificationBuilder.clearActions();
                    notificationBuilder.addAction(generateAction(KeyEvent.KEYCODE_MEDIA_PLAY));

                }
                notificationManager.notify(notificationID, notificationBuilder.build());
                break;
            }
            case Player.STATE_ENDED :
            {
                setPlayback(PlaybackStateCompat.STATE_STOPPED);
                notificationBuilder.clearActions();
                notificationBuilder.addAction(generateAction(KeyEvent.KEYCODE_MEDIA_PLAY));
                notificationManager.notify(notificationID, notificationBuilder.build());
                break;
            }
            // Any state value not listed above is treated as paused with a Play button.
            default:{
                setPlayback(PlaybackStateCompat.STATE_PAUSED);
                notificationBuilder.clearActions();
                notificationBuilder.addAction(generateAction(KeyEvent.KEYCODE_MEDIA_PLAY));
                notificationManager.notify(notificationID, notificationBuilder.build());
            }
        }

        // The default listener method runs only after the notification has been reposted.
        Player.Listener.super.onPlayerStateChanged(playWhenReady, playbackState);
    }

    /**
     * Publishes the given state with a fixed position of 2 ms and speed 1, and always advertises
     * only play and pause as supported actions, whatever the state. For example, ENDED arrives
     * here as STATE_STOPPED, yet the session still reports play and pause.
     */
    void setPlayback(int state){
        MyService.mSession.setPlaybackState(
                new PlaybackStateCompat.Builder()
                        .setState(state, 2L, 1)
                        .setActions(
                                PlaybackStateCompat.ACTION_PLAY |
                        PlaybackStateCompat.ACTION_PAUSE).build());
    }
}
