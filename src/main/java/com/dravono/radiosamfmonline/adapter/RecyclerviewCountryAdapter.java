/*
 * Binds country rows showing each item's country name and a flag that Glide loads from the server.
 * Rows use the inicio_list_item layout, which the home adapter also uses. The list is read by
 * reference, so the caller must notify the adapter after changing it.
 */
package com.dravono.radiosamfmonline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dravono.radiosamfmonline.R;
import com.dravono.radiosamfmonline.utils.Constant;
import com.dravono.radiosamfmonline.utils.Muse_Model;

import java.util.List;

public class RecyclerviewCountryAdapter extends RecyclerView.Adapter<RecyclerviewCountryAdapter.MyViewHolder> {
    private List<Muse_Model> list;
    private Context context;

    public RecyclerviewCountryAdapter(Context context, List<Muse_Model> list) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.inicio_list_item, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Reads country_name and flag_pic rather than the title and thumbnail fields that the
        // station adapters use.
        String cat_name = list.get(position).getCountry_name();
        holder.title.setText(cat_name);
        // The flag URL is Constant.Base_URL followed directly by flag_pic. The placeholder shows
        // while the flag loads.
        Glide.with(context).load(Constant.Base_URL + list.get(position).getFlag_pic())
                .placeholder(R.mipmap.microphone_icon_large)
                .into(holder.icon);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView icon;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.catname);
            icon = itemView.findViewById(R.id.catimg);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
