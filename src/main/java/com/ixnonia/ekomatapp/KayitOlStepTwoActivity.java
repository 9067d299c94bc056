/*
 * Runs the second step of sign-up. It takes the user's details and the expected code from the
 * first step as intent extras and compares the code the user types with that value. On a match, it
 * posts everything again to the same endpoint with Adim "2". The "<status>_<message>" reply
 * decides between going to LoginActivity with a success toast and showing the message as an error.
 * Started without extras, it sends the user back to KayitOlActivity in a cleared task.
 */
package com.ixnonia.ekomatapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import org.apache.http.util.EntityUtils;

public class KayitOlStepTwoActivity extends Activity {

    /**
     * These start empty and are replaced from the extras in onCreate; Bundle.getString returns
     * null for a missing key.
     */
    String sifre = "";
    String ad = "";
    String soyad = "";
    String telefon = "";
    String telefonRawText = "";
    String dogrulamaKodu = "";
    EditText edtDogrulamaKodu;

    /**
     * Cleared at the start of each request and filled only by a 200 reply with a body.
     */
    String retSrc = "";

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kayit_ol_step_two);
        TextView dogrulamaKoduLabel = findViewById(R.id.dogrulamaKoduLabel);
        Typeface custom_font_bold = Typeface.createFromAsset(getAssets(), "fonts/TitilliumWeb-Bold.ttf");
        dogrulamaKoduLabel.setTypeface(custom_font_bold);

        Typeface custom_font_regular = Typeface.createFromAsset(getAssets(), "fonts/TitilliumWeb-Regular.ttf");
        edtDogrulamaKodu = findViewById(R.id.edtDogrulamaKodu);
        edtDogrulamaKodu.setTypeface(custom_font_regular);

        Button btnDogrulamaKodu = findViewById(R.id.btnDogrulamaKodu);
        btnDogrulamaKodu.setTypeface(custom_font_bold);
        btnDogrulamaKodu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exact, untrimmed comparison with the code received from step one; the request is
                // sent only on a match, with a fresh task on each tap.
                if (edtDogrulamaKodu.getText().toString().equals(dogrulamaKodu)) {
                    JSONAsyncTaskRegisterStepTwo jsonAsyncTask = new JSONAsyncTaskRegisterStepTwo();
                    jsonAsyncTask.execute();
                } else {
                    Toasty.error(KayitOlStepTwoActivity.this, "Doğrulama kodu doğru girilmedi.", Toast.LENGTH_LONG, true).show();
                }
            }
        });

        Bundle extras = getIntent().getExtras();
        // With no extras, the expected code stays empty, and the cleared-task restart of
        // KayitOlActivity removes this screen.
        if (extras != null) {
            sifre = extras.getString("password");
            ad = extras.getString("ad");
            soyad = extras.getString("soyad");
            telefon = extras.getString("telefon");
            telefonRawText = extras.getString("telefonRaw");
            dogrulamaKodu = extras.getString("dogrulamaKodu");
        } else {
            Intent intent = new Intent(this, KayitOlActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }

    }

    /**
     * Sends the second registration request and turns the server reply into navigation or an error
     * toast.
     */
    private class JSONAsyncTaskRegisterStepTwo extends AsyncTask<String, Integer, Integer> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(KayitOlStepTwoActivity.this);
            dialog.setMessage("Lütfen bekleyin");
            dialog.setTitle("Ekomat");
            dialog.show();
            // Cancelling only hides the dialog; the request continues and onPostExecute still
            // runs.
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
            // As in step one, the result flag is ignored: an empty retSrc splits into [""] and
            // lands in the final else with the generic error.
            dialog.cancel();
            try {
                // Reply format: "<status>_<message>"
                if (retSrc.split("_")[0].equals("1")) {
                    // For a reply such as "1_x", "x" is shown as a success toast before
                    // LoginActivity replaces this task.
                    Toasty.success(KayitOlStepTwoActivity.this, retSrc.split("_")[1], Toast.LENGTH_LONG, true).show();
                    Intent intent = new Intent(KayitOlStepTwoActivity.this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else if (retSrc.split("_")[0].equals("0")) {
                    Toasty.error(KayitOlStepTwoActivity.this, retSrc.split("_")[1], Toast.LENGTH_LONG, true).show();
                } else {
                    Toasty.error(KayitOlStepTwoActivity.this, "Bağlantı kurulamadı. Lütfen tekrar deneyin.", Toast.LENGTH_LONG, true).show();
                }
            } catch (Exception ex) {
                Log.e("Hata : ", ex.getMessage());
                ex.printStackTrace();
            }
        }

        public Integer postData() {
            // Reset so that a reply from an earlier attempt cannot be reused.
            retSrc = "";
            // Create a new HttpClient and Post Header
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("https://api.recycling-service.example" + "/SendSMS");

                // Add your data
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7);
                nameValuePairs.add(new BasicNameValuePair("Telefon", telefon));
                nameValuePairs.add(new BasicNameValuePair("TelefonRaw", telefonRawText));
                nameValuePairs.add(new BasicNameValuePair("Password", sifre));
                nameValuePairs.add(new BasicNameValuePair("Adim", "2"));
                nameValuePairs.add(new BasicNameValuePair("Ad", ad));
                nameValuePairs.add(new BasicNameValuePair("Soyad", soyad));
                // The code the user typed, for the server to check.
                nameValuePairs.add(new BasicNameValuePair("dogrulamaKodu", edtDogrulamaKodu.getText().toString()));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

                // Execute HTTP Post Request
                HttpResponse response = httpclient.execute(httppost);

                // Any status other than 200 leaves retSrc empty while the method still returns 1.
                if (response.getStatusLine().getStatusCode() == 200) {
                    HttpEntity respEntity = response.getEntity();
                    if (respEntity != null) {
                        // EntityUtils to get the response content
                        retSrc = EntityUtils.toString(respEntity);
                    }
                }
                return 1;
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }
    }
}
