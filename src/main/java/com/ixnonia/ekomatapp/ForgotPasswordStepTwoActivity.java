/*
 * Second password-reset screen. It compares the code the user types with the onayKodu that step
 * one took from the server reply, on the device and with no network call. On a match it forwards
 * the typed code and telefon to ForgotPasswordStepThreeActivity in a cleared task. Otherwise it
 * shows an error and stays on this screen.
 */
package com.ixnonia.ekomatapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import br.com.sapereaude.maskedEditText.MaskedEditText;

import es.dmoral.toasty.Toasty;

public class ForgotPasswordStepTwoActivity extends Activity {

    TextView sifreUnuttumLabel;
    EditText edtDogrulamaKodu;
    Button btnDevamEt;
    MaskedEditText phoneInput;
    String onayKodu,telefon;

    /**
     * Back returns to the phone-number screen, so the flow starts over.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(ForgotPasswordStepTwoActivity.this, ForgotPasswordActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password_step_two);

        edtDogrulamaKodu = findViewById(R.id.edtDogrulamaKodu);
        Typeface typeBold = Typeface.createFromAsset(getAssets(), "fonts/TitilliumWeb-Bold.ttf");

        Bundle extras = getIntent().getExtras();

        // Both values come from the success branch of ForgotPasswordActivity.
        if (extras != null) {
            onayKodu = extras.getString("onayKodu");
            telefon = extras.getString("telefon");
        }

        Typeface typeRegular = Typeface.createFromAsset(getAssets(), "fonts/TitilliumWeb-Regular.ttf");
        sifreUnuttumLabel = findViewById(R.id.sifreUnuttumLabel);
        sifreUnuttumLabel.setTypeface(typeRegular);

        TextView labelAciklama = findViewById(R.id.labelAciklama);
        labelAciklama.setTypeface(typeRegular);

        edtDogrulamaKodu.setTypeface(typeRegular);

        btnDevamEt = findViewById(R.id.btnDevamEt);
        btnDevamEt.setTypeface(typeBold);

        btnDevamEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Input shorter than 6 characters is rejected before comparing. Longer input still
                // reaches the exact, case-sensitive equals check, so "1234567" fails against
                // "123456".
                if (edtDogrulamaKodu.getText().length() < 6) {

                    Toasty.error(ForgotPasswordStepTwoActivity.this, "Doğrulama kodu 6 haneden küçük olamaz.", Toast.LENGTH_LONG, true).show();

                } else if (onayKodu.equals(edtDogrulamaKodu.getText().toString())){

                    Intent intent = new Intent(ForgotPasswordStepTwoActivity.this, ForgotPasswordStepThreeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // The typed text equals onayKodu at this point, so step three receives the
                    // same code that step one returned.
                    intent.putExtra("onayKodu", edtDogrulamaKodu.getText().toString());
                    intent.putExtra("telefon", telefon);
                    startActivity(intent);

                } else {
                    Toasty.error(ForgotPasswordStepTwoActivity.this, "Güvenlik kodu doğru girilmedi.", Toast.LENGTH_LONG, true).show();
                }
            }
        });
    }

}
