/*
 * Runs the phone side of a Cast remote display. On create it picks a layout by screen size and
 * sets static flags that the visual and music classes read. It then gets the cast device, either
 * from the selected route when a remote display service is already running or from the launching
 * intent, and calls startCastService only when nothing is displaying yet. A MediaRouter callback
 * and a session listener close the screen when the route or session ends, and onDestroy removes
 * every registration made here. Back and route loss both run DestroyActivity before returning to
 * the main menu, and menu and button handlers reach the presentation through
 * FirstScreenPresentation's static members.
 */
package tunnel.dimf.chromecast;

import android.Manifest;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.view.MenuItemCompat;
import androidx.mediarouter.app.MediaRouteActionProvider;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.CastRemoteDisplayLocalService;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;

import tunnel.dimf.R;
import tunnel.dimf.animation.SettingsHandlerAlien;
import tunnel.dimf.audio.ExoPlayerHandler;
import tunnel.dimf.audio.MusicHandlerRadio;
import tunnel.dimf.billing.InappHandler;
import tunnel.dimf.contexts.GLActivity;
import tunnel.dimf.contexts.IBaseActivity;
import tunnel.dimf.contexts.InAppActivity;
import tunnel.dimf.contexts.MainMenuActivity;
import tunnel.dimf.contexts.MyService;
import tunnel.dimf.radio.RadioFragmentActivity;

/**
 * Implements IBaseActivity so onCreate can store it as MainMenuActivity.g_BaseActivity, which
 * FirstScreenPresentation uses as the context for its views and its VisualizerHandler.
 */
public class CastRemoteDisplayActivity extends InAppActivity implements IBaseActivity{


	/**
	 * Appended to the store URIs built in rateThisApp and shareIt.
	 */
	private static final String PACKAGE_NAME = "tunnel.dimf";
	/**
	 * Opened in onCreate; the "artists" key is both read and written here, while "gyroscope" is
	 * only read.
	 */
	private SharedPreferences settingsreal;
	private final String shareitMSG="Watch as shining, ever changing star patterns and cloud formations unfold. There is an eye hidden in the galaxies.";

	private final String URL_YOUTUBE="https://www.youtube.com/exampledeveloper",URL_TWITTER="https://twitter.com/Example_Developer",
			URL_GPLUS="https://plus.google.com/u/0/communities/000000000000000000000",
			URL_HOMEPAGE="http://www.developer.example/",
			URL_MOREAPP="https://play.google.com/store/apps/developer?id=Example%20Developer",

	URL_VIDEO="https://www.youtube.com/exampledeveloper",URL_FB="https://www.facebook.com/pages/Example-Developer/000000000000000";
	
	/**
	 * Taken from the application context in onCreate; initError and onDestroy use it without a
	 * null check, so they rely on onCreate having run.
	 */
	private MediaRouter mMediaRouter;
	private MediaRouteSelector mMediaRouteSelector;
	private CastDevice mCastDevice;
	private final String TAG = "CastRDisplayActivity2";
	/**
	 * Both stay null unless startCastService ran, which is why onDestroy checks them before
	 * removing.
	 */
	private SessionManagerListener<CastSession> mSessionManagerListener;
	private MediaRouter.Callback mScanCallback;





    /**
     * Registered in onCreate with discovery requested and removed in onDestroy; only loss of the
     * route triggers any action.
     */
    private final MediaRouter.Callback mMediaRouterCallback = new MediaRouter.Callback() {

        @Override
        public void onRouteUnselected(MediaRouter router, final MediaRouter.RouteInfo info) {
            // Back has already torn down and opened the main menu; its session end leads here too.
            if (isFinishing()) return;

            // The remote display and music are stopped only while a service instance exists, but
            // the screen is finished and the main menu opened either way.
            if(isRemoteDisplaying()){
                DestroyActivity();
            }



            finish();
            CastRemoteDisplayActivity.this.startActivity(new Intent(getBaseContext(), MainMenuActivity.class));


        }

        @Override
        public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo info) {

        }

    };

    /**
     * The thank-you toast is shown even when no app can open the market URI, because goInternet
     * swallows that failure.
     */
    private void rateThisApp(){

        goInternet("market://details?id=" + PACKAGE_NAME);


        toastTHANKMSG();
    }
    /**
     * Shares a plain-text store link with the message as subject; as with rating, the toast
     * follows regardless of whether the chooser started.
     */
    private void shareIt(){

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);

        sendIntent.setType("text/plain");

        sendIntent.putExtra(Intent.EXTRA_SUBJECT, shareitMSG);
        sendIntent.putExtra(Intent.EXTRA_TEXT,"https://play.google.com/store/apps/details?id="+PACKAGE_NAME);
        try {

            startActivity(Intent.createChooser(sendIntent, "Share via"));

        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }

        toastTHANKMSG();

    }
    private void toastTHANKMSG(){

        Toast.makeText(getApplicationContext(), "Thank you for your continued support", Toast.LENGTH_LONG)
                .show();
    }
    /**
     * The positive button hands off to emailIntentCooperate; AlertDialog dismisses itself after a
     * button press, so no explicit dismiss is needed.
     */
    private void cooperateDialog(){
        View convertView = LayoutInflater.from(this).inflate(R.layout.cooperate, null);
        TextView message = convertView.findViewById(R.id.textmsg);
        message.setText(R.string.sdfhsnv);

        // Full-screen light theme, unlike the default theme used by launchInfoDialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this,android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        builder.setView(convertView);
        final AlertDialog dialog = builder.create();

        dialog.setButton(DialogInterface.BUTTON_POSITIVE,getResources().getString(R.string.uu27),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                emailIntentCooperate();

            }
        });
        dialog.show();

    }
    /**
     * With cryst true the same text shows to every user; otherwise MainMenuActivity.paid chooses
     * between the paid and free help texts.
     */
    private void launchInfoDialog(boolean cryst){
        View convertView = LayoutInflater.from(this).inflate(R.layout.scroller, null);
        TextView message = convertView.findViewById(R.id.textmsg);
        if(cryst){

            message.setText(R.string.df3dgds3e3);
        }else if(MainMenuActivity.paid) {
            message.setText(R.string.infopc);
        }else{
            message.setText(R.string.infoc);

        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(convertView);
        final AlertDialog dialog =builder.create();
        dialog.setButton(DialogInterface.BUTTON_POSITIVE,getResources().getString(R.string.ok),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface paramDialogInterface, int paramInt)
            {

                dialog.dismiss();

            }
        });
        dialog.show();

    }
    /**
     * Masking screenLayout with SCREENLAYOUT_SIZE_MASK leaves just the size class, which can equal
     * at most one of the four constants, so at most one layout is set. For example, a phone
     * reporting SCREENLAYOUT_SIZE_NORMAL gets relativecast. An undefined size matches none of them
     * and leaves the activity without a content view.
     */
    private void adjustScreenLayout(){

        if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            setContentView(R.layout.relativecast_small);

        }
        if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            setContentView(R.layout.relativecast);

        }
        if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            setContentView(R.layout.relativecast_large);

        }
        if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            setContentView(R.layout.relativecast_extralarge);


        }

    }
    /**
     * An ActivityNotFoundException is caught and only printed, so a URL no app can handle leaves
     * the user on this screen without feedback.
     */
    private void goInternet(String url){

        try {

            String browserUrl = url;
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(browserUrl)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Satisfies IBaseActivity; FirstScreenPresentation builds its TextViews with the context
     * returned here.
     */
    @Override
    public Context getContext(){
        return this;
    }
    private void bannerPromote(){
        goInternet("https://play.google.com/store/apps/details?id=example.nebula.musicvisualizer");
    }

    /**
     * The chooser lets the user pick a mail app with subject, recipient and a starting sentence
     * filled in; a missing handler is only logged.
     */
    private void emailIntent(){
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Morphing Tunnel");
        String aEmailBody = "Hi, I would like to tell you";

        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, aEmailBody);
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,new String[]{"contact@developer.example"});

        try {
            startActivity(Intent.createChooser(emailIntent, "Choose an Email client"));
        } catch (android.content.ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Fills subject and recipient but no body text.
     */
    private void emailIntentCooperate(){
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Cooperation");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,new String[]{"contact@developer.example"});
        startActivity(Intent.createChooser(emailIntent, "Choose an Email client"));
    }
    private void moreApp(){
        goInternet("https://play.google.com/store/apps/developer?id=Example%20Developer");

    }
    /**
     * getPackageInfo succeeds only when that package is installed, and then the app URI wraps a
     * fixed page URL rather than pageURL. NameNotFoundException is the fallback path to the plain
     * pageURL in a browser.
     */
    private void openFacebook(String pageURL) {
        Uri uri;
        try {
            getPackageManager().getPackageInfo("com.facebook.katana", 0);
            uri = Uri.parse("fb://facewebmodal/f?href=" + "https://www.facebook.com/pages/Example-Developer/000000000000000");

        } catch (PackageManager.NameNotFoundException e) {
            uri = Uri.parse(pageURL);
        }
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * A live CastRemoteDisplayLocalService instance serves as the "already casting" test in
     * onCreate, on back, on route loss and during teardown.
     */
    private boolean isRemoteDisplaying() {
        return CastRemoteDisplayLocalService.getInstance() != null;
    }

    /**
     * The session listener and the scanning callback added here are removed in onDestroy. A started
     * session posts the notification; an ended one resets the route and closes this screen.
     * PresentationService shows the session.
     */
    private void startCastService(CastDevice device) {
        // Called only from onCreate, when no remote display is running and a device is known.
        startService(new Intent(this, PresentationService.class));
        // Set up a CastContext to maintain our Cast Session and clean up resources when it is ended.
        SessionManager sessionManager = CastContext.getSharedInstance(this).getSessionManager();
        // The listener is kept in a field so onDestroy can remove it from the shared session
        // manager.
        sessionManager.addSessionManagerListener(mSessionManagerListener = new SessionManagerListener<CastSession>() {
            @Override
            public void onSessionStarting(CastSession session) {
                // Ignore these events
            }

            @Override
            public void onSessionStarted(CastSession session, String sessionId) {
                // The notification is named after the session's device rather than the method's
                // argument.
                CastDevice castDevice = session.getCastDevice();

                createNotification(castDevice);

            }

            @Override
            public void onSessionStartFailed(CastSession session, int error) {
                // Ignore these events
            }

            @Override
            public void onSessionEnding(CastSession session) {
                // Ignore these events
            }

            @Override
            public void onSessionEnded(CastSession session, int error) {
                // initError selects the default route before finish, so the cast route is dropped
                // as the screen closes.
                initError();

                finish();

            }

            @Override
            public void onSessionResuming(CastSession session, String sessionId) {
                // Ignore these events
            }

            @Override
            public void onSessionResumed(CastSession session, boolean wasSuspended) {
                // Ignore these events
            }

            @Override
            public void onSessionResumeFailed(CastSession session, int error) {
                // Ignore these events
            }

            @Override
            public void onSessionSuspended(CastSession session, int reason) {
                // Ignore these events
            }
        }, CastSession.class);
        // get the current cast session
        CastSession castSession = sessionManager.getCurrentCastSession();
        // if there is no current cast session, go onto the old-school way to
        // connect back to a cast session, the MediaRouteDiscover method
        if (castSession == null) {
            // With no current session, an active-scan callback is added for the same Cast category
            // as mMediaRouteSelector. It is kept in mScanCallback so onDestroy can remove it, and
            // its onRouteSelected only reads the device from the route extras.
            MediaRouter.getInstance(this).addCallback(
                    new MediaRouteSelector.Builder().addControlCategory(
                            CastMediaControlIntent.categoryForCast("8F529439")).build(),
                    mScanCallback = new MediaRouter.Callback() {
                        @Override
                        public void onRouteSelected(MediaRouter router,
                                                    MediaRouter.RouteInfo route) {
                            CastDevice foundDevice = CastDevice.getFromBundle(route.getExtras());
                        }

                        @Override
                        public void onRouteUnselected(MediaRouter router,
                                                      MediaRouter.RouteInfo info) {
                        }
                    }, MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN);
        } else {
            // if there is a current cast session, we can get the CastDevice directly
            CastDevice castDevice = castSession.getCastDevice();
        }




    }
    /**
     * A tap relaunches this activity with CLEAR_TOP and SINGLE_TOP, so an existing instance is
     * brought forward instead of stacked; FLAG_IMMUTABLE is required for PendingIntents on Android
     * 12 and later.
     */
    private void createNotification( CastDevice device){



        Intent intent = new Intent(this, CastRemoteDisplayActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        // On Android 8 and later, the notification is shown only if a channel with this id is
        // registered (below); without a small icon it is refused.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "cast_channel_id")
                .setSmallIcon(R.drawable.notification_icon_fill)
                .setContentTitle("Casting to " + device.getFriendlyName())
                .setContentText("Tap to open")
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true);
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        notificationManager.createNotificationChannel(new NotificationChannelCompat.Builder("cast_channel_id", NotificationManagerCompat.IMPORTANCE_HIGH).setName("Cast").build());
        // On Android 13 and later POST_NOTIFICATIONS is a runtime permission; it is not requested
        // here, so without it the method returns quietly and no notification appears.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The fixed id 1 means each new session replaces the previous notification instead of
        // adding one.
        notificationManager.notify(1, builder.build());


    }

    /**
     * Does not call super: DestroyActivity first stops the music and remote display, then the
     * screen finishes and the main menu opens.
     */
    @Override
    public void onBackPressed() {
        if(isRemoteDisplaying()){
            DestroyActivity();
        }



        finish();
        CastRemoteDisplayActivity.this.startActivity(new Intent(getBaseContext(), MainMenuActivity.class));



    }
    /**
     * Public so FirstScreenPresentation's back handling can invoke it. The player is paused and
     * released only when a radio handler exists, a player exists and music is allowed. An
     * IllegalStateException from that pair is absorbed by setting MusicHandlerRadio.state to 8.
     */
    public void DestroyActivity(){



        if(MainMenuActivity.musicHandlerRadio!=null) {
            Log.i("CastRemote", "DestroyActivity...");
            if (ExoPlayerHandler.GetExoplayerhandler().exoPlayerInstance() != null && SettingsHandlerAlien.musicAllowed) {
                try {
                    MyService.instance.PauseExoplayer();
                    MyService.instance.ReleaseExoplayer();
                } catch (IllegalStateException e) {
                    MusicHandlerRadio.state = 8;
                }
            }
        }


        // onCreate reads activityChanging: when it is set, the flag is cleared instead of
        // restarting the radio.
        MyService.activityChanging=true;
        ExoPlayerHandler.GetExoplayerhandler().m_toBeInitialized=true;


        // Guarded by the same instance check, so calling this when nothing is casting only resets
        // flags and the device.
        if(isRemoteDisplaying()){
            CastRemoteDisplayLocalService.stopService();
        }
        mCastDevice=null;
    }

    /**
     * Selecting the default route unselects the cast route; the toast is created before and shown
     * after that switch.
     */
    private void initError(){
        Toast toast = Toast.makeText(getApplicationContext(), "init error",
                Toast.LENGTH_SHORT);
        mMediaRouter.selectRoute(mMediaRouter.getDefaultRoute());


        toast.show();
    }




    /**
     * Requires menu_mainc to contain media_route_menu_item backed by a MediaRouteActionProvider;
     * its route button then lists routes matching the selector built in onCreate.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_mainc, menu);
        MediaRouteActionProvider mediaRouteActionProvider =
                (MediaRouteActionProvider) MenuItemCompat.getActionProvider(menu.findItem(R.id.media_route_menu_item));
        mediaRouteActionProvider.setRouteSelector(mMediaRouteSelector);
        return true;
    }
    @Override
    protected void onActivityResult(int reqCode, int resCode, Intent data) {


         super.onActivityResult(reqCode, resCode, data);
        // Results reach the purchase helper only for unpaid users who have a handler, matching the
        // condition under which onCreate creates it.
        if(!MainMenuActivity.paid)
        if (inappHandler!=null){
            inappHandler.onActivityResult(reqCode, resCode, data); // Pass on the activity result to the helper for handling



        }
    }
    /**
     * Undoes onCreate and startCastService: the route callback, the session listener and the scan
     * callback are removed, a still-running display is stopped, and the purchase listener is
     * detached.
     */
    @Override
    protected void onDestroy() {


        super.onDestroy();
        mMediaRouter.removeCallback(mMediaRouterCallback);
        // Likewise the session listener and the scanning callback of startCastService.
        if (mSessionManagerListener != null)
            CastContext.getSharedInstance(this).getSessionManager().removeSessionManagerListener(mSessionManagerListener, CastSession.class);
        if (mScanCallback != null)
            MediaRouter.getInstance(this).removeCallback(mScanCallback);

        if (isRemoteDisplaying()) {
            CastRemoteDisplayLocalService.stopService();
        }
        if(inappHandler!=null &!MainMenuActivity.paid)
            inappHandler.SetPurchaseListener(null);

        // Reset here because onCreate sets it to true.
        GLActivity.visualizeFocus =false;




    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These statics are read by other classes: g_BaseActivity in particular must point here
        // before FirstScreenPresentation builds its views.
        GLActivity.visualizeFocus=true;

        SettingsHandlerAlien.currentActivity=2;
        MainMenuActivity.realMusicVisualizer =true;
        MainMenuActivity.g_BaseActivity = this;
        SettingsHandlerAlien settingsHandler = new SettingsHandlerAlien(this,false);
        settingsHandler.valuesOnCreate();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The "gyroscope" key is read from this private file, while
        // FirstScreenPresentation.onCreate reads the same key from the default preferences.
        settingsreal =getSharedPreferences("morphingtunnelsinthahood", Context.MODE_PRIVATE);
        GLActivity.enableGyroscope = settingsreal.getBoolean("gyroscope", false);
        showArtist = settingsreal.getBoolean("artists", false);
        SettingsHandlerAlien.cast=true;

        if(!MainMenuActivity.paid) {
            inappHandler = new InappHandler(this);

            inappHandler.SetPurchaseListener(this);




        }
        // The radio is restarted only when it was the chosen source. Arriving through a screen
        // switch that set activityChanging consumes the flag instead, so the already-playing
        // stream is not started again.
        if(MainMenuActivity.musicHandlerRadio!=null &&SettingsHandlerAlien.musicAllowed) {



            if(RadioFragmentActivity.radioChosen) {
                if(MyService.activityChanging){
                    MyService.activityChanging=false;
                }else{

                    MainMenuActivity.musicHandlerRadio.startRadioLinkPlayer();
                }
            }

        }


        // Must come after the statics above and before anything that looks up views.
        adjustScreenLayout();



        mMediaRouter = MediaRouter.getInstance(this.getApplicationContext());
        mMediaRouteSelector = new MediaRouteSelector.Builder()
                .addControlCategory(
                        CastMediaControlIntent.categoryForCast("8F529439"))
                .build();



        // While a display is already running, the device comes from the currently selected route;
        // otherwise it comes from the "CastDevice" intent extra and stays null when there is none.
        if (isRemoteDisplaying()) {
            mCastDevice =
                    CastDevice.getFromBundle(mMediaRouter.getSelectedRoute().getExtras());
        } else {



            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {


                mCastDevice = bundle.getParcelable("CastDevice");

            }

        }


        // CALLBACK_FLAG_REQUEST_DISCOVERY keeps route discovery active while this callback is
        // registered.
        mMediaRouter.addCallback(mMediaRouteSelector, mMediaRouterCallback,
                MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);


        // Starting only when nothing is displaying means a relaunch during casting, such as a
        // notification tap, reuses the running display; a null device starts nothing.
        if (!isRemoteDisplaying()) {
            if (mCastDevice != null) {
                startCastService(mCastDevice);

            }
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();
        if (itemId == R.id.menu_cryst) {
            launchInfoDialog(true);
            return true;
        }
        // The new state is the inverse of the item's current check. It is persisted under
        // "artists" and pushed to the cast screen, where artistChange does nothing if the
        // presentation has not been shown yet.
        if (itemId == R.id.app_bar_switch) {
            showArtist = !item.isChecked();
            SharedPreferences.Editor editor = settingsreal.edit();

            editor.putBoolean("artists", showArtist);
            editor.apply();
            item.setChecked(showArtist);
            // Applies the new showArtist value to the text layout on the cast display.
            FirstScreenPresentation.artistChange();

            return true;
        }
        if (itemId == R.id.menu_help) {
            launchInfoDialog(false);
            return true;
        }
        if (itemId == R.id.menu_videos) {
            goInternet(URL_VIDEO);
            return true;
        }
        if (itemId == R.id.menu_moreWallpaper) {
            moreApp();
            return true;
        }
        if (itemId == R.id.menu_rate) {
            rateThisApp();

            return true;
        }
        if (itemId == R.id.menu_share) {
            shareIt();

            return true;
        }

        return super.onOptionsItemSelected(item);

    }
    public void browser_Click(View v){goInternet(URL_HOMEPAGE);}


    public void fb_Click(View v){ openFacebook(URL_FB);}


    /**
     * Static so FirstScreenPresentation.artistChange can read it; loaded in onCreate and mirrored
     * into the menu by onPrepareOptionsMenu.
     */
    public static boolean showArtist;
    public void vis_Click(View v){
        startActivity(new Intent(getApplicationContext(), RadioFragmentActivity.class));
    }


    public void video_Click(View v){
        startActivity(new Intent(getApplicationContext(), GyroCast.class));
    }
    /**
     * Sets activityChanging before leaving, so the flag is already set when the next screen
     * starts.
     */
    public void moreApp_Click(View v){
        Intent intent = new Intent(this,SettingsActivityCast.class);

        MyService.activityChanging=true;
        startActivity(intent);
    }

    public void banner_Click(View v){
        bannerPromote();
    }
    /**
     * Slows the current visual; before a presentation has created one, the click does nothing.
     */
    public void rate_Click(View v){
        if(FirstScreenPresentation.currentTVisual!=null)
            FirstScreenPresentation.currentTVisual.decreaseSpeed();
    }
    /**
     * Speeds up the current visual under the same null guard as rate_Click.
     */
    public void share_Click(View v){
        if(FirstScreenPresentation.currentTVisual!=null)
            FirstScreenPresentation.currentTVisual.increaseSpeed();
    }

    public void email_Click(View v){emailIntent();}
    public void youtube_Click(View v){goInternet(URL_YOUTUBE);}
    public void twitter_Click(View v){goInternet(URL_TWITTER);}
    public void gplus_Click(View v){goInternet(URL_GPLUS);}
    /**
     * Runs each time the menu is shown, so the switch always reflects showArtist even after it
     * changed elsewhere.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem artistMenuItem = menu.findItem(R.id.app_bar_switch);
        artistMenuItem.setChecked(showArtist);
        return true;
    }

}
