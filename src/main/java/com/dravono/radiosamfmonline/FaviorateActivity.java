/*
 * Shows the signed-in user's favourite stations in a list and starts playback of the station the
 * user taps. onCreate binds the views and reads the user id from the "MyPref" preferences. It
 * shows or hides the banner ad and calls CallApi, which fetches the favourites through Volley,
 * refills list1 and sets a new adapter. A tap reads list1 at the tapped position, so taps only
 * work once a response has filled it. A tap either shows an interstitial ad, or hands the station
 * to Radio_Service, RecentPreference, the shared Constant fields, two broadcasts and
 * Notification_Service, and then closes the activity.
 */
package com.dravono.radiosamfmonline;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaviorateActivity extends AppCompatActivity {

    /**
     * Rows behind the adapter and the click handler. Each response clears the list and refills it
     * in place, so the adapter and the tap positions both index this same list.
     */
    private  List<Muse_Model> list1=new ArrayList<>();
    private RecyclerView gridview;
    private TextView txt_nodata;
    /**
     * The user id sent to the server. It is the empty string when "MyPref" has no "id" key, and
     * the request still goes out as "&uid=".
     */
    String uid;
    private RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent);

        gridview =  findViewById(R.id.favlistview1);
        txt_nodata= findViewById(R.id.nofavourite1);
        gridview.setLayoutManager(new LinearLayoutManager(this));

        SharedPreferences prefs = getSharedPreferences("MyPref", MODE_PRIVATE);
        uid = prefs.getString("id", "");

        findViewById(R.id.lin_back1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        AdView adView = findViewById(R.id.adView);
        // The banner loads only when the adsbanner string resource equals "true", ignoring case.
        // Any other value hides the view without loading an ad.
        if (getResources().getString(R.string.adsbanner).equalsIgnoreCase("true")){
            adView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }else {
            adView.setVisibility(View.GONE);
        }

        CallApi(uid);



        // The tap counter lives in MainActivity and is shared with other screens. When it equals
        // Constant.ads_count, the tap only shows the interstitial and resets the counter to 1; the
        // station does not play. For example, with ads_count 3 and count 1, the first two taps
        // play and raise count to 3, and the third tap shows the ad.
        gridview.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), gridview,(view, position) -> {
            if (MainActivity.count == Constant.ads_count){
                MainActivity.mInterstitialAd.show();
                MainActivity.count=1;
            }else {
                MainActivity.count++;

                String streamurl = list1.get(position).getStream();
                // The stream URL is handed to Radio_Service before the play intent starts the
                // service.
                Radio_Service.initialize(getApplicationContext(), streamurl);

                Player_Activity.play=true;
                Intent intent3 = new Intent(getApplicationContext(), Radio_Service.class);
                intent3.setAction(Constant.ACTION_PLAY_STICKING);
                startService(intent3);

                Player_Activity.play=true;
                // This copy for the recent list carries neither fav_id nor station_id.
                Muse_Model muse = new Muse_Model();
                muse.setId(list1.get(position).getId());
                muse.setThumbnailImage(list1.get(position).getThumbnailImage());
                muse.setTitle(list1.get(position).getTitle());
                muse.setDescription(list1.get(position).getDescription());
                muse.setStream(list1.get(position).getStream());
                muse.setType(list1.get(position).getType());
                RecentPreference.getInstance(getApplicationContext()).addRecent(getApplicationContext(), muse);

                // Notification_Service.CustomNotification reads radio_name and radio_img from
                // these static fields. They must therefore be set before intent2 starts that
                // service.
                Constant.str_station_url = list1.get(position).getStream();
                Constant.radio_name = list1.get(position).getTitle();
                Constant.radio_img = list1.get(position).getThumbnailImage();
                Constant.radio_ID = list1.get(position).getId();
                Constant.type = list1.get(position).getType();

                Intent receiverIntent_player = new Intent(MainActivity.RECIEVER_PLAYER);
                receiverIntent_player.putExtra("radio_name", list1.get(position).getTitle());
                receiverIntent_player.putExtra("radio_img", list1.get(position).getThumbnailImage());
                sendBroadcast(receiverIntent_player);

                Intent receiverIntent_player_Escuchando = new Intent(Player_Activity.RECIEVER_PLAYER_ESCUCHANDO);
                // The extra keys are the Constant fields assigned just above. Each key is the
                // station's current value, such as the stream URL, so a receiver has to look the
                // extras up with those same values.
                receiverIntent_player_Escuchando.putExtra(Constant.str_station_url, list1.get(position).getStream());
                receiverIntent_player_Escuchando.putExtra(Constant.radio_name, list1.get(position).getTitle());
                receiverIntent_player_Escuchando.putExtra(Constant.radio_img, list1.get(position).getThumbnailImage());
                receiverIntent_player_Escuchando.putExtra(Constant.radio_ID, list1.get(position).getId());
                receiverIntent_player_Escuchando.putExtra(Constant.type, list1.get(position).getType());
                sendBroadcast(receiverIntent_player_Escuchando);

                Intent intent2 = new Intent(getApplicationContext(), Notification_Service.class);
                intent2.setAction(Constant.ACTION_PLAY_STICKING);
                startService(intent2);

                // Switches MainActivity's pager to page 1 before this screen closes.
                MainActivity.viewpager.setCurrentItem(1);
                onBackPressed();
                finish();
            }
        }));

    }


    /**
     * Fetches favourites for uid and rebuilds the adapter; a network failure shows the no-data
     * text.
     */
    private void CallApi(String uid) {

        // Replaces the calling thread's StrictMode policy with one that permits every operation.
        // The policy stays in force after this method returns.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // Instantiate the cache
        Cache cache = new DiskBasedCache(getCacheDir(), 1024 * 1024); // 1MB cap

        Network network = new BasicNetwork(new HurlStack());

        // A queue with its own 1 MB disk cache in getCacheDir(), built on every call; onDestroy
        // stops it.
        queue = new RequestQueue(cache, network);

        // Start the queue
        queue.start();

        // A GET to FavList_URL with the uid appended. Volley delivers both callbacks on the main
        // thread, so they can touch the views directly.
        StringRequest postreq = new StringRequest(Request.Method.GET, Constant.FavList_URL+"&uid="+uid,
                response -> {
                    // Clearing first keeps a repeated response from duplicating rows.
                    list1.clear();
                    try {
                        JSONObject msg_obj = new JSONObject(response);

                        // The status is compared as the string "1". Any other status shows the
                        // no-data text but still sets an adapter over the now empty list.
                        if (msg_obj.getString("status").equalsIgnoreCase("1")) {

                            msg_obj = msg_obj.getJSONObject("result");
                            JSONArray msg_array = msg_obj.getJSONArray("favourite");

                            for (int i = 0; i < msg_array.length(); i++) {
                                JSONObject obj = msg_array.getJSONObject(i);

                                // Every field is read with getString, so one missing key throws
                                // and ends the list with the rows added so far.
                                String id = obj.getString("id");
                                String fav_id = obj.getString("fav_id");
                                String station_id = obj.getString("station_id");
                                String title = obj.getString("title");
                                String des = obj.getString("description");
                                String stream = obj.getString("stream");
                                String thumbnailImage = obj.getString("thumbnailImage");
                                String type = obj.getString("type");

                                Muse_Model muse = new Muse_Model();
                                muse.setId(id);
                                muse.setFav_id(fav_id);
                                muse.setThumbnailImage(thumbnailImage);
                                muse.setStation_id(station_id);
                                muse.setTitle(title);
                                muse.setDescription(des);
                                muse.setStream(stream);
                                muse.setType(type);

                                list1.add(muse);

                            }
                        }else {
                            txt_nodata.setVisibility(View.VISIBLE);
                        }

                        RecyclerviewFavoritesAdapter adapter = new RecyclerviewFavoritesAdapter(FaviorateActivity.this,list1);
                        gridview.setAdapter(adapter);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // After a parse failure the list keeps the rows read so far. The no-data
                        // text stays hidden, even when no rows were read.
                        gridview.setAdapter(new RecyclerviewFavoritesAdapter(FaviorateActivity.this, list1));
                    }
                },
                error -> {
                    // A network error leaves the previous list and adapter in place and only
                    // reveals the no-data text.
                    txt_nodata.setVisibility(View.VISIBLE);
                });


        queue.add(postreq);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onCreate always calls CallApi, so queue is set by the time the activity is destroyed.
        queue.stop();
    }

}
