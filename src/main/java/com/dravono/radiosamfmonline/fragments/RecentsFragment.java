/*
 * Shows the recently played stations kept by RecentPreference and plays a tapped one. The list is
 * read once per view, in onCreateView. A tap goes through the same ad gate and playback steps as
 * the favourites screen. The stream goes to Radio_Service, the station is added to recents again,
 * Constant's now-playing fields are set, two broadcasts are sent, the notification service starts
 * and the pager moves to its second page.
 */
package com.dravono.radiosamfmonline.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravono.radiosamfmonline.MainActivity;
import com.dravono.radiosamfmonline.Notification_Service;
import com.dravono.radiosamfmonline.R;
import com.dravono.radiosamfmonline.Radio_Service;
import com.dravono.radiosamfmonline.adapter.RecyclerviewFavoritesAdapter;
import com.dravono.radiosamfmonline.utils.Constant;
import com.dravono.radiosamfmonline.utils.Muse_Model;
import com.dravono.radiosamfmonline.utils.RecentPreference;
import com.dravono.radiosamfmonline.utils.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class RecentsFragment extends Fragment {
    private View view;
    private RecyclerView gridview;
    private TextView txt_nodata;
    /**
     * HistoryApi replaces this with the stored list. The click handler reads the field, so it
     * indexes whatever list that call installed.
     */
    private List<Muse_Model> list1 = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_recents, container, false);
        gridview = view.findViewById(R.id.list);
        txt_nodata = view.findViewById(R.id.txtviewnodata);
        gridview.setLayoutManager(new LinearLayoutManager(getActivity()));
        HistoryApi();
        gridview.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), gridview, (view, position) -> {
            // When the shared counter equals Constant.ads_count, the ad is shown instead of
            // playing and the counter restarts at 1.
            if (MainActivity.count == Constant.ads_count) {
                MainActivity.mInterstitialAd.show();
                MainActivity.count = 1;
            } else {
                MainActivity.count++;
                String url = list1.get(position).getStream();
                Radio_Service.initialize(getActivity(), url);
                Player_Activity.play=true;
                Intent i = new Intent(getActivity(), Radio_Service.class);
                i.setAction(Constant.ACTION_PLAY_STICKING);
                getActivity().startService(i);
                Player_Activity.play=true;

                Muse_Model muse = new Muse_Model();
                muse.setId(list1.get(position).getId());
                muse.setThumbnailImage(list1.get(position).getThumbnailImage());
                muse.setTitle(list1.get(position).getTitle());
                muse.setDescription(list1.get(position).getDescription());
                muse.setStream(list1.get(position).getStream());
                muse.setType(list1.get(position).getType());

                // Adds the tapped station to recents again. The list on screen is not reloaded
                // here, so it changes only when the view is created again.
                RecentPreference.getInstance(getActivity()).addRecent(getActivity(), muse);
                Constant.str_station_url = list1.get(position).getStream();
                Constant.radio_name = list1.get(position).getTitle();
                Constant.radio_img = list1.get(position).getThumbnailImage();
                Constant.radio_ID = list1.get(position).getId();
                Constant.type = list1.get(position).getType();

                Intent inew = new Intent(MainActivity.RECIEVER_PLAYER);
                inew.putExtra("radio_name", list1.get(position).getTitle());
                inew.putExtra("radio_img", list1.get(position).getThumbnailImage());
                getActivity().sendBroadcast(inew);

                Intent new_station = new Intent(Player_Activity.RECIEVER_PLAYER_ESCUCHANDO);
                new_station.putExtra(Constant.str_station_url,list1.get(position).getStream());
                new_station.putExtra(Constant.radio_name,list1.get(position).getTitle());
                new_station.putExtra(Constant.radio_img,list1.get(position).getThumbnailImage());
                new_station.putExtra(Constant.radio_ID,list1.get(position).getId());
                new_station.putExtra(Constant.type,list1.get(position).getType());
                getActivity().sendBroadcast(new_station);



                Intent i1 = new Intent(getActivity(), Notification_Service.class);
                i1.setAction(Constant.ACTION_PLAY_STICKING);
                getActivity().startService(i1);
                MainActivity.viewpager.setCurrentItem(1);
            }
        }));
        return view;
    }

    private void HistoryApi() {
        // The adapter below is built on this same list, and the click handler reads positions from
        // it.
        list1 = RecentPreference.getInstance(getActivity()).getRecent(getActivity());
        // A null result shows the no-data text and sets no adapter, so there are no rows to tap.
        if (list1 == null) {
            txt_nodata.setVisibility(View.VISIBLE);
        } else {
            RecyclerviewFavoritesAdapter adapter = new RecyclerviewFavoritesAdapter(getActivity(),list1);
            gridview.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }
}
