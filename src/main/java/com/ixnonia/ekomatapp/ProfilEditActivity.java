/*
 * Shows the signed-in user's name and phone and lets them set a new password, with a bottom bar
 * that jumps to the other main screens. onCreate styles the views and wires each bar item to start
 * its screen in a fresh task. It then runs JSONAsyncTaskKullaniciBilgileri, which posts the stored
 * bearer token and fills the name and phone fields from the reply. Tapping the password text opens
 * a dialog; sendDialogDataToActivity checks the entry, keeps it in newPassword and runs
 * JSONAsyncTaskChangePassword, which posts it and toasts the server's message. Both tasks pass the
 * reply body from the background thread to onPostExecute through the shared retSrc field.
 */
package com.ixnonia.ekomatapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ProfilEditActivity extends Activity {
    TextView txtSifre, txtSifreMain;
    /**
     * Name of the preferences file that holds the login token. ProfilTamamlaActivity reads the
     * token from a file of the same name, so the two values must stay equal.
     */
    public static final String PREFS_NAME = "EkomatPrefs";
    String strToken="";
    /**
     * Reply body, written by a task's postData on the worker thread and read in onPostExecute.
     * AsyncTask runs onPostExecute only after doInBackground returns, so the value is complete
     * when it is read.
     */
    String retSrc="";
    EditText edtAd;
    EditText edtCep;
    /**
     * Set by sendDialogDataToActivity before the change-password task starts. That task's postData
     * then sends it as the Password form field.
     */
    String newPassword="";

    /**
     * Builds a dialog around the change_password layout. Only the OK button hands the typed text
     * to sendDialogDataToActivity; cancelling the dialog any other way sends nothing.
     */
    public void showAlertDialogButtonClicked(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Şifre belirleyin");
        View view_change_password = getLayoutInflater().inflate(R.layout.change_password,null);
        builder.setView(view_change_password);
        // Declared final so the anonymous click listener can read the field when OK is pressed.
        final EditText edt = view_change_password.findViewById(R.id.edtPassword);
        builder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {
                        sendDialogDataToActivity(edt.getText().toString());
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Accepts any string of six or more characters and checks nothing else. For example, a
     * five-character entry returns false and a six-character entry returns true.
     */
    public static boolean isValidPassword(String password) {
        if (password.length() < 6) {
            return false;
        }

        return true;
    }

    /**
     * Runs on the main thread when OK is pressed. A short entry only shows an error toast.
     * Otherwise the entry is stored in newPassword before the literal check, and the network task
     * starts only when the entry differs from that literal.
     */
    private void sendDialogDataToActivity(String data) {
        if (!isValidPassword(data)) {
            Toasty.error(ProfilEditActivity.this, "Şifre en az 6 karakter olmalıdır.", Toast.LENGTH_LONG, true).show();
        }
        else {
            newPassword = data;
            if (data.equals("123456")) {
                Toasty.error(ProfilEditActivity.this, "Şifre 123456 olamaz.", Toast.LENGTH_LONG, true).show();
            }
            else {
                // Yükleniyor ekranı (progress dialog)
                new JSONAsyncTaskChangePassword().execute();
            }

        }

    }

    /**
     * Does not call super, so pressing back never just finishes this screen. It opens
     * ProfilActivity, and NEW_TASK with CLEAR_TASK replaces the whole task, removing this activity
     * too.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(ProfilEditActivity.this, ProfilActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profil_edit);

        TextView txtBaslik = findViewById(R.id.txtBaslik);
        Typeface typeBold = Typeface.createFromAsset(getAssets(),"fonts/TitilliumWeb-Bold.ttf");
        txtBaslik.setTypeface(typeBold);

        Typeface typeRegular = Typeface.createFromAsset(getAssets(),"fonts/TitilliumWeb-Regular.ttf");

        TextView txtIsimLabel = findViewById(R.id.txtIsımLabel);
        TextView txtCep = findViewById(R.id.txtCep);
        TextView txtSifre = findViewById(R.id.txtSifre);



        // Kept as a field because its click listener opens the password dialog; the three label
        // views are only styled and stay local.
        txtSifreMain = findViewById(R.id.txtSifreMain);

        txtIsimLabel.setTypeface(typeBold);
        txtCep.setTypeface(typeBold);
        txtSifre.setTypeface(typeBold);
        edtAd = findViewById(R.id.edtAd);
        edtCep = findViewById(R.id.edtCep);

        edtAd.setTypeface(typeRegular);
        edtCep.setTypeface(typeRegular);
        txtSifreMain.setTypeface(typeRegular);

        RelativeLayout rlOduller = findViewById(R.id.rlOduller);
        rlOduller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProfilEditActivity.this, OdullerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        RelativeLayout rlProfil = findViewById(R.id.rlProfil);
        // Colours the profile item green; it is the only bar item given a background in this
        // method.
        rlProfil.setBackgroundColor(Color.parseColor("#029D63"));
        // Tapping the profile item returns to ProfilActivity and clears the task, the same way the
        // back button does.
        rlProfil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProfilEditActivity.this, ProfilActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        RelativeLayout rlMap = findViewById(R.id.rlMap);
        rlMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProfilEditActivity.this, MapActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        RelativeLayout rlHome = findViewById(R.id.rlHome);
        rlHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProfilEditActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        RelativeLayout rlvQRCode = findViewById(R.id.rlvQRCode);
        rlvQRCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProfilEditActivity.this, QRCodeGeneratorActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        txtSifreMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlertDialogButtonClicked(v);
            }
        });

        // Starts the profile download last, after every view it fills has been looked up.
        new JSONAsyncTaskKullaniciBilgileri().execute();
    }

    /**
     * Loads the user's profile. The progress dialog opens before the request and closes in
     * onPostExecute; the Integer result is never used to decide anything.
     */
    private class JSONAsyncTaskKullaniciBilgileri extends AsyncTask<String, Integer, Integer> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(ProfilEditActivity.this);
            dialog.setMessage("Lütfen bekleyin");
            dialog.setTitle("Ekomat");
            dialog.show();
            // setCancelable is called after show, so the user can dismiss the spinner with back.
            // The request itself keeps running.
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
            // A 401 reply may already have closed this screen for the login screen.
            if (!isDestroyed()) {
                dialog.cancel();
            }
            try {
                // The reply is expected as a 1_ prefix followed by a JSON object. Any other body,
                // including the empty initial value, leaves the fields unchanged.
                if (retSrc.startsWith("1_")) {
                    String json = retSrc.replace("1_", "");
                    JSONObject obj = new JSONObject(json);
                    JSONArray arr = obj.getJSONArray("Vatandas");
                    // Each entry in the Vatandas array overwrites both fields, so with several
                    // entries the last one is shown. An empty array leaves the fields unchanged.
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject jb = arr.getJSONObject(i);
                        edtAd.setText(jb.getString("AdSoyad"));
                        // A fixed verified suffix is appended, so the field text is not the raw
                        // phone number.
                        edtCep.setText(jb.getString("Telefon") + "(Doğrulanmış)");
                    }
                }
            } catch (Exception ex) {
                // A missing key or malformed JSON ends up here. It is only logged, and the fields
                // keep whatever was set before the failure.
                Log.e("Hata : ", ex.getMessage());
                ex.printStackTrace();
            }
        }

        /**
         * Runs on the worker thread. Reads the token, posts an empty form with the token as a
         * bearer header, and stores the body of a 200 reply in retSrc. A 401 reply clears the
         * saved login and opens LoginActivity.
         */
        public Integer postData() {
            try {

                HttpClient client = new DefaultHttpClient();

                HttpPost post = new HttpPost("https://api.service-backend.example/get-user-information");
                // Mode 0 is the private mode. A missing token yields an empty string, so the
                // Authorization header is still sent with nothing after Bearer.
                SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
                strToken = settings.getString("token", "");
                List<BasicNameValuePair> nameValuePairs = new ArrayList<>();

                post.setHeader("Authorization", "Bearer " + strToken);
                post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

                HttpResponse response = client.execute(post);
                // Statuses other than 200 and 401 store nothing, so retSrc keeps its previous
                // value.
                if (response.getStatusLine().getStatusCode() == 200) {
                    HttpEntity entity = response.getEntity();
                    if (entity != null) {
                        retSrc = EntityUtils.toString(entity);
                    }
                }
                else if (response.getStatusLine().getStatusCode() == 401) {
                    // Session expired: drop stored credentials and return to login
                    // Both keys are cleared so the next launch does not reuse the rejected token.
                    settings.edit().remove("adsoyad").commit();
                    settings.edit().remove("token").commit();
                    // Opening login in a cleared task ends this activity while the task is still
                    // running.
                    Intent intent = new Intent(ProfilEditActivity.this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }

                // Returns 1 for any completed exchange, whatever its status, and 0 only when an
                // exception was thrown.
                return 1;
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }

        }
    }

    /**
     * Sends newPassword to the server and reports the outcome in a toast. It follows the same
     * sequence as the profile task: progress dialog, then postData, then onPostExecute.
     */
    private class JSONAsyncTaskChangePassword extends AsyncTask<String, Integer, Integer> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(ProfilEditActivity.this);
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
            dialog.cancel();
            try {
                // Response format: "<1|0>_<message>"
                if (retSrc.split("_")[0].equals("1")) {
                    // Example: a reply of 1_Done splits into 1 and Done, so Done is shown as a
                    // success. A reply of 1 with no underscore has no second element and throws,
                    // and the catch below logs it.
                    Toasty.success(ProfilEditActivity.this, retSrc.split("_")[1], Toast.LENGTH_LONG, true).show();
                }
                else if (retSrc.split("_")[0].equals("0")) {
                    Toasty.error(ProfilEditActivity.this, retSrc.split("_")[1], Toast.LENGTH_LONG, true).show();
                }
                else {
                    // Reached for the empty body left by the reset in postData, because splitting
                    // an empty string yields a single empty element.
                    Toasty.error(ProfilEditActivity.this, "Bağlantı kurulamadı. Lütfen tekrar deneyin.", Toast.LENGTH_LONG, true).show();
                }
            } catch (Exception ex) {
                Log.e("Hata : ", ex.getMessage());
                ex.printStackTrace();
            }
        }

        public Integer postData() {
            // Reset first so a failed or non-200 call leaves an empty body, which shows the
            // connection error.
            retSrc = "";
            try {

                HttpClient client = new DefaultHttpClient();

                HttpPost post = new HttpPost("https://api.service-backend.example/ChangePassword");
                SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
                strToken = settings.getString("token", "");
                List<NameValuePair> nameValuePairs = new ArrayList<>();
                // newPassword is read here on the worker thread; it was set on the main thread
                // before execute was called.
                nameValuePairs.add(new BasicNameValuePair("Password", newPassword));

                post.setHeader("Authorization", "Bearer " + strToken);
                post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

                HttpResponse response = client.execute(post);
                // Unlike the profile task, a 401 here gets no special handling; it just leaves
                // retSrc empty.
                if (response.getStatusLine().getStatusCode() == 200) {
                    HttpEntity entity = response.getEntity();
                    if (entity != null) {
                        retSrc = EntityUtils.toString(entity);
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
