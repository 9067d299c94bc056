/*
 * Shows the user's profile screen: a first page with one circular counter per waste type and a
 * balance bar, and a second page listing uploads by type, uploads by day with points, or earned
 * rewards. Each list comes from a background task that posts the bearer token from EkomatPrefs to
 * a server endpoint and keeps the reply body in a field. Its onPostExecute then parses that body
 * into a list in StaticVariables, guarded by a loaded flag, so later visits reuse the cache until
 * the flag is cleared. The user-info, upload and spending tasks share the retSrc field, while the
 * per-day and balance tasks write retSrcGun and retSrcBakiye. onCreate must find every view before
 * yuklemelerMainGoster runs. Page visibility, button highlighting and swipe navigation are
 * switched from yuklemelerMainGoster or from a task's onPostExecute.
 */
package com.ixnonia.ekomatapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.icu.text.DecimalFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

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
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen state lives in the view fields below and in the cached lists of StaticVariables. The
 * tasks are inner classes so they can reach those fields, read preferences and start activities
 * from this instance.
 */
public class ProfilActivity extends Activity {
    RelativeLayout rlFirstPage;
    /**
     * lnThreeColumn receives one column per upload type and lnLabels one name per type. Both are
     * filled in the same loop, so the i-th label belongs to the i-th column, and both are emptied
     * on each redraw.
     */
    LinearLayout lnSecondPage,lnThreeColumn,lnLabels;
    Button btnProfilMain,btnProfilMainSub,btnYuklemeByCins,btnYuklemeByCinsSub, btnHarcamaByCins,btnHarcamaByCinsSub,btnYuklemeByGun,btnYuklemeByGunSub;
    ProgressBar progressBar;
    TextView txtNameSurnameSub,txtSloganProfil,txtNameSurname,txtProgress;
    Typeface typeRegular;
    ListView lstYuklemeler,lstHarcamalar,lstYuklemelerByGun;
    /**
     * retSrc holds the last 200 body from the user-info, upload or spending request, whichever
     * finished last. retSrcGun and retSrcBakiye are each written by one task only. A non-200 reply
     * leaves the old value in place. strToken is read from preferences in onCreate, and three of
     * the tasks read it again before each request.
     */
    String adSoyad ="",retSrc="",retSrcGun="",strToken="",retSrcBakiye ="",retSrcYuklemelerMain="";
    /**
     * Preferences file holding the adsoyad and token keys; the 401 branches remove both from it.
     */
    public static final String PREFS_NAME = "EkomatPrefs";
    YuklemeListAdapter adapter;
    HarcamaListAdapter harcamaAdapter;
    YuklemeListGunAdapter yuklemeAdapter;
    /**
     * Display size in raw pixels. It is read in onCreate before the first yuklemelerMainGoster
     * call, which uses the width to choose the circle height.
     */
    int screenHeight,screenWidth;
    /**
     * Instead of the default finish, back relaunches MainActivity with clear-task flags, so
     * leaving this screen with the back key leads to the main screen and drops this task's stack.
     */
    @Override
    public void onBackPressed() {
        Intent upanel = new Intent( ProfilActivity.this, MainActivity.class);
        upanel.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(upanel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profil);
        // The metrics are read first because yuklemelerMainGoster, called near the end of
        // onCreate, sizes its circles from screenWidth.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        rlFirstPage = findViewById(R.id.rlFirstPage);

        // On the first page only a left swipe acts: it loads and shows the per-day points list.
        // The second page gets its own swipe listener once that task has finished.
        rlFirstPage.setOnTouchListener(new OnSwipeTouchListener(ProfilActivity.this) {

            @Override
            public void onSwipeTop() {
            }

            @Override
            public void onSwipeRight() {
            }

            @Override
            public void onSwipeLeft() {
                JSONAsyncTaskYuklemelerGun reqYuklemeGun = new JSONAsyncTaskYuklemelerGun();
                reqYuklemeGun.execute();
            }

            @Override
            public void onSwipeBottom() {
            }
        });
        // Any non-null DegerSifirla extra clears these four cache flags, so the caches they guard
        // are rebuilt on next use. The value of the extra itself is not read.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String degerSifirla = extras.getString("DegerSifirla");
            if(degerSifirla != null) {
                StaticVariables.anasayfaYuklemeLoaded = false;
                StaticVariables.bakiyeLoaded = false;
                StaticVariables.yuklemeGunListLoaded = false;
                StaticVariables.yuklemeListLoaded = false;
            }
        }
        lnSecondPage =findViewById(R.id.lnSecondPage);
        progressBar =findViewById(R.id.progressBar);
        // Fonts are loaded from assets. The regular face is kept in a field for the views built in
        // yuklemelerMainGoster.
        typeRegular = Typeface.createFromAsset(getAssets(),"fonts/TitilliumWeb-Regular.ttf");
        lnLabels = findViewById(R.id.lnLabels);
        lnThreeColumn = findViewById(R.id.lnThreeColumn);
        // The stored name and token come from the same preferences the tasks read. An empty name
        // makes onCreate fetch it from the server at the end of this method.
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        adSoyad = settings.getString("adsoyad", "");
        strToken = settings.getString("token", "");
        txtNameSurname =findViewById(R.id.txtNameSurname);
        txtNameSurnameSub =findViewById(R.id.txtNameSurnameSub);
        txtProgress =findViewById(R.id.txtProgress);
        Typeface typeBold = Typeface.createFromAsset(getAssets(),"fonts/TitilliumWeb-Bold.ttf");
        txtNameSurname.setTypeface(typeBold);
        txtNameSurnameSub.setTypeface(typeBold);
        txtSloganProfil =findViewById(R.id.txtSloganProfil);
        txtSloganProfil.setTypeface( typeRegular);
        lstYuklemeler =findViewById(R.id.lstYuklemeler);
        lstHarcamalar = findViewById(R.id.lstHarcamalar);
        lstYuklemelerByGun =findViewById(R.id.lstYuklemelerByGun);

        // The row position indexes StaticVariables.yuklemeGunList directly, which is the list the
        // per-day adapter was built on, so Tarih carries the date string of the tapped day.
        // YuklemeDetayActivity starts in a new, cleared task.
        lstYuklemelerByGun.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(view.getContext(), YuklemeDetayActivity.class);
                intent.putExtra("Tarih",StaticVariables.yuklemeGunList.get(position).getYuklemeTarihString());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivityForResult(intent, 0);
            }
        });
        lstYuklemeler.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        // imgEditMain and imgEdit both open ProfilEditActivity the same way.
        ImageView btnUser = findViewById(R.id.imgEditMain);
        btnUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent upanel = new Intent( ProfilActivity.this, ProfilEditActivity.class);
                upanel.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(upanel);
            }
        });

        ImageView btnUserSub = findViewById(R.id.imgEdit);
        btnUserSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent upanel = new Intent( ProfilActivity.this, ProfilEditActivity.class);
                upanel.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(upanel);
            }
        });

        // Each tab exists as a plain and a Sub button, wired to the same action and highlighted
        // together. This pair shows the first page again without any request.
        btnProfilMainSub =findViewById(R.id.btnProfilMainSub);
        btnProfilMainSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yuklemelerMainGoster();
            }
        });
        btnProfilMain =findViewById(R.id.btnProfilMain);
        btnProfilMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yuklemelerMainGoster();
            }
        });

        // The balance is fetched once per cache cycle. After JSONAsyncTaskBakiye stores a parsed
        // reply in staticBakiye, later creations draw the bar from that string without a request.
        if(!StaticVariables.bakiyeLoaded){
            JSONAsyncTaskBakiye reqList = new JSONAsyncTaskBakiye();
            reqList.execute();
        }else {
            if(!StaticVariables.staticBakiye.equals("")){
                // balance is sent as "current-target"
                Double result = Double.parseDouble(StaticVariables.staticBakiye.split("-")[0]) / Double.parseDouble(StaticVariables.staticBakiye.split("-")[1]) * 100;
                // The first part must be a whole number for Integer.parseInt. DecimalFormat groups
                // thousands, and the replace turns a comma separator into a dot, so 12500 shows as
                // 12.500.
                String formattedValue = new DecimalFormat("#,###").format(Integer.parseInt(StaticVariables.staticBakiye.split("-")[0]));
                txtProgress.setText(formattedValue.replace(",","."));
                progressBar.setProgress(result.intValue());
                progressBar.setMax(100);
            }
        }

        // Each tap starts a new request. The reply is parsed only while harcamaListLoaded is
        // unset; otherwise the cached spending list is shown again.
        btnHarcamaByCins =findViewById(R.id.btnHarcamaByCins);
        btnHarcamaByCins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONAsyncTaskHarcamalar reqList = new JSONAsyncTaskHarcamalar();
                reqList.execute();
            }
        });
        btnHarcamaByCinsSub =findViewById(R.id.btnHarcamaByCinsSub);
        btnHarcamaByCinsSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONAsyncTaskHarcamalar reqList = new JSONAsyncTaskHarcamalar();
                reqList.execute();
            }
        });

        // Same pattern for uploads by type: the request always runs, and parsing depends on
        // yuklemeListLoaded.
        btnYuklemeByCinsSub =findViewById(R.id.btnYuklemeByCinsSub);
        btnYuklemeByCinsSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONAsyncTaskYuklemeler reqList = new JSONAsyncTaskYuklemeler();
                reqList.execute();
            }
        });
        btnYuklemeByCins =findViewById(R.id.btnYuklemeByCins);
        btnYuklemeByCins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONAsyncTaskYuklemeler reqList = new JSONAsyncTaskYuklemeler();
                reqList.execute();
            }
        });

        // Opens the per-day points list, the same as a left swipe on the first page.
        btnYuklemeByGun =findViewById(R.id.btnYuklemeByGun);
        btnYuklemeByGun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONAsyncTaskYuklemelerGun reqYuklemeGun = new JSONAsyncTaskYuklemelerGun();
                reqYuklemeGun.execute();
            }
        });

        btnYuklemeByGunSub =findViewById(R.id.btnYuklemeByGunSub);
        btnYuklemeByGunSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONAsyncTaskYuklemelerGun reqYuklemeGun = new JSONAsyncTaskYuklemelerGun();
                reqYuklemeGun.execute();
            }
        });

        // The layouts from here on are navigation targets. Each starts its activity with
        // clear-task flags, so the destination replaces this task instead of stacking on it.
        RelativeLayout rlOdul = findViewById(R.id.rlOdul);
        rlOdul.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent upanel = new Intent( ProfilActivity.this, OdullerActivity.class);
                upanel.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(upanel);
            }
        });

        RelativeLayout rlHomeSecond = findViewById(R.id.rlHomeSecond);
        rlHomeSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent upanel = new Intent( ProfilActivity.this, MainActivity.class);
                upanel.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(upanel);
            }
        });

        RelativeLayout rlMapSecond= findViewById(R.id.rlMapSecond);
        rlMapSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent upanel = new Intent( ProfilActivity.this, MapActivity.class);
                upanel.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(upanel);
            }
        });

        RelativeLayout rlvQRCodeSecond = findViewById(R.id.rlvQRCodeSecond);
        rlvQRCodeSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent upanel = new Intent( ProfilActivity.this, QRCodeGeneratorActivity.class);
                upanel.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(upanel);
            }
        });

        RelativeLayout rlOdullerSecond = findViewById(R.id.rlOdullerSecond);
        rlOdullerSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent upanel = new Intent( ProfilActivity.this, OdullerActivity.class);
                upanel.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(upanel);
            }
        });


        // The Home, Map and QR entries without the Second suffix act exactly like their Second
        // counterparts above.
        RelativeLayout rlHome = findViewById(R.id.rlHome);
        rlHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent upanel = new Intent( ProfilActivity.this, MainActivity.class);
                upanel.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(upanel);
            }
        });

        RelativeLayout rlMap= findViewById(R.id.rlMap);
        rlMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent upanel = new Intent( ProfilActivity.this, MapActivity.class);
                upanel.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(upanel);
            }
        });

        RelativeLayout rlvQRCode = findViewById(R.id.rlvQRCode);
        rlvQRCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent upanel = new Intent( ProfilActivity.this, QRCodeGeneratorActivity.class);
                upanel.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(upanel);
            }
        });

        // Called only after every button, both column layouts, both pages and typeRegular are
        // assigned. It resets all eight button backgrounds and fills lnThreeColumn and lnLabels.
        yuklemelerMainGoster();

        // Names longer than 20 characters are cut to the first 20 plus "...", so a 25-character
        // name shows as 23 characters. With no stored name, JSONAsyncTaskKullaniciBilgileri
        // fetches and stores it.
        if(!adSoyad.equals(""))
        {
            if(adSoyad.length() > 20)
                adSoyad = adSoyad.substring(0,20) + "...";
            txtNameSurname.setText(adSoyad);
            txtNameSurnameSub.setText(adSoyad);
        }
        else{
            JSONAsyncTaskKullaniciBilgileri reqBilgiler = new JSONAsyncTaskKullaniciBilgileri();
            reqBilgiler.execute();
        }
    }

    /**
     * Shows the first page: it clears the columns and labels, highlights the two main buttons,
     * hides the second page and builds one column per entry of StaticVariables.anasayfaYuklemeler.
     * It reads that list as it stands and starts no request, so an empty list leaves both rows
     * blank. Clearing first keeps repeated calls, from buttons or swipes, from stacking duplicate
     * columns.
     */
    void yuklemelerMainGoster(){
        lnThreeColumn.removeAllViews();
        lnLabels.removeAllViews();

        btnProfilMain.setBackgroundResource(R.drawable.roundedbutton_clicked);
        btnProfilMainSub.setBackgroundResource(R.drawable.roundedbutton_clicked);
        btnYuklemeByCinsSub.setBackgroundResource(R.drawable.roundedbutton);
        btnYuklemeByCins.setBackgroundResource(R.drawable.roundedbutton);
        btnYuklemeByGunSub.setBackgroundResource(R.drawable.roundedbutton);
        btnYuklemeByGun.setBackgroundResource(R.drawable.roundedbutton);
        btnHarcamaByCins.setBackgroundResource(R.drawable.roundedbutton);
        btnHarcamaByCinsSub.setBackgroundResource(R.drawable.roundedbutton);

        rlFirstPage.setVisibility(View.VISIBLE);
        lnSecondPage.setVisibility(View.GONE);
            try {
                // one circular progress column per waste type
                for (int i = 0; i < StaticVariables.anasayfaYuklemeler.size(); i++) {

                    // Every column wrapper gets weight 1, so n types split lnThreeColumn into n
                    // equal parts.
                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                    LinearLayout ln = new LinearLayout(getApplicationContext());
                    ln.setLayoutParams(params2);
                    ln.setOrientation(LinearLayout.HORIZONTAL);
                    ln.setGravity(Gravity.CENTER);

                    RelativeLayout layoutWeight1 = new RelativeLayout(getApplicationContext());
                    RelativeLayout.LayoutParams layoutWeightParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutWeight1.setLayoutParams(layoutWeightParams1);

                    // The horizontal style gives a determinate bar, which is set non-indeterminate
                    // below. The circle shape comes from the background and progress drawables.
                    ProgressBar progress1 = new ProgressBar(ProfilActivity.this,
                            null, android.R.attr.progressBarStyleHorizontal);
                    progress1.setBackground(getResources().getDrawable(R.drawable.circular_shape));
                    // Type names are compared in lower case, so "Cam" and "CAM" both pick the cam
                    // drawable. A name other than the three cases keeps the style's default
                    // progress drawable.
                    switch (StaticVariables.anasayfaYuklemeler.get(i).getAtikCinsAdi().toLowerCase()) {
                        case "cam":
                            progress1.setProgressDrawable(getResources().getDrawable(R.drawable.circular_progress_bar_cam));
                            break;
                        case "metal":
                            progress1.setProgressDrawable(getResources().getDrawable(R.drawable.circular_progress_bar_metal));
                            break;
                        case "plastik":
                            progress1.setProgressDrawable(getResources().getDrawable(R.drawable.circular_progress_bar_plastik));
                            break;
                    }
                    progress1.setIndeterminate(false);
                    progress1.setVisibility(View.VISIBLE);

                    RelativeLayout.LayoutParams layoutParamsProgress1 = null;
                    // A width of 1080 px or more gives 360 px circles, and anything narrower gives
                    // 280 px. Both heights are raw pixels, not dp.
                    if (screenWidth > 1079) {
                        layoutParamsProgress1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 360);
                    }
                    else{
                        layoutParamsProgress1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,280);
                    }
                    layoutParamsProgress1.setMargins(0, 0, 0, 0);
                    // Miktar is both the bar value against a max of 100 and the number shown. For
                    // example, 40 fills 40% and shows 40, while 140 shows 140 with the bar clamped
                    // to full.
                    progress1.setProgress(StaticVariables.anasayfaYuklemeler.get(i).getMiktar());
                    progress1.setMax(100);
                    progress1.setLayoutParams(layoutParamsProgress1);

                    TextView tvMiktar = new TextView(getApplicationContext());
                    tvMiktar.setText(Integer.toString(StaticVariables.anasayfaYuklemeler.get(i).getMiktar()));
                    tvMiktar.setTextColor(Color.parseColor("#ffffff"));
                    tvMiktar.setTypeface(typeRegular);
                    tvMiktar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
                    RelativeLayout.LayoutParams layoutParamstxt = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // This centres the number over the circle.
                    layoutParamstxt.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    tvMiktar.setLayoutParams(layoutParamstxt);

                    // The type name goes into lnLabels rather than into the column. It has weight
                    // 1 like the columns, so the i-th label takes the same share as the i-th
                    // column.
                    TextView tvCins = new TextView(getApplicationContext());
                    tvCins.setText(StaticVariables.anasayfaYuklemeler.get(i).getAtikCinsAdi());
                    tvCins.setTextColor(Color.parseColor("#ffffff"));
                    TableLayout.LayoutParams layoutParamstxtLabel = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                    tvCins.setLayoutParams(layoutParamstxtLabel);
                    tvCins.setTypeface(typeRegular);
                    tvCins.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
                    tvCins.setGravity(Gravity.CENTER);
                    lnLabels.addView(tvCins);

                    layoutWeight1.addView(tvMiktar);
                    layoutWeight1.addView(progress1);

                    ln.addView(layoutWeight1);
                    lnThreeColumn.addView(ln);
                }
            } catch (Exception e) {
                Log.e("Hata : ", e.getMessage());
                e.printStackTrace();
            }
    }

    /**
     * Loads the user's display name when none is stored. The reply is text with a prefix: "0_"
     * followed by an error message, or "1_" followed by JSON holding a Vatandas array.
     */
    private class JSONAsyncTaskKullaniciBilgileri extends AsyncTask<String, Integer, Integer> {
        ProgressDialog dialog;

        /**
         * A cancelable wait dialog covers the request. Every task here uses the same setup.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(ProfilActivity.this);
            dialog.setMessage("Lütfen bekleyin");
            dialog.setTitle("Ekomat");
            dialog.show();
            dialog.setCancelable(true);
        }

        protected Integer doInBackground(String... arg0) {
            return postData();
        }

        /**
         * The 1 or 0 from postData is not consulted; the method works only from retSrc. A failed
         * or non-200 request leaves retSrc unchanged, and an empty retSrc shows nothing.
         */
        protected void onPostExecute(Integer result) {
            dialog.cancel();

            try {

                if(!retSrc.equals("")) {
                    // The text after 0_ is shown as an error toast, and nothing is stored.
                    if(retSrc.startsWith("0_")) {
                        Toasty.error(ProfilActivity.this, retSrc.replace("0_",""), Toast.LENGTH_LONG, true).show();
                    }
                    else {
                        JSONObject jsonRootObject = new JSONObject(retSrc.replace("1_",""));

                        JSONArray jsonArrayVatandas = jsonRootObject.getJSONArray("Vatandas");
                        // Each entry saves AdSoyad and writes it to both name views, so with
                        // several entries the last one wins. Here the name is shown uncut; the
                        // next onCreate reads it back from preferences and applies the
                        // 20-character cut.
                        for (int i = 0; i < jsonArrayVatandas.length(); i++) {
                            JSONObject jsonObject = jsonArrayVatandas.getJSONObject(i);
                            SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                            SharedPreferences.Editor editor = settings.edit();
                            editor.putString("adsoyad", jsonObject.getString("AdSoyad"));
                            txtNameSurname.setText(jsonObject.getString("AdSoyad"));
                            txtNameSurnameSub.setText(jsonObject.getString("AdSoyad"));
                            editor.apply();
                        }
                    }
                }

            } catch (Exception e) {
                Log.e("Hata : ", e.getMessage());
                e.printStackTrace();
            }

        }

        /**
         * Posts an empty form with the bearer token read in onCreate. Only a 200 reply with a body
         * updates retSrc. It returns 1 whenever no exception is thrown and 0 otherwise.
         */
        public Integer postData() {
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("https://api.sample-host.example/get-user-information");
                List<NameValuePair> nameValuePairs = new ArrayList<>();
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
                return 0;
            }
        }

        protected void onProgressUpdate(Integer... values) {
        }
    }

    /**
     * Loads the balance as "current-target" text into retSrcBakiye and draws the top progress bar
     * and figure from it, then caches it in StaticVariables.
     */
    private class JSONAsyncTaskBakiye extends AsyncTask<String, Integer, Integer> {
        ProgressDialog dialog;

        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(ProfilActivity.this);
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

            // The flag is checked again on the main thread; once it is set, a later reply is
            // neither parsed nor stored.
            if(!StaticVariables.bakiyeLoaded){
                try {
                    if(!retSrcBakiye.equals("")){
                        Log.e("Hata : ", retSrcBakiye);
                        // Same formula as in onCreate: "450-1000" gives 45. A body without "-"
                        // makes split return one element, so index 1 throws and the catch leaves
                        // bakiyeLoaded unset. A target of 0 gives Infinity, whose intValue is
                        // Integer.MAX_VALUE, and the bar clamps that.
                        Double result2 = Double.parseDouble(retSrcBakiye.split("-")[0]) / Double.parseDouble(retSrcBakiye.split("-")[1]) * 100;
                        String formattedValue = new DecimalFormat("#,###").format(Integer.parseInt(retSrcBakiye.split("-")[0]));
                        txtProgress.setText(formattedValue.replace(",","."));
                        progressBar.setProgress(result2.intValue());
                        progressBar.setMax(100);
                        // Cached only once it has parsed, so onCreate can read it again. An empty
                        // or bad body leaves the flag unset and is fetched again next time.
                        StaticVariables.staticBakiye = retSrcBakiye;
                        StaticVariables.bakiyeLoaded = true;
                    }

                } catch (Exception e) {
                    Log.e("Hata : ", e.getMessage());
                    e.printStackTrace();
                }
            }
        }

        /**
         * Posts with strToken as read in onCreate. A non-200 reply leaves retSrcBakiye as it was,
         * so onPostExecute sees the earlier body or an empty one.
         */
        public Integer postData() {
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("https://api.sample-host.example/get-bakiye");
                List<NameValuePair> nameValuePairs = new ArrayList<>();
                httppost.setHeader("Authorization", "Bearer " + strToken);
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
                HttpResponse response = httpclient.execute(httppost);

                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    HttpEntity entity = response.getEntity();
                    if (entity != null) {
                        retSrcBakiye = EntityUtils.toString(entity);
                    }
                }
                return 1;
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }

        protected void onProgressUpdate(Integer... values) {
        }
    }

    /**
     * Loads uploads grouped by waste type into StaticVariables.yuklemeList and shows them on the
     * second page with the by-type buttons highlighted.
     */
    private class JSONAsyncTaskYuklemeler extends AsyncTask<String, Integer, Integer> {
        ProgressDialog dialog;

        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(ProfilActivity.this);
            dialog.setMessage("Lütfen bekleyin");
            dialog.setTitle("Ekomat");
            dialog.show();
            dialog.setCancelable(true);
        }

        protected Integer doInBackground(String... arg0) {
            return postData();
        }

        protected void onPostExecute(Integer result) {
            // A 401 reply may already have closed this screen for the login screen.
            if (!isDestroyed()) {
                dialog.cancel();
            }
            // The page and list visibility switch even when the request failed, so the cached
            // list, or an empty one, is shown.
            rlFirstPage.setVisibility(View.GONE);
            lnSecondPage.setVisibility(View.VISIBLE);
            // With the flag set, retSrc is not read at all and the cached list is displayed.
            if (!StaticVariables.yuklemeListLoaded) {
                try {
                    // The list is cleared before parsing. A parse error leaves a partial list and
                    // the flag unset, so the next run parses a new reply.
                    StaticVariables.yuklemeList.clear();
                    JSONObject jsonRootObject = new JSONObject(retSrc);

                    JSONArray jsonArray = jsonRootObject.getJSONArray("Yuklemeler");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Yuklemeler yukleme = new Yuklemeler();
                        yukleme.setYuklemeTarihDay(jsonObject.getString("YuklemeTarihDay"));
                        yukleme.setYuklemeTarihMonth(jsonObject.getString("YuklemeTarihMonth"));
                        yukleme.setAtikCinsAdi(jsonObject.getString("AtikCinsAdi"));
                        yukleme.setAtikTipAdi(jsonObject.getString("AtikTipAdi"));
                        // Values are stored with units appended, so a MililitreDeger of 330
                        // becomes "330 ml". getInt on Miktar throws if the value is not numeric,
                        // which stops the parse with the flag unset.
                        yukleme.setMililitreDeger(jsonObject.getString("MililitreDeger") + " ml");
                        yukleme.setMiktar(jsonObject.getInt("Miktar"));
                        yukleme.setRenkKodu(jsonObject.getString("RenkKodu"));
                        StaticVariables.yuklemeList.add(yukleme);
                    }
                    StaticVariables.yuklemeListLoaded = true;
                } catch (Exception e) {
                    Log.e("Hata : ", e.getMessage());
                    e.printStackTrace();
                }
            }

            // A new adapter over the shared list is built on every run, so it reflects either a
            // list just refilled or the cached one.
            adapter = new YuklemeListAdapter(ProfilActivity.this,R.layout.yuklemelerrow,StaticVariables.yuklemeList);
            adapter.notifyDataSetChanged();
            lstHarcamalar.setVisibility(View.GONE);
            lstYuklemeler.setVisibility(View.VISIBLE);
            lstYuklemelerByGun.setVisibility(View.GONE);
            txtSloganProfil.setText("Verdiğim Atıklar");
            lstYuklemeler.setAdapter(adapter);

            // Only the two by-type buttons end up highlighted. The other six are reset, the same
            // pattern every view switch uses.
            btnYuklemeByCinsSub.setBackgroundResource(R.drawable.roundedbutton_clicked);
            btnProfilMain.setBackgroundResource(R.drawable.roundedbutton);
            btnProfilMainSub.setBackgroundResource(R.drawable.roundedbutton);
            btnYuklemeByCins.setBackgroundResource(R.drawable.roundedbutton_clicked);
            btnYuklemeByGun.setBackgroundResource(R.drawable.roundedbutton);
            btnYuklemeByGunSub.setBackgroundResource(R.drawable.roundedbutton);
            btnHarcamaByCins.setBackgroundResource(R.drawable.roundedbutton);
            btnHarcamaByCinsSub.setBackgroundResource(R.drawable.roundedbutton);
        }

        /**
         * Reads the token from preferences again before posting, so a token saved after onCreate
         * is the one sent.
         */
        public Integer postData() {
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("https://api.sample-host.example/GetAllYuklemeByGroup");
                SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                strToken = settings.getString("token", "");
                List<NameValuePair> nameValuePairs = new ArrayList<>();
                httppost.setHeader("Authorization", "Bearer " + strToken);
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
                HttpResponse response = httpclient.execute(httppost);
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    HttpEntity entity = response.getEntity();
                    if (entity != null) {
                        retSrc = EntityUtils.toString(entity);
                    }
                }
                else if (response.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
                    // On 401 the stored name and token are removed with blocking commits before
                    // LoginActivity starts, so the login screen finds neither. retSrc keeps its
                    // old value, and onPostExecute still runs afterwards.
                    settings.edit().remove("adsoyad").commit();
                    settings.edit().remove("token").commit();
                    Intent upanel = new Intent( ProfilActivity.this, LoginActivity.class);
                    upanel.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(upanel);
                }
                return 1;
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }

        protected void onProgressUpdate(Integer... values) {
        }
    }

    /**
     * Parses a GetAllHarcamaByGroup reply into StaticVariables.harcamalist once per cache cycle.
     * OdullerActivity fills the same cache through it.
     */
    static void harcamaListesiniOku(String retSrc) {
        // While the cache is marked loaded, all parsing is skipped and harcamalist stays as it is;
        // retSrc is then ignored.
        if (!StaticVariables.harcamaListLoaded) {
            try {
                StaticVariables.harcamalist.clear();
                JSONObject jsonRootObject = new JSONObject(retSrc);

                JSONArray jsonArray = jsonRootObject.getJSONArray("Harcamalar");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    Harcamalar harcama = new Harcamalar();
                    harcama.setHarcamaTarihDay(jsonObject.getString("HarcamaTarihDay"));
                    harcama.setHarcamaTarihMonth(jsonObject.getString("HarcamaTarihMonth"));
                    harcama.setOdulAdi(jsonObject.getString("OdulAdi"));
                    // Tutar gets " TL" appended, so 25 becomes "25 TL". Pin and CekNo are kept as
                    // the strings from the reply.
                    harcama.setTutar(jsonObject.getString("Tutar") + " TL");
                    harcama.setMiktar(jsonObject.getInt("Miktar"));
                    harcama.setRenkKodu(jsonObject.getString("RenkKodu"));
                    harcama.setPin(jsonObject.getString("Pin"));
                    harcama.setCekNo(jsonObject.getString("CekNo"));
                    StaticVariables.harcamalist.add(harcama);
                }
                // Set only after a full parse, so a failed reply, or another task's body left in
                // retSrc, is not kept as the list.
                StaticVariables.harcamaListLoaded = true;

            } catch (Exception e) {
                Log.e("Hata : ", e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads redeemed rewards into StaticVariables.harcamalist through harcamaListesiniOku and
     * shows them with the spending buttons highlighted.
     */
    private class JSONAsyncTaskHarcamalar extends AsyncTask<String, Integer, Integer> {
        ProgressDialog dialog;

        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(ProfilActivity.this);
            dialog.setMessage("Lütfen bekleyin");
            dialog.setTitle("Ekomat");
            dialog.show();
            dialog.setCancelable(true);
        }

        protected Integer doInBackground(String... arg0) {
            return postData();
        }

        protected void onPostExecute(Integer result) {
            // A 401 reply may already have closed this screen for the login screen.
            if (!isDestroyed()) {
                dialog.cancel();
            }
            rlFirstPage.setVisibility(View.GONE);
            lnSecondPage.setVisibility(View.VISIBLE);
            // Parses the shared retSrc, which at this point holds the last 200 body of the
            // user-info, upload or spending request.
            harcamaListesiniOku(retSrc);

            harcamaAdapter = new HarcamaListAdapter(ProfilActivity.this, R.layout.harcamalarrow, StaticVariables.harcamalist);
            harcamaAdapter.notifyDataSetChanged();
            lstHarcamalar.setVisibility(View.VISIBLE);
            lstYuklemeler.setVisibility(View.GONE);
            lstYuklemelerByGun.setVisibility(View.GONE);
            lstHarcamalar.setAdapter(harcamaAdapter);

            // Only the two spending buttons end up highlighted; the other six are reset.
            btnYuklemeByCinsSub.setBackgroundResource(R.drawable.roundedbutton);
            btnProfilMain.setBackgroundResource(R.drawable.roundedbutton);
            btnProfilMainSub.setBackgroundResource(R.drawable.roundedbutton);
            btnYuklemeByCins.setBackgroundResource(R.drawable.roundedbutton);
            btnYuklemeByGun.setBackgroundResource(R.drawable.roundedbutton);
            btnYuklemeByGunSub.setBackgroundResource(R.drawable.roundedbutton);
            btnHarcamaByCins.setBackgroundResource(R.drawable.roundedbutton_clicked);
            btnHarcamaByCinsSub.setBackgroundResource(R.drawable.roundedbutton_clicked);
            txtSloganProfil.setText("Kazanılan Ürünler");
        }

        /**
         * Same request and 401 handling as the upload task, sent to the spending endpoint with the
         * token read again from preferences.
         */
        public Integer postData() {
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("https://api.sample-host.example/GetAllHarcamaByGroup");
                SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                strToken = settings.getString("token", "");
                List<NameValuePair> nameValuePairs = new ArrayList<>();
                httppost.setHeader("Authorization", "Bearer " + strToken);
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
                HttpResponse response = httpclient.execute(httppost);

                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    HttpEntity entity = response.getEntity();
                    if (entity != null) {
                        retSrc = EntityUtils.toString(entity);
                    }
                }
                else if (response.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
                    settings.edit().remove("adsoyad").commit();
                    settings.edit().remove("token").commit();
                    Intent upanel = new Intent( ProfilActivity.this, LoginActivity.class);
                    upanel.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(upanel);
                }
                return 1;
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }

        protected void onProgressUpdate(Integer... values) {
        }
    }

    /**
     * Loads per-day point totals into StaticVariables.yuklemeGunList, shows them, and installs the
     * swipe navigation for the second page.
     */
    private class JSONAsyncTaskYuklemelerGun extends AsyncTask<String, Integer, Integer> {
        ProgressDialog dialog;

        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(ProfilActivity.this);
            dialog.setMessage("Lütfen bekleyin");
            dialog.setTitle("Ekomat");
            dialog.show();
            dialog.setCancelable(true);
        }

        protected Integer doInBackground(String... arg0) {
            return postData();
        }

        protected void onPostExecute(Integer result) {
            // A 401 reply may already have closed this screen for the login screen.
            if (!isDestroyed()) {
                dialog.cancel();
            }
            // As in the other list tasks, the second page and the per-day list become visible
            // whether or not the request succeeded.
            rlFirstPage.setVisibility(View.GONE);
            lnSecondPage.setVisibility(View.VISIBLE);
            lstYuklemeler.setVisibility(View.GONE);
            lstHarcamalar.setVisibility(View.GONE);
            lstYuklemelerByGun.setVisibility(View.VISIBLE);

            // Parses retSrcGun, which only this task writes. ToplamPuan goes into puan, and
            // YuklemeTarihString is what the row click passes on as Tarih.
            if (!StaticVariables.yuklemeGunListLoaded) {
                try {
                    StaticVariables.yuklemeGunList.clear();
                    JSONObject jsonRootObject = new JSONObject(retSrcGun);
                    JSONArray jsonArray = jsonRootObject.getJSONArray("Yuklemeler");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        YuklemelerGun yukleme = new YuklemelerGun();
                        yukleme.setYuklemeTarihString(jsonObject.getString("YuklemeTarihString"));
                        yukleme.setYuklemeTarihDay(jsonObject.getString("YuklemeTarihDay"));
                        yukleme.setYuklemeTarihMonth(jsonObject.getString("YuklemeTarihMonth"));
                        yukleme.setPuan(jsonObject.getString("ToplamPuan"));
                        StaticVariables.yuklemeGunList.add(yukleme);
                    }
                    StaticVariables.yuklemeGunListLoaded = true;
                } catch (Exception e) {
                    Log.e("Hata : ", e.getMessage());
                    e.printStackTrace();
                }
            }
            // The heading and the highlighted pair change together with the list shown.
            txtSloganProfil.setText("Puanlarım");

            yuklemeAdapter = new YuklemeListGunAdapter(ProfilActivity.this, R.layout.yuklemelergunrow, StaticVariables.yuklemeGunList);
            yuklemeAdapter.notifyDataSetChanged();
            lstYuklemelerByGun.setAdapter(yuklemeAdapter);

            btnYuklemeByCinsSub.setBackgroundResource(R.drawable.roundedbutton);
            btnProfilMain.setBackgroundResource(R.drawable.roundedbutton);
            btnProfilMainSub.setBackgroundResource(R.drawable.roundedbutton);
            btnYuklemeByCins.setBackgroundResource(R.drawable.roundedbutton);
            btnYuklemeByGun.setBackgroundResource(R.drawable.roundedbutton_clicked);
            btnYuklemeByGunSub.setBackgroundResource(R.drawable.roundedbutton_clicked);
            btnHarcamaByCins.setBackgroundResource(R.drawable.roundedbutton);
            btnHarcamaByCinsSub.setBackgroundResource(R.drawable.roundedbutton);

            // swiping moves between the second-page lists
            lnSecondPage.setOnTouchListener(new OnSwipeTouchListener(ProfilActivity.this) {

                @Override
                public void onSwipeTop() {
                }

                // The listener is replaced on every run and exists only after this task has
                // finished once. A right swipe goes from per-day to the main page, from by-type to
                // per-day, and from spending to by-type. The ifs are separate, yet at most one
                // fires: isShown is false for every list once yuklemelerMainGoster hides
                // lnSecondPage, and the tasks change visibility only later, in onPostExecute.
                @Override
                public void onSwipeRight() {
                    if(lstYuklemelerByGun.isShown())
                    {
                        yuklemelerMainGoster();
                    }

                    if(lstYuklemeler.isShown())
                    {
                        JSONAsyncTaskYuklemelerGun reqYuklemeGun = new JSONAsyncTaskYuklemelerGun();
                        reqYuklemeGun.execute();
                    }

                    if(lstHarcamalar.isShown())
                    {
                        JSONAsyncTaskYuklemeler reqList = new JSONAsyncTaskYuklemeler();
                        reqList.execute();
                    }
                }

                // A left swipe goes from per-day to by-type and from by-type to spending. Together
                // with the first page's left swipe this gives the order main, per-day, by-type,
                // spending. A left swipe on spending does nothing.
                @Override
                public void onSwipeLeft() {
                    if(lstYuklemelerByGun.isShown())
                    {
                        JSONAsyncTaskYuklemeler reqList = new JSONAsyncTaskYuklemeler();
                        reqList.execute();
                    }

                    if(lstYuklemeler.isShown())
                    {
                        JSONAsyncTaskHarcamalar reqList = new JSONAsyncTaskHarcamalar();
                        reqList.execute();
                    }
                }

                @Override
                public void onSwipeBottom() {
                }
            });
        }

        /**
         * Writes retSrcGun rather than retSrc, so the by-type and spending parsers never read this
         * body. It uses the same token refresh and 401 handling as the other list tasks.
         */
        public Integer postData() {
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("https://api.sample-host.example/GetAllYuklemeByGunPuan");
                SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                strToken = settings.getString("token", "");
                List<NameValuePair> nameValuePairs = new ArrayList<>();
                httppost.setHeader("Authorization", "Bearer " + strToken);
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
                HttpResponse response = httpclient.execute(httppost);

                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    HttpEntity entity = response.getEntity();
                    if (entity != null) {
                        retSrcGun = EntityUtils.toString(entity);
                    }
                }
                else if (response.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
                    settings.edit().remove("adsoyad").commit();
                    settings.edit().remove("token").commit();
                    Intent upanel = new Intent( ProfilActivity.this, LoginActivity.class);
                    upanel.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(upanel);
                }
                return 1;
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }

        protected void onProgressUpdate(Integer... values) {
        }
    }


}
