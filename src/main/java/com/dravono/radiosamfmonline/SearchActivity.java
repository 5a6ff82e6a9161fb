/*
 * Searches stations on the server as the user types, or straight away with text from a
 * "voicesearch" extra, and lists the results. Each search posts the text to Constant.Search_URL on
 * one Volley queue. In the JSON reply, a status of "1" fills the list from result.station, and "0"
 * shows the no-station text. Tapping a result plays it the same way the recent list does, and also
 * copies its description into Constant and into both broadcasts.
 */
package com.dravono.radiosamfmonline;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dravono.radiosamfmonline.adapter.RecyclerviewFavoritesAdapter;
import com.dravono.radiosamfmonline.fragments.Player_Activity;
import com.dravono.radiosamfmonline.utils.Constant;
import com.dravono.radiosamfmonline.utils.Muse_Model;
import com.dravono.radiosamfmonline.utils.RecentPreference;
import com.dravono.radiosamfmonline.utils.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends AppCompatActivity {


    private RecyclerView listview;
    private EditText edt_search;
    private RelativeLayout rel_main;
    private LinearLayout lin_back;
    private TextView txt_nostation;

    /**
     * Filled by the response handler and read by position in the click handler; it stays the same
     * list object across searches.
     */
    List<Muse_Model> list1_search = new ArrayList<>();
    private RequestQueue requestQueue;
    /**
     * Null when the screen opens without the extra.
     */
    String str_voicesearch = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        listview = findViewById(R.id.serachlistview);
        edt_search = findViewById(R.id.edttext_search);
        rel_main = findViewById(R.id.mainlayout);
        lin_back = findViewById(R.id.lin_back);
        txt_nostation = findViewById(R.id.textviewnostation);

        lin_back.setOnClickListener(v -> onBackPressed());

        AdView mAdView = findViewById(R.id.adView);
        String str_ad = getResources().getString(R.string.adsbanner);
        if (str_ad.equalsIgnoreCase("true")) {
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else {
            mAdView.setVisibility(View.GONE);
        }

        str_voicesearch = getIntent().getStringExtra("voicesearch");

        if (str_voicesearch != null) {

            // Set before the text watcher is added below, so this setText does not fire a second
            // search; the search is called directly instead.
            edt_search.setText(str_voicesearch);
            CallSearchApi(str_voicesearch);
        }


        LinearLayoutManager llm = new LinearLayoutManager(this);
        listview.setLayoutManager(llm);

        edt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Every text change sends its own request and cancels the ones still pending, so
                // only the latest text's response replaces the list.
                CallSearchApi(s.toString());

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        listview.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), listview, (view, position) -> {

            String str_url = list1_search.get(position).getStream();
            // Must precede startService, since the play task reads the stored URL.
            Radio_Service.initialize( getApplicationContext(), str_url );

            Player_Activity.play = true;
            Intent i2 = new Intent(getApplicationContext(),  Radio_Service.class);
            i2.setAction(Constant.ACTION_PLAY_STICKING);
            startService(i2);

            Player_Activity.play = true;

            final Muse_Model o = new Muse_Model();
            o.setId(list1_search.get(position).getId());
            o.setThumbnailImage(list1_search.get(position).getThumbnailImage());
            o.setTitle(list1_search.get(position).getTitle());
            o.setDescription(list1_search.get(position).getDescription());
            o.setStream(list1_search.get(position).getStream());
            o.setType(list1_search.get(position).getType());
            RecentPreference.getInstance(getApplicationContext()).addRecent(getApplicationContext(), o);

            Constant.str_station_url = list1_search.get(position).getStream();
            Constant.radio_name = list1_search.get(position).getTitle();
            // Copied here and sent in both broadcasts as well, along with the fields the recent
            // screen passes.
            Constant.radio_description = list1_search.get(position).getDescription();
            Constant.radio_img = list1_search.get(position).getThumbnailImage();
            Constant.radio_ID = list1_search.get(position).getId();
            Constant.type = list1_search.get(position).getType();


            Intent mbr_home = new Intent(MainActivity.RECIEVER_PLAYER);
            mbr_home.putExtra("radio_name", list1_search.get(position).getTitle());
            mbr_home.putExtra("radio_description", list1_search.get(position).getDescription());
            mbr_home.putExtra("radio_img", list1_search.get(position).getThumbnailImage());
            sendBroadcast(mbr_home);

            Intent mbr = new Intent(Player_Activity.RECIEVER_PLAYER_ESCUCHANDO);
            mbr.putExtra(Constant.str_station_url, list1_search.get(position).getStream());
            mbr.putExtra(Constant.radio_name, list1_search.get(position).getTitle());
            mbr.putExtra(Constant.radio_description, list1_search.get(position).getDescription());
            mbr.putExtra(Constant.radio_img, list1_search.get(position).getThumbnailImage());
            mbr.putExtra(Constant.radio_ID, list1_search.get(position).getId());
            mbr.putExtra(Constant.type, list1_search.get(position).getType());
            sendBroadcast(mbr);


            Intent i1 = new Intent(getApplicationContext(), Notification_Service.class);
            i1.setAction(Constant.ACTION_PLAY_STICKING);
            startService(i1);

            MainActivity.viewpager.setCurrentItem(1);
            onBackPressed();
            finish();
        }));
    }

    /**
     * All calls share one request queue, which onDestroy stops. Both the name and description
     * parameters carry the same input.
     */
    private void CallSearchApi(final String search_input) {

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        requestQueue.cancelAll(request -> true);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.Search_URL, response -> {
            // Cleared before parsing, so any status other than "1" leaves an empty list. Only "0"
            // shows the no-station text; any other value shows neither results nor that text.
            list1_search.clear();
            try {
                JSONObject mainJson = new JSONObject(response);
                // getString coerces numbers, so a numeric 1 or a string "1" both match below; a
                // missing key throws JSONException.
                String resp = mainJson.getString("status");
                if (resp.equalsIgnoreCase("1")) {
                    txt_nostation.setVisibility(View.GONE);
                    JSONObject jsonObj = mainJson.getJSONObject("result");
                    JSONArray station = jsonObj.getJSONArray("station");
                    // A station missing any field throws and ends the loop. Stations parsed before
                    // it stay in the list, and the catch refreshes the existing adapter, which
                    // wraps this same list object.
                    for (int j = 0; j < station.length(); j++) {
                        JSONObject finalobject = station.getJSONObject(j);
                        String id = finalobject.getString("id");
                        String title = finalobject.getString("title");
                        String description = finalobject.getString("description");
                        String stream = finalobject.getString("stream");
                        String thumbnailImage = finalobject.getString("thumbnailImage");
                        String str_type = finalobject.getString("type");


                        final Muse_Model muse = new Muse_Model();
                        muse.setId(id);
                        muse.setThumbnailImage(thumbnailImage);
                        muse.setTitle(title);
                        muse.setDescription(description);
                        muse.setStream(stream);
                        muse.setType(str_type);
                        list1_search.add(muse);
                    }
                } else if (resp.equalsIgnoreCase("0")) {
                    txt_nostation.setVisibility(View.VISIBLE);
                }
                // Each reply gets a new adapter over the shared list.
                RecyclerviewFavoritesAdapter adapter = new RecyclerviewFavoritesAdapter(SearchActivity.this, list1_search);
                listview.setAdapter(adapter);


            } catch (JSONException e) {
                e.printStackTrace();
                // The list was cleared above: the rows shown must follow it.
                if (listview.getAdapter() != null) {
                    listview.getAdapter().notifyDataSetChanged();
                }
            }
        }, error -> {
            // Failures are only logged; the list keeps whatever the last reply left.
            Log.d("Apidata", "nuuuuuu");
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Sent as POST form fields.
                Map<String, String> params = new HashMap<>();
                params.put("name", search_input);
                params.put("description", search_input);
                return params;
            }
        };
        // Arguments are the initial timeout in ms, the maximum retry count and the backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                1,
                1));
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            // Stops the queue's dispatcher threads once the screen is gone.
            requestQueue.stop();
        }
    }

}
