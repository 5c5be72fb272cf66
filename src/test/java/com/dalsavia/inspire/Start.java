/*
 * Finds the launcher activity from the package manager's launch intent and starts it with that
 * intent. Each name in press is resolved to a view id, clicked, and the main looper is idled
 * before that step's screen is printed. print() also takes the next started activity intent, if
 * there is one, so a share or other launch shows under the step that caused it.
 */
package com.dalsavia.inspire;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command, not part of the test run: starts the app in its host, Robolectric, as
 * the launcher does, clicks the views whose ids -Dpress names (comma-separated), prints what the
 * screen shows after each step and the app's log, and writes a picture of the window to
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        Context context = RuntimeEnvironment.getApplication();
        // This is null when the manifest has no launcher activity, and then the next line throws.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        print(activity, "start");
        // With no property the split gives one empty string, and the isEmpty check skips it, as it
        // does for doubled or trailing commas.
        for (String id : System.getProperty("press", "").split(",")) {
            if (!id.isEmpty()) {
                // getIdentifier gives 0 for an unknown name, and findViewById(0) returns null, so
                // a misspelt id stops the run here.
                activity.findViewById(context.getResources().getIdentifier(id, "id", context.getPackageName()))
                        .performClick();
                shadowOf(activity.getMainLooper()).idle();
                print(activity, id);
            }
        }
        View screen = activity.getWindow().getDecorView();
        // createBitmap throws if the decor view has zero width or height; native graphics mode
        // draws real pixels into the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream throws if the target directory does not exist.
        try (FileOutputStream png = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("screen written to target/screen.png");
    }

    private static void print(Activity activity, String step) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        System.out.println("[" + step + "] " + text(activity, R.id.text_txtview) + " / "
                + text(activity, R.id.author_text_view) + " / " + text(activity, R.id.showen_index_text_view)
                + "/" + text(activity, R.id.total_size_text_view)
                + (started == null ? "" : " / started " + started + " " + started.getExtras()));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
