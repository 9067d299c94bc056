/*
 * Runs the sign-in form: it checks the phone and password locally, then posts them as a form on a
 * background task. The UI-thread callback reads the shared retSrc field. A reply starting with
 * "0_" shows its message as an error. Any other non-empty reply is committed as "token" in
 * EkomatPrefs, and the splash is opened in a cleared task. Links on the screen lead to
 * registration and password reset, each replacing the current task.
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

import br.com.sapereaude.maskedEditText.MaskedEditText;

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

/**
 * Signs in with phone and password. The reply is the token, or "0_<message>"; the token is stored
 * and SplashAcvitity routes on from it.
 */
public class LoginActivity extends Activity {

    MaskedEditText phoneInput;
    EditText edtPassword;
    /**
     * This field is written by postData on the background thread and read in onPostExecute. It
     * stays empty when the request fails, the status is not 200, or the entity is null.
     */
    String retSrc = "";
    /**
     * The token and phoneNumber keys live in this file, and the map and rewards screens read the
     * token from it.
     */
    public static final String PREFS_NAME = "EkomatPrefs";

    /**
     * Back neither calls super nor finishes. It restarts the splash in a new cleared task, which
     * removes this screen.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(LoginActivity.this, SplashAcvitity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Typeface typeBold = Typeface.createFromAsset(getAssets(), "fonts/TitilliumWeb-Bold.ttf");
        Typeface typeRegular = Typeface.createFromAsset(getAssets(), "fonts/TitilliumWeb-Regular.ttf");

        TextView girisLabel = findViewById(R.id.girisLabel);
        girisLabel.setTypeface(typeBold);

        phoneInput = findViewById(R.id.phone_input);
        phoneInput.setTypeface(typeRegular);
        // Filled after a password reset, which stores the phone it was done for.
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        phoneInput.setText(settings.getString("phoneNumber", ""));

        edtPassword = findViewById(R.id.edtPassword);
        edtPassword.setTypeface(typeRegular);

        Button btnOturumAc = findViewById(R.id.btnOturumAc);
        btnOturumAc.setTypeface(typeBold);
        btnOturumAc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and the first failure shows its toast and stops.
                // getRawText counts only the typed digits, so a 9-digit number such as 532111223
                // is rejected.
                if (phoneInput.getRawText().length() < 10) {
                    Toasty.error(LoginActivity.this, "Girilen telefon numarasını lütfen kontrol edin.", Toast.LENGTH_LONG, true).show();
                } else if (!KayitOlActivity.isValidPassword(edtPassword.getText().toString())) {
                    Toasty.error(LoginActivity.this, "Şifre en az 6 karakter olmalıdır.", Toast.LENGTH_LONG, true).show();
                } else {
                    new JSONAsyncTaskLogin().execute();
                }
            }
        });

        TextView kaydol = findViewById(R.id.kaydolText);
        kaydol.setTypeface(typeRegular);
        kaydol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent regPage = new Intent(LoginActivity.this, KayitOlActivity.class);
                // NEW_TASK with CLEAR_TASK replaces the whole task, so Back on the registration
                // screen does not come back here.
                regPage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(regPage);
            }
        });

        TextView sifremiUnuttum = findViewById(R.id.sifremiUnuttum);
        sifremiUnuttum.setTypeface(typeRegular);
        sifremiUnuttum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }

    /**
     * doInBackground's Integer result is passed on but never read. onPostExecute decides only from
     * retSrc.
     */
    private class JSONAsyncTaskLogin extends AsyncTask<String, Integer, Integer> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(LoginActivity.this);
            dialog.setMessage("Lütfen bekleyin");
            dialog.setTitle("Ekomat");
            dialog.show();
            // The dialog can be dismissed while waiting, but the request keeps running and
            // onPostExecute still acts on the reply.
            dialog.setCancelable(true);
        }

        @Override
        protected Integer doInBackground(String... params) {
            return postData();
        }

        @Override
        protected void onPostExecute(Integer result) {
            dialog.cancel();
            try {
                // A reply "0_Hatalı" shows "Hatalı". split keeps only the text up to a second
                // underscore, so "0_a_b" shows "a". A bare "0_" splits to one element, so index 1
                // throws, and the catch below logs it with no toast.
                if (retSrc.startsWith("0_")) {
                    Toasty.error(LoginActivity.this, retSrc.split("_")[1], Toast.LENGTH_LONG, true).show();
                } else if (!retSrc.equals("")) {
                    SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("token", retSrc);
                    // commit() writes synchronously, so the token is on disk before the splash
                    // starts and reads it.
                    editor.commit();

                    Intent intent = new Intent(LoginActivity.this, SplashAcvitity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else {
                    Toasty.error(LoginActivity.this, "Bağlantı kurulamadı. Lütfen tekrar deneyin.", Toast.LENGTH_LONG, true).show();
                }
            } catch (Exception e) {
                Log.e("Hata : ", e.getMessage());
                e.printStackTrace();
            }
        }

        public Integer postData() {
            // Clearing the field first keeps a reply from an earlier attempt from being reused
            // when this request fails.
            retSrc = "";
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("https://api.recycling-service.example/Login");

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // The field's shown text is sent, not the raw digits that the length check used.
                params.add(new BasicNameValuePair("Telefon", phoneInput.getText().toString()));
                params.add(new BasicNameValuePair("Password", edtPassword.getText().toString()));
                httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

                HttpResponse response = httpclient.execute(httppost);

                // Any other status leaves retSrc empty while the method still returns 1, so
                // onPostExecute shows the connection error.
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
