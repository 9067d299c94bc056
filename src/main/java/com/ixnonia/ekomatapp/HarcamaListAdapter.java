/*
 * Binds a list of Harcamalar entries to row views. Each row shows the day, month, getOdulAdi,
 * amount and a "+"-prefixed quantity, and the quantity and detail cells are tinted with the
 * entry's colour code. New row views are built once with the ViewHolder pattern and reused
 * afterwards. Only the texts, colours and the detail cell's position tag change on each bind.
 * Tapping the detail cell fills a dialog with that entry's getCekNo and getPin values and shows
 * it.
 */
package com.ixnonia.ekomatapp;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

public class HarcamaListAdapter extends ArrayAdapter<Harcamalar> {

    /**
     * Layout id inflated for each new row view.
     */
    int Resource;
    /**
     * Reassigned on every getView call, so it only refers to the row being bound at that moment.
     */
    ViewHolder holder;
    private LayoutInflater vi;
    ArrayList<Harcamalar> harcamaList;
    /**
     * Replaced each time a new row view is created. Both click listeners read this field when they
     * run, so they act on the most recently created dialog.
     */
    Dialog dialog;
    private Context context;

    public HarcamaListAdapter(Context context, int resource,
                              ArrayList<Harcamalar> harcamaList) {
        super(context, resource, harcamaList);
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Resource = resource;
        this.harcamaList = harcamaList;
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        View v = convertView;
        // Only a fresh view gets fonts, lookups, listeners and a dialog. A recycled view already
        // carries them through its holder tag.
        if (v == null) {
            holder = new ViewHolder();
            Typeface typeBold = Typeface.createFromAsset(getContext().getAssets(), "fonts/TitilliumWeb-Bold.ttf");
            Typeface typeRegular = Typeface.createFromAsset(getContext().getAssets(), "fonts/TitilliumWeb-Regular.ttf");
            v = vi.inflate(Resource, null);
            holder.tvOdulAdi = v.findViewById(R.id.tvOdulAdi);
            holder.tvGun = v.findViewById(R.id.tvGun);
            holder.tvAy = v.findViewById(R.id.tvAy);
            holder.tvTutar = v.findViewById(R.id.tvTutar);
            holder.tvMiktar = v.findViewById(R.id.tvMiktar);
            holder.tvDetay = v.findViewById(R.id.tvDetay);

            holder.tvGun.setTypeface(typeRegular);
            holder.tvAy.setTypeface(typeRegular);
            holder.tvOdulAdi.setTypeface(typeRegular);
            holder.tvTutar.setTypeface(typeRegular);
            holder.tvMiktar.setTypeface(typeRegular);
            holder.tvDetay.setTypeface(typeRegular);

            // A new dialog is made per inflated row and stored in the shared field.
            dialog= new Dialog(getContext());
            dialog.setContentView(R.layout.ekomat_cek_dialog_layout);

            holder.tvDetay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Row views are recycled, so the bound position is read from the tag
                    int rowPosition = (Integer) v.getTag();
                    TextView txtCekNo = dialog.findViewById(R.id.txtCekNo);
                    TextView txtPin = dialog.findViewById(R.id.txtPinNo);
                    txtCekNo.setText("Çek No: " + harcamaList.get(rowPosition).getCekNo());
                    txtPin.setText("Pin: " + harcamaList.get(rowPosition).getPin());
                    dialog.show();
                }
            });


            Button btnKapat = dialog.findViewById(R.id.btnKapat);
            btnKapat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            v.setTag(holder);


        } else {
            holder = (ViewHolder) v.getTag();
        }
        // Set on every bind, recycled view or not, so the tag always matches the entry shown,
        // which the detail click listener relies on.
        holder.tvDetay.setTag(position);

        holder.tvOdulAdi.setText(harcamaList.get(position).getOdulAdi());
        holder.tvGun.setText(harcamaList.get(position).getHarcamaTarihDay());
        holder.tvAy.setText(harcamaList.get(position).getHarcamaTarihMonth());
        holder.tvTutar.setText(harcamaList.get(position).getTutar());
        // A quantity of "25" displays as "+25".
        holder.tvMiktar.setText("+" + harcamaList.get(position).getMiktar());
        // The stored code has no leading "#": "FF8800" becomes "#FF8800". A malformed code makes
        // parseColor throw IllegalArgumentException.
        holder.tvMiktar.setBackgroundColor(Color.parseColor("#" + harcamaList.get(position).getRenkKodu()));
        holder.tvDetay.setBackgroundColor(Color.parseColor("#" + harcamaList.get(position).getRenkKodu()));
        return v;

    }

    static class ViewHolder {
        public TextView tvGun;
        public TextView tvAy;
        public TextView tvOdulAdi;
        public TextView tvTutar;
        public TextView tvMiktar;
        public TextView tvDetay;
    }

}
