/*
 * Builds and resumes the main menu activity, then lets the main looper run half a second of posted
 * work before reading the screen. The decor view tree is walked depth first to print what a user
 * would see, and the same decor is then drawn into a bitmap that is saved as a PNG file. Nothing
 * is asserted, so the run only fails if setup, drawing or writing throws.
 */
package tunnel.dimf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import tunnel.dimf.contexts.MainMenuActivity;

/**
 * The README's start command: launches the launcher under Robolectric, prints the texts on its
 * screen and writes a picture of it (target/main-menu.png). Not part of the test suite (its name
 * does not end in Test); run it with -Dtest=MainMenuScreen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp")
public class MainMenuScreen {

    @Test
    public void show() throws Exception {
        try (ActivityController<MainMenuActivity> controller = Robolectric.buildActivity(MainMenuActivity.class).setup()) {
            // Half a second of idling lets delayed posts such as loads and animations settle
            // before the texts and the picture are taken.
            ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
            View decor = controller.get().getWindow().getDecorView();
            printTexts(decor);
            // The bitmap matches the laid-out window size set by the Config qualifiers;
            // createBitmap throws if either side is zero, which would mean the decor was never
            // laid out.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File out = new File("target", "main-menu.png");
            // The path is relative to the working directory, and creating the folder first lets
            // the first run succeed on a clean checkout.
            out.getParentFile().mkdirs();
            try (FileOutputStream stream = new FileOutputStream(out)) {
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("Picture of the screen: " + out.getAbsolutePath());
        }
    }

    private static void printTexts(View view) {
        // An invisible or gone view is skipped together with its whole subtree, so hidden children
        // are never printed even if they themselves are marked visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TextView with empty text falls through to the content description check, so an
        // icon-only view prints its description in brackets instead.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view.getContentDescription() != null) {
            System.out.println("[" + view.getContentDescription() + "]");
        }
        // Children are visited in index order, which is also their drawing order.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
