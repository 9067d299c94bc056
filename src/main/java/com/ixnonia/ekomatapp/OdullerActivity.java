/*
 * Lists the user's rewards from the shared StaticVariables.harcamalist. When
 * StaticVariables.harcamaListLoaded is set, the list is shown at once. Otherwise a background POST
 * with the stored bearer token fetches the data. ProfilActivity.harcamaListesiniOku then parses
 * the reply into that list, and showList binds it to the ListView. The bottom bar is wired through
 * MapActivity.bindBottomBar.
 */
package com.ixnonia.ekomatapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * The rewards the user has won, from the StaticVariables.harcamalist cache that ProfilActivity
 * fills too; it is loaded with GetAllHarcamaByGroup when no screen has loaded it yet.
 */
public class OdullerActivity extends Activity {

    public static final String PREFS_NAME = "EkomatPrefs";
    /**
     * This field stays empty when the request fails or the status is not 200, and it is handed to
     * the parser unchanged.
     */
    String retSrc = "";
    ListView lstHarcamalar;

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(OdullerActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oduller);
        MapActivity.bindBottomBar(this);

        TextView txtBaslik = findViewById(R.id.txtBaslik);
        txtBaslik.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/TitilliumWeb-Bold.ttf"));
        lstHarcamalar = findViewById(R.id.lstHarcamalar);

        // With the flag set, no request is made and the cached list is shown as it is.
        if (StaticVariables.harcamaListLoaded) {
            showList();
        } else {
            new JSONAsyncTaskHarcamalar().execute();
        }
    }

    void showList() {
        // The adapter is built over the shared list itself, with one harcamalarrow row per entry.
        lstHarcamalar.setAdapter(new HarcamaListAdapter(OdullerActivity.this, R.layout.harcamalarrow, StaticVariables.harcamalist));
    }

    private class JSONAsyncTaskHarcamalar extends AsyncTask<String, Integer, Integer> {
        ProgressDialog dialog;

        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(OdullerActivity.this);
            dialog.setMessage("Lütfen bekleyin");
            dialog.setTitle("Ekomat");
            dialog.show();
            dialog.setCancelable(true);
        }

        protected Integer doInBackground(String... arg0) {
            return postData();
        }

        protected void onPostExecute(Integer result) {
            dialog.cancel();
            // Parsing goes to ProfilActivity.harcamaListesiniOku, which gets an empty string after
            // a failed request. showList runs either way.
            ProfilActivity.harcamaListesiniOku(retSrc);
            showList();
        }

        public Integer postData() {
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("https://api.sample-host.example/GetAllHarcamaByGroup");
                SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                String strToken = settings.getString("token", "");
                // The form list is empty, so the body is an empty URL-encoded entity and only the
                // Authorization header carries data.
                List<NameValuePair> nameValuePairs = new ArrayList<>();
                // The token is sent as stored, with no quotes removed.
                httppost.setHeader("Authorization", "Bearer " + strToken);
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
                HttpResponse response = httpclient.execute(httppost);

                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    HttpEntity entity = response.getEntity();
                    if (entity != null) {
                        retSrc = EntityUtils.toString(entity);
                    }
                }
                return 1;
            } catch (Exception e) {
                e.printStackTrace();
                // The 0 result, like the 1 above, is not read by onPostExecute.
                return 0;
            }
        }
    }
}
