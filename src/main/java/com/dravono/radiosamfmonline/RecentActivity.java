/*
 * Lists the stations saved by RecentPreference and plays the one tapped. A tap either shows the
 * shared interstitial ad or starts playback. To start playback it stores the URL in Radio_Service,
 * sends the play action, saves the station to recents again and copies its fields into Constant.
 * It then broadcasts the choice to the main and player screens, starts the notification service,
 * moves the main pager to page 1 and closes this screen.
 */
package com.dravono.radiosamfmonline;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dravono.radiosamfmonline.adapter.RecyclerviewFavoritesAdapter;
import com.dravono.radiosamfmonline.fragments.Player_Activity;
import com.dravono.radiosamfmonline.utils.Constant;
import com.dravono.radiosamfmonline.utils.Muse_Model;
import com.dravono.radiosamfmonline.utils.RecentPreference;
import com.dravono.radiosamfmonline.utils.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class RecentActivity extends AppCompatActivity {

    /**
     * Shown only when RecentPreference returns no list at all.
     */
    private TextView txt_nodata;
    private RecyclerView gridview;
    /**
     * HistoryApi replaces it; the click handler reads it by adapter position, so it must stay the
     * list the adapter shows.
     */
    private List<Muse_Model> list1 = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent);

        gridview = findViewById(R.id.favlistview1);
        txt_nodata = findViewById(R.id.nofavourite1);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        gridview.setLayoutManager(llm);

        findViewById(R.id.lin_back1).setOnClickListener(v -> onBackPressed());

        AdView mAdView = findViewById(R.id.adView);
        String str_ad = getResources().getString(R.string.adsbanner);
        // The banner shows only when the adsbanner string resource is "true", ignoring case.
        if (str_ad.equalsIgnoreCase("true")) {
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else {
            mAdView.setVisibility(View.GONE);
        }

        // Loads the list before the touch listener is added, so positions index the loaded list.
        HistoryApi();

        gridview.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), gridview, (view, position) -> {
            // Every ads_count-th tap shows the interstitial instead of playing. For example, with
            // ads_count 3 and count 3, the tap shows the ad and count becomes 1; the next two taps
            // play and raise it to 2 and 3; the tap after that shows the ad again.
            if (MainActivity.count == Constant.ads_count) {
                MainActivity.mInterstitialAd.show();
                MainActivity.count = 1;
            } else {
                MainActivity.count = MainActivity.count + 1;

                String str_url = list1.get(position).getStream();
                // Must happen before startService, since the play task reads the stored URL.
                Radio_Service.initialize(getApplicationContext(), str_url);

                Player_Activity.play = true;
                Intent i2 = new Intent(getApplicationContext(), Radio_Service.class);
                i2.setAction(Constant.ACTION_PLAY_STICKING);
                startService(i2);

                Player_Activity.play = true;

                // A fresh model is built from the row and saved, so the station is recorded as
                // played again.
                final Muse_Model o = new Muse_Model();
                o.setId(list1.get(position).getId());
                o.setThumbnailImage(list1.get(position).getThumbnailImage());
                o.setTitle(list1.get(position).getTitle());
                o.setDescription(list1.get(position).getDescription());
                o.setStream(list1.get(position).getStream());
                o.setType(list1.get(position).getType());
                RecentPreference.getInstance(getApplicationContext()).addRecent(getApplicationContext(), o);

                // UpdateSongTime in Radio_Service reads Constant.type to choose its label format,
                // so this must match the chosen station.
                Constant.str_station_url = list1.get(position).getStream();
                Constant.radio_name = list1.get(position).getTitle();
                Constant.radio_img = list1.get(position).getThumbnailImage();
                Constant.radio_ID = list1.get(position).getId();
                Constant.type = list1.get(position).getType();


                Intent mbr_home = new Intent(MainActivity.RECIEVER_PLAYER);
                mbr_home.putExtra("radio_name", list1.get(position).getTitle());
                mbr_home.putExtra("radio_img", list1.get(position).getThumbnailImage());
                sendBroadcast(mbr_home);

                Intent mbr = new Intent(Player_Activity.RECIEVER_PLAYER_ESCUCHANDO);
                mbr.putExtra(Constant.str_station_url, list1.get(position).getStream());
                mbr.putExtra(Constant.radio_name, list1.get(position).getTitle());
                mbr.putExtra(Constant.radio_img, list1.get(position).getThumbnailImage());
                mbr.putExtra(Constant.radio_ID, list1.get(position).getId());
                mbr.putExtra(Constant.type, list1.get(position).getType());
                sendBroadcast(mbr);


                Intent i1 = new Intent(getApplicationContext(), Notification_Service.class);
                i1.setAction(Constant.ACTION_PLAY_STICKING);
                startService(i1);

                // Page 1 of the main pager; the screen then closes, so the user lands there.
                MainActivity.viewpager.setCurrentItem(1);
                onBackPressed();
                finish();
            }
        }));
    }

    /**
     * A null result means nothing is stored: the no-data text shows and no adapter is set. An
     * empty list still gets an adapter, and the text stays hidden.
     */
    private void HistoryApi() {
        list1 = RecentPreference.getInstance(getApplicationContext()).getRecent(getApplicationContext());
        if (list1 == null) {
            txt_nodata.setVisibility(View.VISIBLE);
        } else {
            RecyclerviewFavoritesAdapter recyclerviewFavoritesAdapter = new RecyclerviewFavoritesAdapter(this, list1);
            gridview.setAdapter(recyclerviewFavoritesAdapter);
            recyclerviewFavoritesAdapter.notifyDataSetChanged();
        }

    }
}
