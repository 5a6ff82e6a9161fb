/*
 * Lists the signed-in user's favourite stations from a JSON endpoint and starts playback of a
 * tapped one. onCreateView reads the user id saved under "id" in the "MyPref" preferences and
 * requests the list once. The response refills list1 and installs a new adapter over it. A tap
 * either shows the interstitial ad, or hands the stream to Radio_Service, stores the station in
 * recents, publishes it through Constant's static fields and two broadcasts, starts the
 * notification service and moves the pager to its second page. The request queue is made for each
 * view and stopped in onDestroyView.
 */
package com.dravono.radiosamfmonline.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoritasFragment extends Fragment {
    private View view;
    private RecyclerView gridview;
    private TextView txt_nodata;
    private List<Muse_Model> list1 = new ArrayList<>();
    private RequestQueue requestQueue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_favoritas, container, false);
        gridview = view.findViewById(R.id.list);
        txt_nodata = view.findViewById(R.id.txtviewnodata);
        gridview.setLayoutManager(new LinearLayoutManager(getActivity()));
        SharedPreferences prefs = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        // With no saved id, the empty string is sent as uid.
        String user_id = prefs.getString("id", "");
        CallApi(user_id);
        gridview.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), gridview, (view, position) -> {
            // Ad gate shared through MainActivity.count. When it equals Constant.ads_count, the ad
            // is shown instead of playing and the count restarts at 1, so that tap plays nothing.
            // With an ads_count of 3, for example, taps at count 1 and 2 play and raise the count
            // to 3, and the next tap shows the ad.
            if (MainActivity.count == Constant.ads_count) {
                MainActivity.mInterstitialAd.show();
                MainActivity.count = 1;
            } else {
                MainActivity.count++;
                String url = list1.get(position).getStream();
                // The service gets the stream URL before it is started with the play action below.
                Radio_Service.initialize(getActivity(), url);
                Player_Activity.play=true;
                Intent i = new Intent(getActivity(), Radio_Service.class);
                i.setAction(Constant.ACTION_PLAY_STICKING);
                getActivity().startService(i);
                Player_Activity.play=true;

                // Only id, image, title, description, stream and type are copied into the recents
                // entry; fav_id and station_id stay unset.
                Muse_Model muse = new Muse_Model();
                muse.setId(list1.get(position).getId());
                muse.setThumbnailImage(list1.get(position).getThumbnailImage());
                muse.setTitle(list1.get(position).getTitle());
                muse.setDescription(list1.get(position).getDescription());
                muse.setStream(list1.get(position).getStream());
                muse.setType(list1.get(position).getType());

                RecentPreference.getInstance(getActivity()).addRecent(getActivity(), muse);
                // Static now-playing state kept in Constant, set from the tapped row.
                Constant.str_station_url = list1.get(position).getStream();
                Constant.radio_name = list1.get(position).getTitle();
                Constant.radio_img = list1.get(position).getThumbnailImage();
                Constant.radio_ID = list1.get(position).getId();
                Constant.type = list1.get(position).getType();

                // Broadcast under MainActivity.RECIEVER_PLAYER carrying the station's name and
                // image under fixed keys.
                Intent inew = new Intent(MainActivity.RECIEVER_PLAYER);
                inew.putExtra("radio_name", list1.get(position).getTitle());
                inew.putExtra("radio_img", list1.get(position).getThumbnailImage());
                getActivity().sendBroadcast(inew);

                Intent new_station = new Intent(Player_Activity.RECIEVER_PLAYER_ESCUCHANDO);
                // These extra keys are read from the Constant fields after the assignments above,
                // so moving this block before them changes the keys that are sent.
                new_station.putExtra(Constant.str_station_url,list1.get(position).getStream());
                new_station.putExtra(Constant.radio_name,list1.get(position).getTitle());
                new_station.putExtra(Constant.radio_img,list1.get(position).getThumbnailImage());
                new_station.putExtra(Constant.radio_ID,list1.get(position).getId());
                new_station.putExtra(Constant.type,list1.get(position).getType());
                getActivity().sendBroadcast(new_station);



                Intent i1 = new Intent(getActivity(), Notification_Service.class);
                i1.setAction(Constant.ACTION_PLAY_STICKING);
                getActivity().startService(i1);
                // Switches the pager to index 1 once playback and the notification service have
                // been started.
                MainActivity.viewpager.setCurrentItem(1);
            }
        }));
        return view;
    }

    private void CallApi(String id) {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // Each call builds a new queue with its own 1 MiB disk cache.
        Cache cache = new DiskBasedCache(getActivity().getCacheDir(), 1024 * 1024);
        Network network = new BasicNetwork(new HurlStack());
        // One queue for each view; onDestroyView stops it.
        requestQueue = new RequestQueue(cache, network);
        requestQueue.start();
        // A user id of 42, for example, appends "&uid=42" to the base URL.
        String url = Constant.FavList_URL+"&uid="+id;
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Cleared on each response, so a repeated load replaces the list rather than
                // appending to it.
                list1.clear();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    // Any other status leaves the list empty and shows the no-data text, but an
                    // empty adapter is still set below.
                    if (status.equalsIgnoreCase("1")) {
                        JSONObject obj = jsonObject.getJSONObject("result");
                        JSONArray jsonArray = obj.getJSONArray("favourite");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject itemobj = jsonArray.getJSONObject(i);
                            // Every favourite needs all eight string keys; a missing one throws
                            // and ends the loop at that item.
                            String id = itemobj.getString("id");
                            String fav_id = itemobj.getString("fav_id");
                            String station_id = itemobj.getString("station_id");
                            String title = itemobj.getString("title");
                            String description = itemobj.getString("description");
                            String stream = itemobj.getString("stream");
                            String thumbnail = itemobj.getString("thumbnailImage");
                            String type = itemobj.getString("type");

                            Muse_Model muse = new Muse_Model();
                            muse.setId(id);
                            muse.setFav_id(fav_id);
                            muse.setThumbnailImage(thumbnail);
                            muse.setStation_id(station_id);
                            muse.setTitle(title);
                            muse.setDescription(description);
                            muse.setStream(stream);
                            muse.setType(type);

                            list1.add(muse);
                        }
                    } else {
                        txt_nodata.setVisibility(View.VISIBLE);
                    }

                    // A new adapter is installed for each response instead of notifying an
                    // existing one.
                    RecyclerviewFavoritesAdapter adapter = new RecyclerviewFavoritesAdapter(getActivity(),list1);
                    gridview.setAdapter(adapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Favourites parsed before the bad entry are still shown.
                    gridview.setAdapter(new RecyclerviewFavoritesAdapter(getActivity(), list1));
                }
            }
        }, error -> {
            txt_nodata.setVisibility(View.VISIBLE);
        });
        requestQueue.add(request);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // CallApi always runs in onCreateView and creates the queue, so it is set by the time the
        // view is destroyed.
        requestQueue.stop();
    }
}
