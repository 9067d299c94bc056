/*
 * Runs the first step of sign-up. It checks the form, asks the server whether the phone number is
 * already registered, then asks the server to start registration and passes the entered details on
 * to KayitOlStepTwoActivity. A button tap starts JSONAsyncTask, whose onPostExecute starts
 * JSONAsyncTaskRegisterStepOne only when the lookup completed and its reply does not start with
 * "0_". Each task writes its server reply into an activity field (retSrcVatandas or retSrc) on the
 * background thread and reads that field in onPostExecute on the UI thread. The phone number is
 * sent both as masked text and in raw form.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

public class KayitOlActivity extends Activity {
    /**
     * Mirrors the checkbox state; the submit handler refuses to continue while this is false.
     */
    Boolean kvkkBoolean = false;

    /**
     * Filled by JSONAsyncTask.postData and read by that task's onPostExecute; it stays empty if
     * the reply has no body.
     */
    String retSrcVatandas = "";
    /**
     * Cleared at the start of each step-one request and filled only by a 200 reply with a body, so
     * any other outcome leaves it empty.
     */
    String retSrc = "";

    MaskedEditText phoneInput;
    EditText edtPassword;
    EditText edtAd;
    EditText edtSoyad;

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, SplashAcvitity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Counts characters on the untrimmed text: "ab12cd" (6) passes and "ab12c" (5) fails.
     */
    public static boolean isValidPassword(final String password) {
        return password.length() >= 6;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kayit_ol);
        TextView kayitOlLabel = findViewById(R.id.kayitOlLabel);
        // Fonts are loaded from assets on every onCreate; the bold face goes to the title and
        // button, the regular face to the inputs and checkbox.
        Typeface custom_font_bold = Typeface.createFromAsset(getAssets(), "fonts/TitilliumWeb-Bold.ttf");
        kayitOlLabel.setTypeface(custom_font_bold);

        Typeface custom_font_regular = Typeface.createFromAsset(getAssets(), "fonts/TitilliumWeb-Regular.ttf");
        edtPassword = findViewById(R.id.edtPassword);
        edtPassword.setTypeface(custom_font_regular);

        edtAd = findViewById(R.id.edtAd);
        edtAd.setTypeface(custom_font_regular);
        edtSoyad = findViewById(R.id.edtSoyad);
        edtSoyad.setTypeface(custom_font_regular);
        // Kept local and final because only the click listener below reads it.
        final EditText edtPasswordAgain = findViewById(R.id.edtPasswordAgain);
        edtPasswordAgain.setTypeface(custom_font_regular);

        phoneInput = findViewById(R.id.phone_input);
        phoneInput.setTypeface(custom_font_regular);
        Button btnKayitOl = findViewById(R.id.btnKayitOl);
        btnKayitOl.setTypeface(custom_font_bold);
        CheckBox chkKVKK = findViewById(R.id.chkKVKK);
        chkKVKK.setTypeface(custom_font_regular);

        // Checking the box sets the flag and opens WebViewActivity each time; unchecking only
        // clears the flag.
        chkKVKK.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                kvkkBoolean = isChecked;
                if (isChecked) {
                    Intent intent = new Intent(KayitOlActivity.this, WebViewActivity.class);
                    startActivity(intent);
                }
            }
        });

        btnKayitOl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order and the first failure shows its error and stops; the
                // lookup starts only when all of them pass. Names are trimmed, so text made only
                // of spaces counts as empty.
                if (edtAd.getText().toString().trim().length() == 0) {
                    Toasty.error(KayitOlActivity.this, "Ad boş olamaz.", Toast.LENGTH_LONG, true).show();
                } else if (edtSoyad.getText().toString().trim().length() == 0) {
                    Toasty.error(KayitOlActivity.this, "Soyad boş olamaz.", Toast.LENGTH_LONG, true).show();
                } else if (phoneInput.getRawText().length() < 10) {
                    Toasty.error(KayitOlActivity.this, "Girilen telefon numarasını lütfen kontrol edin.", Toast.LENGTH_LONG, true).show();
                } else if (!isValidPassword(edtPassword.getText().toString())) {
                    Toasty.error(KayitOlActivity.this, "Şifre en az 6 karakter olmalıdır.", Toast.LENGTH_LONG, true).show();
                } else if (edtPassword.getText().toString().trim().equals("123456")) {
                    Toasty.error(KayitOlActivity.this, "Şifre 123456 olamaz.", Toast.LENGTH_LONG, true).show();
                } else if (!edtPassword.getText().toString().equals(edtPasswordAgain.getText().toString())) {
                    Toasty.error(KayitOlActivity.this, "Şifreler uyuşmuyor.", Toast.LENGTH_LONG, true).show();
                } else if (!kvkkBoolean) {
                    Toasty.error(KayitOlActivity.this, "Kullanıcı sözleşmesini onaylamadınız.", Toast.LENGTH_LONG, true).show();
                } else {
                    // A fresh task is created on every tap because an AsyncTask instance can be
                    // executed only once.
                    JSONAsyncTask task = new JSONAsyncTask();
                    task.execute();
                }

            }
        });
    }

    /**
     * Looks up the phone number before registering; postData returns 1 when the request completed
     * and 0 when it threw.
     */
    private class JSONAsyncTask extends AsyncTask<String, Integer, Integer> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(KayitOlActivity.this);
            dialog.setMessage("Lütfen bekleyin");
            dialog.setTitle("Ekomat");
            dialog.show();
            // Cancelling the dialog only hides it; the task keeps running and onPostExecute still
            // acts on the result.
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
            try {
                // The dialog is dismissed first so that it closes on every branch below.
                dialog.dismiss();
                // A failed lookup stops here. A "0_" reply means a registration with this phone
                // number already exists.
                if (result == 0) {
                    Toasty.error(KayitOlActivity.this, "Bağlantı kurulamadı. Lütfen tekrar deneyin.", Toast.LENGTH_LONG, true).show();
                } else if (retSrcVatandas.startsWith("0_")) {
                    Toasty.error(KayitOlActivity.this, "Sistemde telefon numarası ile kayıt bulundu.", Toast.LENGTH_LONG, true).show();
                } else {
                    JSONAsyncTaskRegisterStepOne task = new JSONAsyncTaskRegisterStepOne();
                    task.execute();
                }
            } catch (Exception ex) {
                Log.e("Hata : ", ex.getMessage());
                ex.printStackTrace();
            }
        }

        /**
         * Unlike the step-one request, it does not check the HTTP status: any completed response
         * returns 1, and its body, if present, goes into retSrcVatandas.
         */
        public Integer postData() {
            // Create a new HttpClient and Post Header
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("https://api.recycling-service.example" + "/GetVatandasInformation");

                // Add your data
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
                // Sends the masked text form of the number, not getRawText.
                nameValuePairs.add(new BasicNameValuePair("Telefon", phoneInput.getText().toString()));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

                HttpResponse httpResponse = httpclient.execute(httppost);
                HttpEntity respEntity = httpResponse.getEntity();
                if (respEntity != null) {
                    // EntityUtils to get the response content
                    retSrcVatandas = EntityUtils.toString(respEntity);
                }
                return 1;
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }
    }

    /**
     * Asks the server to start registration with all the form data; the reply in retSrc decides
     * whether the user moves on to step two.
     */
    private class JSONAsyncTaskRegisterStepOne extends AsyncTask<String, Integer, Integer> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(KayitOlActivity.this);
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
            // The result flag is not consulted; a thrown request leaves retSrc empty, which falls
            // through to the generic error branch.
            dialog.cancel();
            try {
                // Reply format: "<status>_<verification code or message>"
                if (retSrc.split("_")[0].equals("1")) {
                    Intent intent = new Intent(KayitOlActivity.this, KayitOlStepTwoActivity.class);
                    // The task is cleared, so Back from step two cannot return to this form; step
                    // two's own Back goes to LoginActivity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // These extra keys must match the ones read in
                    // KayitOlStepTwoActivity.onCreate.
                    intent.putExtra("password", edtPassword.getText().toString());
                    intent.putExtra("telefonRaw", phoneInput.getRawText().toString());
                    intent.putExtra("telefon", phoneInput.getText().toString());
                    intent.putExtra("ad", edtAd.getText().toString());
                    intent.putExtra("soyad", edtSoyad.getText().toString());
                    intent.putExtra("dogrulamaKodu", retSrc.split("_")[1]);
                    startActivity(intent);

                } else if (retSrc.split("_")[0].equals("0")) {
                    Toasty.error(KayitOlActivity.this, retSrc.split("_")[1], Toast.LENGTH_LONG, true).show();
                } else {
                    Toasty.error(KayitOlActivity.this, "Bağlantı kurulamadı. Lütfen tekrar deneyin.", Toast.LENGTH_LONG, true).show();
                }
            } catch (Exception ex) {
                Log.e("Hata : ", ex.getMessage());
                ex.printStackTrace();
            }
        }

        public Integer postData() {
            // Reset first so that a reply from an earlier tap is never read again.
            retSrc = "";
            // Create a new HttpClient and Post Header
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("https://api.recycling-service.example" + "/SendSMS");

                // Add your data
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(6);
                nameValuePairs.add(new BasicNameValuePair("Telefon", phoneInput.getText().toString()));
                nameValuePairs.add(new BasicNameValuePair("TelefonRaw", phoneInput.getRawText().toString()));
                nameValuePairs.add(new BasicNameValuePair("Password", edtPassword.getText().toString()));
                // Adim "1" marks the first step; the step-two screen posts to the same endpoint
                // with Adim "2".
                nameValuePairs.add(new BasicNameValuePair("Adim", "1"));
                nameValuePairs.add(new BasicNameValuePair("Ad", edtAd.getText().toString()));
                nameValuePairs.add(new BasicNameValuePair("Soyad", edtSoyad.getText().toString()));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

                // Execute HTTP Post Request
                HttpResponse response = httpclient.execute(httppost);

                // Only a 200 reply's body is kept; for any other status retSrc stays empty while
                // the method still returns 1.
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
