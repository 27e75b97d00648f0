/*
 * Drives one activity, named by the system property "screen", through Robolectric's full setup
 * with native graphics. It then walks the laid-out view tree for visible, non-empty texts, sorts
 * them by screen position and prints them. Last, it draws the decor view into a bitmap and saves
 * it as a PNG file.
 */
package com.renvato.liga1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts one screen the way Android would, with the int extras given as -Dextra_...=N, prints the
 * texts its visible views show, top to bottom, and saves a picture of its window to
 * target/<screen>.png. Left out of the normal test run: see the README for the command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        String screen = System.getProperty("screen", "ActivateNotificationsDialogActivity");
        // The name must be a simple class name in com.renvato.liga1.activities. An unknown name
        // fails with ClassNotFoundException, and a class that is not an Activity fails with
        // ClassCastException.
        Class<? extends Activity> type =
                Class.forName("com.renvato.liga1.activities." + screen).asSubclass(Activity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (String name : System.getProperties().stringPropertyNames()) {
            // Every property that starts with extra_ becomes an int extra under the same name; for
            // example, -Dextra_team_id=1 puts extra_team_id = 1. A non-numeric value throws
            // NumberFormatException.
            if (name.startsWith("extra_")) {
                intent.putExtra(name, Integer.parseInt(System.getProperty(name)));
            }
        }
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View window = activity.getWindow().getDecorView();
        List<TextView> texts = new ArrayList<>();
        collectTexts(window, texts);
        // Sorts top first, then left for texts at the same height, giving reading order.
        texts.sort((a, b) -> top(a) != top(b) ? top(a) - top(b) : left(a) - left(b));
        System.out.println("== " + screen);
        for (TextView text : texts) {
            System.out.println(text.getText());
        }

        // The size comes from the laid-out decor view; a width or height of 0 would make
        // createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // The target directory must already exist, or FileOutputStream fails. Each run overwrites
        // the file, and PNG is lossless, so the quality value of 100 has no effect.
        try (FileOutputStream out = new FileOutputStream("target/" + screen + ".png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture: target/" + screen + ".png");
    }

    private static void collectTexts(View view, List<TextView> texts) {
        // Skips views that are not shown or have zero height, together with their children, so
        // only text a user could see gets printed.
        if (!view.isShown() || view.getHeight() == 0) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static int top(View view) {
        int[] location = new int[2];
        // Uses screen coordinates rather than getTop, so views in different parents compare on one
        // axis.
        view.getLocationOnScreen(location);
        return location[1];
    }

    private static int left(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[0];
    }
}
