/*
 * Builds the login activity and saves a PNG of it. When a "user" system property is set, it fills
 * the username, and the password from "password" (empty if that property is not set), then taps
 * login. It then builds the home activity from the intent that login started and saves a second
 * PNG. The home screen is left running for about two seconds first, so that data arriving after
 * the login can be drawn.
 */
package com.cyririo.mapo_os;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not part of the test run): starts the server stand-in with the
 * shipped seed, opens the launcher, logs in when -Duser and -Dpassword are given, and saves a PNG
 * of each screen it shows to target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartRunner extends AppTest {

    @Test
    public void start() throws Exception {
        login screen = Robolectric.buildActivity(login.class).setup().get();
        shot(screen, "1-login");
        String user = System.getProperty("user");
        if (user != null) {
            ((EditText) screen.findViewById(R.id.username)).setText(user);
            ((EditText) screen.findViewById(R.id.password)).setText(System.getProperty("password", ""));
            screen.findViewById(R.id.login_button).performClick();
            Intent next = nextStarted(screen);
            Activity home = Robolectric.buildActivity(UserHomeActivity.class, next).setup().get();
            // The loop idles the main looper every 20 ms for 2000 ms. This lets UI updates posted
            // by background replies run before the picture is taken.
            long end = System.currentTimeMillis() + 2000;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            shot(home, "2-home");
        }
    }

    private static void shot(Activity activity, String name) throws Exception {
        // Idling first lets pending layout and posted work finish before the view is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap throws when the width or height is zero, so the decor view must have
        // been laid out. The w360dp-h640dp-xhdpi qualifiers give it a fixed size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // The result of mkdirs is ignored. If the folder cannot be made, opening the file below
        // throws instead.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
