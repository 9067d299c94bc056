/*
 * Shows the recycling details for one day, given as the "Tarih" extra. It posts that date with the
 * stored bearer token to the remote endpoint and draws the entries that come back. postData runs
 * on a worker thread and stores the raw reply in the shared field retSrc. onPostExecute then
 * splits it into entries on the UI thread and shows the first one. When there are several entries,
 * it also adds one round button per entry that switches the progress bar, texts and colours to
 * that entry. A 401 reply clears the saved login and opens the login screen instead.
 */
package com.ixnonia.ekomatapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class YuklemeDetayActivity extends Activity {

    LinearLayout lnBackground;
    LinearLayout lnButtons;
    RelativeLayout detayLayout;
    /**
     * Date string from the launching intent's "Tarih" extra; it stays null when the intent has no
     * extras, and then no request is made.
     */
    String tarihStringValue;
    Typeface typeRegular,typeBold;
    /**
     * Response body written by postData on the worker thread and read by onPostExecute on the UI
     * thread; it stays empty unless the server answers 200 with a body.
     */
    String retSrc="";
    /**
     * Bearer token read from preferences at request time; when no token is stored it is empty and
     * the header is sent as "Bearer ".
     */
    String strToken="";

    ProgressBar progressBar;
    TextView txtProgress, txtAciklama, txtSlogan,txtTipLabel;

    /**
     * Back opens the profile screen as the root of a new, cleared task rather than returning to
     * whatever screen opened this one, so pressing back again does not come here.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(this, ProfilActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    /**
     * Preferences file holding the "token" that postData sends and the "adsoyad" and "token" keys
     * it removes on a 401.
     */
    public static final String PREFS_NAME = "EkomatPrefs";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yukleme_detay);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            tarihStringValue = extras.getString("Tarih");
            // The task is started before the views below are looked up; onPostExecute is posted to
            // the UI thread and cannot run until onCreate has returned, so every view field is
            // assigned by then.
            new JSONAsyncTaskYuklemeBilgileri().execute();

        }

        lnBackground = findViewById(R.id.lnBackground);
        RelativeLayout rlHome = findViewById(R.id.rlHome);
        // Each bottom bar item opens its screen as the root of a new, cleared task, dropping this
        // activity and everything under it.
        rlHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(YuklemeDetayActivity.this, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });

        RelativeLayout rlOduller = findViewById(R.id.rlOduller);
        rlOduller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(YuklemeDetayActivity.this, OdullerActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });

        RelativeLayout rlvMap = findViewById(R.id.rlMap);
        rlvMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(YuklemeDetayActivity.this, MapActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });

        RelativeLayout rlvQRCode = findViewById(R.id.rlvQRCode);
        rlvQRCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(YuklemeDetayActivity.this, QRCodeGeneratorActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });

        lnButtons = findViewById(R.id.lnButtons);
        detayLayout = findViewById(R.id.detayLayout);

        typeRegular = Typeface.createFromAsset(this.getAssets(), "fonts/TitilliumWeb-Regular.ttf");
        typeBold = Typeface.createFromAsset(this.getAssets(), "fonts/TitilliumWeb-Bold.ttf");

        // The bar is determinate with a maximum of 100, so the progress value from the reply is
        // read as a share of 100; ProgressBar clamps values outside 0 to 100.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setIndeterminate(false);
        progressBar.setMax(100);

        txtProgress = findViewById(R.id.txtProgress);
        txtAciklama = findViewById(R.id.txtAciklama);
        txtSlogan = findViewById(R.id.txtSlogan);

        txtProgress.setTypeface(typeRegular);
        txtSlogan.setTypeface(typeBold);
        txtAciklama.setTypeface(typeBold);

        txtTipLabel = findViewById(R.id.txtTipLabel);
        txtTipLabel.setTypeface(typeRegular);

    }

    /**
     * Loads the day's entries: onPreExecute shows a wait dialog, doInBackground runs postData off
     * the UI thread, and onPostExecute fills the screen from retSrc.
     */
    private class JSONAsyncTaskYuklemeBilgileri extends AsyncTask<String, Integer, Integer> {

        ProgressDialog dialog;

        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(YuklemeDetayActivity.this);
            dialog.setMessage("Lütfen bekleyin");
            dialog.setTitle("Ekomat");
            dialog.show();
            // The user can dismiss the dialog, but that does not cancel the task, which still
            // fills the screen when the reply arrives.
            dialog.setCancelable(true);

        }

        protected Integer doInBackground(String... arg0){
            return postData();
        }

        protected void onProgressUpdate(Integer... values) {

        }

        protected void onPostExecute(Integer success) {

            // The dialog is closed before parsing, so a parse failure below still removes it.
            // A 401 reply may already have closed this screen for the login screen.
            if (!isDestroyed()) {
                dialog.cancel();
            }
            // A 0 result only adds the toast; parsing below still runs on retSrc, which is still
            // empty in that case, and ends in the catch.
            if (success == 0) {
                Toasty.error(YuklemeDetayActivity.this, "Bağlantı kurulamadı. Lütfen tekrar deneyin.", Toast.LENGTH_LONG, true).show();
            }
            try {

                // Entries are separated by ';', each entry is "[label,progress,type]"
                // For example "[Kutu,40,metal];[Şişe,25,cam]" gives two entries. An empty body
                // gives one entry "" and then fails on index 1, which the catch logs.
                String[] surIndexValues = retSrc.split(";");
                String[] surValues;

                // Get the Device's display metrics
                Resources r = getResources();
                DisplayMetrics metrics = r.getDisplayMetrics();

                // Calculate the size in Pixels depending on the device's screen density
                float size = 15;
                float margin = 20;
                // Converts the 15 dp button size and 20 dp gap to pixels for this screen; on a
                // density of 2.0 that gives 30 px and 40 px, truncated to int when used.
                float widthInPixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, metrics);
                float marginInPixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, margin, metrics);

                for(int i=0;i<surIndexValues.length;i++ )
                {
                    // Strips the brackets and splits on commas, so "[Kutu,40,metal]" becomes
                    // {"Kutu","40","metal"}: index 0 is the label, 1 the progress and 2 the type.
                    // A label containing a comma would shift the other fields.
                    surValues = surIndexValues[i].replace("[", "").replace("]", "").split(",");

                    // The first entry decides what is shown on arrival; the buttons below only
                    // change it when tapped.
                    if(i==0)
                    {

                        // parseInt throws on a non-numeric value, which jumps to the catch and
                        // leaves the buttons for that entry and any later ones unadded.
                        progressBar.setProgress(Integer.parseInt(surValues[1]));
                        txtProgress.setText(surValues[1] );

                        // Type matching is exact and case-sensitive; a type other than "metal",
                        // "plastik" or "cam" leaves the colours and texts as they were, while the
                        // progress and label are still updated.
                        if(surValues[2].equals("metal")) {
                            txtAciklama.setText("Geri Dönüştürdüğün\nMetal Atıklar");
                            txtSlogan.setText("Doğal kaynakların korunmasına destek oldunuz.");
                            lnBackground.setBackgroundColor(Color.parseColor("#69706F"));
                            detayLayout.setBackgroundResource(R.drawable.bg_gray);
                        } else if(surValues[2].equals("plastik")) {
                            txtAciklama.setText("Geri Dönüştürdüğün\nPlastik Atıklar");
                            txtSlogan.setText("Dünyamızı en çok kirleten plastiklerin geri dönüşümüne destek oldunuz.");
                            lnBackground.setBackgroundColor(Color.parseColor("#E28B00"));
                            detayLayout.setBackgroundResource(R.drawable.bg_orange);
                        } else if(surValues[2].equals("cam")) {
                            txtAciklama.setText("Geri Dönüştürdüğün\nCam Atıklar");
                            txtSlogan.setText("Cam şişelerin sonsuz geri dönüşümüne destek oldunuz.");
                            lnBackground.setBackgroundColor(Color.parseColor("#029D63"));
                            detayLayout.setBackgroundResource(R.drawable.bg_green);
                        }

                        txtTipLabel.setText(surValues[0]);
                    }

                    // Buttons appear only when the reply has two or more entries, so a single
                    // entry shows no selector; when they appear, each entry, the first included,
                    // gets one button in reply order.
                    if(surIndexValues.length>1) {
                        int margins = (int) marginInPixels;
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) widthInPixels, (int) widthInPixels);


                        // Only buttons after the first get a left gap, so the gaps fall between
                        // buttons and not before the row.
                        if (i > 0) {
                            params.setMargins(margins, 0, 0, 0);
                        } else {
                            params.setMargins(0, 0, 0, 0);
                        }

                        // surValues is reassigned on every pass, so each listener captures its own
                        // final array and switches to the entry it was created for.
                        final String[] itemReplacedArray = surValues;

                        Button button = new Button(getApplicationContext());
                        button.setLayoutParams(params);
                        button.setBackgroundResource(R.drawable.roundedbutton);
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if (itemReplacedArray[2].equals("metal")) {
                                    detayLayout.setBackgroundResource(R.drawable.bg_gray);
                                    txtAciklama.setText("Geri Dönüştürdüğün\nMetal Atıklar");
                                    txtSlogan.setText("Doğal kaynakların korunmasına destek oldunuz.");
                                    lnBackground.setBackgroundColor(Color.parseColor("#69706F"));
                                } else if (itemReplacedArray[2].equals("plastik")) {
                                    detayLayout.setBackgroundResource(R.drawable.bg_orange);
                                    txtAciklama.setText("Geri Dönüştürdüğün\nPlastik Atıklar");
                                    txtSlogan.setText("Dünyamızı en çok kirleten plastiklerin geri dönüşümüne destek oldunuz.");
                                    lnBackground.setBackgroundColor(Color.parseColor("#E28B00"));
                                } else if (itemReplacedArray[2].equals("cam")) {
                                    detayLayout.setBackgroundResource(R.drawable.bg_green);
                                    txtAciklama.setText("Geri Dönüştürdüğün\nCam Atıklar");
                                    txtSlogan.setText("Cam şişelerin sonsuz geri dönüşümüne destek oldunuz.");
                                    lnBackground.setBackgroundColor(Color.parseColor("#029D63"));
                                }

                                progressBar.setProgress(Integer.parseInt(itemReplacedArray[1]));
                                txtProgress.setText(itemReplacedArray[1]);

                                txtTipLabel.setText(itemReplacedArray[0]);
                            }
                        });

                        // Buttons are appended to lnButtons without clearing it first.
                        lnButtons.addView(button);

                    }
                }


            } catch (Exception e){
                Log.e("Hata : ", e.getMessage());
                e.printStackTrace();
            }
        }

        /**
         * Runs on the worker thread. It returns 1 whenever a response arrives, whatever its
         * status, and 0 only on an exception, for which onPostExecute shows an error.
         */
        public Integer postData() {

            try {
                HttpClient httpclient = new DefaultHttpClient();
                // Posts the date as the UTF-8 form field "Tarih", with an Authorization bearer
                // header, to this endpoint.
                HttpPost httppost = new HttpPost("https://api.eko-mat.com/GetAllYuklemeByGunDetail");

                // Mode 0 is Context.MODE_PRIVATE.
                SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
                strToken = settings.getString("token", "");

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("Tarih", tarihStringValue));

                httppost.setHeader("Authorization", "Bearer "+strToken);
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,HTTP.UTF_8));

                HttpResponse response = httpclient.execute(httppost);

                // Any status other than 200 and 401 leaves retSrc untouched and still returns 1.
                if (response.getStatusLine().getStatusCode()==200){
                    HttpEntity resEntity = response.getEntity();
                    if (resEntity != null) {
                        retSrc = EntityUtils.toString(resEntity);
                    }
                }
                else if (response.getStatusLine().getStatusCode()==401)
                {
                    // Go to log in page
                    // Each remove uses its own editor and commit, so the name and the token are
                    // cleared in two separate synchronous writes.
                    settings.edit().remove("adsoyad").commit();
                    settings.edit().remove("token").commit();

                    // Opens the login screen as a new, cleared task straight from the worker
                    // thread; the method still returns 1 afterwards and onPostExecute still runs.
                    Intent i = new Intent(YuklemeDetayActivity.this, LoginActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                }

                return 1;

            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }
    }
}
