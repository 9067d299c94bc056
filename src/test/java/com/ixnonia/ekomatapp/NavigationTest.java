/*
 * Checks that back on each screen, and each bottom-bar item, starts the screen the test names.
 * back and opens both drain queued intents first and then wait for one started activity of the
 * expected class, so each step checks only what it started. Screens before sign-in run with no
 * token, and the rest run after a login as AYSE.
 */
package com.ixnonia.ekomatapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;

/** Job 15: every back press and bottom-bar item opens the screen its line names. */
public class NavigationTest extends AppTestCase {

    static void back(Activity activity, Class<?> target) {
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // drained
        }
        // onBackPressed is called directly, so the check is on the intent the screen starts, not
        // on whether it finishes.
        activity.onBackPressed();
        nextStarted(activity, target);
    }

    static void opens(Activity activity, Object... idsAndTargets) {
        // idsAndTargets alternates a view id and the activity class it should open; the pairs are
        // clicked and checked in order, and an odd length throws on the last id.
        for (int i = 0; i < idsAndTargets.length; i += 2) {
            click(activity, (Integer) idsAndTargets[i]);
            nextStarted(activity, (Class<?>) idsAndTargets[i + 1]);
        }
    }

    /**
     * Five id-and-screen pairs shared by the screens whose bar uses these ids; QR, Profil and the
     * day detail use other ids or fewer items and get their own lists below.
     */
    static final Object[] BAR = {R.id.rlHome, MainActivity.class, R.id.rlMap, MapActivity.class,
            R.id.rlvQRCode, QRCodeGeneratorActivity.class, R.id.rlOduller, OdullerActivity.class,
            R.id.rlProfil, ProfilActivity.class};

    @Test
    public void backAndBottomBarOpenTheirScreens() throws Exception {
        SplashAcvitity splash = start(SplashAcvitity.class);
        opens(splash, R.id.btnOturumAc, LoginActivity.class, R.id.kaydolText, KayitOlActivity.class);
        back(start(LoginActivity.class), SplashAcvitity.class);
        back(start(KayitOlActivity.class), SplashAcvitity.class);
        back(start(KayitOlStepTwoActivity.class), LoginActivity.class);
        back(start(ForgotPasswordActivity.class), SplashAcvitity.class);
        back(start(ForgotPasswordStepTwoActivity.class), ForgotPasswordActivity.class);
        back(start(ForgotPasswordStepThreeActivity.class), LoginActivity.class);

        signIn(login(AYSE, "gizli42"));
        opens(start(MainActivity.class), R.id.rlOduller, OdullerActivity.class, R.id.rlMap, MapActivity.class,
                R.id.rlvQRCode, QRCodeGeneratorActivity.class, R.id.rlProfil, ProfilActivity.class);
        // Each of these three screens is started fresh and checked against every pair in BAR.
        for (Class<? extends Activity> screen : new Class[] {MapActivity.class, OdullerActivity.class, ProfilEditActivity.class}) {
            opens(start(screen), BAR);
        }
        back(start(MapActivity.class), MainActivity.class);
        back(start(OdullerActivity.class), MainActivity.class);

        QRCodeGeneratorActivity qr = start(QRCodeGeneratorActivity.class);
        opens(qr, R.id.rlHome, MainActivity.class, R.id.rlMap, MapActivity.class,
                R.id.rlOduller, OdullerActivity.class, R.id.rlProfil, ProfilActivity.class);
        back(qr, MainActivity.class);

        ProfilActivity profil = start(ProfilActivity.class);
        // Profil has two sets of bar ids, the second ending in Second, plus an edit button, and
        // every one is checked.
        opens(profil, R.id.rlHome, MainActivity.class, R.id.rlMap, MapActivity.class,
                R.id.rlvQRCode, QRCodeGeneratorActivity.class, R.id.rlOdul, OdullerActivity.class,
                R.id.rlHomeSecond, MainActivity.class, R.id.rlMapSecond, MapActivity.class,
                R.id.rlvQRCodeSecond, QRCodeGeneratorActivity.class, R.id.rlOdullerSecond, OdullerActivity.class,
                R.id.imgEdit, ProfilEditActivity.class);
        back(profil, MainActivity.class);
        back(start(ProfilEditActivity.class), ProfilActivity.class);

        // Started without a Tarih extra; only its bar and back are exercised, and back leads to
        // the profile.
        YuklemeDetayActivity detay = start(YuklemeDetayActivity.class);
        opens(detay, R.id.rlHome, MainActivity.class, R.id.rlMap, MapActivity.class,
                R.id.rlvQRCode, QRCodeGeneratorActivity.class, R.id.rlOduller, OdullerActivity.class);
        back(detay, ProfilActivity.class);
    }
}
