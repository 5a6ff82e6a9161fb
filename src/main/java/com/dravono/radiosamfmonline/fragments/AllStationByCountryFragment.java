/*
 * An activity that fetches the stations of one country and plays the one that is tapped.
 * HomeFragment.CallStationApi fills list1 in place and binds it to the list. The tap handler then
 * reads that same list1 by position, so both must keep sharing this one list object.
 */
package com.dravono.radiosamfmonline.fragments;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravono.radiosamfmonline.R;
import com.dravono.radiosamfmonline.utils.Constant;
import com.dravono.radiosamfmonline.utils.Muse_Model;
import com.dravono.radiosamfmonline.utils.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the stations of the country given in the extra "id"; a tap plays the station and closes
 * this screen, unless the interstitial is due.
 */
public class AllStationByCountryFragment extends AppCompatActivity {

    /**
     * CallStationApi clears and refills this list when its reply arrives. Taps index into it, so
     * it has to be the very instance passed to that call.
     */
    private List<Muse_Model> list1 = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent);

        RecyclerView gridview = findViewById(R.id.favlistview1);
        gridview.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.lin_back1).setOnClickListener(v -> onBackPressed());

        HomeFragment.CallStationApi(this, Constant.StnByCountryId_URL + "&country_id=" + getIntent().getStringExtra("id"),
                list1, gridview, findViewById(R.id.nofavourite1));

        gridview.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), gridview, (view, position) -> {
            // Play returns false when the ad was shown instead. In that case the screen stays
            // open, and the next tap plays the station.
            if (HomeFragment.Play(this, list1.get(position))) {
                finish();
            }
        }));
    }
}
