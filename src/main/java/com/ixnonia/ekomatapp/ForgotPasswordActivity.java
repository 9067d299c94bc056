/*
 * First screen of the password reset. It takes a phone number and posts it with Adim=1 to the
 * ForgotPassword endpoint on a background task, then parses the underscore-separated reply. A
 * reply starting with "1" opens ForgotPasswordStepTwoActivity and hands over the third reply
 * segment as onayKodu together with the entered phone number. A "0" reply shows the server's
 * message instead. The activity and its task share the retSrc field: postData fills it on the
 * worker thread and onPostExecute reads it afterwards on the main thread.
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

public class ForgotPasswordActivity extends Activity {

    /**
     * The task reads this view twice: once to post the number and once to forward it to step two.
     */
    MaskedEditText phoneInput;
    Button btnDevamEt;
    Typeface typeRegular;
    /**
     * Raw reply body of the latest request. It stays empty when the status is not 200, when there
     * is no body, or when the request throws.
     */
    String retSrc = "";

    /**
     * The flags clear the current task, so Back restarts at the splash screen in a fresh task
     * instead of returning to whatever was beneath.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(ForgotPasswordActivity.this, SplashAcvitity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        TextView sifreUnuttumLabel = findViewById(R.id.sifreUnuttumLabel);
        Typeface typeBold = Typeface.createFromAsset(getAssets(), "fonts/TitilliumWeb-Bold.ttf");
        sifreUnuttumLabel.setTypeface(typeBold);

        typeRegular = Typeface.createFromAsset(getAssets(), "fonts/TitilliumWeb-Regular.ttf");
        phoneInput = findViewById(R.id.phone_input);
        phoneInput.setTypeface(typeRegular);

        TextView labelAciklama = findViewById(R.id.labelAciklama);
        labelAciklama.setTypeface(typeRegular);

        Button btnDevamEt = findViewById(R.id.btnDevamEt);
        btnDevamEt.setTypeface(typeBold);

        btnDevamEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // getRawText gives the input without mask characters, so only typed characters are
                // counted. Fewer than 10 shows an error and sends nothing.
                if (phoneInput.getRawText().toString().trim().length() < 10) {

                    Toasty.error(ForgotPasswordActivity.this, "Telefon numarası boş olamaz.", Toast.LENGTH_LONG, true).show();

                } else {
                    new JSONAsyncTaskSMS().execute();
                }

            }
        });

    }

    private class JSONAsyncTaskSMS extends AsyncTask<String, Integer, Integer> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog = new ProgressDialog(ForgotPasswordActivity.this);
            dialog.setMessage("Lütfen bekleyin");
            dialog.setTitle("Ekomat");
            dialog.show();
            // Being cancelable lets the user dismiss the dialog, but that does not stop the
            // running request.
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
                // The branch is chosen from retSrc, not from result. For example, "1_ok_482913"
                // splits into ["1","ok","482913"], so step two receives "482913". An empty retSrc
                // splits into [""], matches neither branch and shows the connection error. A reply
                // with too few segments throws here, and the catch only logs it.
                if (retSrc.split("_")[0].equals("1")) {
                    Intent intent = new Intent(ForgotPasswordActivity.this, ForgotPasswordStepTwoActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("onayKodu", retSrc.split("_")[2]);
                    // This is the masked display text, the same form postData sent.
                    intent.putExtra("telefon", phoneInput.getText().toString());
                    startActivity(intent);
                } else if (retSrc.split("_")[0].equals("0")) {
                    Toasty.error(ForgotPasswordActivity.this, retSrc.split("_")[1], Toast.LENGTH_LONG, true).show();
                } else {
                    Toasty.error(ForgotPasswordActivity.this, "Bağlantı kurulamadı. Lütfen tekrar deneyin.", Toast.LENGTH_LONG, true).show();
                }
            } catch (Exception e) {
                Log.e("Hata : ", e.getMessage());
                e.printStackTrace();
            }
        }

        /**
         * Runs on the worker thread. retSrc is cleared first so a reply from an earlier attempt
         * cannot be read again. It returns 1 whenever the request completes, whatever the status,
         * and 0 only when an exception is thrown.
         */
        public Integer postData() {
            retSrc = "";
            try {

                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("https://api.service.example/ForgotPassword");

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("Adim", "1"));
                // This sends the masked text from getText, not the raw digits checked in onClick.
                params.add(new BasicNameValuePair("phoneNumber", phoneInput.getText().toString()));
                httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

                HttpResponse response = httpclient.execute(httppost);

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
