/*
 * Binds YuklemelerGun items, one per day, to rows inflated from the given layout, showing the day,
 * month and points of each. getView inflates a row and caches its text views in a
 * ViewHolderYukleme tag only when no recycled view is passed in. It then sets the three texts for
 * the item at that position.
 */
package com.ixnonia.ekomatapp;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class YuklemeListGunAdapter extends ArrayAdapter<YuklemelerGun> {

    int Resource;
    /**
     * Points at the holder of the row most recently bound; it is overwritten on every getView
     * call.
     */
    ViewHolderYukleme yuklemeHolder;
    Typeface typeBold,typeRegular;
    ArrayList<YuklemelerGun> yuklemeGunList;
    private LayoutInflater vi;

    private Context context;

    public YuklemeListGunAdapter(Context context, int resourceId, ArrayList<YuklemelerGun> yuklemeGunList) {
        super(context, resourceId, yuklemeGunList);
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Resource = resourceId;
        this.yuklemeGunList = yuklemeGunList;
        this.context = context;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            yuklemeHolder = new ViewHolderYukleme();

            // Typefaces are loaded from assets only for newly inflated rows; typeBold is loaded,
            // but only the regular face is applied.
            typeBold = Typeface.createFromAsset(getContext().getAssets(), "fonts/TitilliumWeb-Bold.ttf");
            typeRegular = Typeface.createFromAsset(getContext().getAssets(), "fonts/TitilliumWeb-Regular.ttf");

            convertView = vi.inflate(Resource, null);

            yuklemeHolder.tvPuan = convertView.findViewById(R.id.tvPuan);
            yuklemeHolder.tvGun = convertView.findViewById(R.id.tvGun);
            yuklemeHolder.tvAy = convertView.findViewById(R.id.tvAy);

            yuklemeHolder.tvGun.setTypeface(typeRegular);
            yuklemeHolder.tvAy.setTypeface(typeRegular);
            yuklemeHolder.tvPuan.setTypeface(typeRegular);

            convertView.setTag(yuklemeHolder);
        }
        else {
            yuklemeHolder = (ViewHolderYukleme) convertView.getTag();
        }

        // Puan is a string, so "120" shows as "120 Puan" and a null value shows as "null Puan".
        yuklemeHolder.tvPuan.setText(yuklemeGunList.get(position).getPuan()+" Puan");
        yuklemeHolder.tvGun.setText(yuklemeGunList.get(position).getYuklemeTarihDay());
        yuklemeHolder.tvAy.setText(yuklemeGunList.get(position).getYuklemeTarihMonth());

        return convertView;
    }
    static class ViewHolderYukleme {
        public TextView tvPuan;
        public TextView tvGun;
        public TextView tvAy;
        public TextView tvPuanBaslik;
    }
}
