/*
 * Runs a started foreground service that owns the player's media session, the media-button
 * receiver and the playback notification, and holds song text for the on-screen views and the
 * notification. Each onStartCommand replaces the receiver and the session, posts the foreground
 * notification through doForegroundThings, passes the start intent to MediaButtonReceiver,
 * initialises the shared ExoPlayerHandler and attaches a state listener on a background thread.
 * Other classes reach the service through the static instance and mSession. UpdateSongInfo feeds
 * text to the views and the notification fields, and getMetadata pushes it to the session and
 * re-posts the notification. The static activityChanging flag turns the next PauseExoplayer or
 * ResumeExoplayer call into a no-op.
 */
package tunnel.dimf.contexts;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.res.ResourcesCompat;
import androidx.media.session.MediaButtonReceiver;

import com.google.android.exoplayer2.ExoPlayer;

import tunnel.dimf.R;
import tunnel.dimf.audio.ExoPlayerHandler;
import tunnel.dimf.audio.MusicHandlerRadio;
import tunnel.dimf.chromecast.FirstScreenPresentation;
import tunnel.dimf.mediastyle.ExoplayerStateListener;
import tunnel.dimf.mediastyle.MediaButtonIntentReceiver;
import tunnel.dimf.mediastyle.MediaSessionCallback;
import tunnel.dimf.radio.RadioFragmentActivity;

public class MyService extends Service
{
    private static final String TAG = "MyService";


    /**
     * Notification text: the artist carries a trailing colon when non-empty, and
     * setInfoForNotification puts placeholders into either field while it is empty.
     */
    private String currentTitleNotif;
    private String currentArtistNotif;

    public static final String FOREGROUND_SERVICE = "foreground";
    public static final String START_SERVICE = "start";
    public String STOP_SERVICE = "stop";

    @SuppressLint("StaticFieldLeak")
    public static MyService instance;


    public Notification notification;

    /**
     * The same id creates the channel and builds the notification.
     */
    private final String CHANNEL_ID = "morph_tunnel_channel_01";
    /**
     * startForeground and every later notify use this id, so each update replaces the one
     * notification.
     */
    public final int notificationID = 39274;

    public NotificationCompat.Builder notificationBuilder;
    public NotificationManager notificationManager;

    /**
     * One-shot skip flag: set before activity switches and cleared by the next PauseExoplayer or
     * ResumeExoplayer call, or by onStartCommand.
     */
    public static boolean activityChanging = false;
    /**
     * Static so other classes can reach the session; initMediaSession releases any earlier one
     * before creating the next.
     */
    public static MediaSessionCompat mSession;

    private MediaButtonIntentReceiver mediaButtonIntentReceiver;


    private TextView artist_View = null, title_View = null;

    /**
     * Shortened song text for the TextViews; it starts empty so SetTextToViews has text before the
     * first song arrives.
     */
    private String currentTitleGLAct = "", currentArtistGLAct = "";

    public Boolean isForeGroundService = false;

    /**
     * Returns the enclosing service; since onBind returns null, no client receives this binder.
     */
    public class LocalBinder extends Binder
    {
        public MyService getService()
        {
            return MyService.this;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent)
    {
        // Returning null means bind requests get no binder, so the service works only as a started
        // service.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        isForeGroundService = false;
        MyService.instance = this;
        // A presentation already showing hands its song overlay to the new service.
        if (FirstScreenPresentation.textLayout != null && FirstScreenPresentation.textLayout.isAttachedToWindow()) {
            // Children 0 and 1 of the layout are taken as the artist and title views.
            SetTextViews((TextView) FirstScreenPresentation.textLayout.getChildAt(0), (TextView) FirstScreenPresentation.textLayout.getChildAt(1));
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A started service is never unbound, so its receiver and session go here.
        if (mediaButtonIntentReceiver != null) unregisterReceiver(mediaButtonIntentReceiver);
        if (mSession != null) mSession.release();
    }

    /**
     * Skips exactly one call after activityChanging was set and clears the flag. Otherwise it
     * pauses and re-posts the notification from its builder, which needs doForegroundThings to
     * have run so notificationManager is set.
     */
    public void PauseExoplayer()
    {
        if(activityChanging) {
            activityChanging = false;
        } else {
            ExoPlayerHandler.GetExoplayerhandler().PauseExoplayer();
            notificationManager.notify(notificationID, notificationBuilder.build());
        }
    }

    /**
     * Same one-shot skip as PauseExoplayer.
     */
    public void ResumeExoplayer()
    {
        if(activityChanging) {
            activityChanging = false;
        } else {
            ExoPlayerHandler.GetExoplayerhandler().ResumeExoplayer();
            notificationManager.notify(notificationID, notificationBuilder.build());
        }
    }

    private void InitializeExoplayer()
    {
        ExoPlayerHandler.GetExoplayerhandler().initializeExoPlayer();
    }

    public void ReleaseExoplayer()
    {
        ExoPlayerHandler.GetExoplayerhandler().ReleaseExoplayer();
    }

    public void StopExoplayer()
    {
        ExoPlayerHandler.GetExoplayerhandler().StopExoplayer();
        // Skipped until showNotification has built a notification, so a stop before the first
        // start posts nothing.
        if (notification != null) notificationManager.notify(notificationID, notificationBuilder.build());
    }

    /**
     * A null view or null text is left alone; afterwards any empty notification field is filled
     * with a placeholder.
     */
    private void SetTextToViews()
    {
        if(artist_View!=null) {
            if (currentArtistGLAct != null) {
                artist_View.setText(currentArtistGLAct);
            }
        }

        if(title_View!=null){
            if(currentTitleGLAct!=null) {
                title_View.setText(currentTitleGLAct);
            }
        }

        setInfoForNotification();
    }

    /**
     * Builds a back stack of MainMenuActivity's parents followed by two MainMenuActivity intents,
     * so a tap on the notification opens the main menu with a back stack. The fixed request code 0
     * with FLAG_IMMUTABLE makes repeated calls match the same PendingIntent.
     */
    private PendingIntent createIntent()
    {

        Intent notificationIntent = new Intent(this, MainMenuActivity.class);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(MainMenuActivity.class);
        stackBuilder.addNextIntent(notificationIntent);
        Intent resultIntent = new Intent(this, MainMenuActivity.class);
        stackBuilder.addNextIntent(resultIntent);

        return stackBuilder.getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE);

    }

    private void initMediaSession() {

        // The session of an earlier start is released, so one session handles the media buttons.
        if (mSession != null) mSession.release();
        mSession = new MediaSessionCompat(this, "MyService");
        mSession.setCallback(new MediaSessionCallback());
        // The session claims media buttons and transport controls, but its playback state
        // advertises only play and pause.
        mSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        mSession.setPlaybackState(new PlaybackStateCompat.Builder().setActions(
                PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE).build());
        mSession.setActive(true);

    }

    /**
     * Each call starts a new, unpooled thread, and the caller does not wait for it.
     */
    public static void performOnBackgroundThread(final Runnable runnable) {
        final Thread t = new Thread() {
            @Override
            public void run() {
                runnable.run();
            }
        };
        t.start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Each start command replaces the receiver, so only one copy is registered at a time.
        if (mediaButtonIntentReceiver != null) unregisterReceiver(mediaButtonIntentReceiver);
        mediaButtonIntentReceiver = new MediaButtonIntentReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_BUTTON);

        // RECEIVER_NOT_EXPORTED limits this receiver to broadcasts from this app. It replaces the
        // previous start's receiver and is unregistered in onUnbind or onDestroy.
        registerReceiver(mediaButtonIntentReceiver, filter, RECEIVER_NOT_EXPORTED);

        initMediaSession();
        // initMediaSession must run first because the notification style reads mSession's token.
        doForegroundThings();
        // Lets a media-button intent that started the service reach the session callback.
        MediaButtonReceiver.handleIntent(mSession, intent);

        if (intent!=null && intent.getAction()!=null) switch (intent.getAction()) {
            case START_SERVICE:
                //Service Start status
                break;
            case "stop":
                //Service Stop status
                break;
            case FOREGROUND_SERVICE:
                //Service foreground status
                break;
        }

        InitializeExoplayer();


        // Fetches the player after initialisation and attaches an ExoplayerStateListener off the
        // main thread; if the player is null, no listener is added.
        performOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                ExoPlayer exoPlayer = ExoPlayerHandler.GetExoplayerhandler().exoPlayerInstance();
                if (exoPlayer != null) {
                    exoPlayer.addListener(new ExoplayerStateListener());
                }
            }
        });
        // Clears any skip request left from before this start.
        activityChanging = false;

        // START_STICKY asks the system to recreate the service after it is killed; such a restart
        // can deliver a null intent, which the switch above guards against.
        return START_STICKY;
    }

    public void doForegroundThings() {

        CharSequence name = getString(R.string.channel_name);
        String description = getString(R.string.channel_description);
        // Low importance keeps the notification quiet; creating a channel whose id already exists
        // does not change its importance.
        int importance = NotificationManager.IMPORTANCE_LOW;

        NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);

        mChannel.setDescription(description);

        // Add the channel
        notificationManager =
                getSystemService(NotificationManager.class);

        notificationManager.createNotificationChannel(mChannel);

        // Fills an empty title or artist with a placeholder before the builder reads them.
        setInfoForNotification();
        PendingIntent pendingIntent = createIntent();

        isForeGroundService = true;

        // The title slot shows the artist line and the text slot the song title; the single action
        // from generateAction is index 0 in compact view, and dismissing the notification sends a
        // stop media button.
        notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.notification_icon_fill)
                .setContentTitle(currentArtistNotif)
                .setContentText(currentTitleNotif)
                .setDeleteIntent(MediaButtonReceiver
                        .buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_STOP))
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setContentIntent(pendingIntent).addAction(generateAction(126))
                .setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                        .setMediaSession(mSession.getSessionToken())
                        .setShowActionsInCompactView(0)
                )
                .setAutoCancel(true)
                .setOngoing(false
                );
        notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PRIVATE);
        showNotification();

    }

    public void showNotification() {

        // A failure in build or startForeground is printed and swallowed.
        try {
            notification = notificationBuilder.build();
            startForeground(notificationID, notification);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Both views must be non-null because their typeface is set directly; the font is loaded
     * through MainMenuActivity's base activity context.
     */
    public void SetTextViews(TextView artist, TextView title)
    {

        artist_View = artist;
        title_View = title;

        artist_View.setTypeface(ResourcesCompat.getFont(MainMenuActivity.g_BaseActivity.getContext(), R.font.carter_one));
        title_View.setTypeface(ResourcesCompat.getFont(MainMenuActivity.g_BaseActivity.getContext(), R.font.carter_one));

        SetTextToViews();
    }


    /**
     * For the views, a title of 40 or more chars is cut to its first 40. The artist gets a
     * trailing colon when non-empty, and if the result has 40 or more chars it becomes its first
     * 39 plus a colon: a 45-char artist becomes 46 chars with the colon and is shown as 40. The
     * notification keeps the full title and the colon-suffixed artist. Both arguments must be
     * non-null.
     */
    public void UpdateSongInfo(String songTitle, String songArtist)
    {


        //UI
        if (songTitle.length() < 40)
        {
            currentTitleGLAct = songTitle;
        }
        else
        {
            currentTitleGLAct = songTitle.substring(0,40);
        }

        //Notification
        if (!songArtist.isEmpty())
        {
            songArtist = songArtist + ":";
        }
        currentArtistNotif = songArtist;

        //UI
        if (songArtist.length() < 40)
        {
            currentArtistGLAct = currentArtistNotif;
        }
        else
        {
            currentArtistGLAct = currentArtistNotif.substring(0,39) + ":";
        }

        //Notification
        currentTitleNotif = songTitle;
        SetTextToViews();
    }

    /**
     * An empty field gets one placeholder pair while MusicHandlerRadio.audiofocus_loss is false
     * and another while it is true. A field already filled keeps its text, so a placeholder stays
     * until UpdateSongInfo replaces it.
     */
    private void setInfoForNotification()
    {
        if (currentTitleNotif == null) currentTitleNotif = "";
        if (currentArtistNotif == null) currentArtistNotif = "";

        if (!MusicHandlerRadio.audiofocus_loss)
        {
            if (currentTitleNotif.length() < 1)
            {
                currentTitleNotif = getResources().getString(R.string.yy1);
            }

            if (currentArtistNotif.length() < 1)
            {
                currentArtistNotif = getResources().getString(R.string.yy2);
            }
        }
        else
        {
            if (currentTitleNotif.length() < 1)
            {
                currentTitleNotif = getResources().getString(R.string.yy3);
            }

            if (currentArtistNotif.length() < 1)
            {
                currentArtistNotif = getResources().getString(R.string.yy4);
            }
        }
    }


    /**
     * Needs mSession from an earlier start command.
     */
    public void getMetadata(String songTitle, String songArtist)
    {
        MediaMetadataCompat.Builder metadataBuilder = new MediaMetadataCompat.Builder();
        metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, songTitle);
        metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, songArtist);
        MediaMetadataCompat mediaMetadataCompat = metadataBuilder.build();
        mSession.setMetadata(mediaMetadataCompat);
        // Re-posts the notification with the song info UpdateSongInfo stored.
        if (notification != null) notificationManager.notify(notificationID, notificationBuilder
                .setContentTitle(currentArtistNotif).setContentText(currentTitleNotif).build());
    }


    /**
     * Maps a media key code to an action that sends the matching media-button intent; any other
     * code returns null.
     */
    public NotificationCompat.Action generateAction(int keyCode){

        switch (keyCode) {
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                return new NotificationCompat.Action(R.drawable.play_img,
                        "Play",
                        MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_PLAY));

            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                return new NotificationCompat.Action(R.drawable.ic_pause_radio_new,
                        "Pause",
                        MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_PAUSE));

            case KeyEvent.KEYCODE_MEDIA_STOP:
                return new NotificationCompat.Action(
                        R.drawable.quantum_ic_stop_white_24,
                        "Stop",
                        MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_STOP));

            case KeyEvent.KEYCODE_MEDIA_NEXT:
                return new NotificationCompat.Action(
                        R.drawable.btn_next,
                        "Next",
                        MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_SKIP_TO_NEXT));

            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                return new NotificationCompat.Action(
                        R.drawable.btn_previous,
                        "Previous",
                        MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS));

            default:
                return null;
        }
    }

    public void onMediaButton(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                // playOrPause toggles, so pause acts only while playing and play only when not.
                if (ExoPlayerHandler.GetExoplayerhandler().isPlaying()) playOrPause();
                // Set whether or not the toggle ran.
                GLActivity.pressedPause = true;
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                if (!ExoPlayerHandler.GetExoplayerhandler().isPlaying()) playOrPause();
                GLActivity.pressedPause = false;
                break;
        }
    }

    /**
     * The mode comes from "radio_chosen_in_the_hood", which defaults to radio when unset.
     */
    public void playOrPause() {

        SharedPreferences prefs = getSharedPreferences("morphingtunnelsinthahood", Context.MODE_PRIVATE);
        SharedPreferences.Editor preferenceEditor = prefs.edit();

        if (getSharedPreferences("morphingtunnelsinthahood", Context.MODE_PRIVATE).getBoolean("radio_chosen_in_the_hood", true)) {
            // A value of -1 is replaced by 0 before any radio handling.
            if (RadioFragmentActivity.currentPlayingFragment == -1)
            {
                RadioFragmentActivity.currentPlayingFragment = 0;
            }
            // MusicHandlerRadio.state picks the step: 5 stops the player, 6 or 1 changes the
            // channel, and any other value opens RadioFragmentActivity.
            if (MusicHandlerRadio.state == 5) {
                if (instance!=null) instance.StopExoplayer();
            } else if (MusicHandlerRadio.state == 6) {
                if (MainMenuActivity.musicHandlerRadio!=null) MainMenuActivity.musicHandlerRadio.changeChannel();
            } else if (MusicHandlerRadio.state ==1){
                if (MainMenuActivity.musicHandlerRadio!=null) MainMenuActivity.musicHandlerRadio.changeChannel();
            } else {
                // NEW_TASK is required because the activity is started from a service context.
                Intent intentGoToRadio = new Intent(this.getBaseContext(), RadioFragmentActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.startActivity(intentGoToRadio);
            }
        } else {
            // In file mode, a stopped player starts the current song index again; a playing one
            // pauses through PauseExoplayer, which skips once if activityChanging is set.
            if (!ExoPlayerHandler.GetExoplayerhandler().isPlaying())
            {

                if (MainMenuActivity.musicHandlerRadio != null)
                    MainMenuActivity.musicHandlerRadio.prepareFilePlaying(MainMenuActivity.musicHandlerRadio.currentSongIndex,true);
            } else PauseExoplayer();

        }
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);

    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Nulled so the next onStartCommand and onDestroy do not unregister it a second time.
        unregisterReceiver(mediaButtonIntentReceiver);
        mediaButtonIntentReceiver = null;
        return super.onUnbind(intent);
    }


    public void StopMyService()
    {

        // Removes the notification before asking the service to stop.
        stopForeground(true);

        try
        {
            isForeGroundService = false;
            stopSelf();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        ReleaseExoplayer();
        if (MainMenuActivity.musicHandlerRadio!=null) MainMenuActivity.musicHandlerRadio.closeFocus();
        stopForeground(true);
        stopSelf();
    }

}
