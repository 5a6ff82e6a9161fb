/*
 * Binds category rows showing each item's category name and a round thumbnail loaded from the
 * server. Rows use the inicio_list_item layout, which the country adapter also uses. The list is
 * held by reference, so changes need a notify from the caller.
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

public class RecyclerviewHomeAdapter extends RecyclerView.Adapter<RecyclerviewHomeAdapter.MyViewHolder> {
    private List<Muse_Model> list;
    private Context context;

    public RecyclerviewHomeAdapter(Context context, List<Muse_Model> list) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.inicio_list_item, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Uses the model's category_name, not its title.
        String category_name = list.get(position).getCategory_name();
        // The thumbnail URL below is Constant.Base_URL joined to the thumbnail name, with a
        // placeholder shown while it loads.
        holder.title.setText(category_name);
        //displays the image in circular form
        Glide.with(context).load(Constant.Base_URL + list.get(position).getThumbnailImage())
                .placeholder(R.mipmap.microphone_icon_large)
                .circleCrop()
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
