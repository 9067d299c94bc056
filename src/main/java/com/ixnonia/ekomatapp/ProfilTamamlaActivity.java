/*
 * Collects answers from five spinners plus a birth year and sends them to the server. Each
 * spinner's listener copies the chosen label into a String field. The button checks the year field
 * and starts JSONAsyncTaskProfilTamamla, whose postData reads those fields and the stored token on
 * the worker thread. The reply body passes through retSrc to onPostExecute, which toasts the
 * server's message and, on success, opens MainActivity in a fresh task.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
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

public class ProfilTamamlaActivity extends Activity {
    Typeface typeRegular;
    /**
     * Reused for every spinner, so after onCreate it refers to the last adapter built, the one for
     * the deposit spinner.
     */
    ArrayAdapter adapter;
    EditText edtDogumYil;
    /**
     * Each field holds the label last chosen in its spinner and is sent exactly as shown. Android
     * reports the initial selection when a spinner is laid out, so each field normally starts with
     * its spinner's first entry.
     */
    String cinsiyet, aylikgelir, egitim, evdeayristirma, zorunludepozito;
    TextView txtBaslik;
    public static final String PREFS_NAME = "EkomatPrefs";
    String strToken="";
    /**
     * Reply body, written by postData on the worker thread and read by onPostExecute.
     */
    String retSrc="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profil_tamamla);

        Typeface typeBold = Typeface.createFromAsset(getAssets(),"fonts/TitilliumWeb-Bold.ttf");
        typeRegular = Typeface.createFromAsset(getAssets(),"fonts/TitilliumWeb-Regular.ttf");

        txtBaslik = findViewById(R.id.txtBaslik);
        txtBaslik.setTypeface(typeRegular);

        TextView txtCinsiyetLabel = findViewById(R.id.txtCinsiyetLabel);
        TextView txtAylikGelirLabel = findViewById(R.id.txtAylikGelirLabel);
        TextView txtEgitimDurumuLabel = findViewById(R.id.txtEgitimDurumuLabel);
        TextView txtEvdeAyristirmaLabel = findViewById(R.id.txtEvdeAyristirmaLabel);
        TextView txtZorunluLabel = findViewById(R.id.txtZorunluLabel);
        TextView txtDogumYil = findViewById(R.id.txtDogumYil);

        edtDogumYil = findViewById(R.id.edtDogumYil);

        Button btnTamamla = findViewById(R.id.btnTamamla);
        btnTamamla.setTypeface(typeBold);

        // Only the length of the year text is checked. An empty field and a field with fewer than
        // four characters get different errors, so 199 is refused while 1990 or 19900 is sent.
        btnTamamla.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edtDogumYil.getText().toString().equals("")) {
                    Toasty.error(ProfilTamamlaActivity.this, "Doğum tarihi boş olamaz.", Toast.LENGTH_LONG, true).show();
                }
                else if (edtDogumYil.getText().toString().length()<4) {
                    Toasty.error(ProfilTamamlaActivity.this, "Doğum tarihi doğru girilmedi.", Toast.LENGTH_LONG, true).show();
                }
                else {
                    new JSONAsyncTaskProfilTamamla().execute();
                }
            }
        });

        txtCinsiyetLabel.setTypeface(typeBold);
        txtAylikGelirLabel.setTypeface(typeBold);
        txtEgitimDurumuLabel.setTypeface(typeBold);
        txtEvdeAyristirmaLabel.setTypeface(typeBold);
        txtZorunluLabel.setTypeface(typeBold);
        txtDogumYil.setTypeface(typeBold);

        edtDogumYil.setTypeface(typeBold);

        // Final so the listener can index it. The position maps directly to an entry; for example,
        // position 1 gives the second label.
        final String[] cinsiyetArray = {"Erkek", "Kadın"};

        Spinner spnCinsiyet = findViewById(R.id.spnCinsiyet);



        // simple_spinner_item draws the closed spinner, and the dropdown resource set on the next
        // line draws the open list.
        adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item,
                cinsiyetArray );


        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnCinsiyet.setAdapter(adapter);

        spnCinsiyet.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                cinsiyet = cinsiyetArray[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Income bands are sent as their display text; for example, choosing the second entry
        // sends 12000-20000.
        final String[] aylikgelirArray = {"0-12000", "12000-20000", "20000-50000","50000 üstü"};

        Spinner spnAylikGelir = findViewById(R.id.spnAylikGelir);



        adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item,
                aylikgelirArray );


        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnAylikGelir.setAdapter(adapter);

        spnAylikGelir.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                aylikgelir = aylikgelirArray[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        final String[] egitimDurumuArray = {"İlkokul", "Ortaokul", "Lise", "Üniversite"};

        Spinner spnEgitimDurum = findViewById(R.id.spnEgitimDurum);



        adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item,
                egitimDurumuArray );


        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnEgitimDurum.setAdapter(adapter);

        spnEgitimDurum.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                egitim = egitimDurumuArray[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        final String[] evdeAyristirmaArray = {"Evet", "Hayır"};

        Spinner spnEvdeAyristirma = findViewById(R.id.spnEvdeAyristirma);



        adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item,
                evdeAyristirmaArray );


        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnEvdeAyristirma.setAdapter(adapter);

        spnEvdeAyristirma.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                evdeayristirma = evdeAyristirmaArray[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Has the same two entries as the array above but feeds its own field.
        final String[] zorunluDepozitoArray = {"Evet", "Hayır"};

        Spinner spnZorunluDepozito = findViewById(R.id.spnZorunluDepozito);



        adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item,
                zorunluDepozitoArray );


        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnZorunluDepozito.setAdapter(adapter);

        spnZorunluDepozito.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                zorunludepozito = zorunluDepozitoArray[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Posts the collected answers and acts on the reply. The progress dialog covers the whole
     * request: it opens in onPreExecute and closes in onPostExecute.
     */
    private class JSONAsyncTaskProfilTamamla extends AsyncTask<String, Integer, Integer> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(ProfilTamamlaActivity.this);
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
                    // Example: a reply of 1_Done shows Done as a success and then leaves the
                    // screen.
                    Toasty.success(ProfilTamamlaActivity.this, retSrc.split("_")[1], Toast.LENGTH_LONG, true).show();
                    // Only a success reply leaves this screen. MainActivity opens in a new,
                    // cleared task, so pressing back cannot return here.
                    Intent intent = new Intent(ProfilTamamlaActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
                else if (retSrc.split("_")[0].equals("0")) {
                    // A reply starting with 0 shows the server's message and keeps the form open
                    // for another attempt.
                    Toasty.error(ProfilTamamlaActivity.this, retSrc.split("_")[1], Toast.LENGTH_LONG, true).show();
                }
                else {
                    // Covers the empty body left by the reset in postData, because splitting an
                    // empty string yields one empty element.
                    Toasty.error(ProfilTamamlaActivity.this, "Bağlantı kurulamadı. Lütfen tekrar deneyin.", Toast.LENGTH_LONG, true).show();
                }

            } catch (Exception ex) {
                Log.e("Hata : ", ex.getMessage());
                ex.printStackTrace();
            }
        }

        public Integer postData() {
            // Reset first, so a failed or non-200 call shows an error instead of the last reply.
            retSrc = "";
            try {

                HttpClient client = new DefaultHttpClient();

                HttpPost post = new HttpPost("https://api.service-backend.example/UpdateProfileInformation");
                SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
                // A missing token gives an empty string, which is still sent after Bearer.
                strToken = settings.getString("token", "");
                List<NameValuePair> nameValuePairs = new ArrayList<>();
                // The spinner fields are read here on the worker thread and hold whatever was
                // selected when the task reached this line.
                nameValuePairs.add(new BasicNameValuePair("Cinsiyet", cinsiyet));
                // The year text is read from the view here, off the main thread, not captured when
                // the button was pressed.
                nameValuePairs.add(new BasicNameValuePair("DogumYil", edtDogumYil.getText().toString()));
                nameValuePairs.add(new BasicNameValuePair("AylikGelir", aylikgelir));
                nameValuePairs.add(new BasicNameValuePair("Egitim", egitim));
                nameValuePairs.add(new BasicNameValuePair("Ayristirma", evdeayristirma));
                nameValuePairs.add(new BasicNameValuePair("ZorunluDepozito", zorunludepozito));

                post.setHeader("Authorization", "Bearer " + strToken);
                post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

                HttpResponse response = client.execute(post);
                // Any non-200 status leaves retSrc empty, which onPostExecute reports as a
                // connection failure.
                if (response.getStatusLine().getStatusCode() == 200) {
                    HttpEntity entity = response.getEntity();
                    if (entity != null) {
                        retSrc = EntityUtils.toString(entity);
                    }
                }

                // onPostExecute never reads the returned 0 or 1; it decides only from retSrc.
                return 1;
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }

        }
    }
}
