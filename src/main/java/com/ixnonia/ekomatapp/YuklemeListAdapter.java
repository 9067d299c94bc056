/*
 * Binds a list of Yuklemeler items to rows inflated from the layout resource given to the
 * constructor, one row per list entry. getView inflates a row only when no recycled view is
 * offered. It caches the row's five text views in a ViewHolder stored as the view's tag, then
 * fills them from the item at the given position. Recycled rows therefore only get new text and
 * colour.
 */
package com.ixnonia.ekomatapp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class YuklemeListAdapter extends ArrayAdapter<Yuklemeler> {

    int Resource;
    /**
     * Points at the holder of the row most recently bound; it is reassigned on every getView call
     * and carries no state between rows.
     */
    ViewHolder holder;
    Typeface typeBold,typeRegular;
    ArrayList<Yuklemeler> yuklemeList;
    private LayoutInflater vi;

    private Context context;

    public YuklemeListAdapter(Context context, int resourceId, ArrayList<Yuklemeler> yuklemeList) {
        super(context, resourceId, yuklemeList);
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Resource = resourceId;
        this.yuklemeList = yuklemeList;
        this.context = context;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            holder = new ViewHolder();

            // Fonts are read from assets once per newly inflated row; recycled rows keep the
            // typefaces already set on their views.
            typeBold = Typeface.createFromAsset(getContext().getAssets(), "fonts/TitilliumWeb-Bold.ttf");
            typeRegular = Typeface.createFromAsset(getContext().getAssets(), "fonts/TitilliumWeb-Regular.ttf");

            // Inflating with a null parent means the root layout parameters in the row XML are not
            // applied against the list.
            convertView = vi.inflate(Resource, null);

            holder.tvAtikCinsAdi = convertView.findViewById(R.id.tvAtikCinsAdi);
            holder.tvGun = convertView.findViewById(R.id.tvGun);
            holder.tvAy = convertView.findViewById(R.id.tvAy);
            holder.tvMililitre = convertView.findViewById(R.id.tvMililitre);
            holder.tvMiktar = convertView.findViewById(R.id.tvMiktar);

            holder.tvGun.setTypeface(typeRegular);
            holder.tvAy.setTypeface(typeRegular);
            holder.tvAtikCinsAdi.setTypeface(typeRegular);
            holder.tvMililitre.setTypeface(typeRegular);
            holder.tvMiktar.setTypeface(typeRegular);

            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvAtikCinsAdi.setText(yuklemeList.get(position).getAtikCinsAdi());
        holder.tvGun.setText(yuklemeList.get(position).getYuklemeTarihDay());
        holder.tvAy.setText(yuklemeList.get(position).getYuklemeTarihMonth());
        holder.tvMililitre.setText(yuklemeList.get(position).getMililitreDeger());
        // Miktar is an int, so a value of 5 shows as "+5".
        holder.tvMiktar.setText("+"+ yuklemeList.get(position).getMiktar());
        // RenkKodu must be a hex colour without the leading '#', such as "029D63";
        // Color.parseColor throws IllegalArgumentException for anything else, including a null
        // code, which becomes "#null".
        holder.tvMiktar.setBackgroundColor(Color.parseColor("#"+yuklemeList.get(position).getRenkKodu()));

        return convertView;
    }
    static class ViewHolder {
        public TextView tvAtikCinsAdi;
        public TextView tvGun;
        public TextView tvAy;
        public TextView tvMililitre;
        public TextView tvMiktar;
    }
}
