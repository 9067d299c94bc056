package com.ixnonia.ekomatapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Starts the stand-in backend once, and resets the app's process-wide caches before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @BeforeClass
    public static void startBackend() throws Exception {
        // A plain TCP connect counts as the backend being up, so a server already running, from an
        // earlier test class or started by hand, is reused and no second one is launched; any
        // connect failure falls through to the launch.
        try (Socket ignored = new Socket("127.0.0.1", 443)) {
            return;
        } catch (Exception notRunning) {
            // start it below
        }
        // The backend.dir system property must be set: it is both where Backend.java is found and
        // the argument passed to it, and the child runs on the same JDK as the tests, via
        // java.home.
        String dir = System.getProperty("backend.dir");
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process process = new ProcessBuilder(java, dir + "/Backend.java", dir).redirectErrorStream(true).start();
        // The shutdown hook kills the child when the test JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line;
        // Blocks until a line containing "listening" appears, echoing the earlier lines; if the
        // stream ends first, line is null and the assertion below fails the whole class.
        while ((line = out.readLine()) != null && !line.contains("listening")) {
            System.out.println(line);
        }
        assertTrue("backend did not start", line != null);
        // After start-up the rest of the child's output is pumped on a background thread, so its
        // output pipe keeps draining and the output stays visible.
        new Thread(() -> out.lines().forEach(System.out::println)).start();
    }

    @Before
    public void resetCaches() {
        // Each list is cleared together with its flag, so a screen cannot reuse data an earlier
        // test loaded; balanceIsCurrentOverTargetAndDegerSifirlaReloadsIt shows that a set flag
        // makes a screen use the cached value.
        StaticVariables.cihazList.clear();
        StaticVariables.cihazlarLoaded = false;
        StaticVariables.anasayfaYuklemeler.clear();
        StaticVariables.anasayfaYuklemeLoaded = false;
        StaticVariables.staticBakiye = "";
        StaticVariables.bakiyeLoaded = false;
        StaticVariables.yuklemeGunList.clear();
        StaticVariables.yuklemeGunListLoaded = false;
        StaticVariables.yuklemeList.clear();
        StaticVariables.yuklemeListLoaded = false;
        StaticVariables.harcamalist.clear();
        StaticVariables.harcamaListLoaded = false;
    }

    /** Runs the main looper until the condition holds, for up to 15 s of background work. */
    static void waitFor(BooleanSupplier condition) {
        // The deadline is checked only after each idle-and-test round, so a condition that already
        // holds passes at once; each miss sleeps 20 ms to give background threads time.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling runs the tasks that background work has posted to the main thread, which is
            // how UI updates from other threads become visible to the condition.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the activity to start another one and returns its intent. */
    static Intent nextStarted(Activity activity) {
        // The peek leaves the intent queued while waiting; get then removes it, so a second call
        // waits for a later start.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    static Intent nextStarted(Activity activity, Class<?> expected) {
        Intent intent = nextStarted(activity);
        // The started intent must name an explicit component, whose class name is compared.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Waits for a toast and returns its text. */
    static String toast() {
        // Any toast since the last ShadowToast.reset counts, and click performs that reset, so the
        // text belongs to that click or to something after it.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clicks a view, with no toast or started screen left from the steps before. */
    static void click(Activity activity, int id) {
        ShadowToast.reset();
        // Each call removes one queued intent; looping until null empties the queue, so
        // nextStarted after this click sees only what the click started.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // drained
        }
        View view = activity.findViewById(id);
        // performClick returns false when the view has no click listener, so an id that isn't
        // wired up fails here.
        assertTrue(view.performClick());
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start, resume and visible, so the returned
        // screen is already showing.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Stores a session as sign-in does. */
    static void signIn(String token) {
        // commit writes synchronously, so the token is stored before the next activity reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("EkomatPrefs", 0).edit().putString("token", token).commit();
    }

    /**
     * Phone of an account the backend already knows; the tests sign it in with the password
     * gizli42.
     */
    static final String AYSE = "5321112233";

    /** Posts straight to the backend, for the steps a test takes before the screen under test. */
    static String post(String call, String token, String... params) throws Exception {
        HttpPost post = new HttpPost("https://api.eko-mat.com/" + call);
        // A null token sends no Authorization header, for calls made before sign-in.
        if (token != null) post.setHeader("Authorization", "Bearer " + token);
        List<NameValuePair> pairs = new ArrayList<>();
        // params alternate name and value, so ("Telefon", p, "Password", s) becomes
        // Telefon=p&Password=s; an odd count throws on the last name.
        for (int i = 0; i < params.length; i += 2) pairs.add(new BasicNameValuePair(params[i], params[i + 1]));
        post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
        // Returns the whole response body as text, whatever the status, using a new client for
        // each call.
        return EntityUtils.toString(new DefaultHttpClient().execute(post).getEntity());
    }

    static String login(String phone, String password) throws Exception {
        return post("Login", null, "Telefon", phone, "Password", password);
    }

    static String newPhone() {
        // "55" is followed by 10000000 plus a value from 0 to 89999998, so the result is always
        // ten digits.
        return "55" + (10000000 + new Random().nextInt(89999999));
    }

    /** Registers a new phone through the backend and returns its session token. */
    static String registerAndLogin(String phone) throws Exception {
        // The step 1 reply is split on underscores and its second part is taken as the
        // verification code; step 2 sends the code back with a name, a surname and the password
        // sifre99, which the login below uses.
        String code = post("SendSMS", null, "Adim", "1", "Telefon", phone).split("_")[1];
        post("SendSMS", null, "Adim", "2", "Telefon", phone, "Ad", "Deniz", "Soyad", "Ak", "Password", "sifre99", "dogrulamaKodu", code);
        return login(phone, "sifre99");
    }
}
