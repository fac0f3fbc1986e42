package com.torvaza.nxexcursions;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The host's part of starting the app, not a test: launches the manifest's launcher activity
 * against the booking-server stand-in, lets its 3 s pass and prints the screen it opened.
 * Run: mvn -B -ntp test -Dtest=Start
 */
public class Start extends AppTest {
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // The launcher is read from the manifest rather than named, so this follows whichever
        // activity the manifest marks.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.torvaza.nxexcursions");
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity app = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Started " + launcher.getSimpleName() + " (booking server at " + constant.prefix + ")");
        // 3 s matches the splash delay LaunchTest pins. If nothing opened by then, the next line
        // throws NullPointerException.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        System.out.println("Opened " + shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
