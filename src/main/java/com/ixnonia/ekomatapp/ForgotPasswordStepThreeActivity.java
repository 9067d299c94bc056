/*
 * Final password-reset screen. It receives onayKodu and telefon from step two, checks the new
 * password locally, then posts the phone number, Adim=2, the code and the password to the
 * ForgotPassword endpoint. On a reply starting with "1" it saves the phone number under
 * "phoneNumber" in the EkomatPrefs preferences and removes the stored "token" and "adsoyad"
 * entries. It then opens LoginActivity in a cleared task. A "0" reply shows the server's message.
 * As in the first step, postData writes retSrc on the worker thread and onPostExecute reads it on
 * the main thread.
 */
package com.ixnonia.ekomatapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class ForgotPasswordStepThreeActivity extends Activity {

    TextView sifreUnuttumLabel;
    Button btnDevamEt;
    EditText edtPassword;
    String onayKodu, telefon, retSrc = "";
    /**
     * Name of the preference file that the success path edits.
     */
    public static final String PREFS_NAME = "EkomatPrefs";

    /**
     * Checks length only, with no trimming: "abcdef" passes, "abc12" fails, and leading or
     * trailing spaces count toward the six.
     */
    public static boolean isValidPassword(String target) {
        return target.length() >= 6;

    }

    /**
     * Back leaves the reset flow for LoginActivity in a fresh task rather than returning to step
     * two.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent(ForgotPasswordStepThreeActivity.this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password_step_three);

        Typeface typeRegular = Typeface.createFromAsset(getAssets(), "fonts/TitilliumWeb-Regular.ttf");
        Typeface typeBold = Typeface.createFromAsset(getAssets(), "fonts/TitilliumWeb-Bold.ttf");

        sifreUnuttumLabel = findViewById(R.id.sifreUnuttumLabel);
        sifreUnuttumLabel.setTypeface(typeRegular);

        edtPassword = findViewById(R.id.edtPassword);
        edtPassword.setTypeface(typeRegular);

        Bundle extras = getIntent().getExtras();

        // Without extras the user is sent to LoginActivity, but onCreate does not return here. The
        // rest of the screen is still set up, and onayKodu and telefon stay null.
        if (extras != null) {
            onayKodu = extras.getString("onayKodu");
            telefon = extras.getString("telefon");

        } else {
            Intent intent = new Intent(ForgotPasswordStepThreeActivity.this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }

        btnDevamEt = findViewById(R.id.btnDevamEt);
        btnDevamEt.setTypeface(typeBold);

        btnDevamEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The checks run in order: length first, then the literal "123456" after trimming.
                // So " 123456 " gets the second message, while a 5-character password gets the
                // length message.
                if (!isValidPassword(edtPassword.getText().toString())) {

                    Toasty.error(ForgotPasswordStepThreeActivity.this, "Şifre en az 6 karakter olmalıdır.", Toast.LENGTH_LONG, true).show();

                } else if (edtPassword.getText().toString().trim().equals("123456")) {

                    Toasty.error(ForgotPasswordStepThreeActivity.this, "Şifre 123456 olamaz.", Toast.LENGTH_LONG, true).show();

                } else {

                    new JSONAsyncTask().execute();
                }

            }
        });

    }

    private class JSONAsyncTask extends AsyncTask<String, Integer, Integer> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog = new ProgressDialog(ForgotPasswordStepThreeActivity.this);
            dialog.setMessage("Lütfen bekleyin");
            dialog.setTitle("Ekomat");
            dialog.show();
            dialog.setCancelable(true);
        }

        @Override
        protected Integer doInBackground(String... params) {
            return postData();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected void onPostExecute(Integer result) {
            dialog.cancel();
            try {
                // Same reply format as the first step. "1_<message>" shows the message as a
                // success, "0_<message>" shows it as an error, and anything else, including an
                // empty retSrc, falls to the connection error.
                if (retSrc.split("_")[0].equals("1")) {
                    Toasty.success(ForgotPasswordStepThreeActivity.this, retSrc.split("_")[1], Toast.LENGTH_LONG, true).show();
                    // Mode 0 opens the file private to the app. Each change uses its own editor
                    // and a synchronous commit, so the three writes complete one after another
                    // before LoginActivity is started.
                    SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("phoneNumber", telefon);
                    editor.commit();

                    // Removing "token" and "adsoyad" leaves those keys absent, so LoginActivity is
                    // opened without the values they held.
                    SharedPreferences.Editor tokenDelete = settings.edit();
                    tokenDelete.remove("token");
                    tokenDelete.commit();

                    SharedPreferences.Editor adSoyadDelete = settings.edit();
                    adSoyadDelete.remove("adsoyad");
                    adSoyadDelete.commit();

                    Intent intent = new Intent(ForgotPasswordStepThreeActivity.this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else if (retSrc.split("_")[0].equals("0")) {
                    Toasty.error(ForgotPasswordStepThreeActivity.this, retSrc.split("_")[1], Toast.LENGTH_LONG, true).show();
                } else {
                    Toasty.error(ForgotPasswordStepThreeActivity.this, "Bağlantı kurulamadı. Lütfen tekrar deneyin.", Toast.LENGTH_LONG, true).show();
                }
            } catch (Exception e) {
                Log.e("Hata : ", e.getMessage());
                e.printStackTrace();
            }
        }

        /**
         * Posts the code passed in from step two, not a newly requested one. The form is UTF-8
         * encoded, so non-ASCII characters in the password are sent intact. The return value and
         * the retSrc handling follow the first step's postData.
         */
        public Integer postData() {
            retSrc = "";
            try {

                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("https://api.service.example/ForgotPassword");

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("phoneNumber", telefon));
                params.add(new BasicNameValuePair("Adim", "2"));
                params.add(new BasicNameValuePair("otpOnayKodu", onayKodu));
                params.add(new BasicNameValuePair("password", edtPassword.getText().toString()));

                httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                HttpResponse response = httpclient.execute(httppost);

                // A non-200 status or a missing body leaves retSrc empty, which onPostExecute
                // reports as the connection error.
                if (response.getStatusLine().getStatusCode() == 200) {
                    HttpEntity httpEntity = response.getEntity();
                    if (httpEntity != null) {
                        retSrc = EntityUtils.toString(httpEntity);
                    }
                }
                return 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }
    }
}
