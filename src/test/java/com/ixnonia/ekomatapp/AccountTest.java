/*
 * Runs the account screens under Robolectric against the shared EkomatPrefs file, using helpers
 * from AppTestCase. Each test fills fields through type, clicks buttons, and asserts the next
 * started activity, the intent extras, or the latest toast. Multi-step flows pass the intent
 * captured from one screen into the start of the next. Together they cover splash routing,
 * registration with its SMS step, the agreement page, sign-in, password reset and profile
 * completion.
 */
package com.ixnonia.ekomatapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import br.com.sapereaude.maskedEditText.MaskedEditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2 to 7: session routing, registration, agreement, sign-in, password reset, profile. */
public class AccountTest extends AppTestCase {

    /**
     * This reads the same preferences file that LoginActivity.PREFS_NAME names, from the
     * Robolectric application.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("EkomatPrefs", 0);
    }

    /**
     * The cast works on any EditText subclass, which lets the masked phone fields be filled the
     * same way.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void splashRoutesAStoredSessionByTheUsersData() throws Exception {
        // Three stored sessions lead three ways: a complete profile goes to MainActivity and
        // stores adsoyad, a new registration goes to ProfilTamamlaActivity, and the third user has
        // the token removed and starts nothing.
        signIn(login(AYSE, "gizli42"));
        nextStarted(start(SplashAcvitity.class), MainActivity.class);
        assertEquals("Ayşe Yılmaz", prefs().getString("adsoyad", ""));

        signIn(registerAndLogin(newPhone()));
        nextStarted(start(SplashAcvitity.class), ProfilTamamlaActivity.class);

        signIn(login("5334445566", "parola7"));
        SplashAcvitity splash = start(SplashAcvitity.class);
        // waitFor polls until the token key is gone, because the splash removes it only after its
        // request completes.
        waitFor(() -> !prefs().contains("token"));
        assertFalse(prefs().contains("adsoyad"));
        assertNull(shadowOf(splash).getNextStartedActivity());

        // A splash closed while it waits takes its wait dialog with it.
        signIn(login(AYSE, "gizli42"));
        // The splash is only created, not resumed. Its wait dialog is already showing after
        // onCreate, and destroy must close it.
        ActivityController<SplashAcvitity> closed = Robolectric.buildActivity(SplashAcvitity.class).create();
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        closed.destroy();
        assertFalse(wait.isShowing());
    }

    /**
     * Fields are filled in form order before the single click. Passing agreed as true also checks
     * the box, which another test shows opens the agreement page.
     */
    static KayitOlActivity registerForm(String ad, String soyad, String phone, String password, String again, boolean agreed) {
        KayitOlActivity kayit = start(KayitOlActivity.class);
        type(kayit, R.id.edtAd, ad);
        type(kayit, R.id.edtSoyad, soyad);
        type(kayit, R.id.phone_input, phone);
        type(kayit, R.id.edtPassword, password);
        type(kayit, R.id.edtPasswordAgain, again);
        ((CheckBox) kayit.findViewById(R.id.chkKVKK)).setChecked(agreed);
        click(kayit, R.id.btnKayitOl);
        return kayit;
    }

    @Test
    public void registerWithThePhoneAndTheSmsCode() throws Exception {
        String phone = newPhone();
        KayitOlActivity kayit = registerForm("Deniz", "Ak", phone, "sifre99", "sifre99", true);
        Intent stepTwo = nextStarted(kayit, KayitOlStepTwoActivity.class);
        // The telefon extra carries the formatted number such as "(532) 111 22 33", while
        // telefonRaw carries the bare digits.
        assertTrue(stepTwo.getStringExtra("telefon").matches("\\(\\d{3}\\) \\d{3} \\d{2} \\d{2}"));
        assertEquals(phone, stepTwo.getStringExtra("telefonRaw"));

        KayitOlStepTwoActivity two = start(KayitOlStepTwoActivity.class, stepTwo);
        // The code comes from the extra the first step passed on, so the test needs no SMS.
        type(two, R.id.edtDogrulamaKodu, stepTwo.getStringExtra("dogrulamaKodu"));
        click(two, R.id.btnDogrulamaKodu);
        nextStarted(two, LoginActivity.class);
        assertEquals("Kaydınız oluşturuldu. Giriş yapabilirsiniz.", ShadowToast.getTextOfLatestToast());
        // A reply not starting with "0_" means the new account can sign in.
        assertFalse(login(phone, "sifre99").startsWith("0_"));
    }

    @Test
    public void registerFormRulesAndAWrongCodeStopWithTheirToasts() {
        String phone = newPhone();
        // Each case changes one field from a valid form, so the toast shows which rule stopped it.
        // A 9-digit phone fails the length rule.
        registerForm("", "Ak", phone, "sifre99", "sifre99", true);
        assertEquals("Ad boş olamaz.", ShadowToast.getTextOfLatestToast());
        registerForm("Deniz", " ", phone, "sifre99", "sifre99", true);
        assertEquals("Soyad boş olamaz.", ShadowToast.getTextOfLatestToast());
        registerForm("Deniz", "Ak", "532111223", "sifre99", "sifre99", true);
        assertEquals("Girilen telefon numarasını lütfen kontrol edin.", ShadowToast.getTextOfLatestToast());
        registerForm("Deniz", "Ak", phone, "abc12", "abc12", true);
        assertEquals("Şifre en az 6 karakter olmalıdır.", ShadowToast.getTextOfLatestToast());
        registerForm("Deniz", "Ak", phone, "123456", "123456", true);
        assertEquals("Şifre 123456 olamaz.", ShadowToast.getTextOfLatestToast());
        registerForm("Deniz", "Ak", phone, "sifre99", "sifre98", true);
        assertEquals("Şifreler uyuşmuyor.", ShadowToast.getTextOfLatestToast());
        registerForm("Deniz", "Ak", phone, "sifre99", "sifre99", false);
        assertEquals("Kullanıcı sözleşmesini onaylamadınız.", ShadowToast.getTextOfLatestToast());

        // The recorded toasts are cleared so the duplicate-number check sees only the toast from
        // this attempt.
        ShadowToast.reset();
        registerForm("Deniz", "Ak", AYSE, "sifre99", "sifre99", true);
        assertEquals("Sistemde telefon numarası ile kayıt bulundu.", toast());

        // A hand-built step-two intent fixes the code at 482913, so typing 482914 must show the
        // error and start nothing.
        Intent stepTwo = new Intent(RuntimeEnvironment.getApplication(), KayitOlStepTwoActivity.class)
                .putExtra("telefon", phone).putExtra("dogrulamaKodu", "482913");
        KayitOlStepTwoActivity two = start(KayitOlStepTwoActivity.class, stepTwo);
        type(two, R.id.edtDogrulamaKodu, "482914");
        click(two, R.id.btnDogrulamaKodu);
        assertEquals("Doğrulama kodu doğru girilmedi.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(two).getNextStartedActivity());
    }

    @Test
    public void checkingTheAgreementBoxShowsTheAgreement() throws Exception {
        KayitOlActivity kayit = start(KayitOlActivity.class);
        ((CheckBox) kayit.findViewById(R.id.chkKVKK)).setChecked(true);
        // Checking the box alone starts WebViewActivity, and the intent it captured is used to
        // start that screen.
        WebViewActivity web = start(WebViewActivity.class, nextStarted(kayit, WebViewActivity.class));
        String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        // The asset prefix is removed so the loaded page can be opened again through AssetManager
        // and its text checked.
        String asset = url.replace("file:///android_asset/", "");
        assertTrue(new String(web.getAssets().open(asset).readAllBytes(), "UTF-8").contains("Kullanıcı Sözleşmesi"));
    }

    static LoginActivity signInForm(String phone, String password) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.phone_input, phone);
        type(login, R.id.edtPassword, password);
        click(login, R.id.btnOturumAc);
        return login;
    }

    @Test
    public void signInStoresTheTokenAndRoutesOnThroughTheSplash() {
        nextStarted(signInForm(AYSE, "gizli42"), SplashAcvitity.class);
        assertFalse(prefs().getString("token", "").isEmpty());
        nextStarted(start(SplashAcvitity.class), MainActivity.class);

        signInForm(AYSE, "yanlis1");
        assertEquals("Telefon numarası veya şifre hatalı.", toast());
        // A failed sign-in leaves the previously stored token in place.
        assertFalse(prefs().getString("token", "").isEmpty());

        LoginActivity login = start(LoginActivity.class);
        // One LoginActivity serves both link checks. Each click must start its own target.
        click(login, R.id.kaydolText);
        nextStarted(login, KayitOlActivity.class);
        click(login, R.id.sifremiUnuttum);
        nextStarted(login, ForgotPasswordActivity.class);
    }

    @Test
    public void passwordResetSetsTheNewPasswordAndPrefillsThePhone() throws Exception {
        ForgotPasswordActivity forgot = start(ForgotPasswordActivity.class);
        type(forgot, R.id.phone_input, "5357778899");
        click(forgot, R.id.btnDevamEt);
        Intent stepTwo = nextStarted(forgot, ForgotPasswordStepTwoActivity.class);

        ForgotPasswordStepTwoActivity two = start(ForgotPasswordStepTwoActivity.class, stepTwo);
        type(two, R.id.edtDogrulamaKodu, "12345");
        click(two, R.id.btnDevamEt);
        // A 5-digit code fails the length rule before any comparison with the sent code.
        assertEquals("Doğrulama kodu 6 haneden küçük olamaz.", ShadowToast.getTextOfLatestToast());
        String code = stepTwo.getStringExtra("onayKodu");
        // This picks a code that is surely wrong: 999998 when the real code is 999999, otherwise
        // 999999.
        type(two, R.id.edtDogrulamaKodu, code.equals("999999") ? "999998" : "999999");
        click(two, R.id.btnDevamEt);
        assertEquals("Güvenlik kodu doğru girilmedi.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(two).getNextStartedActivity());
        type(two, R.id.edtDogrulamaKodu, code);
        click(two, R.id.btnDevamEt);

        ForgotPasswordStepThreeActivity three = start(ForgotPasswordStepThreeActivity.class, nextStarted(two, ForgotPasswordStepThreeActivity.class));
        type(three, R.id.edtPassword, "kisa1");
        click(three, R.id.btnDevamEt);
        assertEquals("Şifre en az 6 karakter olmalıdır.", ShadowToast.getTextOfLatestToast());
        type(three, R.id.edtPassword, "123456");
        click(three, R.id.btnDevamEt);
        assertEquals("Şifre 123456 olamaz.", ShadowToast.getTextOfLatestToast());
        type(three, R.id.edtPassword, "yeniSifre1");
        click(three, R.id.btnDevamEt);
        LoginActivity login = start(LoginActivity.class, nextStarted(three, LoginActivity.class));
        assertEquals("Şifreniz güncellendi.", ShadowToast.getTextOfLatestToast());
        // The sign-in screen opened after the reset shows the reset phone's digits already filled
        // in.
        assertEquals("5357778899", ((MaskedEditText) login.findViewById(R.id.phone_input)).getRawText());
        // After the reset the old password is rejected and the new one is accepted.
        assertTrue(login("5357778899", "eskisifre").startsWith("0_"));
        assertFalse(login("5357778899", "yeniSifre1").startsWith("0_"));

        ForgotPasswordActivity unknown = start(ForgotPasswordActivity.class);
        type(unknown, R.id.phone_input, newPhone());
        click(unknown, R.id.btnDevamEt);
        // An unregistered number, taken from newPhone, gets the no-user message from the server.
        assertEquals("Bu telefon numarası ile kayıtlı kullanıcı bulunamadı.", toast());
    }

    @Test
    public void completingTheProfileNeedsABirthYearAndThenLeadsHome() throws Exception {
        // A freshly registered account has no birth year yet, so the profile form starts empty.
        signIn(registerAndLogin(newPhone()));
        ProfilTamamlaActivity profil = start(ProfilTamamlaActivity.class);
        click(profil, R.id.btnTamamla);
        assertEquals("Doğum tarihi boş olamaz.", ShadowToast.getTextOfLatestToast());
        // A 3-digit year fails the format rule, while "1990" passes and leads to MainActivity.
        type(profil, R.id.edtDogumYil, "199");
        click(profil, R.id.btnTamamla);
        assertEquals("Doğum tarihi doğru girilmedi.", ShadowToast.getTextOfLatestToast());
        type(profil, R.id.edtDogumYil, "1990");
        click(profil, R.id.btnTamamla);
        nextStarted(profil, MainActivity.class);
        // Once the profile is complete, the splash routes the same session straight to
        // MainActivity.
        nextStarted(start(SplashAcvitity.class), MainActivity.class);
    }
}
