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
import java.util.function.BooleanSupplier;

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
        try (Socket ignored = new Socket("127.0.0.1", 443)) {
            return;
        } catch (Exception notRunning) {
            // start it below
        }
        String dir = System.getProperty("backend.dir");
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process process = new ProcessBuilder(java, dir + "/Backend.java", dir).redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line;
        while ((line = out.readLine()) != null && !line.contains("listening")) {
            System.out.println(line);
        }
        assertTrue("backend did not start", line != null);
        new Thread(() -> out.lines().forEach(System.out::println)).start();
    }

    @Before
    public void resetCaches() {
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
        long end = System.currentTimeMillis() + 15000;
        while (true) {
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
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    static Intent nextStarted(Activity activity, Class<?> expected) {
        Intent intent = nextStarted(activity);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Waits for a toast and returns its text. */
    static String toast() {
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue(view.performClick());
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Stores a session as sign-in does. */
    static void signIn(String token) {
        RuntimeEnvironment.getApplication().getSharedPreferences("EkomatPrefs", 0).edit().putString("token", token).commit();
    }
}
