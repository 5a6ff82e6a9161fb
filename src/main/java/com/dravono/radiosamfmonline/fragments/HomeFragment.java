/*
 * Shows the category list first, then in the same RecyclerView either a tapped category's stations
 * or, through a child fragment in homeframe, the country list. The stations flag tells the shared
 * tap handler which list is bound: categories in list1, or stations in list_station.
 * ShowCategories puts every mode back to the categories. The static helpers are also used by other
 * screens. CallApi fetches a URL and unwraps the JSON envelope, CallStationApi turns the station
 * array into models, and Play starts playback and writes the shared state in Constant and
 * MainActivity.
 */
package com.dravono.radiosamfmonline.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dravono.radiosamfmonline.MainActivity;
import com.dravono.radiosamfmonline.Notification_Service;
import com.dravono.radiosamfmonline.R;
import com.dravono.radiosamfmonline.Radio_Service;
import com.dravono.radiosamfmonline.adapter.RecyclerviewAllStationAdapter;
import com.dravono.radiosamfmonline.adapter.RecyclerviewHomeAdapter;
import com.dravono.radiosamfmonline.utils.Constant;
import com.dravono.radiosamfmonline.utils.Muse_Model;
import com.dravono.radiosamfmonline.utils.RecentPreference;
import com.dravono.radiosamfmonline.utils.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The first tab: the categories, a category's stations, and the countries list as a child
 * fragment. The back row returns from a category or the countries to the categories.
 */
public class HomeFragment extends Fragment {
    private View view, frame;
    private RecyclerView gridview;
    private TextView txt_nodata, txt_back;
    /**
     * Holds the categories from the first request. It is kept while a category or the countries
     * are open, so the back row can rebind it without a new request.
     */
    private List<Muse_Model> list1 = new ArrayList<>();
    /**
     * Reused for every category; CallStationApi clears it before filling it again.
     */
    private List<Muse_Model> list_station = new ArrayList<>();
    /**
     * True while the list shows a category's stations, and it decides whether a tap plays or opens
     * a category. It is set before the station request returns. CallStationApi binds the emptied
     * list at once, so no old category row can be tapped while the request is pending.
     */
    private boolean stations;

    /**
     * Callback for CallApi. Any JSONException it throws is caught in CallApi and only logged.
     */
    interface Result {
        void onResult(JSONObject result) throws JSONException;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, container, false);
        gridview = view.findViewById(R.id.list);
        txt_nodata = view.findViewById(R.id.txtviewnodata);
        txt_back = view.findViewById(R.id.backtxt);
        frame = view.findViewById(R.id.homeframe);
        gridview.setLayoutManager(new LinearLayoutManager(getActivity()));
        txt_back.setOnClickListener(v -> ShowCategories());
        view.findViewById(R.id.countriestxt).setOnClickListener(v -> {
            // The RecyclerView is hidden, not cleared, while the country fragment fills homeframe.
            // That way list1 is still bound when the back row returns.
            getChildFragmentManager().beginTransaction().replace(R.id.homeframe, CountryFragment.newInstance()).commit();
            frame.setVisibility(View.VISIBLE);
            gridview.setVisibility(View.GONE);
            txt_back.setText(R.string.voltar);
            txt_back.setVisibility(View.VISIBLE);
        });
        gridview.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), gridview, (v, position) -> {
            // Play's result is ignored here. When the ad shows, the stations stay on screen and a
            // later tap plays.
            if (stations) {
                Play(getActivity(), list_station.get(position));
            } else {
                // Constant.category_Name is shared state, and the back row shows it as the title
                // of the open category.
                Constant.category_Name = list1.get(position).getCategory_name();
                stations = true;
                txt_back.setText(Constant.category_Name);
                txt_back.setVisibility(View.VISIBLE);
                CallStationApi(getActivity(), Constant.StationByCatId_URL + "&cat_id=" + list1.get(position).getId(), list_station, gridview, txt_nodata);
            }
        }));
        // Runs once each time the view is created. The list has no adapter, and so shows nothing,
        // until ShowCategories runs in the reply.
        CallApi(getActivity(), Constant.Category_URL, txt_nodata, result -> {
            // Cleared first because the fragment's fields outlive its view. Without this, a
            // recreated view would append a second copy of the categories.
            list1.clear();
            JSONArray array = result.getJSONArray("category");
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                Muse_Model muse = new Muse_Model();
                muse.setId(obj.getString("id"));
                muse.setCategory_name(obj.getString("category_name"));
                muse.setThumbnailImage(obj.getString("thumbnailImage"));
                list1.add(muse);
            }
            ShowCategories();
        });
        return view;
    }

    /**
     * Returns to the categories from either mode. It removes the country fragment if one is in
     * homeframe, clears the stations flag, hides the frame, back row and no-data text, and binds a
     * new adapter over list1. With no child fragment present it only skips the removal.
     */
    private void ShowCategories() {
        Fragment country = getChildFragmentManager().findFragmentById(R.id.homeframe);
        if (country != null) {
            getChildFragmentManager().beginTransaction().remove(country).commit();
        }
        stations = false;
        frame.setVisibility(View.GONE);
        txt_back.setVisibility(View.GONE);
        txt_nodata.setVisibility(View.GONE);
        gridview.setVisibility(View.VISIBLE);
        gridview.setAdapter(new RecyclerviewHomeAdapter(getActivity(), list1));
    }

    /**
     * GETs url and hands its "result" on when the status is "1"; any other status shows nodata.
     * The call's queue is stopped once its one reply is in.
     */
    static void CallApi(Context context, String url, TextView nodata, Result listener) {
        // Each call gets its own queue and dispatcher threads. Stopping the queue in both the
        // reply and the error callback ends those threads once the single request is done.
        RequestQueue queue = Volley.newRequestQueue(context);
        queue.add(new StringRequest(Request.Method.GET, url, response -> {
            queue.stop();
            try {
                JSONObject json = new JSONObject(response);
                // The status is compared as text, ignoring case, and anything but "1" shows nodata
                // without calling the listener. A missing status or result key throws
                // JSONException, which is only logged and leaves the views unchanged.
                if (json.getString("status").equalsIgnoreCase("1")) {
                    nodata.setVisibility(View.GONE);
                    listener.onResult(json.getJSONObject("result"));
                } else {
                    nodata.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> queue.stop()));
    }

    /**
     * Lists the stations of url's result.station in view.
     */
    public static void CallStationApi(Context context, String url, List<Muse_Model> list, RecyclerView view, TextView nodata) {
        // Clearing and rebinding before the request makes the old rows disappear at once. The new
        // rows appear only when notifyDataSetChanged runs in the reply.
        list.clear();
        view.setAdapter(new RecyclerviewAllStationAdapter(context, list));
        CallApi(context, url, nodata, result -> {
            JSONArray array = result.getJSONArray("station");
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                Muse_Model muse = new Muse_Model();
                muse.setId(obj.getString("id"));
                muse.setTitle(obj.getString("title"));
                muse.setDescription(obj.getString("description"));
                muse.setStream(obj.getString("stream"));
                muse.setThumbnailImage(obj.getString("thumbnailImage"));
                muse.setType(obj.getString("type"));
                list.add(muse);
            }
            // The adapter was built over this same list object, so notifying it is enough to show
            // the rows just added.
            view.getAdapter().notifyDataSetChanged();
        });
    }

    /**
     * Plays a station as the other lists do, unless the shared ad counter is due: then the
     * interstitial shows instead and false is returned.
     */
    public static boolean Play(Activity activity, Muse_Model station) {
        // After an ad, count restarts at 1, and each play adds one. If ads_count were 3, taps at
        // counts 1 and 2 would play and the third tap would show the ad.
        if (MainActivity.count == Constant.ads_count) {
            MainActivity.mInterstitialAd.show();
            MainActivity.count = 1;
            return false;
        }
        MainActivity.count++;
        // The stream is handed to Radio_Service before its start intent is sent. play is set here
        // so the player tab shows the pause icon on its next refresh.
        Radio_Service.initialize(activity.getApplicationContext(), station.getStream());
        Player_Activity.play = true;
        activity.startService(new Intent(activity, Radio_Service.class).setAction(Constant.ACTION_PLAY_STICKING));
        RecentPreference.getInstance(activity).addRecent(activity, station);
        // These are the fields Player_Activity.Refresh reads, so they are set before the broadcast
        // that makes it refresh.
        Constant.str_station_url = station.getStream();
        Constant.radio_name = station.getTitle();
        Constant.radio_img = station.getThumbnailImage();
        Constant.radio_ID = station.getId();
        Constant.type = station.getType();
        activity.sendBroadcast(new Intent(MainActivity.RECIEVER_PLAYER)
                .putExtra("radio_name", station.getTitle()).putExtra("radio_img", station.getThumbnailImage()));
        activity.sendBroadcast(new Intent(Player_Activity.RECIEVER_PLAYER_ESCUCHANDO));
        activity.startService(new Intent(activity, Notification_Service.class).setAction(Constant.ACTION_PLAY_STICKING));
        // Page 1 of the main pager is the player tab.
        MainActivity.viewpager.setCurrentItem(1);
        return true;
    }
}
