package tunnel.dimf;

import androidx.mediarouter.media.MediaRouter;

import java.lang.reflect.Field;

/**
 * Shared test helpers. androidx's MediaRouter keeps its global router in a static field that
 * outlives a test, while Robolectric resets the framework's MediaRouter: drop it between tests.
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
}
