/*
 * Shows a QR code built from text that a web service returns for the user's saved login token, and
 * refreshes it while the screen is open. onCreate reads the token from the "EkomatPrefs"
 * preferences. Only when the token is not empty does it start a timer whose ticks are passed to
 * the main thread. Each tick runs a new JSONAsyncTaskGenerateQR, whose postData fills retSrc on a
 * background thread and whose onPostExecute turns retSrc into a bitmap in imgQR. The four bottom
 * buttons and the back key each open another screen as the root of a cleared task.
 */
package com.ixnonia.ekomatapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidmads.library.qrgenearator.QRGEncoder;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class QRCodeGeneratorActivity extends Activity {
    /**
     * retSrc is written by postData on the worker thread and read by onPostExecute on the main
     * thread. strToken is read once in onCreate and sent as the bearer value on every refresh.
     */
    String retSrc = "",strToken;
    public static final String PREFS_NAME = "EkomatPrefs";
    ImageView imgQR;
    private Bitmap bitmap;
    /**
     * Stays null when no token is saved, because the timer is only created in that case, which is
     * why onDestroy checks it.
     */
    private Timer timer;

    @Override
    public void onBackPressed() {
        // NEW_TASK together with CLEAR_TASK empties the current task, so MainActivity becomes its
        // only screen.
        Intent mainActivity = new Intent(QRCodeGeneratorActivity.this,MainActivity.class);
        mainActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(mainActivity);
    }

    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper and the runnables it receives run on the UI thread, where AsyncTask.execute has to be
     * called.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onDestroy() {
        // The refresh stops with the screen, so no requests are sent for a screen that is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_generator);
        Typeface myTypeface = Typeface.createFromAsset(getAssets(),"fonts/TitilliumWeb-Regular.ttf");
        TextView ekomatLabelThird = findViewById(R.id.ekomatLabelThird);
        imgQR = findViewById(R.id.imgQR);

        ekomatLabelThird.setTypeface(myTypeface);

        SharedPreferences settings = getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        // An empty default stands for "not logged in", and in that case no QR code is ever
        // requested.
        strToken = settings.getString("token", "");

        if(!strToken.equals("")){

            // refresh the QR code periodically
            timer = new Timer();
            // With a delay of 0 and a period of 50000 ms, the first request goes out at once and
            // later ones follow at 50 s, 100 s and so on.
            timer.scheduleAtFixedRate(new TimerTask() {

                @Override
                public void run() {
                    // post a runnable to the handler
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A new task is made on each tick because an AsyncTask instance can
                            // only be executed once.
                            new JSONAsyncTaskGenerateQR().execute();
                        }
                    });
                }
            }, 0, 50000);

        }

        RelativeLayout btnOduller = findViewById(R.id.rlOduller);
        btnOduller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent QROdullerIntent = new Intent(QRCodeGeneratorActivity.this,OdullerActivity.class);
                QROdullerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(QROdullerIntent);
            }
        });

        RelativeLayout btnProfil = findViewById(R.id.rlProfil);
        btnProfil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent QRProfilIntent = new Intent(QRCodeGeneratorActivity.this,ProfilActivity.class);
                QRProfilIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(QRProfilIntent);
            }
        });

        RelativeLayout btnLocation = findViewById(R.id.rlMap);
        btnLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent QRMapIntent = new Intent(QRCodeGeneratorActivity.this,MapActivity.class);
                QRMapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(QRMapIntent);
            }
        });

        RelativeLayout btnHome = findViewById(R.id.rlHome);
        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent QRHomeIntent = new Intent(QRCodeGeneratorActivity.this,MainActivity.class);
                QRHomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(QRHomeIntent);
            }
        });
    }

    /**
     * Runs one refresh: the request in doInBackground, then the drawing in onPostExecute.
     */
    private class JSONAsyncTaskGenerateQR extends AsyncTask<String,Integer,Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... strings) {
            return postData();
        }

        @Override
        protected void onPostExecute(Integer result) {
            try {
                // retSrc is emptied before each request, so a failed refresh shows the error
                // instead of redrawing the old code.
                if(retSrc.equals("")){
                    Toasty.error(QRCodeGeneratorActivity.this, "QR kod oluşturulamadı. Lütfen tekrar deneyin.", Toast.LENGTH_LONG).show();
                }else{
                    WindowManager manager = (WindowManager) getSystemService(Activity.WINDOW_SERVICE);
                    Display display = manager.getDefaultDisplay();
                    Point point = new Point();
                    display.getSize(point);
                    int width = point.x;
                    int height = point.y;
                    // For a 1080×1920 screen the smaller side is 1080, and the code below becomes
                    // 1080·50/100 = 540 px wide.
                    int smallestDimension = width < height ? width : height;


                    // The whole response body is encoded as plain text. Its size is half of the
                    // smaller screen side, so it fits in either orientation.
                    QRGEncoder qrgEncoder = new QRGEncoder(retSrc,null, "TEXT_TYPE",(smallestDimension*50)/100);
                    qrgEncoder.setColorBlack(Color.BLACK);

                    qrgEncoder.setColorWhite(Color.WHITE);

                    try
                    {
                        // Getting QR-Code as Bitmap
                        bitmap = qrgEncoder.getBitmap();
                        imgQR.setImageBitmap(bitmap);
                    }
                    catch(Exception ave)
                    {
                        // If encoding fails, the error is only logged and imgQR keeps the image it
                        // already had.
                        Log.v("Hata",ave.toString());
                    }
                }

            }catch(Exception e){
                Log.e("Hata : ",e.getMessage());
                e.printStackTrace();
            }
        }

        /**
         * Returns 1 whenever the call finishes without throwing, whatever the HTTP status, and
         * returns 0 on an exception. retSrc stays empty on a non-200 status, a missing entity or
         * an exception.
         */
        public Integer postData() {
            retSrc = "";
            try {
                HttpClient httpclient = new DefaultHttpClient();

                HttpPost httppost = new HttpPost("https://api.recycle-service.example/GenerateCode");
                // The form list is empty, so the body carries no fields. The only input is the
                // Authorization header.
                List nameValuePairs = new ArrayList();

                httppost.setHeader("Authorization", "Bearer " + strToken);

                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
                HttpResponse httpresponse = httpclient.execute(httppost);

                // Any other status leaves retSrc empty, and onPostExecute then shows the error
                // toast.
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
