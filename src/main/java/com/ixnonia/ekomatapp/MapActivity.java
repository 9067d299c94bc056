/*
 * Draws the machine locations on a map and provides the shared bottom-bar wiring used by the main
 * screens. When the map is ready, the cached StaticVariables.cihazList is drawn through
 * MainActivity.cihazlariCiz if cihazlarLoaded is set. Otherwise a background POST carrying the
 * stored token fetches the list first. The JSON "Cihazlar" array is parsed into Cihaz objects in
 * that shared list, the flag is set after a full parse, and the map is then drawn.
 */
package com.ixnonia.ekomatapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The machines on a full-screen map, from StaticVariables.cihazList; the list is loaded first when
 * no screen has loaded it yet.
 */
public class MapActivity extends AppCompatActivity implements OnMapReadyCallback {

    public static final String PREFS_NAME = "EkomatPrefs";
    /**
     * This field stays empty when the request fails. Parsing an empty string then throws, and the
     * exception is caught in onPostExecute.
     */
    String retSrcCihazlar = "";
    private GoogleMap mMap;

    /**
     * Binds the bottom bar items of a screen to the screens they name, each in a fresh task.
     */
    static void bindBottomBar(final Activity activity) {
        // ids and targets are parallel arrays: index i of one goes with index i of the other. Any
        // layout passed in needs all five ids, or findViewById returns null and setOnClickListener
        // throws.
        int[] ids = {R.id.rlHome, R.id.rlMap, R.id.rlvQRCode, R.id.rlOduller, R.id.rlProfil};
        Class<?>[] targets = {MainActivity.class, MapActivity.class, QRCodeGeneratorActivity.class,
                OdullerActivity.class, ProfilActivity.class};
        for (int i = 0; i < ids.length; i++) {
            // A final copy per iteration gives each listener its own target class.
            final Class<?> target = targets[i];
            activity.findViewById(ids[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, target);
                    // Each tap clears the task, so tapping the current screen's own item also
                    // restarts it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens MainActivity in a cleared task instead of finishing this screen.
        Intent intent = new Intent(MapActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        bindBottomBar(this);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady is called later on the main thread. mMap is only assigned there, so nothing
        // may draw before it.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // The cache is per process and is shared with the other screens through StaticVariables.
        if (StaticVariables.cihazlarLoaded) {
            MainActivity.cihazlariCiz(getApplicationContext(), mMap);
        } else {
            new JSONAsyncTaskMachineList().execute();
        }
    }

    private class JSONAsyncTaskMachineList extends AsyncTask<String, Integer, Integer> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(MapActivity.this);
            dialog.setMessage("Lütfen bekleyin");
            dialog.setTitle("Ekomat");
            dialog.show();
            dialog.setCancelable(true);
        }

        @Override
        protected Integer doInBackground(String... urls) {
            return postData();
        }

        @Override
        protected void onPostExecute(Integer result) {
            dialog.cancel();
            try {
                // The list is cleared before parsing. If entry k fails, the list keeps entries 0
                // to k-1 and the flag stays false, so the next map opening fetches the list again.
                StaticVariables.cihazList.clear();
                JSONArray data = new JSONObject(retSrcCihazlar).getJSONArray("Cihazlar");
                for (int k = 0; k < data.length(); k++) {
                    JSONObject child = data.getJSONObject(k);
                    Cihaz cihaz = new Cihaz();
                    cihaz.setLocation(child.getString("Location"));
                    cihaz.setMachineName(child.getString("machineName"));
                    cihaz.setDurum(child.getString("Durum"));
                    StaticVariables.cihazList.add(cihaz);
                }
                StaticVariables.cihazlarLoaded = true;
            } catch (Exception e) {
                Log.e("Hata : ", "" + e.getMessage());
                e.printStackTrace();
            }
            // The map is drawn even after a failure, with whatever the list holds.
            MainActivity.cihazlariCiz(getApplicationContext(), mMap);
        }

        public Integer postData() {
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("https://api.recycle-app.example/get-machine-list");

                SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
                String strToken = settings.getString("token", "");
                // The stored token is the raw login reply. Double quotes are removed before use,
                // so "abc" in quotes is sent as abc.
                httppost.setHeader("Authorization", "Bearer " + strToken.replaceAll("\"", ""));

                HttpResponse response = httpclient.execute(httppost);
                if (response.getStatusLine().getStatusCode() == 200) {
                    HttpEntity entity = response.getEntity();
                    if (entity != null) {
                        retSrcCihazlar = EntityUtils.toString(entity);
                    }
                }
                // The 1 or 0 result is not read by onPostExecute.
                return 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }
    }
}
