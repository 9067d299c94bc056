/*
 * Robolectric tests for the signed-in home screen, the machines map, the rewards list and the QR
 * screen, each run after a real login against the backend. The map helper gets a screen's
 * GoogleMap through its map fragment, assertMachines checks the three markers built from the
 * backend's machine list, and pin reads a marker's colour from its icon. The home test also covers
 * a session the backend rejects, a later visit served from cached data, and signing out. The QR
 * test decodes the drawn image and counts timer threads to see the refresh stop.
 */
package com.ixnonia.ekomatapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 8 to 11: home, machines map, rewards, QR code. */
public class HomeTest extends AppTestCase {

    static GoogleMap map(FragmentActivity activity) {
        // A one-slot array lets the callback store the map, since a lambda may only capture
        // effectively final locals; waitFor then idles until the callback has run.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        waitFor(() -> map[0] != null);
        return map[0];
    }

    /** The backend's three machines, the out-of-order one with the red pin. */
    static void assertMachines(GoogleMap map) {
        // Waits for the markers because the machine list arrives from background work; the markers
        // are read in the order they were added, so index 0 is the first machine.
        waitFor(() -> map.getMarkers().size() == 3);
        List<Marker> markers = map.getMarkers();
        assertEquals("CB-001 Eminönü", markers.get(0).getTitle());
        assertEquals(41.0151, markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(28.9795, markers.get(0).getPosition().longitude, 1e-9);
        assertEquals(Color.parseColor("#029D63"), pin(markers.get(1)));
        assertEquals(Color.parseColor("#D32F2F"), pin(markers.get(2)));
    }

    static int pin(Marker marker) {
        // Samples the pixel at the centre of the icon, for example (24, 24) in a 48-by-48 bitmap,
        // where the pin's fill colour is expected.
        Bitmap icon = marker.getIcon().bitmap;
        return icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
    }

    @Test
    public void homeShowsRingsMachinesAndCentresOnTheFirstFix() throws Exception {
        // An expired session's failed machine list is fetched again once signed in.
        signIn("bilinmeyen");
        start(MainActivity.class);
        // Waits until every dialog shown has closed, so the load attempted with the unknown token
        // has finished before the real sign-in.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));

        // login returns the token text, which is stored as the session for the next launch.
        signIn(login(AYSE, "gizli42"));
        // Granting fine location up front lets the screen ask for location updates, which the
        // simulated location below depends on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = start(MainActivity.class);
        GoogleMap map = map(main);
        assertMachines(map);
        // The rings row fills only after background data arrives, hence the wait; the first label
        // of lnLabels is expected to be Cam.
        waitFor(() -> ((LinearLayout) main.findViewById(R.id.lnThreeColumn)).getChildCount() == 3);
        assertEquals("Cam", ((TextView) ((LinearLayout) main.findViewById(R.id.lnLabels)).getChildAt(0)).getText().toString());

        // getInfoContents is called directly to build a marker's bubble without tapping it; the
        // second machine's types appear joined by a space.
        View bubble = map.getInfoWindowAdapter().getInfoContents(map.getMarkers().get(0));
        assertEquals("CB-001 Eminönü", ((TextView) bubble.findViewById(R.id.txtCihazAdi)).getText().toString());
        assertEquals("Cam", ((TextView) bubble.findViewById(R.id.txtCihazType)).getText().toString());
        bubble = map.getInfoWindowAdapter().getInfoContents(map.getMarkers().get(1));
        assertEquals("Plastik Metal", ((TextView) bubble.findViewById(R.id.txtCihazType)).getText().toString());

        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(41.03);
        location.setLongitude(28.98);
        // The simulated GPS location should move the camera there; only the latitude is compared,
        // to within 1e-9 of 41.03.
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        waitFor(() -> map.getCameraTarget() != null);
        assertEquals(41.03, map.getCameraTarget().latitude, 1e-9);

        // A later visit draws from the cache, with the same rings and pins, building its rings on
        // the main thread; a fix before its map is ready waits for the map.
        ActivityController<MainActivity> later = Robolectric.buildActivity(MainActivity.class).create();
        // The activity is only created, not started or resumed, so the location arrives before its
        // map is ready.
        later.get().onLocationChanged(location);
        // Sleeping without idling the main looper leaves main-thread posts unrun, so zero children
        // here shows the rings are not added from a background thread.
        Thread.sleep(500);
        assertEquals(0, ((LinearLayout) later.get().findViewById(R.id.lnThreeColumn)).getChildCount());
        // Finishing the lifecycle brings up the map; the ring count is then asserted without a
        // wait, after assertMachines has idled.
        MainActivity again = later.start().resume().visible().get();
        assertMachines(map(again));
        assertEquals(3, ((LinearLayout) again.findViewById(R.id.lnThreeColumn)).getChildCount());

        // Closing asks for confirmation; its negative button is expected to sign out, which
        // removes the stored token and opens login.
        click(again, R.id.closebtn);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        nextStarted(again, LoginActivity.class);
        assertFalse(main.getSharedPreferences("EkomatPrefs", 0).contains("token"));
    }

    @Test
    public void mapActivityLoadsTheMachinesWhenNotYetLoaded() throws Exception {
        // The first start has to load the machines itself because resetCaches cleared them; the
        // second runs with cihazlarLoaded true and must give the same three markers.
        signIn(login(AYSE, "gizli42"));
        assertMachines(map(start(MapActivity.class)));
        assertTrue(StaticVariables.cihazlarLoaded);
        assertMachines(map(start(MapActivity.class)));
    }

    @Test
    public void rewardsListTheWonRewardsWithTheirChequeDetails() throws Exception {
        signIn(login(AYSE, "gizli42"));
        OdullerActivity oduller = start(OdullerActivity.class);
        ListView list = oduller.findViewById(R.id.lstHarcamalar);
        waitFor(() -> list.getAdapter() != null);
        // Two rewards are expected for this account; row 1 is built straight from the adapter to
        // read its texts.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Market çeki", ((TextView) row.findViewById(R.id.tvOdulAdi)).getText().toString());
        assertEquals("10 TL", ((TextView) row.findViewById(R.id.tvTutar)).getText().toString());
        // Clicking tvDetay opens a dialog with the cheque number and pin, which is then read from
        // the latest dialog shown.
        row.findViewById(R.id.tvDetay).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Çek No: CK-100871", ((TextView) dialog.findViewById(R.id.txtCekNo)).getText().toString());
        assertEquals("Pin: 7305", ((TextView) dialog.findViewById(R.id.txtPinNo)).getText().toString());
    }

    static long timerThreads() {
        // java.util.Timer names its threads "Timer-" plus a number by default, so this counts live
        // timers such as the QR screen's refresh.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void qrScreenDrawsTheBackendsCodeOrSaysItCouldNot() throws Exception {
        signIn(login(AYSE, "gizli42"));
        // The count taken before start is the baseline; after destroy it must return to it,
        // showing the screen's timer thread ended.
        long timers = timerThreads();
        ActivityController<QRCodeGeneratorActivity> controller = Robolectric.buildActivity(QRCodeGeneratorActivity.class).setup();
        QRCodeGeneratorActivity qr = controller.get();
        ImageView image = qr.findViewById(R.id.imgQR);
        waitFor(() -> image.getDrawable() != null);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The bitmap's pixels are binarised and decoded by a QR reader, so the test checks the
        // code's content, which must begin with the phone and a dash, rather than its picture.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        assertTrue(text, text.startsWith(AYSE + "-"));
        // Leaving the screen stops its refresh.
        controller.pause().stop().destroy();
        waitFor(() -> timerThreads() == timers);

        // With an unknown token the code request fails, and the screen is expected to show this
        // toast.
        signIn("bilinmeyen");
        start(QRCodeGeneratorActivity.class);
        assertEquals("QR kod oluşturulamadı. Lütfen tekrar deneyin.", toast());
    }
}
