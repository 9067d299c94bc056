/*
 * Checks three things: the intro slides show on a first launch; getting past them stores
 * skipMessage true in EkomatSettings, so a later launch goes straight to the splash screen and
 * finishes; and the splash screen's link clears the flag and brings the slides back.
 */
package com.ixnonia.ekomatapp;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class IntroActivityTest extends AppTestCase {

    @Test
    public void slidesShowOnceThenTheSplashLinkShowsThemAgain() {
        IntroActivity intro = start(IntroActivity.class);
        assertTrue(intro.findViewById(R.id.ekomatLabelFirst).isShown());
        // Two Next presses are expected to pass the last slide and open the splash screen.
        click(intro, R.id.btnIleri);
        click(intro, R.id.btnIleri);
        nextStarted(intro, SplashAcvitity.class);
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("EkomatSettings", Context.MODE_PRIVATE).getBoolean("skipMessage", false));

        IntroActivity later = start(IntroActivity.class);
        nextStarted(later, SplashAcvitity.class);
        assertTrue(later.isFinishing());

        SplashAcvitity splash = start(SplashAcvitity.class);
        click(splash, R.id.ekomatNedir);
        nextStarted(splash, IntroActivity.class);
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("EkomatSettings", Context.MODE_PRIVATE).getBoolean("skipMessage", true));
        assertTrue(start(IntroActivity.class).findViewById(R.id.ekomatLabelFirst).isShown());
    }
}
