/*
 * Robolectric tests for the profile screen, the per-day detail screen and profile editing, each
 * run after a login. Helpers read a TextView's text from a view or from an activity's window, wait
 * for a list to be both shown and filled, start the day detail with a Tarih extra, and read its
 * background colour. The tests cover data loaded over the network and preset in StaticVariables, a
 * token the backend rejects, switching between a day's entries, and the password rules.
 */
package com.ixnonia.ekomatapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 12 to 14: profile, one day's loads, profile edit. */
public class ProfilTest extends AppTestCase {

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(android.app.Activity activity, int id) {
        // Going through the decor view finds views anywhere in the activity's window by id.
        return text(activity.getWindow().getDecorView(), id);
    }

    static ListView shownList(ProfilActivity profil, int id) {
        ListView list = profil.findViewById(id);
        // The wait is for a list both shown and filled, since the lists share the screen and a tab
        // click decides which one is shown.
        waitFor(() -> list.isShown() && list.getAdapter() != null);
        return list;
    }

    @Test
    public void profileShowsNameBalanceRingsAndTheThreeLists() throws Exception {
        signIn(login(AYSE, "gizli42"));
        // The home screen is opened first so anasayfaYuklemeLoaded is true, with its data cached,
        // before the profile opens.
        start(MainActivity.class);
        waitFor(() -> StaticVariables.anasayfaYuklemeLoaded);
        ProfilActivity profil = start(ProfilActivity.class);
        // Waits on both the name and the balance flag, since the two load separately.
        waitFor(() -> text(profil, R.id.txtNameSurname).equals("Ayşe Yılmaz") && StaticVariables.bakiyeLoaded);
        // For this account the balance is 35 against a target of 400, and the bar shows 8,
        // matching 35 * 100 / 400 = 8.75 cut to an integer.
        assertEquals("35", text(profil, R.id.txtProgress));
        assertEquals(8, ((ProgressBar) profil.findViewById(R.id.progressBar)).getProgress());
        assertEquals(3, ((LinearLayout) profil.findViewById(R.id.lnThreeColumn)).getChildCount());

        click(profil, R.id.btnYuklemeByCins);
        ListView loads = shownList(profil, R.id.lstYuklemeler);
        assertEquals(4, loads.getAdapter().getCount());
        View row = loads.getAdapter().getView(0, null, loads);
        // Row 0 of the loads list shows a volume and a count with a plus sign.
        assertEquals("330 ml", text(row, R.id.tvMililitre));
        assertEquals("+3", text(row, R.id.tvMiktar));

        click(profil, R.id.btnHarcamaByCinsSub);
        ListView rewards = shownList(profil, R.id.lstHarcamalar);
        rewards.getAdapter().getView(0, null, rewards).findViewById(R.id.tvDetay).performClick();
        assertEquals("Çek No: CK-100234", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txtCekNo));
        assertEquals("Pin: 4821", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txtPinNo));

        click(profil, R.id.btnProfilMainSub);
        long t = SystemClock.uptimeMillis();
        View page = profil.findViewById(R.id.rlFirstPage);
        View.OnTouchListener swipe = shadowOf(page).getOnTouchListener();
        // The three events make a right-to-left swipe on the first page, from x 600 to 100 at one
        // height over 80 ms, fed straight to its touch listener; it should bring up the per-day
        // list titled Puanlarım.
        swipe.onTouch(page, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 300, 0));
        swipe.onTouch(page, MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 400, 300, 0));
        swipe.onTouch(page, MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 100, 300, 0));
        ListView days = shownList(profil, R.id.lstYuklemelerByGun);
        assertEquals("Puanlarım", text(profil, R.id.txtSloganProfil));
        assertEquals("50 Puan", text(days.getAdapter().getView(0, null, days), R.id.tvPuan));
        // Clicking position 1 should open the day detail for that row's date, passed in the Tarih
        // extra.
        days.performItemClick(days.getAdapter().getView(1, null, days), 1, 1);
        assertEquals("2026-12-03", nextStarted(profil, YuklemeDetayActivity.class).getStringExtra("Tarih"));

        click(profil, R.id.imgEditMain);
        nextStarted(profil, ProfilEditActivity.class);
    }

    @Test
    public void balanceIsCurrentOverTargetAndDegerSifirlaReloadsIt() throws Exception {
        // A preset balance in current-target form, with the loaded flag set, makes the screen use
        // it: 12345 shows with a thousands dot as 12.345, and 12345 * 100 / 50000 = 24.69 gives
        // 24.
        StaticVariables.staticBakiye = "12345-50000";
        StaticVariables.bakiyeLoaded = true;
        signIn(login(AYSE, "gizli42"));
        ProfilActivity cached = start(ProfilActivity.class);
        assertEquals("12.345", text(cached, R.id.txtProgress));
        assertEquals(24, ((ProgressBar) cached.findViewById(R.id.progressBar)).getProgress());

        // The DegerSifirla extra, present even with an empty value, makes the screen fetch again,
        // which replaces the preset with the backend's 35-400.
        ProfilActivity reloaded = start(ProfilActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProfilActivity.class).putExtra("DegerSifirla", ""));
        waitFor(() -> StaticVariables.bakiyeLoaded);
        assertEquals("35-400", StaticVariables.staticBakiye);
        assertEquals("35", text(reloaded, R.id.txtProgress));
    }

    @Test
    public void anUnknownTokenSignsOutToLogin() {
        // The backend rejects the unknown token, and the screen should then drop the stored token
        // and go to login.
        signIn("bilinmeyen");
        ProfilActivity profil = start(ProfilActivity.class);
        click(profil, R.id.btnYuklemeByCins);
        nextStarted(profil, LoginActivity.class);
        assertFalse(profil.getSharedPreferences("EkomatPrefs", 0).contains("token"));
    }

    static YuklemeDetayActivity day(String tarih) {
        return start(YuklemeDetayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), YuklemeDetayActivity.class).putExtra("Tarih", tarih));
    }

    static int background(YuklemeDetayActivity detay) {
        return ((ColorDrawable) detay.findViewById(R.id.lnBackground).getBackground()).getColor();
    }

    @Test
    public void dayDetailShowsTheFirstEntryAndAButtonPerEntryWhenSeveral() throws Exception {
        signIn(login(AYSE, "gizli42"));
        YuklemeDetayActivity several = day("2026-12-01");
        LinearLayout buttons = several.findViewById(R.id.lnButtons);
        // A day with two entries gets two buttons; the first entry shows by default, and clicking
        // button 1 switches the label, description and background to the second.
        waitFor(() -> buttons.getChildCount() == 2);
        assertEquals("Şişe", text(several, R.id.txtTipLabel));
        assertEquals("3", text(several, R.id.txtProgress));
        assertEquals(Color.parseColor("#029D63"), background(several));
        buttons.getChildAt(1).performClick();
        assertEquals("Pet şişe", text(several, R.id.txtTipLabel));
        assertEquals("Geri Dönüştürdüğün\nPlastik Atıklar", text(several, R.id.txtAciklama));
        assertEquals(Color.parseColor("#E28B00"), background(several));

        // A day with a single entry shows it with no buttons.
        YuklemeDetayActivity one = day("2026-12-03");
        waitFor(() -> text(one, R.id.txtTipLabel).equals("Kutu"));
        assertEquals(Color.parseColor("#69706F"), background(one));
        assertEquals(0, ((LinearLayout) one.findViewById(R.id.lnButtons)).getChildCount());
    }

    static void changePassword(ProfilEditActivity edit, String password) {
        // Opens the password dialog, types the password and confirms with the positive button; the
        // result comes back as a toast.
        click(edit, R.id.txtSifreMain);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtPassword)).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void profileEditShowsTheUserAndChangesThePassword() throws Exception {
        String phone = newPhone();
        // A fresh random phone is registered so that changing its password leaves the shared AYSE
        // account untouched.
        signIn(registerAndLogin(phone));
        ProfilEditActivity edit = start(ProfilEditActivity.class);
        waitFor(() -> text(edit, R.id.edtAd).equals("Deniz Ak"));
        assertEquals(phone + "(Doğrulanmış)", text(edit, R.id.edtCep));

        // First a password that is too short, then 123456, which is refused, then one that is
        // accepted; the last change is confirmed by logging in with it, since a reply starting
        // with 0_ would mean failure.
        changePassword(edit, "kisa1");
        assertEquals("Şifre en az 6 karakter olmalıdır.", toast());
        changePassword(edit, "123456");
        assertEquals("Şifre 123456 olamaz.", toast());
        changePassword(edit, "yeniParola8");
        assertEquals("Şifreniz değiştirildi.", toast());
        assertFalse(login(phone, "yeniParola8").startsWith("0_"));
    }
}
