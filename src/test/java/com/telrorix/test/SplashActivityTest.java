/*
 * Checks that the splash screen shows a white full-screen view, then starts the game's AppActivity
 * and finishes itself once the main looper has run for three seconds.
 */
package com.telrorix.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Test
    public void launchShowsWhiteSplashThenOpensTheGameAndFinishes() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The content frame's first child is the view whose background gives the splash colour.
        assertEquals(Color.WHITE, ((ColorDrawable) ((android.view.ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0).getBackground()).getColor());

        // Moves the paused looper's clock forward so that any start posted with a delay of up to
        // three seconds runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
