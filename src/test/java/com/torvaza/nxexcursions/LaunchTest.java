/*
 * Checks what the splash screen opens once its delay ends: the role choice when no id is stored,
 * the trip list when one is, and nothing if the user backs out and the activity is destroyed
 * first. Each test advances the main looper's clock up to, or just short of, the three-second
 * mark.
 */
package com.torvaza.nxexcursions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class LaunchTest extends AppTest {
    @Test
    public void withoutStoredIdRoleChoiceOpensAfterThreeSeconds() {
        splashscreen splash = Robolectric.buildActivity(splashscreen.class).setup().get();
        // 2900 ms here and 100 more below bracket the delay: nothing has started just before three
        // seconds, and the role choice has started at exactly three.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(select.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withStoredIdTripListOpens() {
        // The id is stored before the splash is built, so it is already there when the delay ends
        // and the trip list is chosen.
        prefs().edit().putString("type", "userid").putString("id", "7").apply();
        splashscreen splash = Robolectric.buildActivity(splashscreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(homescreen.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backDuringTheDelayOpensNothing() {
        ActivityController<splashscreen> controller = Robolectric.buildActivity(splashscreen.class).setup();
        controller.get().onBackPressed();
        // The activity is destroyed before the clock passes three seconds, so the pending start
        // must be dropped rather than fire on a dead screen.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
