/*
 * A fragment that shows whatever layout resource it was created with and sets the Titillium fonts
 * on up to four known labels. Callers use newInstance, which puts the layout id into the
 * arguments. onCreate reads it back, onCreateView inflates it, and onViewCreated styles any of the
 * labels the layout contains.
 */
package com.ixnonia.ekomatapp;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class SampleSlide extends Fragment {

    private static final String ARG_LAYOUT_RES_ID = "layoutResId";

    private int layoutResId;

    /**
     * The framework recreates fragments through a public no-argument constructor, so the layout id
     * has to come from the arguments rather than from this constructor.
     */
    public SampleSlide() {
    }

    public static Fragment newInstance(int layoutResId) {
        SampleSlide sampleSlide = new SampleSlide();

        Bundle args = new Bundle();
        // Kept in the arguments bundle, which the framework restores when it recreates the
        // fragment.
        args.putInt(ARG_LAYOUT_RES_ID, layoutResId);
        sampleSlide.setArguments(args);

        return sampleSlide;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the argument is missing, layoutResId stays 0.
        if (getArguments() != null && getArguments().containsKey(ARG_LAYOUT_RES_ID)) {
            layoutResId = getArguments().getInt(ARG_LAYOUT_RES_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(layoutResId, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        Typeface lightTypeface = Typeface.createFromAsset(getContext().getAssets(),"fonts/TitilliumWeb-ExtraLight.ttf");
        Typeface regularTypeface = Typeface.createFromAsset(getContext().getAssets(),"fonts/TitilliumWeb-Regular.ttf");
        TextView label1 = getView().findViewById(R.id.ekomatLabelFirst);
        TextView label2 = getView().findViewById(R.id.ekomatLabelSecond);
        // Each slide layout can hold any subset of these labels, so every lookup is checked for
        // null. The first two get the light face and the last two the regular face.
        if(label1 != null)
            label1.setTypeface(lightTypeface);
        if(label2 != null)
            label2.setTypeface(lightTypeface);
        TextView label3 = getView().findViewById(R.id.ekomatLabelThird);
        if(label3 != null)
            label3.setTypeface(regularTypeface);
        TextView label4 = getView().findViewById(R.id.ekomatLabelFourth);
        if(label4 != null)
            label4.setTypeface(regularTypeface);
    }
}
