/*
 * Binds favourite station rows showing a name, a description and a thumbnail from the server. Row
 * layout and binding match the all-stations adapter. Clicks are handled elsewhere, if anywhere.
 */
package com.dravono.radiosamfmonline.adapter;

import android.annotation.SuppressLint;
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

public class RecyclerviewFavoritesAdapter extends RecyclerView.Adapter<RecyclerviewFavoritesAdapter.MyViewHolder> {
    /**
     * Favourites are shown in the order of this list. Changes made by the caller need a notify
     * call before they appear.
     */
    private List<Muse_Model> list;
    private Context context;

    public RecyclerviewFavoritesAdapter(Context context, List<Muse_Model> list) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_favourite, parent, false);
        return new MyViewHolder(v);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The name and description come straight from the model, and a null value is passed
        // through to setText.
        String title = list.get(position).getTitle();
        String radio_des = list.get(position).getDescription();
        holder.txt_radioname.setText(title);
        holder.txt_description.setText(radio_des);
        // Glide fetches Constant.Base_URL joined to the thumbnail name and shows the placeholder
        // until the image arrives.
        Glide.with(context).load(Constant.Base_URL + list.get(position).getThumbnailImage())
                .placeholder(R.mipmap.microphone_icon_large)
                .into(holder.img_radioimage);
    }

    /**
     * Holds the row views, which are found once when the holder is created.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt_radioname;
        TextView txt_description;
        ImageView img_radioimage;
        ImageView img_fav;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            txt_radioname = itemView.findViewById(R.id.radioname_fav);
            txt_description = itemView.findViewById(R.id.radio_description);
            img_radioimage = itemView.findViewById(R.id.radioimage_fav);
            img_fav = itemView.findViewById(R.id.fav_icon);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
