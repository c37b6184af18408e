/*
 * Holds the tunnel settings as static fields that other classes read, loads them from the default
 * SharedPreferences, and maps a channel index to a stream URL. onChangeFT first parses every
 * string preference, using a sentinel default (10, 100 or 300) for unset keys. It then stores each
 * value through a setter, and every setter calls setDefaultValues_lotust, which replaces any
 * sentinel with a built-in default. valuesOnChange applies later edits chosen by currentActivity,
 * and setchannel switches the stream and logs an analytics event. An instance holds only its
 * Context, the analytics handle and the debounce timestamps; all settings are static and shared by
 * every instance.
 */
package tunnel.dimf.animation;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.PreferenceManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import tunnel.dimf.chromecast.FirstScreenPresentation;
import tunnel.dimf.contexts.GLActivity;
import tunnel.dimf.contexts.MainMenuActivity;

public class SettingsHandlerAlien {
    private static final String THINNESS = "thinnessmt";
    private static final String PREFERENCE_micsens = "micsens";
    /**
     * The real default background value; it differs from the 300 sentinel so that the two can be
     * told apart.
     */
    public static final int background_lotust_DEFAULT = 100;
    private static final String PREFERENCE_background_lotust = "background_lotust";
    private static final String PREFERENCE_cycleLength = "cycleLength";
    private static final String PREFERENCE_fade = "fade";
    private static final String PREFERENCE_fogmt = "fogmt";
    private static final String PREFERENCE_speedmt = "speedmt";
    private static final String PREFERENCE_textureDetailmt = "textureDetailmt";
    private static final String PREFERENCE_mcolorsmt = "mcolorsmt";
    private static final String PREFERENCE_visdens = "visdens";
    private static final String PREFERENCE_t1 = "t1";
    private static final String PREFERENCE_t2 = "t2";
    private static final String PREFERENCE_t3 = "t3";
    private static final String PREFERENCE_t4 = "t4";
    private static final String PREFERENCE_t5 = "t5";
    private static final String PREFERENCE_t6 = "t6";
    private static final String PREFERENCE_t7 = "t7";
    private static final String PREFERENCE_t8 = "t8";
    private static final String PREFERENCE_t9 = "t9";
    private static final String PREFERENCE_t10 = "t10";
    public static final String PREFERENCES = "morphingtunnelsinthahood";
    public static final String PREFERENCE_OVERLAY = "hsdveohjNN4d";
    public static final String PREFERENCE_FULL = "PREFERENCE_FULL";
    public static final String PREFERENCE_FREEC = "freec";
    public static final String PREFERENCE_CM = "cm_in_the_hood";
    public static final String PREFERENCE_MIC = "mic_in_the_hood";
    public static final String PREFERENCE_RADIO_CHOSEN = "radio_chosen_in_the_hood";
    /**
     * Loaded in onChangeFT, then written back to the same preferences.
     */
    public static final String PREFERENCE_myMix = "myMix"; public static boolean myMix;
    public static final String PREFERENCE_ALLOW = "PREFERENCE_ALLOW";
    public static final String PREFERENCE_ARTISTS = "artists";

    public static final String PREFERENCE_GL = "sfebDDdddd";

    /**
     * Initial stream, used until chooseChannel runs. The channel field's initial value of 18 does
     * not set this link.
     */
    public static String radioLink = "http://203.0.113.1:8158/stream";
    public static boolean mic;
    public static boolean startMusic;
    public static boolean micsensChange;
    /**
     * Selects what valuesOnChange reads: 9 and 10 read the gyroscope preference, 11 reads the
     * microphone settings, and any other value reads nothing.
     */
    public static int currentActivity;
    /**
     * When true, every valuesOnChange call that gets past the debounce ends with
     * FirstScreenPresentation.gyroChange.
     */
    public static boolean cast;

    private final FirebaseAnalytics mFirebaseAnalytics;

    //LOTUST
    static int speedmt =17;
    /**
     * Sentinel for an unset background choice; setDefaultValues_lotust turns it into
     * background_lotust_DEFAULT.
     */
    public static final int DEFAULT_NO_SELECTION = 300;
    public static final String DEFAULT_NO_SELECTION_STRING = "300";
    static int fade =50;
    static int cycleLength =1000;
    static int mcolorsmt =5;
    public static int t1 =11;
    public static int t2 =17;
    public static int t3 =20;
    public static int t4 =14;
    public static int t5 =0;
    public static int t6 =18;
    public static int t7 =7;
    public static int t8 =9;
    public static int t9 =21;
    public static int t10 =3;
    /**
     * A value of 100 is the unset sentinel and becomes 600.
     */
    public static int micsens =600;
    public static boolean colorMorphing = true;
    public static boolean musicAllowed;

    static final float speedIncr = 0.45f;

    public static int channel = 18;

    static int fogmt=1;
    public static final String PREFERENCE_RADIO_BACKGROUND = "radio_bg5";
    public static final String STARTS = "starts_in_the_hood";
    static int visdens=40;

    /**
     * Scaled directly by the visualizer's increaseSpeed and decreaseSpeed.
     */
    static float zspeed= 0.1f;
    static float zspeedC = 0.06f;
    public static final String PREFERENCE_GYROSCOPE = "gyroscope";
    static int fogModemt=4;
    static int textureDetailmt =1;
    public static final String PREFERENCE_channelint = "channelint";

    static int background_lotust = background_lotust_DEFAULT;
    static int color_lotust =6;
    private final Context context;
    /**
     * Starts at level 3's density even though fogmt starts at 1; setFogmt replaces it for levels 1
     * to 13.
     */
    static float fogDens = 0.004f;
    /**
     * The last two call times, compared in valuesOnChange to drop calls that come too close
     * together.
     */
    private long timeCalled;
    private long timeCalledLastTime;

    public SettingsHandlerAlien(Context theSettingsPreferencesContext, boolean start_music) {
        context = theSettingsPreferencesContext;
        startMusic = start_music;
        mFirebaseAnalytics =  FirebaseAnalytics.getInstance(context);
    }
    /**
     * Only indexes 0 to 30 change radioLink; any other index leaves the previous link in place.
     */
    public static void chooseChannel(int channelint) {
        switch (channelint){
            case 0: radioLink = "http://uk5.internet-radio.com:8306"; break;
            case 1: radioLink = "http://usa3.fastcast4u.com:8808/"; break;
            case 2: radioLink = "https://server6.radio-streams.net:18048/stream"; break;
            case 3: radioLink = "http://203.0.113.2:8006/stream"; break;
            case 4: radioLink = "https://radyo1.radyo-dinle.tc/8244/stream"; break;
            case 5: radioLink = "https://radio.streemlion.com:1875/stream"; break;
            case 6: radioLink = "http://203.0.113.3:5000"; break;
            case 7: radioLink = "https://trance-high.rautemusik.fm?ref=mobile-visuals"; break;
            case 8: radioLink = "https://harder-high.rautemusik.fm?ref=mobile-visuals"; break;
            case 9: radioLink = "https://streams.rautemusik.fm/techno/mp3-192?ref=mobile-visuals"; break;
            case 10: radioLink = "https://streams.rautemusik.fm/metal/mp3-192?ref=mobile-visuals"; break;
            case 11: radioLink = "https://rock-high.rautemusik.fm?ref=mobile-visuals"; break;
            case 12: radioLink = "https://stream.technolovers.fm/trance?ref=mobile-visuals"; break;
            case 13: radioLink = "https://stream.technolovers.fm/uplifting-trance?ref=mobile-visuals"; break;
            case 14: radioLink = "https://stream.technolovers.fm/psytrance?ref=mobile-visuals"; break;
            case 15: radioLink = "https://charthits-high.rautemusik.fm?ref=mobile-visuals"; break;
            case 16: radioLink = "https://top40-high.rautemusik.fm?ref=mobile-visuals"; break;
            case 17: radioLink = "https://main-high.rautemusik.fm?ref=mobile-visuals"; break;
            case 18: radioLink = "https://stream.technolovers.fm/eurodance?ref=mobile-visuals"; break;
            case 19: radioLink = "https://90s-high.rautemusik.fm?ref=mobile-visuals"; break;
            case 20: radioLink = "https://80s-high.rautemusik.fm?ref=mobile-visuals"; break;
            case 21: radioLink = "https://cast.magicstreams.gr/sc/psychill/stream"; break;
            case 22: radioLink = "https://stream.epic-lounge.com/nature-sounds?ref=mobile-visuals"; break;
            case 23: radioLink = "https://stream.epic-lounge.com/spa-lounge?ref=mobile-visuals"; break;
            case 24: radioLink = "https://cast.magicstreams.gr/sc/psyndora/stream"; break;
            case 25: radioLink = "https://lounge-high.rautemusik.fm?ref=mobile-visuals"; break;
            case 26: radioLink = "https://stream.technolovers.fm/lounge?ref=mobile-visuals"; break;
            case 27: radioLink = "https://stream.technolovers.fm/future-house?ref=mobile-visuals"; break;
            case 28: radioLink = "https://stream.technolovers.fm/electro-house?ref=mobile-visuals"; break;
            case 29: radioLink = "https://stream.technolovers.fm/house?ref=mobile-visuals"; break;
            case 30: radioLink = "http://s2.stationplaylist.com:9460/guerrilla"; break;
        }
    }
    private void setBackground_lotust(int backgroundSettingS) {
        background_lotust = backgroundSettingS;
        setDefaultValues_lotust();
    }
    private void setFade(int fade) {
        this.fade = fade;
        setDefaultValues_lotust();
    }
    private void setCycleLength(int cycleLength) {
        this.cycleLength = cycleLength;
        setDefaultValues_lotust();
    }
    private void setMusicColorsmt(int mcolors) {
        mcolorsmt =mcolors;
        setDefaultValues_lotust();
    }
    /**
     * setDefaultValues_lotust runs before the switch, so the unset sentinel 10 is first turned
     * into 1 and maps to 0.0f. A level outside 1 to 13 keeps the previous fogDens.
     */
    private void setFogmt(int fog) {
        fogmt=fog;
        setDefaultValues_lotust();
        switch (fogmt) {
            case 1:
                fogDens = 0.0f;
                break;
            case 2:
                fogDens = 0.001f;
                break;
            case 3:
                fogDens = 0.004f;
                break;
            case 4:
                fogDens = 0.007f;
                break;
            case 5:
                fogDens = 0.009f;
                break;
            case 6:
                fogDens = 0.011f;
                break;
            case 7:
                fogDens = 0.013f;
                break;
            case 8:
                fogDens = 0.017f;
                break;
            case 9:
                fogDens = 0.021f;
                break;
            case 10:
                fogDens = 0.025f;
                break;
            case 11:
                fogDens = 0.05f;
                break;
            case 12:
                fogDens = 0.1f;
                break;
            case 13:
                fogDens = 0.2f;
                break;
        }
    }
    private void settextureDetailmt(int textDt) {
        textureDetailmt =textDt;
        setDefaultValues_lotust();
    }
    private void setfogModemt(int thinness) {
        fogModemt =thinness;
        setDefaultValues_lotust();
    }
    /**
     * Writes straight to ThreeDVisualAFX.loopDelay rather than to speedmt. The speedmt check in
     * setDefaultValues_lotust therefore does not touch this value, and an unset preference puts 10
     * into loopDelay.
     */
    private void setspeedmt(int speedmtArg) {
        ThreeDVisualAFX.loopDelay =speedmtArg;
        setDefaultValues_lotust();
    }

    private void setvisdens(int visdensArg) {
        visdens =visdensArg;
        setDefaultValues_lotust();
    }
    /**
     * Checks every field on every call, so the order of the setters in onChangeFT does not change
     * the outcome, and repeated calls change nothing further. Note that an unset textureDetailmt
     * becomes 0, not its initial value of 1.
     */
    private void setDefaultValues_lotust() {
        if (speedmt ==10) speedmt =17;
        if (fade ==10) fade =25;
        if (cycleLength ==10) cycleLength =1000;
        if (color_lotust ==10) color_lotust =6;
        if (background_lotust == DEFAULT_NO_SELECTION) background_lotust = background_lotust_DEFAULT;

        if (textureDetailmt ==10) textureDetailmt =0;
        if (fogmt== 10) fogmt = 1;

        if (fogModemt == 10) fogModemt = 4;
        if (mcolorsmt==100) mcolorsmt =5;
        if (visdens==100) visdens=40;

        if (t1==100) t1=11;
        if (t2==100) t2=17;
        if (t3==100) t3=20;
        if (t4==100) t4=14;
        if (t5==100) t5=0;
        if (t6==100) t6=18;
        if (t7==100) t7=7;
        if (t8==100) t8=9;
        if (t9==100) t9=21;
        if (t10==100) t10=3;
        if (micsens==100) micsens=600;
    }
    private void t1(int t1Arg) { t1=t1Arg; setDefaultValues_lotust(); }
    private void t2(int t2Arg) { t2=t2Arg; setDefaultValues_lotust(); }
    private void t3(int t3Arg) { t3=t3Arg; setDefaultValues_lotust(); }
    private void t4(int t4Arg) { t4=t4Arg; setDefaultValues_lotust(); }
    private void t5(int t5Arg) { t5=t5Arg; setDefaultValues_lotust(); }
    private void t6(int t6Arg) { t6=t6Arg; setDefaultValues_lotust(); }
    private void t7(int t7Arg) { t7=t7Arg; setDefaultValues_lotust(); }
    private void t8(int t8Arg) { t8=t8Arg; setDefaultValues_lotust(); }
    private void t9(int t9Arg) { t9=t9Arg; setDefaultValues_lotust(); }
    private void t10(int t10Arg) { t10=t10Arg; setDefaultValues_lotust(); }
    /**
     * The comparison uses the raw argument, so an unset value (100) raises micsensChange even when
     * micsens is already 600 and stays 600. The flag is never cleared in this class.
     */
    private void setmicsens(int micsensArg) {
        if (micsens!=micsensArg){
            micsensChange = true;
        }
        micsens=micsensArg;
        setDefaultValues_lotust();
    }
    /**
     * The key types are fixed: a non-string value under a numeric key makes getString throw
     * ClassCastException, and non-numeric text makes parseInt throw NumberFormatException. All
     * parsing runs before any setter, so a bad value stops the load before any setting changes;
     * only myMix may already have been updated. micsens is not loaded here.
     */
    public void onChangeFT(SharedPreferences preferences) {
        int background_lotust_Temp = Integer.parseInt(preferences.getString(PREFERENCE_background_lotust, DEFAULT_NO_SELECTION_STRING));

        myMix = preferences.getBoolean(PREFERENCE_myMix, false);

        int fog_temp = Integer.parseInt(preferences.getString(PREFERENCE_fogmt, "10"));
        int thinns = Integer.parseInt(preferences.getString(THINNESS, "10"));
        int texture_temp = Integer.parseInt(preferences.getString(PREFERENCE_textureDetailmt, "10"));
        int fade_temp = Integer.parseInt(preferences.getString(PREFERENCE_fade, "10"));
        int cycle_temp = Integer.parseInt(preferences.getString(PREFERENCE_cycleLength, "10"));
        int mcolorsInt = Integer.parseInt(preferences.getString(PREFERENCE_mcolorsmt, "100"));
        int visdensTemp = Integer.parseInt(preferences.getString(PREFERENCE_visdens, "100"));

        int t1Temp = Integer.parseInt(preferences.getString(PREFERENCE_t1, "100"));
        int t2Temp = Integer.parseInt(preferences.getString(PREFERENCE_t2, "100"));
        int t3Temp = Integer.parseInt(preferences.getString(PREFERENCE_t3, "100"));
        int t4Temp = Integer.parseInt(preferences.getString(PREFERENCE_t4, "100"));
        int t5Temp = Integer.parseInt(preferences.getString(PREFERENCE_t5, "100"));
        int t6Temp = Integer.parseInt(preferences.getString(PREFERENCE_t6, "100"));
        int t7Temp = Integer.parseInt(preferences.getString(PREFERENCE_t7, "100"));
        int t8Temp = Integer.parseInt(preferences.getString(PREFERENCE_t8, "100"));
        int t9Temp = Integer.parseInt(preferences.getString(PREFERENCE_t9, "100"));
        int t10Temp = Integer.parseInt(preferences.getString(PREFERENCE_t10, "100"));

        int speed_temp = Integer.parseInt(preferences.getString(PREFERENCE_speedmt, "10"));

        setBackground_lotust(background_lotust_Temp);
        setFogmt(fog_temp);
        setfogModemt(thinns);
        settextureDetailmt(texture_temp);

        setFade(fade_temp);

        setCycleLength(cycle_temp);
        setMusicColorsmt(mcolorsInt);
        setvisdens(visdensTemp);
        setspeedmt(speed_temp);

        t1(t1Temp);
        t2(t2Temp);
        t3(t3Temp);
        t4(t4Temp);
        t5(t5Temp);
        t6(t6Temp);
        t7(t7Temp);
        t8(t8Temp);
        t9(t9Temp);
        t10(t10Temp);


        // Stores myMix under its key so the key holds an explicit value from then on.
        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean(PREFERENCE_myMix, myMix);
        editor.apply();
    }
    /**
     * Always records the channel and updates radioLink. Only when startMusic is set does it tell
     * the running radio handler, if there is one, to change channel, and log a SELECT_CONTENT
     * event whose item id is the channel number.
     */
    public void setchannel(int channelint) {
        channel=channelint;
        chooseChannel(channelint);

        if (startMusic){
            if (MainMenuActivity.musicHandlerRadio!=null) {
                MainMenuActivity.musicHandlerRadio.changeChannel();
            }

            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "" + channel);
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Channel change");
            if (mFirebaseAnalytics!=null) {
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
            }
        }
    }

    /**
     * The timestamps move on every call, including dropped ones, so a burst keeps being dropped.
     * Example: calls at 1000, 1050 and 1120 ms; the first runs, the second is 50 ms after it and
     * the third 70 ms after the second, so both are dropped.
     */
    public void valuesOnChange(SharedPreferences preferences) {
        timeCalledLastTime = timeCalled;
        timeCalled = System.currentTimeMillis();
        if (timeCalled - timeCalledLastTime < 100) {
            return;
        }

        SharedPreferences.Editor editor = preferences.edit();

        switch (currentActivity) {
            case 9:
            case 10:
                GLActivity.enableGyroscope = preferences.getBoolean(PREFERENCE_GYROSCOPE, false);
                editor.putBoolean(PREFERENCE_GYROSCOPE, GLActivity.enableGyroscope);
                editor.apply();
                break;
            case 11:
                // The microphone settings are read only when one of these two MainMenuActivity
                // flags is set; otherwise the stored values are ignored.
                if (MainMenuActivity.paid || MainMenuActivity.adMic) {
                    mic = preferences.getBoolean(PREFERENCE_MIC, false);
                    editor.putBoolean(PREFERENCE_MIC, mic);
                    editor.apply();
                    // An unset sensitivity arrives as the sentinel 100 and ends up as 600.
                    setmicsens(Integer.parseInt(preferences.getString(PREFERENCE_micsens, "100")));
                }
                break;
        }

        if (cast){
            FirstScreenPresentation.gyroChange();
        }
    }

    /**
     * Reads the default SharedPreferences, not the file named by PREFERENCES.
     */
    public void valuesOnCreate() {
        SharedPreferences preferencesDefault = PreferenceManager.getDefaultSharedPreferences(context);
        onChangeFT(preferencesDefault);
    }
}
