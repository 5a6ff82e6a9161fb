/*
 * Shows a paged, three-column grid of countries fetched from a JSON endpoint, and opens a station
 * screen for the tapped country. onResume clears the list and requests page 1, and the scroll
 * listener requests later pages as the grid scrolls. Each response appends its countries to list1
 * and refreshes the adapter. list1, Total_page and the request queue are shared by these
 * callbacks. Total_page comes from the latest response and caps paging, while the queue is made on
 * the first request and stopped in onDestroy.
 */
package com.dravono.radiosamfmonline.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.dravono.radiosamfmonline.R;
import com.dravono.radiosamfmonline.adapter.RecyclerviewCountryAdapter;
import com.dravono.radiosamfmonline.utils.Constant;
import com.dravono.radiosamfmonline.utils.EndlessScrollListener;
import com.dravono.radiosamfmonline.utils.Muse_Model;
import com.dravono.radiosamfmonline.utils.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountryFragment extends Fragment{
    View view;
    EndlessScrollListener scrollListener;
    private RecyclerView gridview;
    private TextView txt_nodata;
    private RecyclerviewCountryAdapter adapter;
    /**
     * Backing list for the grid. The click handler indexes it by adapter position, so it must keep
     * the same order as the rows on screen.
     */
    List<Muse_Model> list1 = new ArrayList<>();
    private int page=1;
    /**
     * Page count from the last successful response. It is 0 until one arrives, so the scroll
     * listener cannot request page 2 or later before page 1 has loaded.
     */
    int Total_page;
    private RequestQueue requestQueue;
    @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            view = inflater.inflate(R.layout.fragment_country, container, false);
            list1.clear();
            gridview = view.findViewById(R.id.gridview);
            txt_nodata = view.findViewById(R.id.txtviewnodata);
            page=1;
            GridLayoutManager lLayout = new GridLayoutManager(getActivity(), 3);
            gridview.setLayoutManager(lLayout);
            this.scrollListener = new EndlessScrollListener(lLayout) {
                @Override
                public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                    // The listener's own page value is used here, not the field page. For example,
                    // a value of 1 gives count 2, which is fetched only while Total_page is at
                    // least 2. Once count passes Total_page, nothing more is requested.
                    int count = page + 1;
                    if (count <= Total_page) {
                        CallApi(count);
                    }
                }
            };
            gridview.addOnScrollListener(this.scrollListener);
            adapter = new RecyclerviewCountryAdapter(getActivity(),list1);
            gridview.setAdapter(adapter);

            gridview.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), gridview, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The tapped position is read from list1, which is why list1 must match the
                    // grid order.
                    String id = list1.get(position).getCountry_id();
                    Intent next_activity = new Intent(getActivity(), AllStationByCountryFragment.class);
                    next_activity.putExtra("id", id);
                    getActivity().startActivity(next_activity);
                }
            }));

            return view;
        }
    public static CountryFragment newInstance() {
    return new CountryFragment();
}

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts over from page 1. The list is cleared first so the first page is not
        // appended a second time, and the grid is told so that it shows no rows of the old list.
        list1.clear();
        adapter.notifyDataSetChanged();
        scrollListener.resetState();
        page=1;
        CallApi(page);
    }
    private void CallApi(int page) {

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // One queue serves every page of this fragment; onDestroy stops it.
        if (requestQueue == null) {
            // Disk cache of 1024 * 1024 bytes (1 MiB) in the app's cache directory.
            Cache cache = new DiskBasedCache(getActivity().getCacheDir(), 1024 * 1024);
            Network network = new BasicNetwork(new HurlStack());
            requestQueue = new RequestQueue(cache, network);
            requestQueue.start();
        }

        // For page 3, "&page=3" is appended to the base URL.
        String url = Constant.Country_URL+"&page="+page;

        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>(){
            @Override
            public void onResponse(String response) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                String status = jsonObject.getString("status");
                // A status other than "1" adds no items and shows the no-data text; the adapter is
                // still refreshed.
                if (status.equalsIgnoreCase("1")) {
                    JSONObject obj = jsonObject.getJSONObject("result");
                    // Reset on every page, so the paging cap follows the latest value the server
                    // reports.
                    Total_page = obj.getInt("total_pages");
                    // Countries sit under "stations", and each needs all four string keys read
                    // below.
                    JSONArray countryArray = obj.getJSONArray("stations");
                    for (int i = 0; i < countryArray.length(); i++) {
                        JSONObject countryobj = countryArray.getJSONObject(i);
                        String country_id = countryobj.getString("country_id");
                        String country_name = countryobj.getString("country_name");
                        String flag_pic = countryobj.getString("flag_pic");
                        String code = countryobj.getString("code");

                        Muse_Model muse = new Muse_Model();
                        muse.setCountry_id(country_id);
                        muse.setCountry_name(country_name);
                        muse.setFlag_pic(flag_pic);
                        muse.setCode(code);
                        list1.add(muse);
                    }
                } else {
                    txt_nodata.setVisibility(View.VISIBLE);
                }
                // Refreshes the whole grid after each page, because new rows were appended at the
                // end of list1.
                adapter.notifyDataSetChanged();

            } catch (JSONException e) {
                // A missing key stops the loop at that item; the items added before it are shown.
                e.printStackTrace();
                adapter.notifyDataSetChanged();
            }

        }
    }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request shows the no-data text and leaves any countries already loaded
                // in the list.
                txt_nodata.setVisibility(View.VISIBLE);
            }
        });

        requestQueue.add(request);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The queue is still null if no request was ever made, for example when the fragment is
        // destroyed before onResume.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }
}
