/*
 * Main screen of a radio streaming app: it builds a tabbed pager of fragments, a right-side
 * navigation drawer, a bottom "now playing" bar, and optional banner and interstitial ads switched
 * on by string resources. Playback state is not kept here; the activity reads static fields
 * (Radio_Service.exoPlayer, Player_Activity.play, Constant.song_name, radio_name, radio_img) and
 * redraws the bar whenever one of seven custom broadcast actions arrives. Play and pause, whether
 * from the bar, the notification or the phone-call listener, flip Player_Activity.play, start
 * Radio_Service and Notification_Service with an action, and broadcast RECIEVER_PLAYER_ESCUCHANDO
 * so the player fragment can follow. onCreate registers every receiver and the call listener;
 * onDestroy must unregister them, stop both services and cancel notification id 1.
 */
package com.dravono.radiosamfmonline;

import android.Manifest;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.dravono.radiosamfmonline.fragments.FavoritasFragment;
import com.dravono.radiosamfmonline.fragments.HomeFragment;
import com.dravono.radiosamfmonline.fragments.Player_Activity;
import com.dravono.radiosamfmonline.fragments.RecentsFragment;
import com.dravono.radiosamfmonline.fragments.RecordingFragment;
import com.dravono.radiosamfmonline.utils.Constant;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener so that one onClick, switching on view id, handles the menu,
 * search, share and microphone icons, the bottom bar and its play/pause image.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private DrawerLayout drawerLayout;
    NavigationView navigationView;
    TabLayout tabs;
    private Toolbar toolbar;
    private ImageView img_menu, img_search, img_share, img_mikeicon,img_radio,img_playpause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = findViewById(R.id.drawer);
        navigationView = findViewById(R.id.navigation_view);
        txt_1 = findViewById(R.id.textview1);
        txt_2 = findViewById(R.id.textview2);
        tabs = findViewById(R.id.tabs);
        viewpager = findViewById(R.id.vpPager);
        img_menu = findViewById(R.id.menuicon);
        img_search = findViewById(R.id.searchicon);
        img_share = findViewById(R.id.shareicon);
        img_mikeicon = findViewById(R.id.mikeicon);
        rel_bottom = findViewById(R.id.bottomlayout);
        img_radio = findViewById(R.id.radio_image);
        img_playpause = findViewById(R.id.playpause_image);
        txt_songname = findViewById(R.id.songname);
        txt_radioname = findViewById(R.id.radioname);
        // The user's name and picture live in the drawer's first header view, so they are looked
        // up there and not in the activity layout.
        View header = navigationView.getHeaderView(0);
        txt_username = header.findViewById(R.id.nametxtview);
        userimageview = header.findViewById(R.id.userimageview);

        // Runtime permission prompts exist only from API 23; request code 200 is the one
        // onRequestPermissionsResult acts on. Below API 23 no callback arrives and the activity is
        // never finished for missing permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, 200);
        }

        // Kept as a local because the page listener below captures it to hide and show the banner
        // as pages change.
        AdView adView = findViewById(R.id.adView);

        // Any value of the adsbanner resource other than "true", compared without case, hides the
        // banner and loads nothing.
        if (getResources().getString(R.string.adsbanner).equalsIgnoreCase("true")) {
            adView.setVisibility(View.VISIBLE);
            AdRequest adRequest1 = new AdRequest.Builder().build();
            adView.loadAd(adRequest1);
        } else {
            adView.setVisibility(View.GONE);
        }

        // The interstitial exists only when adsintersticial is "true"; otherwise mInterstitialAd
        // is never created here, which is why onBackPressed checks the same resource before
        // touching it.
        if (getResources().getString(R.string.adsintersticial).equalsIgnoreCase("true")) {
            mInterstitialAd = new InterstitialAd(MainActivity.this);
            mInterstitialAd.setAdUnitId(getResources().getString(R.string.adsintersticial_id));
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
            mInterstitialAd.setAdListener(new AdListener() {
                // The back field tells an ad shown by onBackPressed ("back") from any other; only
                // in that case does the exit popup open once the ad closes. Both branches request
                // a fresh ad and reset back to empty.
                public void onAdClosed() {
                    if(back.equalsIgnoreCase("back")){
                        initiatePopupWindow_exit();
                        mInterstitialAd.loadAd(new AdRequest.Builder().build());
                        back = "";
                    }else{
                        back = "";
                        mInterstitialAd.loadAd(new AdRequest.Builder().build());
                    }
                }

                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);

                }

                public void onAdLeftApplication() {
                    super.onAdLeftApplication();

                }

                public void onAdOpened() {
                    super.onAdOpened();

                }

                public void onAdLoaded() {
                    super.onAdLoaded();
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }
            });
        }

        // Profile fields come from the private preferences file "MyPref"; a missing key gives an
        // empty string, so a user with no saved data sees " " as the name and the image URL is
        // Constant.Base_URL alone.
        uid = getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString("id", "");
        String fname = getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString("first_name", "");
        String lname = getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString("last_name", "");
        String img = getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString("image", "");
        txt_username.setText(fname+" "+lname);
        // The placeholder shows while loading and stays if the URL fails; circleCrop makes the
        // avatar round.
        Glide.with(getApplicationContext()).load(Constant.Base_URL + img).placeholder(R.mipmap.microphone_icon_large).circleCrop().into(userimageview);


        // Each receiver listens to one custom action declared in the fields below; every
        // registration here has a matching unregisterReceiver in onDestroy, and a receiver left
        // out of either list would leak or make unregistering throw.
        reciever = new Player_Reciever();
        registerReceiver(reciever,new IntentFilter(RECIEVER_PLAYER));

        reciever_carmode = new Player_Reciever_CarMode();
        registerReceiver(reciever_carmode,new IntentFilter(RECIEVER_PLAYER_CARMODE));

        reciever_fresh = new Player_Reciever_Fresh();
        registerReceiver(reciever_fresh,new IntentFilter(RECIEVER_PLAYER_FRESH));

        reciever_screen = new Reciever_screen();
        registerReceiver(reciever_screen,new IntentFilter(RECIEVER_SCREEN));

        reciever_share = new Share_Reciever();
        registerReceiver(reciever_share,new IntentFilter(RECIEVER_NOTI_SHARE));

        reciever_playpause = new PlayPause_Receiver();
        registerReceiver(reciever_playpause,new IntentFilter(RECIEVER_NOTI_PLAYPAUSE));

        reciever_cross = new Cross_Receiver();
        registerReceiver(reciever_cross,new IntentFilter(RECIEVER_NOTI_CROSS));
        custom_font = Typeface.createFromAsset(getAssets(), "fonts/staravenue.ttf");
        txt_1.setTypeface(custom_font);
        txt_2.setTypeface(custom_font);

        // The drawer and pager are built before click listeners are set, so no click can reach
        // drawerLayout or viewpager before they are ready.
        initNavigationDrawer();
        SetPager();
        calldetect();
        toolbar.setTitleTextColor(Color.WHITE);
        img_menu.setOnClickListener(this);
        img_search.setOnClickListener(this);
        img_share.setOnClickListener(this);
        img_playpause.setOnClickListener(this);
        rel_bottom.setOnClickListener(this);
        img_mikeicon.setOnClickListener(this);

        // The bar is shown only when a player instance already exists, for instance when this
        // activity is created again while the service is still streaming.
        if (Radio_Service.exoPlayer == null) {
            rel_bottom.setVisibility(View.GONE);
        } else {
            rel_bottom.setVisibility(View.VISIBLE);

            if (Constant.song_name != null) {
                // A song title equal to the titulo_nao_disponivel resource hides the song line
                // instead of showing that text.
                if (Constant.song_name.equalsIgnoreCase(getString(R.string.titulo_nao_disponivel))) {
                    txt_songname.setVisibility(View.GONE);
                } else {
                    txt_songname.setText(Constant.song_name);
                }
            }

            if (Constant.radio_name != null) {
                txt_radioname.setText(Constant.radio_name);
            }
            if (Constant.radio_img != null) {
                // An OutOfMemoryError during the image request is caught and printed, leaving the
                // placeholder or previous image in place.
                try {
                    Glide.with(this).load(Constant.Base_URL + Constant.radio_img).placeholder(R.mipmap.microphone_icon_large).into(img_radio);
                } catch (OutOfMemoryError e) {
                    System.out.println(e);
                }
            }
        }

        // onPageScrolled fires many times during a swipe and once when it settles; i is the index
        // of the leftmost visible page. Page 1 is always Player_Activity (see SetPager). Swiping
        // Home (0) to Radio (1), i stays 0 while dragging, so the bar stays up until the pager
        // settles with i = 1 and the bar and banner are hidden.
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                try {
                    if (i == 1) {
                        // The hide is posted 10 ms later on a Handler of the UI thread, where
                        // onPageScrolled runs, instead of being done inline.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                rel_bottom.setVisibility(View.GONE);
                                adView.setVisibility(View.GONE);
                            }
                        }, 10);

                    } else {
                        // Away from the player page the bar follows whether a player exists, and
                        // the banner view is made visible again.
                        if (Radio_Service.exoPlayer == null) {
                            rel_bottom.setVisibility(View.GONE);
                            adView.setVisibility(View.VISIBLE);
                        } else {
                            rel_bottom.setVisibility(View.VISIBLE);
                            adView.setVisibility(View.VISIBLE);

                            if (Constant.song_name!=null) {
                                if (Constant.song_name.equalsIgnoreCase(getString(R.string.titulo_nao_disponivel))) {
                                    txt_songname.setVisibility(View.GONE);
                                }
                            }


                            // Sends an action that this activity's own Player_Reciever_Fresh
                            // handles, which re-reads Constant.song_name and the play flag to
                            // redraw the bar.
                            Intent intent1 = new Intent(RECIEVER_PLAYER_FRESH);
                            sendBroadcast(intent1);
                        }
                    }

                } catch (Exception e) {
                    System.out.println(e);
                }
            }

            @Override
            public void onPageSelected(int i) {


            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    /**
     * Static, so the ad listener, onBackPressed and any other instance share the same
     * interstitial.
     */
    public static InterstitialAd mInterstitialAd;
    public static int count = 1;
    PhoneStateListener phoneStateListener;
    /**
     * Registers a call-state listener with TelephonyManager; the listener is kept in a field so
     * onDestroy can detach it with LISTEN_NONE.
     */
    public void calldetect() {

        TelephonyManager telephony = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        telephony.listen(phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Ringing and off-hook stop the player but leave Player_Activity.play untouched;
                // that flag is what lets the idle branch resume only when playback was on before
                // the call.
                if (state == TelephonyManager.CALL_STATE_RINGING && Radio_Service.exoPlayer != null) {
                    Radio_Service.exoPlayer.stop();

                }
                if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                    if (Radio_Service.exoPlayer != null) {
                        Radio_Service.exoPlayer.stop();
                    }
                }
                // Resumption needs a player instance and play still true; it restarts both
                // services with ACTION_PLAY_STICKING rather than calling the player directly.
                if (state == TelephonyManager.CALL_STATE_IDLE && Radio_Service.exoPlayer != null && Player_Activity.play) {
                    // The call ended: resume playback.

                    Player_Activity.play = true;
                    Intent intent = new Intent(getApplicationContext(), Radio_Service.class);
                    intent.setAction(Constant.ACTION_PLAY_STICKING);
                    startService(intent);

                    Intent intentNotification = new Intent(getApplicationContext(), Notification_Service.class);
                    intentNotification.setAction(Constant.ACTION_PLAY_STICKING);
                    startService(intentNotification);
                }
            }
        }, PhoneStateListener.LISTEN_CALL_STATE);

    }

    /**
     * Holds "back" only between onBackPressed showing the interstitial and the ad's onAdClosed;
     * every other path resets it to empty.
     */
    String back="";
    Player_Reciever reciever;
    Player_Reciever_CarMode reciever_carmode;
    Player_Reciever_Fresh reciever_fresh;
    Reciever_screen reciever_screen;
    /**
     * Static, so receivers and listeners reach the same bottom bar; it is hidden whenever
     * Radio_Service.exoPlayer is null.
     */
    public static RelativeLayout rel_bottom;
    private TextView txt_songname, txt_radioname;
    Share_Reciever reciever_share;
    PlayPause_Receiver reciever_playpause;
    Cross_Receiver reciever_cross;
    String uid = "";
    public static ViewPager viewpager;
    ImageView userimageview;
    private TextView txt_username;
    PopupWindow pwindo_exit,pwindo_logout;

    /**
     * Custom broadcast actions; senders must use these exact strings, since each receiver
     * registered in onCreate matches only its own action.
     */
    public static String RECIEVER_PLAYER = "com.dravono.radiosamfmonline.player";
    public static String RECIEVER_PLAYER_CARMODE = "com.dravono.radiosamfmonline.player.carmode";
    public static String RECIEVER_PLAYER_FRESH = "com.dravono.radiosamfmonline.player.fresh";
    public static String RECIEVER_NOTI_PLAYPAUSE = "com.dravono.radiosamfmonline.noti.playpause";
    public static String RECIEVER_NOTI_SHARE = "com.dravono.radiosamfmonline.noti.share";
    public static String RECIEVER_NOTI_CROSS = "com.dravono.radiosamfmonline.noti.cross";
    public static String RECIEVER_SCREEN = "com.dravono.radiosamfmonline.player.screen";


    private TextView txt_1, txt_2;
    Typeface custom_font;

    private boolean permissionToRecordAccepted = false;
    private boolean permissionToWriteAccepted = false;
    private boolean permissionToReadAccepted = false;

    /**
     * grantResults arrive in this array's order: record audio, read storage, write storage, phone
     * state.
     */
    private String[] permissions = {Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE};

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permStr, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permStr, grantResults);
        switch (requestCode) {
            case 200:
                // An interrupted request gives no results and no answer.
                if (grantResults.length == 0) {
                    return;
                }
                // Only indices 0 to 2 are read; the fourth result, READ_PHONE_STATE, is not
                // examined and does not cause finish().
                permissionToRecordAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                permissionToWriteAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                permissionToReadAccepted = grantResults[2] == PackageManager.PERMISSION_GRANTED;

                // Both branches create the same folder, Constant.DOWNLOAD_PATH plus the app name;
                // mkdirs makes any missing parents and its result is ignored.
                Boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
                if (isSDPresent) {
                    File file = new File(Constant.DOWNLOAD_PATH + getResources().getString(R.string.app_name));
                    if (!file.isDirectory()) {
                        file.mkdirs();
                    }
                } else {
                    File file = new File(Constant.DOWNLOAD_PATH + getResources().getString(R.string.app_name));
                    if (!file.isDirectory()) {
                        file.mkdirs();
                    }
                }

                break;
        }

        // Runs for any request code; for a code other than 200 the flags keep their previous
        // values, which start as false, so the activity finishes unless an earlier 200 result set
        // them.
        if (!permissionToRecordAccepted) finish();
        if (!permissionToWriteAccepted) finish();
        if (!permissionToReadAccepted) finish();
    }

    /**
     * Two parallel lists kept the same length by addFrag, so position indexes a fragment and its
     * tab title alike. Being static, the adapter holds no reference to the activity.
     */
    static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Fragments appear in the order added; setupWithViewPager later reads getPageTitle to
         * label the tabs.
         */
        void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.menuicon:
                // The drawer is attached on the right, so it is opened from the right edge rather
                // than by the toggle.
                drawerLayout.openDrawer(Gravity.RIGHT);
                break;
            case R.id.searchicon:
                    Intent searchIntent = new Intent(this, SearchActivity.class);
                    // The "action" extra marks a typed search; the voice path in onActivityResult
                    // sends "voicesearch" instead.
                    searchIntent.putExtra("action","normal");
                    startActivity(searchIntent);
                break;
            case R.id.shareicon:
                share();
                break;
            case R.id.mikeicon:
                Intent speech = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                speech.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                // Request code 100 is the one onActivityResult checks before starting the voice
                // search.
                startActivityForResult(speech, 100);
                break;
            case R.id.bottomlayout:
                // Tapping the bar jumps to page 1, the Player_Activity tab.
                viewpager.setCurrentItem(1);
                break;
            case R.id.playpause_image:

                // If playing, the player is stopped directly, the flag cleared and only
                // Notification_Service started; if paused, the flag is set first and both services
                // are started. Either way Radio_Service.exoPlayer must be non-null when play is
                // true.
                if (Player_Activity.play) {
                    Radio_Service.exoPlayer.stop();

                    Player_Activity.play = false;
                    img_playpause.setImageDrawable(getResources().getDrawable(R.drawable.play_white_icon));
                    Intent intent1 = new Intent(getApplicationContext(), Notification_Service.class);
                    intent1.setAction(Constant.ACTION_PLAY_STICKING);
                    startService(intent1);
                } else if (!Player_Activity.play) {
                    Player_Activity.play = true;
                    img_playpause.setImageDrawable(getResources().getDrawable(R.drawable.pause_white_icon));
                    Intent intent = new Intent(getApplicationContext(), Radio_Service.class);
                    intent.setAction(Constant.ACTION_PLAY_STICKING);
                    startService(intent);

                    Intent intentNotification = new Intent(getApplicationContext(), Notification_Service.class);
                    intentNotification.setAction(Constant.ACTION_PLAY_STICKING);
                    startService(intentNotification);
                }
                // Sent after either branch so the player fragment can match its own controls to
                // the new flag.
                Intent i = new Intent(Player_Activity.RECIEVER_PLAYER_ESCUCHANDO);
                sendBroadcast(i);

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 100 with data is used; the first entry of
        // EXTRA_RESULTS becomes the search text.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            Intent searchIntent = new Intent(this, SearchActivity.class);
            searchIntent.putExtra("voicesearch", data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).get(0));
            startActivity(searchIntent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {

            int x = Player_Activity.seekbar.getProgress();
            Player_Activity.seekbar.setProgress(x + 1);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            int x = Player_Activity.seekbar.getProgress();
            Player_Activity.seekbar.setProgress(x - 1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    /**
     * With the recordings resource "true" five tabs are built in scrollable mode; otherwise four
     * in fixed mode. In both, Home is index 0 and Player_Activity index 1, which the page
     * listener, the bar click and the screen and car-mode receivers rely on.
     */
    private void SetPager() {

        if (getResources().getString(R.string.recordings).equalsIgnoreCase("true")) {
            MainActivity.ViewPagerAdapter adapter = new MainActivity.ViewPagerAdapter(getSupportFragmentManager());
            adapter.addFrag(new HomeFragment(), getString(R.string.home));
            adapter.addFrag(new Player_Activity(), getString(R.string.radio));
            adapter.addFrag(new RecentsFragment(), getString(R.string.recentes));
            adapter.addFrag(new FavoritasFragment(), getString(R.string.favoritos));
            adapter.addFrag(new RecordingFragment(), getString(R.string.gravacaoes));
            tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
            viewpager.setAdapter(adapter);
            tabs.setupWithViewPager(viewpager);
        } else {
            MainActivity.ViewPagerAdapter adapter = new MainActivity.ViewPagerAdapter(getSupportFragmentManager());
            adapter.addFrag(new HomeFragment(), getString(R.string.home));
            adapter.addFrag(new Player_Activity(), getString(R.string.radio));
            adapter.addFrag(new RecentsFragment(), getString(R.string.recentes));
            adapter.addFrag(new FavoritasFragment(), getString(R.string.favoritos));
            tabs.setTabMode(TabLayout.MODE_FIXED);
            viewpager.setAdapter(adapter);
            tabs.setupWithViewPager(viewpager);
        }
    }

    @Override
    public void onBackPressed() {

        if (getResources().getString(R.string.adsintersticial).equalsIgnoreCase("true")) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
                // Set right after show(); the ad closes later, and onAdClosed reads this value to
                // open the exit popup.
                back = "back";
            } else {
                initiatePopupWindow_exit();
            }
        } else {
            initiatePopupWindow_exit();
        }
    }

    /**
     * Posts to the UI thread, so it may be called from any thread; the fragment is added over
     * R.id.frame and put on the back stack, and any exception from the commit is swallowed.
     */
    public void CreateFragment(final Fragment fragment) {
        runOnUiThread(() -> {
            try {
                getSupportFragmentManager().beginTransaction().add(R.id.frame, fragment).addToBackStack(null).commit();
            } catch (Exception e) {

            }
        });

    }

    @Override
    protected void onDestroy() {
        // All seven receivers must be unregistered here, and the call listener detached, before
        // the process keeps running without this activity.
        super.onDestroy();
        unregisterReceiver(reciever);
        unregisterReceiver(reciever_carmode);
        unregisterReceiver(reciever_fresh);
        unregisterReceiver(reciever_screen);
        unregisterReceiver(reciever_share);
        unregisterReceiver(reciever_playpause);
        unregisterReceiver(reciever_cross);
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);

        // finishAffinity exists from API 16 and also finishes the activities beneath this one in
        // the task.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            finishAffinity();
        }

        // Playback is stopped and both services stopped, so closing the main screen also ends
        // streaming and its notification.
        if (Radio_Service.exoPlayer != null) {
            Radio_Service.exoPlayer.stop();
        }

        Intent intent = new Intent(getApplicationContext(), Radio_Service.class);
        intent.setAction(Constant.ACTION_PAUSE_STICKING);
        stopService(intent);

        Intent intentNotification = new Intent(getApplicationContext(), Notification_Service.class);
        intentNotification.setAction(Constant.ACTION_PAUSE_STICKING);
        stopService(intentNotification);

        clearNotification();
        finish();
    }

    /**
     * Cancels only the notification this app posted with id 1.
     */
    public void clearNotification() {
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager nMgr = (NotificationManager) getSystemService(ns);
        nMgr.cancel(1);
    }

    public void initNavigationDrawer() {
        // The overridden drawer callbacks only call super.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        // The drawer is on the right and menuicon opens it; the toggle's own icon would look for a left one.
        actionBarDrawerToggle.setDrawerIndicatorEnabled(false);
        actionBarDrawerToggle.syncState();
        // Any drawer item closes the drawer; nav_favoritos opens FaviorateActivity and every other
        // item opens RecentActivity.
        navigationView.setNavigationItemSelectedListener(item -> {
            drawerLayout.closeDrawers();
            startActivity(new Intent(this, item.getItemId() == R.id.nav_favoritos ? FaviorateActivity.class : RecentActivity.class));
            return true;
        });
    }


    /**
     * Shows a full-screen exit confirmation. Tapping the background dismisses it and clears back;
     * "yes" stops the player, both services and the notification, then finishes; "no" only
     * dismisses. Any exception during inflation or showing is printed and no popup appears.
     */
    private void initiatePopupWindow_exit() {
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.popup_exit, findViewById(R.id.exitpopup));
            RelativeLayout mainlayout = layout.findViewById(R.id.exitpopup); // get your popup layout
            mainlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pwindo_exit.dismiss();
                    back = "";
                }
            });

            LinearLayout yeslayout = layout.findViewById(R.id.yeslayout);
            yeslayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pwindo_exit.dismiss();
                    clearNotification();
                    if (Radio_Service.exoPlayer != null) {
                        Radio_Service.exoPlayer.stop();
                    }

                    Intent intent = new Intent(getApplicationContext(), Radio_Service.class);
                    intent.setAction(Constant.ACTION_PAUSE_STICKING);
                    stopService(intent);

                    Intent intentNotification = new Intent(getApplicationContext(), Notification_Service.class);
                    intentNotification.setAction(Constant.ACTION_PAUSE_STICKING);
                    stopService(intentNotification);
                    finish();
                }
            });

            LinearLayout nolayout = layout.findViewById(R.id.nolayout);
            nolayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pwindo_exit.dismiss();
                }
            });

            // The last argument makes the popup focusable, so it takes key and touch input while
            // shown.
            pwindo_exit = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true); // Creation of popup
            pwindo_exit.showAtLocation(layout, Gravity.CENTER, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With a station playing the text names it between estou_ouvindo and atravez; otherwise a
     * generic line is built. The package name is appended after the dow_app text in both cases.
     */
    private void share() {

        String share_text = "";

        if (Constant.radio_name != null) {
            share_text = getString(R.string.estou_ouvindo) + " " + Constant.radio_name + getString(R.string.atravez) + " " +
                    getString(R.string.app_name) + getString(R.string.dow_app) + getPackageName();
        } else {
            share_text = getString(R.string.estou_ouvindo) + " " + getString(R.string.app_name) + ",  " + getString(R.string.dow_app) + getPackageName();
        }

        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, share_text);
        share.setType("text/plain");
        startActivity(Intent.createChooser(share, getString(R.string.compartilhar)));
    }

    /**
     * Refreshes the bar only when a player exists and a song name is set; it updates song text and
     * play/pause icon but not station name or image.
     */
    public class Player_Reciever_Fresh extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            System.out.println("-----player reciever-----");
            if (Radio_Service.exoPlayer != null) {
                if (Constant.song_name != null) {

                    rel_bottom.setVisibility(View.VISIBLE);

                    if (Constant.song_name!=null) {
                        if (Constant.song_name.equalsIgnoreCase(getString(R.string.titulo_nao_disponivel))) {
                            txt_songname.setVisibility(View.GONE);
                        } else {
                            txt_songname.setVisibility(View.VISIBLE);
                        }
                    }

                    txt_songname.setText(Constant.song_name);

                    if (Player_Activity.play) {
                        img_playpause.setImageDrawable(getResources().getDrawable(R.drawable.pause_white_icon));

                    } else if (!Player_Activity.play) {
                        img_playpause.setImageDrawable(getResources().getDrawable(R.drawable.play_white_icon));

                    }
                }
            }

        }
    }

    /**
     * Same refresh as Player_Reciever_Fresh, then it jumps to the Home page at index 0.
     */
    public class Player_Reciever_CarMode extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            System.out.println("-----player reciever-----");
            if (Radio_Service.exoPlayer != null) {
                if (Constant.song_name != null) {

                    rel_bottom.setVisibility(View.VISIBLE);

                    if (Constant.song_name!=null) {
                        if (Constant.song_name.equalsIgnoreCase(getString(R.string.titulo_nao_disponivel))) {
                            txt_songname.setVisibility(View.GONE);
                        } else {
                            txt_songname.setVisibility(View.VISIBLE);
                        }
                    }

                    txt_songname.setText(Constant.song_name);

                    if (Player_Activity.play) {
                        img_playpause.setImageDrawable(getResources().getDrawable(R.drawable.pause_white_icon));

                    } else if (!Player_Activity.play) {
                        img_playpause.setImageDrawable(getResources().getDrawable(R.drawable.play_white_icon));

                    }

                    viewpager.setCurrentItem(0);
                }
            }

        }
    }

    /**
     * Unlike the other refresh receivers it does not check for a player; station name and image
     * come from the intent's "radio_name" and "radio_img" extras. A missing image extra makes the
     * URL Base_URL followed by "null", so the placeholder stays.
     */
    public class Player_Reciever extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            System.out.println("-----player reciever-----");

            if (Constant.song_name != null) {

                rel_bottom.setVisibility(View.VISIBLE);

                if (Constant.song_name!=null) {
                    if (Constant.song_name.equalsIgnoreCase(getString(R.string.titulo_nao_disponivel))) {
                        txt_songname.setVisibility(View.GONE);
                    } else {
                        txt_songname.setVisibility(View.VISIBLE);
                    }
                }

                String txt_radioname1 = intent.getStringExtra("radio_name");
                String rad_img =  intent.getStringExtra("radio_img");

                txt_songname.setText(Constant.song_name);
                txt_radioname.setText(txt_radioname1);

                try {
                    Glide.with(MainActivity.this).load(Constant.Base_URL + rad_img).placeholder(R.mipmap.microphone_icon_large).into(img_radio);
                } catch (OutOfMemoryError e) {
                    System.out.println(e);
                }

                if (Player_Activity.play) {
                    img_playpause.setImageDrawable(getResources().getDrawable(R.drawable.pause_white_icon));

                } else if (!Player_Activity.play) {
                    img_playpause.setImageDrawable(getResources().getDrawable(R.drawable.play_white_icon));
                }
            }
        }
    }

    /**
     * Only collapses system dialogs, such as the notification shade, when it receives a broadcast.
     */
    public class Image_Receiver extends BroadcastReceiver {
        public Image_Receiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("----image Event-----");
            Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.sendBroadcast(it);
        }
    }

    /**
     * Jumps the pager back to the Home page at index 0.
     */
    public class Reciever_screen extends BroadcastReceiver {
        public Reciever_screen() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            viewpager.setCurrentItem(0);
        }
    }

    /**
     * Collapses the notification shade first so the share chooser started next is visible, then
     * builds the same text as share().
     */
    public class Share_Reciever extends BroadcastReceiver {
        public Share_Reciever() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("----share Event-----");
            Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.sendBroadcast(it);

            String share_text = "";

            if (Constant.radio_name != null) {
                share_text = getString(R.string.estou_ouvindo) + " " + Constant.radio_name + getString(R.string.atravez) + " " + getString(R.string.app_name) + getString(R.string.dow_app) + getPackageName();
            } else {
                share_text = getString(R.string.estou_ouvindo) + " " + getString(R.string.app_name) + ",  " + getString(R.string.dow_app) + getPackageName();
            }

            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_TEXT, share_text);
            share.setType("text/plain");
            startActivity(Intent.createChooser(share, getString(R.string.compartilhar)));
        }
    }

    /**
     * Notification version of the bar's play/pause toggle; here, when resuming, both services are
     * started before the flag is set. Radio_Service.exoPlayer must be non-null when play is true.
     */
    public class PlayPause_Receiver extends BroadcastReceiver {
        public PlayPause_Receiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("----playpause Event-----");
            System.out.println("----playpause value-----" + Player_Activity.play);

            if (Player_Activity.play) {
                Radio_Service.exoPlayer.stop();
                Player_Activity.play = false;
                System.out.println("----playpause Event true-----");


                Intent intent1 = new Intent(getApplicationContext(), Notification_Service.class);
                intent1.setAction(Constant.ACTION_PLAY_STICKING);
                startService(intent1);
                img_playpause.setImageDrawable(getResources().getDrawable(R.drawable.play_white_icon));
            } else if (!Player_Activity.play) {
                Intent radioIntent = new Intent(getApplicationContext(), Radio_Service.class);
                radioIntent.setAction(Constant.ACTION_PLAY_STICKING);
                startService(radioIntent);

                Intent intent1 = new Intent(getApplicationContext(), Notification_Service.class);
                intent1.setAction(Constant.ACTION_PLAY_STICKING);
                startService(intent1);
                Player_Activity.play = true;
                System.out.println("----playpause Event false-----");
                img_playpause.setImageDrawable(getResources().getDrawable(R.drawable.pause_white_icon));
            }

            // The bar is shown whatever the branch, and the player fragment is told to resync
            // through RECIEVER_PLAYER_ESCUCHANDO.
            rel_bottom.setVisibility(View.VISIBLE);
            sendBroadcast(new Intent(Player_Activity.RECIEVER_PLAYER_ESCUCHANDO));
        }
    }

    /**
     * Collapses the shade, stops both services and cancels the notification, then kills this app's
     * process; onDestroy does not run, so nothing after killProcess can be relied upon.
     */
    public class Cross_Receiver extends BroadcastReceiver {
        public Cross_Receiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("----cross Event-----");
            Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.sendBroadcast(it);

            Intent radioIntent = new Intent(getApplicationContext(), Radio_Service.class);
            radioIntent.setAction(Constant.ACTION_PAUSE_STICKING);
            stopService(radioIntent);

            Intent intentNotification = new Intent(getApplicationContext(), Notification_Service.class);
            intentNotification.setAction(Constant.ACTION_PAUSE_STICKING);
            stopService(intentNotification);
            clearNotification();

            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }
}
