/*
 * The entry screen, offering login, sign-up and an intro page, which also checks a saved token in
 * the background. If "EkomatPrefs" holds a token, onCreate starts JSONAsyncTaskKullaniciBilgileri,
 * which shows a wait dialog and posts the token to the user-information service. A reply starting
 * with "0_" is shown as an error. Any other reply is parsed as JSON with a "Vatandas" array, and
 * the stored name is updated from it. Then either the user is sent to profile completion or the
 * main screen, or the token and name are removed and the screen stays.
 */
package com.ixnonia.ekomatapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class SplashAcvitity extends Activity {
    /**
     * retSrc starts empty and is never reset, and it is filled only by postData. The task runs at
     * most once per onCreate.
     */
    String strToken, retSrc = "";
    public static final String PREFS_NAME = "EkomatPrefs";
    /**
     * Created in onPreExecute, cancelled in onPostExecute, and dismissed in onDestroy if it still
     * exists.
     */
    ProgressDialog dialog;

    @Override
    protected void onDestroy() {
        // The wait dialog goes with this screen's window, so a reply after that finds it closed.
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_acvitity);

        Typeface myTypeface = Typeface.createFromAsset(getAssets(),"fonts/TitilliumWeb-Regular.ttf");
        TextView kaydol = findViewById(R.id.kaydolText);
        kaydol.setTypeface(myTypeface);

        TextView ekomatnedir = findViewById(R.id.ekomatNedir);
        ekomatnedir.setTypeface(myTypeface);

        Button btnLogin = findViewById(R.id.btnOturumAc);
        btnLogin.setTypeface(myTypeface);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent loginPage = new Intent(SplashAcvitity.this,LoginActivity.class);
                loginPage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(loginPage);
            }
        });

        ekomatnedir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This flag lives in a separate preferences file, "EkomatSettings", not in
                // PREFS_NAME. It is set to false before the intro opens.
                SharedPreferences settings = getSharedPreferences("EkomatSettings", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("skipMessage", false);
                editor.apply();

                Intent detailPage = new Intent(SplashAcvitity.this,IntroActivity.class);
                detailPage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(detailPage);
            }
        });

        kaydol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent regPage = new Intent(SplashAcvitity.this,KayitOlActivity.class);
                regPage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(regPage);
            }
        });

        SharedPreferences settings = getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        strToken = settings.getString("token", "");

        // With no saved token there is no request, and the screen waits for one of its buttons.
        if(!strToken.equals("")){
            new JSONAsyncTaskKullaniciBilgileri().execute();
        }
    }

    private class JSONAsyncTaskKullaniciBilgileri extends AsyncTask<String,Integer,Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(SplashAcvitity.this);
            dialog.setMessage("Lütfen bekleyin");
            dialog.setTitle("Ekomat");
            dialog.show();
            // The dialog can be dismissed with the back key, but nothing cancels the request, so
            // onPostExecute still runs afterwards.
            dialog.setCancelable(true);
        }

        @Override
        protected Integer doInBackground(String... strings) {
            return postData();
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Closed before parsing, so the dialog goes away even if the JSON below throws.
            dialog.cancel();
            try {
                if(!retSrc.equals("")){
                    if(retSrc.startsWith("0_")){
                        // replace removes every "0_" in the text, not only the leading one:
                        // "0_a0_b" is shown as "ab".
                        Toasty.error(SplashAcvitity.this, retSrc.replace("0_",""), Toast.LENGTH_LONG, true).show();
                    }else{
                        // Any reply without the "0_" prefix is taken as success. Every "1_" in it
                        // is removed before parsing.
                        JSONObject jsonResult = new JSONObject(retSrc.replace("1_",""));
                        JSONArray jsonVatandaslar = jsonResult.getJSONArray("Vatandas");

                        int girisGerekli = 0;
                        String cinsiyet = "";
                        // Each element overwrites the stored name, girisGerekli and cinsiyet, so
                        // the last element decides. An empty array leaves 0 and "", which leads to
                        // the profile completion page.
                        for(int i = 0; i < jsonVatandaslar.length(); i++) {

                            JSONObject jsonVatandas = jsonVatandaslar.getJSONObject(i);
                            SharedPreferences settings = getSharedPreferences(PREFS_NAME,
                                    Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = settings.edit();
                            editor.putString("adsoyad", jsonVatandas.getString("AdSoyad"));
                            girisGerekli = jsonVatandas.getInt("GirisGerekli");
                            cinsiyet = jsonVatandas.getString("Cinsiyet");
                            editor.apply();
                        }
                        if(girisGerekli == 0) {

                            // an empty gender means the profile is not completed yet
                            if(cinsiyet.equals("")){
                                Intent profilPage = new Intent(SplashAcvitity.this,ProfilTamamlaActivity.class);
                                profilPage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(profilPage);
                            }else{
                                Intent mainActivity = new Intent(SplashAcvitity.this,MainActivity.class);
                                mainActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(mainActivity);
                            }

                        }else{
                            // A non-zero GirisGerekli removes the token and name. commit writes
                            // them at once, and the user stays here to log in again.
                            SharedPreferences settings = getSharedPreferences(PREFS_NAME,
                                    Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = settings.edit();
                            editor.remove("token");
                            editor.remove("adsoyad");
                            editor.commit();
                        }
                    }
                }
            }catch(Exception e){
                // A parse error or a missing key is only logged, so no screen is opened.
                Log.e("Hata : ",e.getMessage());
                e.printStackTrace();
            }
        }

        /**
         * Returns 1 when the call finishes without throwing and 0 on an exception. retSrc changes
         * only on a 200 reply with a body.
         */
        public Integer postData() {
            try {
                HttpClient httpclient = new DefaultHttpClient();

                HttpPost httppost = new HttpPost("https://api.recycle-service.example/get-user-information");
                List nameValuePairs = new ArrayList();

                httppost.setHeader("Authorization", "Bearer " + strToken);

                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
                HttpResponse httpresponse = httpclient.execute(httppost);

                if(httpresponse.getStatusLine().getStatusCode() == 200){
                    HttpEntity resEntity = httpresponse.getEntity();

                    if (resEntity != null) {
                        // Read the content stream
                        retSrc = EntityUtils.toString(resEntity);
                    }
                }

                return 1;
            } catch (Exception e) {

                e.printStackTrace();
            }
            return 0;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }
    }
}
