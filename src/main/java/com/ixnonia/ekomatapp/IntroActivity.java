/*
 * Shows a two-page intro pager with two buttons on first launch, then hands over to
 * SplashAcvitity. onCreate checks a boolean in its own settings file and jumps straight to the
 * splash when it is set. Otherwise both buttons end in done(), which sets that flag before calling
 * openSplash(). Because of this order, the pager is shown only until the user leaves it through a
 * button once.
 */
package com.ixnonia.ekomatapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Launcher: shows the intro slides until they are finished once. SplashAcvitity's "what is it"
 * link resets skipMessage in the same settings file to show them again.
 */
public class IntroActivity extends AppCompatActivity {

    /**
     * This settings file is separate from the EkomatPrefs file that the sign-in screens use.
     */
    public static final String SETTINGS_NAME = "EkomatSettings";
    ViewPager viewPager;
    /**
     * Each slide fragment is built once per activity instance, and the adapter hands back those
     * same instances for every position.
     */
    final Fragment[] slides = {
            SampleSlide.newInstance(R.layout.intro_slide_one),
            SampleSlide.newInstance(R.layout.intro_slide_two)
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences settings = getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
        // The method returns before setContentView, so no layout or pager is built when the flag
        // is set.
        if (settings.getBoolean("skipMessage", false)) {
            openSplash();
            return;
        }
        setContentView(R.layout.activity_intro);

        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return slides[position];
            }

            @Override
            public int getCount() {
                return slides.length;
            }
        });

        Typeface typeBold = Typeface.createFromAsset(getAssets(), "fonts/TitilliumWeb-Bold.ttf");
        Button btnAtla = findViewById(R.id.btnAtla);
        btnAtla.setTypeface(typeBold);
        btnAtla.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });

        Button btnIleri = findViewById(R.id.btnIleri);
        btnIleri.setTypeface(typeBold);
        btnIleri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With two slides, Next moves from index 0 to 1. On index 1 it calls done()
                // instead.
                if (viewPager.getCurrentItem() < slides.length - 1) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                } else {
                    done();
                }
            }
        });
    }

    void done() {
        SharedPreferences settings = getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
        // apply() writes in the background. The flag is still set in memory before openSplash
        // runs.
        settings.edit().putBoolean("skipMessage", true).apply();
        openSplash();
    }

    void openSplash() {
        Intent intent = new Intent(IntroActivity.this, SplashAcvitity.class);
        // CLEAR_TASK together with finish() removes the intro from the back stack, so Back on the
        // splash cannot return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
