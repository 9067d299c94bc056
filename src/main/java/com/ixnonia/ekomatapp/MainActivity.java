/*
 * Shows a home screen with a map of collection machines and a row of rings, one per waste type,
 * filled from two server replies. onCreate wires the logout and navigation tiles, asks for the
 * map, starts the upload-totals task and requests fine location permission. Once permission is
 * granted, fused location updates feed onLocationChanged, which centers the map once. Both tasks
 * send a POST with a bearer token from shared preferences, keep the raw reply in a field, and
 * parse it on the main thread into lists in StaticVariables. Flags there make later creations skip
 * the network and rebuild from those lists. The machine task is started from onMapReady, and its
 * onPostExecute runs on the main thread only after onMapReady has returned and set mMap.
 */
package com.ixnonia.ekomatapp;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.maps.android.ui.IconGenerator;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements OnMapReadyCallback{
    /**
     * Pixel size of the default display, filled in onCreate; screenWidth picks the ring height in
     * both loops that build the upload views.
     */
    int screenHeight;
    int screenWidth;
    /**
     * Preferences file that holds "token" and "adsoyad"; both keys are removed on logout and when
     * the totals endpoint answers 401.
     */
    public static final String PREFS_NAME = "EkomatPrefs";
    /**
     * Loaded from assets in onCreate before either task can reach its view-building code, which
     * applies typeRegular to every label and number.
     */
    Typeface typeBold,typeRegular;
    SupportMapFragment mapFragment;
    LatLng latLngCurrent;
    /**
     * Raw body of the upload-totals reply, written on the background thread and parsed in
     * onPostExecute. It stays "" unless a 200 reply arrived, and then parsing throws and is only
     * logged.
     */
    String retSrc = "";
    /**
     * Raw body of the machine-list reply, with the same rule: it is only replaced on a 200 reply
     * that has an entity.
     */
    String retSrcCihazlar = "";
    /**
     * Latest reported position, set by onLocationChanged alongside latLngCurrent.
     */
    Double currentLat,currentLon;
    /**
     * Token last read from preferences by either postData; "" when none is stored, which still
     * sends the header "Bearer " with nothing after it.
     */
    String strToken="";
    /**
     * lnLabels gets one type-name label per upload entry, and lnThreeColumn gets one ring with its
     * number per entry, in the same order.
     */
    LinearLayout lnLabels,lnThreeColumn;

    /**
     * Null until onMapReady first runs. That null test is what starts the machine-list task, so
     * the task starts once per activity instance even though onMapReady can run twice.
     */
    private GoogleMap mMap;
    private UiSettings mUiSettings;
    private LocationRequest mLocationRequest;
    /**
     * Both values are in milliseconds. Updates are asked for about every 10 000 ms, but a fix from
     * another client may be delivered as often as every 2 000 ms.
     */
    private long UPDATE_INTERVAL = 10 * 1000;  /* 10 secs */
    private long FASTEST_INTERVAL = 2000; /* 2 sec */
    /**
     * Set after the first camera move and never reset in this activity, so later fixes leave the
     * camera where the user put it.
     */
    Boolean yonlendirdim = false;

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Code 1 is the only request made, in onCreate; any other code falls through and does
        // nothing.
        switch (requestCode) {
            case 1: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Since only fine location was requested, grantResults[0] is that permission;
                    // the live check confirms it before updates start.
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {

                        //Request location updates:
                        startLocationUpdates();
                        // The map may have become ready before the grant, so its location layer
                        // and bubble are set up now.
                        if (mMap != null) {
                            // With mMap already set, this rerun does not start the machine-list
                            // task again. It reapplies the map settings, now passes the permission
                            // check, and turns on the my-location layer and the info window
                            // adapter.
                            onMapReady(mMap);
                        }
                    }

                } else {
                    // On denial nothing else is set up: no updates are requested, and the map
                    // stays without a location layer or bubble.
                    Toast.makeText(this, "Konum yetkisi verilmelidir.", Toast.LENGTH_SHORT).show();

                }
                return;

            }
        }
    }

    /**
     * Builds a high-accuracy request, hands it to the settings client, then registers a callback
     * for updates if either location permission is held. Each call registers a new callback on the
     * fused client.
     */
    protected void startLocationUpdates() {

        // Create the location request
        mLocationRequest = new LocationRequest()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(UPDATE_INTERVAL)
                .setFastestInterval(FASTEST_INTERVAL);
        // Request location updates
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        LocationSettingsRequest mLocationSettingsRequest = builder.build();

        SettingsClient settingsClient = LocationServices.getSettingsClient(this);
        settingsClient.checkLocationSettings(mLocationSettingsRequest);

        // Without fine or coarse permission it returns quietly; onRequestPermissionsResult calls
        // it again after a grant.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Looper.myLooper() is the main looper when called from onCreate or the permission
        // callback, so onLocationChanged runs on the main thread, where the map may be touched.
        LocationServices.getFusedLocationProviderClient(this).requestLocationUpdates(mLocationRequest, new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // A result can hold several fixes; getLastLocation gives the newest of them.
                onLocationChanged(locationResult.getLastLocation());
            }
        }, Looper.myLooper());



    }
    /**
     * Expects a non-null location. getLastLocation filters nulls before calling, and the update
     * callback passes the newest fix of a result.
     */
    public void onLocationChanged(Location location) {


        currentLat = location.getLatitude();
        currentLon = location.getLongitude();
        latLngCurrent = new LatLng(location.getLatitude(), location.getLongitude());

        // Center the map on the first known position only, once the map is ready
        if (!yonlendirdim && mMap != null) {
            // newLatLng keeps the current zoom, which the map's minimum-zoom preference of 13
            // still bounds.
            mMap.moveCamera(CameraUpdateFactory.newLatLng(latLngCurrent));
            yonlendirdim = true;
        }

    }
    /**
     * One-shot read of the fused provider's cached fix, which is fed to onLocationChanged so the
     * map can center before the first update arrives. Failures are only printed.
     */
    public void getLastLocation() {

        FusedLocationProviderClient locationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Task<Location> task = locationProviderClient.getLastLocation();
        task.addOnSuccessListener(new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                // The provider returns null when no fix is cached yet, and that case is skipped.
                if (location != null) {
                    onLocationChanged(location);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                e.printStackTrace();
            }
        });
    }
    /**
     * Runs from getMapAsync and again after a permission grant, so each step below must be safe to
     * repeat on the same map.
     */
    @Override
    public void onMapReady(final GoogleMap googleMap) {
        // The machine list is drawn on this map, so it is loaded when the map is first ready.
        if (mMap == null) {
            new JSONAsyncTaskMachineList().execute();
        }
        mMap = googleMap;
        // The camera's zoom is kept between levels 13 and 32.
        mMap.setMinZoomPreference(13);
        mMap.setMaxZoomPreference(32);

        mUiSettings = mMap.getUiSettings();

        mUiSettings.setCompassEnabled(false);
        mUiSettings.setZoomControlsEnabled(true);
        mUiSettings.setZoomGesturesEnabled(true);
        mUiSettings.setMyLocationButtonEnabled(true);
        // 15 px of padding on each side keeps the zoom and my-location controls off the map's
        // edges.
        googleMap.setPadding(15,15,15,15);

        // Without either location permission it stops here, so the location layer and the bubble
        // adapter wait for the permission result to call again.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mMap.setMyLocationEnabled(true);
        googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

            @Override
            public View getInfoWindow(Marker arg0) {
                // Returning null here keeps the default window frame and makes the map ask
                // getInfoContents for the body.
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {

                // A new bubble view is inflated for each marker shown, with no parent, since the
                // map renders it to an image.
                View v = getLayoutInflater().inflate(
                        R.layout.white_bubble, null);

                ImageView imgLogo = v.findViewById(R.id.imgLogo);
                TextView txtCihazAdi = v.findViewById(R.id.txtCihazAdi);
                TextView txtCihazType = v.findViewById(R.id.txtCihazType);
                String markerAdi = marker.getTitle();
                txtCihazAdi.setText(markerAdi);

                // The title prefix picks the type label: "CB7" shows "Cam" and "DB7" shows
                // "Plastik Metal". Any other title leaves txtCihazType as the layout defines it.
                if (markerAdi.startsWith("CB")) {
                    txtCihazType.setText("Cam");
                } else if (markerAdi.startsWith("DB")) {
                    txtCihazType.setText("Plastik Metal");
                }

                return v;

            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);



        // Window pixel metrics of the default display, read once, so a later rotation does not
        // change screenWidth here.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;

        // The close icon asks for confirmation before logging out.
        ImageView btnEnd = findViewById(R.id.closebtn);
        btnEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            // The positive button is labelled "HAYIR" and the negative "EVET", so
                            // the positive case only lets the dialog close and the negative case
                            // logs out.
                            case DialogInterface.BUTTON_POSITIVE:
                                //No button clicked
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                //Yes button clicked
                                SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
                                SharedPreferences.Editor editor = settings.edit();
                                // commit writes synchronously, so the keys are gone before the
                                // login screen starts and reads them.
                                editor.remove("token");
                                editor.remove("adsoyad");
                                editor.commit();
                                Intent at = new Intent(MainActivity.this, LoginActivity.class);
                                // NEW_TASK with CLEAR_TASK empties the current task, so back from
                                // the login screen does not return to this one.
                                at.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(at);
                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setMessage("Çıkış yapılacaktır. Devam etmek istiyor musunuz?").setPositiveButton("HAYIR", dialogClickListener)
                        .setNegativeButton("EVET", dialogClickListener).show();
            }
        });
        // Each tile opens its screen with the same flags, replacing this activity's task instead
        // of stacking on it.
        RelativeLayout rlOduller = findViewById(R.id.rlOduller);
        rlOduller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent at = new Intent(MainActivity.this, OdullerActivity.class);
                at.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(at);
            }
        });
        RelativeLayout rlHarita = findViewById(R.id.rlMap);
        rlHarita.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent at = new Intent(MainActivity.this, MapActivity.class);
                at.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(at);
            }
        });
        RelativeLayout rlvQRCode = findViewById(R.id.rlvQRCode);
        rlvQRCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent at = new Intent(MainActivity.this, QRCodeGeneratorActivity.class);
                at.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(at);
            }
        });
        RelativeLayout rlProfil = findViewById(R.id.rlProfil);
        rlProfil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent at = new Intent(MainActivity.this, ProfilActivity.class);
                at.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(at);
            }
        });

        // The Bold face is used for the points header and the Regular face for every generated
        // label and number.
        typeBold     = Typeface.createFromAsset(getAssets(), "fonts/TitilliumWeb-Bold.ttf");
        typeRegular     = Typeface.createFromAsset(getAssets(), "fonts/TitilliumWeb-Regular.ttf");

        // Both containers start as the layout defines them and are filled only by the upload task.
        lnLabels = findViewById(R.id.lnLabels);
        lnThreeColumn = findViewById(R.id.lnThreeColumn);

        TextView txtPuanlarimLabel = findViewById(R.id.txtPuanlarimLabel);
        txtPuanlarimLabel.setTypeface(typeBold);

        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady sets mMap and starts the machine-list task, whose onPostExecute uses it.
        mapFragment.getMapAsync(this);

        // The upload totals load here, and the machine list once the map is ready. Both tasks
        // show their own progress dialog.
        new JSONAsyncTaskYuklemeler().execute();

        // The same request with code 1 is made whether or not a rationale is due; code 1 is the
        // case handled in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }
        } else {
            // Permission is already held, so updates start at once, and onMapReady will pass its
            // own permission check without help.
            startLocationUpdates();
        }
    }
    /**
     * Fetches per-type upload totals and turns each into a label and a ring. The first fetch
     * caches entries in StaticVariables.anasayfaYuklemeler, and later runs rebuild from that
     * cache.
     */
    private class JSONAsyncTaskYuklemeler extends AsyncTask<String, Integer, Integer> {
        /**
         * Created in onPreExecute and cancelable, so back dismisses it; that does not stop the
         * task, whose onPostExecute still runs.
         */
        ProgressDialog dialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(MainActivity.this);
            dialog.setMessage("Lütfen bekleyin");
            dialog.setTitle("Ekomat");
            dialog.show();
            dialog.setCancelable(true);

        }

        @Override
        protected Integer doInBackground(String... urls) {

            // Runs off the main thread. It returns 1 after a completed request, and 0 for the
            // cached path or a thrown exception.
            return postData();

        }
        @Override
        protected void onProgressUpdate(Integer... progress) {

        }

        @Override
        protected void onPostExecute(Integer result) {
            // A 401 reply may already have closed this screen for the login screen.
            if (!isDestroyed()) {
                dialog.cancel();
            }
            // Rows are parsed and views are built here only on the first load. Once the flag is
            // set, this method does nothing and the views come from postData's cached branch,
            // which builds them on the main thread.
            if (!StaticVariables.anasayfaYuklemeLoaded) {
                try {
                    // Cleared first because the flag stays false after a failed parse, and entries
                    // added before the failure would otherwise be added twice on the next run.
                    StaticVariables.anasayfaYuklemeler.clear();
                    JSONObject jsonRootObject = new JSONObject(retSrc);
                    // Expects a root object with array "Yuklemeler", each item holding string
                    // fields AtikCinsAdi and Miktar.
                    JSONArray data = jsonRootObject.getJSONArray("Yuklemeler");
                    for (int k = 0; k < data.length(); k++) {
                        JSONObject child = data.getJSONObject(k);
                        Yuklemeler yuklemeler = new Yuklemeler();
                        yuklemeler.setAtikCinsAdi(child.getString("AtikCinsAdi"));
                        // Miktar arrives as a string and is parsed to int; a non-numeric value
                        // throws, ends the loop, and leaves the views already built in place with
                        // the flag still false.
                        yuklemeler.setMiktar(Integer.parseInt(child.getString("Miktar")));
                        StaticVariables.anasayfaYuklemeler.add(yuklemeler);

                            // Weight 1.0 gives each entry an equal share of lnThreeColumn, so
                            // three entries take a third each.
                            LinearLayout llChild = new LinearLayout(getApplicationContext());
                            llChild.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                                    1.0f));
                            llChild.setOrientation(LinearLayout.HORIZONTAL);
                            llChild.setGravity(Gravity.CENTER);

                            RelativeLayout rlContainerContainer = new RelativeLayout(getApplicationContext());
                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            rlContainerContainer.setLayoutParams(lp);

                            // A horizontal-style bar drawn with the circular shape and circular
                            // progress drawables gives the ring look.
                            ProgressBar progressBar = new ProgressBar(MainActivity.this, null,
                                    android.R.attr.progressBarStyleHorizontal);

                            Drawable draw = getResources().getDrawable(R.drawable.circular_shape);
                            progressBar.setBackground(draw);

                            // The lowercased type name is matched against cam, metal and plastik;
                            // any other name keeps the horizontal style's default progress
                            // drawable.
                            switch (child.getString("AtikCinsAdi").toLowerCase()) {
                                case "cam":
                                    progressBar.setProgressDrawable(getResources().getDrawable(
                                            R.drawable.circular_progress_bar_cam));
                                    break;
                                case "metal":
                                    progressBar.setProgressDrawable(getResources().getDrawable(
                                            R.drawable.circular_progress_bar_metal));
                                    break;
                                case "plastik":
                                    progressBar.setProgressDrawable(getResources().getDrawable(
                                            R.drawable.circular_progress_bar_plastik));
                                    break;
                            }

                            progressBar.setIndeterminate(false);
                            progressBar.setVisibility(View.VISIBLE);
                            RelativeLayout.LayoutParams parms = null;
                            // A width of 1080 px or more gives a 360 px ring, and 1079 px or less
                            // gives 280 px.
                            if (screenWidth > 1079) {
                                parms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 360);
                            } else {
                                parms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 280);
                            }
                            parms.setMargins(0, 0, 0, 0);
                            // Max is still the default 100 when progress is set, so "42" fills 42
                            // of 100. Values over 100 are held at full while the number label
                            // still shows the raw value.
                            progressBar.setProgress(Integer.parseInt(child.getString("Miktar")));   // Main Progress
                            progressBar.setMax(100); // Maximum Progress
                            progressBar.setLayoutParams(parms);

                            TextView tvMiktar = new TextView(getApplicationContext());
                            tvMiktar.setText(child.getString("Miktar"));
                            tvMiktar.setTextColor(Color.parseColor("#ffffff"));
                            tvMiktar.setTypeface(typeRegular);
                            tvMiktar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);

                            RelativeLayout.LayoutParams layoutParams =
                                    new RelativeLayout.LayoutParams(
                                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                            // CENTER_IN_PARENT puts the number in the middle of the ring's
                            // container.
                            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,
                                    RelativeLayout.TRUE);
                            tvMiktar.setLayoutParams(layoutParams);

                            TextView tvCins = new TextView(getApplicationContext());
                            tvCins.setText(child.getString("AtikCinsAdi"));
                            tvCins.setTextColor(Color.parseColor("#ffffff"));
                            // TableLayout.LayoutParams is a LinearLayout.LayoutParams, so weight
                            // 1.0 applies in lnLabels and gives labels equal widths that line up
                            // with the rings.
                            TableLayout.LayoutParams labelParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                            tvCins.setLayoutParams(labelParams);
                            tvCins.setTypeface(typeRegular);
                            tvCins.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
                            tvCins.setGravity(Gravity.CENTER);
                            lnLabels.addView(tvCins);

                            // RelativeLayout draws children in the order added, so the ring is
                            // drawn after the number.
                            rlContainerContainer.addView(tvMiktar);
                            rlContainerContainer.addView(progressBar);

                            llChild.addView(rlContainerContainer);
                            lnThreeColumn.addView(llChild);

                        }

                    // Set only after every row is parsed and drawn, so an exception leaves it
                    // false and the next creation fetches again.
                    StaticVariables.anasayfaYuklemeLoaded  = true;

                } catch (Exception e) {
                    Log.e("Hata : ", e.getMessage());
                    e.printStackTrace();
                }
            }
        }

        /**
         * Off the main thread, either sends the request or, once cached, posts the rebuild of the
         * views to the main thread. It never touches views directly.
         */
        public Integer postData()
        {
            if (!StaticVariables.anasayfaYuklemeLoaded) {
                try {
                    HttpClient httpclient = new DefaultHttpClient();
                    HttpPost httppost = new HttpPost("https://api.recycle-app.example/GetCountYuklemeByCins");

                    SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
                    // A missing token gives an empty string and so a bare "Bearer " header.
                    strToken = settings.getString("token", "");

                    List<NameValuePair> nameValuePairs = new ArrayList<>();

                    httppost.setHeader("Authorization", "Bearer "+ strToken);
                    // An empty pair list gives an empty form-encoded body; only the header
                    // identifies the user.
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
                    // Execute HTTP Post Request
                    HttpResponse response = httpclient.execute(httppost);

                    if (response.getStatusLine().getStatusCode() == 200) {
                        HttpEntity entity = response.getEntity();
                        if (entity != null) {
                            // Other statuses leave retSrc as it was, which is "" on a first run,
                            // so onPostExecute's parse throws and is logged.
                            retSrc = EntityUtils.toString(entity);
                        }
                    } else if (response.getStatusLine().getStatusCode() == 401)
                    {
                        // Credentials are removed before the login screen opens, and
                        // onPostExecute's isDestroyed check covers the closed screen.
                        SharedPreferences mPrefs = getSharedPreferences(PREFS_NAME,0);
                        mPrefs.edit().remove("adsoyad").commit();
                        mPrefs.edit().remove("token").commit();
                        Intent at = new Intent(MainActivity.this, LoginActivity.class);
                        at.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(at);
                    }
                    // 1 is returned for every completed request, including 401 and other non-200
                    // replies.
                    return 1;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // This branch rebuilds one label and one ring per cached entry, with the same
                // layout as the parse loop in onPostExecute. Views are only touched on the main
                // thread, so the loop is posted there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                for (int k = 0; k < StaticVariables.anasayfaYuklemeler.size(); k++) {
                    LinearLayout llChild = new LinearLayout(getApplicationContext());
                    llChild.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                            1.0f));
                    llChild.setOrientation(LinearLayout.HORIZONTAL);
                    llChild.setGravity(Gravity.CENTER);

                    RelativeLayout rlContainerContainer = new RelativeLayout(getApplicationContext());
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    rlContainerContainer.setLayoutParams(lp);

                    ProgressBar progressBar = new ProgressBar(MainActivity.this, null,
                            android.R.attr.progressBarStyleHorizontal);
                    Drawable draw = getResources().getDrawable(R.drawable.circular_shape);
                    progressBar.setBackground(draw);

                    switch (StaticVariables.anasayfaYuklemeler.get(k).getAtikCinsAdi().toLowerCase()) {
                        case "cam":
                            progressBar.setProgressDrawable(getResources().getDrawable(
                                    R.drawable.circular_progress_bar_cam));
                            break;
                        case "metal":
                            progressBar.setProgressDrawable(getResources().getDrawable(
                                    R.drawable.circular_progress_bar_metal));
                            break;
                        case "plastik":
                            progressBar.setProgressDrawable(getResources().getDrawable(
                                    R.drawable.circular_progress_bar_plastik));
                            break;
                    }

                    progressBar.setIndeterminate(false);
                    progressBar.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams parms = null;
                    if (screenWidth>1079) {
                        parms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 360);
                    } else {
                        parms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 280);
                    }
                    parms.setMargins(0,0,0,0);
                    // Cached counts are ints already, so they go to setProgress directly, with the
                    // same hold at 100.
                    progressBar.setProgress(StaticVariables.anasayfaYuklemeler.get(k).getMiktar());   // Main Progress
                    progressBar.setMax(100); // Maximum Progress
                    progressBar.setLayoutParams(parms);

                    TextView tvMiktar = new TextView(getApplicationContext());
                    // Converted back to text for the number label, so "042" parsed on the first
                    // load shows as 42 here.
                    tvMiktar.setText(Integer.toString(StaticVariables.anasayfaYuklemeler.get(k).getMiktar()));
                    tvMiktar.setTextColor(Color.parseColor("#ffffff"));
                    tvMiktar.setTypeface(typeRegular);
                    tvMiktar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
                    RelativeLayout.LayoutParams layoutParams =
                            new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,
                            RelativeLayout.TRUE);
                    tvMiktar.setLayoutParams(layoutParams);

                    TextView tvCins = new TextView(getApplicationContext());
                    tvCins.setText(StaticVariables.anasayfaYuklemeler.get(k).getAtikCinsAdi());
                    tvCins.setTextColor(Color.parseColor("#ffffff"));
                    TableLayout.LayoutParams labelParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                    tvCins.setLayoutParams(labelParams);
                    tvCins.setTypeface(typeRegular);
                    tvCins.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
                    tvCins.setGravity(Gravity.CENTER);
                    lnLabels.addView(tvCins);

                    rlContainerContainer.addView(tvMiktar);
                    rlContainerContainer.addView(progressBar);

                    llChild.addView(rlContainerContainer);
                    lnThreeColumn.addView(llChild);
                }
                    }
                });
            }
            // Reached by the cached path and after a caught exception.
            return 0;
        }


    }
    /**
     * Draws one marker per machine of StaticVariables.cihazList, with the first load's pin rule.
     * MapActivity draws its map through it too.
     */
    static void cihazlariCiz(Context context, GoogleMap mMap) {
        // Each location string is split on its first comma into latitude then longitude, so
        // "41.01,28.97" gives LatLng(41.01, 28.97).
        for (int k = 0; k < StaticVariables.cihazList.size(); k++) {
            // A bad or missing coordinate, or a null status, skips only that machine; the loop
            // goes on.
            try {
                LatLng latLngMachine = new LatLng(Double.parseDouble(StaticVariables.cihazList.get(k).getLocation().split(",")[0]), Double.parseDouble(StaticVariables.cihazList.get(k).getLocation().split(",")[1]));

                IconGenerator iconFactory = new IconGenerator(context);

                // Only the exact status "Çalışıyor" gets the first pin drawable; any other value,
                // including another case, gets the second.
                if (StaticVariables.cihazList.get(k).getDurum().equals("Çalışıyor")) {
                    iconFactory.setBackground(context.getDrawable(R.drawable.ic_round_location_on_24));
                } else {
                    iconFactory.setBackground(context.getDrawable(R.drawable.ic_round_location_red_on_24));
                }
                // A new IconGenerator per machine renders its background drawable into a bitmap
                // for the marker.
                Bitmap icon = iconFactory.makeIcon();
                MarkerOptions markerOptions = new MarkerOptions().
                        position(latLngMachine)
                        .title(StaticVariables.cihazList.get(k).getMachineName()).icon(BitmapDescriptorFactory.fromBitmap(icon));
                mMap.addMarker(markerOptions);
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Loads the machine list and draws a pin per machine on mMap. The first successful load fills
     * StaticVariables.cihazList, and later runs redraw from it through cihazlariCiz.
     */
    private class JSONAsyncTaskMachineList extends AsyncTask<String, Integer, Integer> {
        ProgressDialog dialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(MainActivity.this);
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
        protected void onProgressUpdate(Integer... progress) {

        }

        @Override
        protected void onPostExecute(Integer result) {
            // The dialog is cancelled before the map is redrawn.
            dialog.cancel();
            // All markers are removed first, so each run redraws from scratch rather than adding
            // to pins already on the map.
            mMap.clear();
            if (!StaticVariables.cihazlarLoaded) {
                try {
                    StaticVariables.cihazList.clear();
                    JSONObject jsonRootObject = new JSONObject(retSrcCihazlar);
                        // Expects a root object with array "Cihazlar", each item holding string
                        // fields Location, machineName and Durum.
                        JSONArray data = jsonRootObject.getJSONArray("Cihazlar");
                        for (int k = 0; k < data.length(); k++) {
                            JSONObject child = data.getJSONObject(k);
                            Cihaz cihaz = new Cihaz();
                            cihaz.setLocation(child.getString("Location"));
                            cihaz.setMachineName(child.getString("machineName"));
                            cihaz.setDurum(child.getString("Durum"));
                            StaticVariables.cihazList.add(cihaz);

                        // Unlike cihazlariCiz, a bad location here throws out of the whole loop.
                        // Machines before it stay in the list and on the map, and the flag stays
                        // false.
                        LatLng latLngMachine = new LatLng(Double.valueOf(child.getString("Location").split(",")[0]), Double.valueOf(child.getString("Location").split(",")[1]));

                        IconGenerator iconFactory = new IconGenerator(getApplicationContext());

                        // The same status rule as cihazlariCiz: exact "Çalışıyor" picks the first
                        // drawable.
                        if (child.getString("Durum").equals("Çalışıyor")) {
                            iconFactory.setBackground(getApplicationContext().getDrawable(R.drawable.ic_round_location_on_24));
                        } else {
                            iconFactory.setBackground(getApplicationContext().getDrawable(R.drawable.ic_round_location_red_on_24));
                        }
                        Bitmap icon = iconFactory.makeIcon();
                        MarkerOptions markerOptions = new MarkerOptions().
                                position(latLngMachine)
                                .title(child.getString("machineName")).icon(BitmapDescriptorFactory.fromBitmap(icon));
                        mMap.addMarker(markerOptions);
                        }
                    // Set only once every machine has been read, so a failed or partial load is
                    // fetched again on the next run.
                    StaticVariables.cihazlarLoaded = true;

                } catch (Exception e) {
                    Log.e("Hata : ", e.getMessage());
                    e.printStackTrace();
                }
            } else {
                // This is the cached path. It draws markers from the machine list kept by the
                // first successful load.
                cihazlariCiz(getApplicationContext(), mMap);
            }
        }

        /**
         * Sends an empty-bodied POST with the bearer token when no list is cached. It returns 1
         * after a completed request and 0 otherwise.
         */
        public Integer postData()
        {
            if (!StaticVariables.cihazlarLoaded) {
                try {
                    HttpClient httpclient = new DefaultHttpClient();
                    HttpPost httppost = new HttpPost("https://api.recycle-app.example/get-machine-list");

                    SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
                    strToken = settings.getString("token", "");

                    // Double quotes are stripped from the stored token, so a value saved as
                    // "\"abc\"" is sent as "Bearer abc".
                    httppost.setHeader("Authorization", "Bearer " + strToken.replaceAll("\"", ""));

                    // Execute HTTP Post Request
                    HttpResponse response = httpclient.execute(httppost);

                    // Any status other than 200, 401 included, only leaves retSrcCihazlar
                    // unchanged here.
                    if (response.getStatusLine().getStatusCode() == 200) {
                        HttpEntity entity = response.getEntity();
                        if (entity != null) {
                            retSrcCihazlar = EntityUtils.toString(entity);
                        }
                    }
                return 1;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return 0;
        }


    }
}
