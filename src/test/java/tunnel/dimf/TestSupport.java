package tunnel.dimf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.net.Uri;
import android.os.Looper;

import androidx.mediarouter.media.MediaRouter;

import com.google.android.exoplayer2.ExoPlayer;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import tunnel.dimf.animation.SettingsHandlerAlien;
import tunnel.dimf.audio.ExoPlayerHandler;
import tunnel.dimf.audio.MusicHandlerRadio;

/**
 * Shared test helpers: waits for the radio, and the media router reset. androidx's MediaRouter
 * keeps its global router in a static field that outlives a test, while Robolectric resets the
 * framework's MediaRouter: drop it between tests.
 */
public final class TestSupport {
    private TestSupport() {
    }

    public static void resetMediaRouter() {
        try {
            Field global = MediaRouter.class.getDeclaredField("sGlobal");
            global.setAccessible(true);
            global.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out; radio state " + MusicHandlerRadio.state);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Waits until the requested station plays: with playWhenReady set, the position moves on its
     * stream and its ICY title (the station's host as artist) has reached the notification. Then
     * hands the player's pending events to the app.
     */
    public static void idleUntilStationPlays() {
        String link = SettingsHandlerAlien.radioLink;
        long[] first = {-1};
        idleUntil(() -> {
            ExoPlayer player = ExoPlayerHandler.GetExoplayerhandler().exoPlayerInstance();
            if (player == null || !player.getPlayWhenReady() || player.getCurrentMediaItem() == null
                    || !link.equals(player.getCurrentMediaItem().localConfiguration.uri.toString())) return false;
            if (first[0] < 0) first[0] = player.getCurrentPosition();
            Notification shown = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getNotification(39274);
            return player.getCurrentPosition() > first[0] && shown != null
                    && (Uri.parse(link).getAuthority() + ":").contentEquals(shown.extras.getCharSequence(Notification.EXTRA_TITLE));
        });
        shadowOf(Looper.getMainLooper()).idle();
    }
}
