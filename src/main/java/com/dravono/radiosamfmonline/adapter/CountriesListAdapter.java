/*
 * Lists country codes from a String array. Each row shows the country's name in the device locale
 * and a flag drawable whose resource name is the lowercased code.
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

import com.dravono.radiosamfmonline.R;

import java.util.Locale;

public class CountriesListAdapter extends RecyclerView.Adapter<CountriesListAdapter.MyViewHolder> {

    private final Context context;
    /**
     * Country codes, one row per element. The array length is the item count.
     */
    private final String[] values;

    public CountriesListAdapter(Context context, String[] values) {
        this.context = context;
        this.values = values;

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        ImageView imageView;

        public MyViewHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.countrynametxt);
            imageView = view.findViewById(R.id.flagimageview);
        }
    }

    /**
     * Builds a Locale with an empty language and the code as region, then asks for the region's
     * display name in the default locale. For example, "DE" gives "Germany" on an English device,
     * and an unknown code falls back to the code itself.
     */
    private String getCountryName(String code) {
        return new Locale("", code).getDisplayCountry().trim();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_country, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.textView.setText(getCountryName(values[position]).trim());
        // resource names are lowercase ASCII, independent of the device locale
        String iconName = values[position].trim().toLowerCase(Locale.ROOT);
        // Looks up a name such as "drawable/us" in the app package. getIdentifier returns 0 when
        // no drawable of that name exists, and the row then shows no flag.
        int imageResource = context.getResources().getIdentifier("drawable/" + iconName, null, context.getPackageName());
        holder.imageView.setImageResource(imageResource);
    }

    @Override
    public int getItemCount() {
        return values.length;
    }
}
