/*
 * Streams a radio URL through an ExoPlayer kept in a static field so that other classes can reach
 * it. Callers first store the URL and a context with initialize, then send the play action. That
 * action makes sure a player exists and runs a background task that builds an extractor media
 * source from the stored URL and prepares the player. Back on the UI thread, the task takes a full
 * Wi-Fi lock and sets the player to play. Once the player reports the ready state, its listener
 * starts a 100 ms loop that writes the playback time into the player screen's chronometer. The
 * pause action stops the service, and onDestroy releases the player and any lock still held.
 */
package com.dravono.radiosamfmonline;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.widget.Toast;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.dravono.radiosamfmonline.fragments.Player_Activity;
import com.dravono.radiosamfmonline.utils.Constant;

import java.util.concurrent.TimeUnit;

public class Radio_Service extends Service{

    /**
     * Replaced on each completed play task; stop() and onDestroy release it.
     */
    private WifiManager.WifiLock wifiLock;
    /**
     * Static stream URL set by initialize; the task parses it and getPlayingRadioStation returns
     * it, whatever instance is asked.
     */
    private static String station;
    private static Uri uri;
    /**
     * Context stored by initialize; the task uses it for the user agent, the data source and the
     * WifiManager lookup, so it must be set before the play action runs.
     */
    private static Context context;
    /**
     * Shared by the time-label loop; stop() clears every callback on it.
     */
    public static Handler myHandler = new Handler();
    /**
     * Public and static, so other classes reach the same player; it is null after stop() until the
     * next play action or onCreate builds another.
     */
    public static SimpleExoPlayer exoPlayer;
    private static Radio_Service service;
    /**
     * Most recent prepare task; each play action overwrites it with a fresh one.
     */
    static ProgressTask task;

    @Override
    public IBinder onBind(Intent intent) {
        // Started service only: returning null refuses binding.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent, as when the system restarts a sticky service, gives a null action that
        // matches neither branch, so the service just keeps running.
        String action = intent == null ? null : intent.getAction();
        if (Constant.ACTION_PLAY_STICKING.equals(action)) {
            // stop() released the player: a new play request needs a new one.
            if (exoPlayer == null) {
                exoPlayer = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(), new DefaultLoadControl());
                exoPlayer.addListener(eventListener);
            }
            // An AsyncTask can execute only once, so every play request needs a new task.
            task = new ProgressTask();
            task.execute();
        } else if (Constant.ACTION_PAUSE_STICKING.equals(action)) {
            stopForeground(true);
            stopSelf();
        }
        // START_STICKY asks the system to recreate the service after it is killed, with a null
        // intent.
        return START_STICKY;
    }

    /**
     * Only stores the values; nothing plays until the play action reaches onStartCommand and the
     * task reads them.
     */
    public static void initialize(Context context, String station) {
        Radio_Service.context = context;
        Radio_Service.station = station;
    }

    /**
     * Lazily builds one object with new and returns it on later calls; its pause, start and stop
     * act on the static player shared with the running service.
     */
    public static Radio_Service getInstance() {
        if (service == null) {
            service = new Radio_Service();
        }
        return service;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // A player is built on every service creation, and onDestroy releases it. The listener
            // drives the position label and the error toast.
            exoPlayer = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(), new DefaultLoadControl());
            exoPlayer.addListener(eventListener);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the prepared source and only clears playWhenReady, so start() resumes the same stream.
     */
    public void pause() {
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady( false);
        }
    }

    public void start() {
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady( true);
        }
    }

    @Override
    public void onDestroy() {
        if (exoPlayer != null) {
            exoPlayer.stop();
            exoPlayer.release();
        }
        // The lock may never have been taken, or stop() may already have let it go; isHeld guards
        // both cases.
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
        }
        stopForeground(true);
        stopSelf();
    }

    public void stop() {
        // Acts only while playWhenReady is true, so after pause() this call does nothing. It
        // releases the player and nulls it, so later start()/pause() calls skip it, and ends the
        // position label's refresh, which reads the player.
        if (exoPlayer != null && exoPlayer.getPlayWhenReady()) {
            // Cleared before release so the queued label refresh cannot run against a released or
            // null player.
            myHandler.removeCallbacksAndMessages(null);
            exoPlayer.stop();
            exoPlayer.release();
            exoPlayer = null;
            wifiLock.release();
            stopForeground(true);
        }
    }

    /**
     * Does the preparation off the UI thread. The string arguments are unused, and doInBackground
     * returns true even when an exception was caught, so onPostExecute always goes on to lock
     * Wi-Fi and request playback.
     */
    private class ProgressTask extends AsyncTask<String, Void, Boolean> {

        public ProgressTask() {
        }

        @Override
        protected void onPreExecute() {

        }

        protected Boolean doInBackground( final String... args) {
            try{
                // With no station set, parsing a null string throws NullPointerException, which
                // the catch below logs, leaving the player unprepared.
                uri = Uri.parse( station);
                BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(context,
                        Util.getUserAgent(context, getString(R.string.app_name)), bandwidthMeter);
                ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                // The two nulls are the event handler and the listener, so load failures surface
                // only through the player's own listener and its error toast.
                MediaSource audioSource = new ExtractorMediaSource(uri, dataSourceFactory, extractorsFactory, null, null);
                exoPlayer.prepare(audioSource);
            }catch (IllegalArgumentException | IllegalStateException | SecurityException | NullPointerException e){
                e.printStackTrace();
            }
            return true ;
        }


        /**
         * Runs on the UI thread after doInBackground.
         */
        protected void onPostExecute(Boolean result) {
            try{
                if ( result) {
                    // WIFI_MODE_FULL keeps Wi-Fi up while streaming. Playback starts only after
                    // the lock is taken; the previous station's lock is let go first.
                    if (wifiLock != null && wifiLock.isHeld()) {
                        wifiLock.release();
                    }
                    wifiLock = ((WifiManager) context.getSystemService(WIFI_SERVICE)).createWifiLock(WifiManager.WIFI_MODE_FULL, "RadiophonyLock");
                    wifiLock.acquire();
                    exoPlayer.setPlayWhenReady( true);
                }
            }catch (NullPointerException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the ready-state and error callbacks do anything; the rest are empty.
     */
    public Player.EventListener eventListener = new Player.EventListener() {
        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroupArray, TrackSelectionArray trackSelectionArray) {

        }

        @Override
        public void onLoadingChanged(boolean isLoading) {

        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            if (playbackState == ExoPlayer.STATE_ENDED) {

            } else if (playbackState == ExoPlayer.STATE_READY){
                // The first refresh runs 100 ms after the player becomes ready; the runnable then
                // reposts itself.
                myHandler.postDelayed(UpdateSongTime,100);
            }
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // Every playback error shows a short centered toast; nothing retries the stream.
            Toast toast = Toast.makeText(Radio_Service.this, getString(R.string.radio_indisponivel), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

        @Override
        public void onPositionDiscontinuity(int reason) {

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }

        @Override
        public void onSeekProcessed() {

        }
    };

    /**
     * Formats milliseconds as mm:ss with whole minutes, then the leftover seconds. For 125000 ms:
     * toMinutes gives 2, toSeconds gives 125, 125 - 120 = 5, giving "02:05". Minutes are not
     * folded into hours, so 3725000 ms shows "62:05".
     */
    private Runnable UpdateSongTime = new Runnable() {
        public void run() {

            // A type of "recording", in any case, shows position/duration; any other type shows
            // the position alone.
            if (Constant.type.equalsIgnoreCase("recording")) {
                String startTime = String.format("%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(exoPlayer.getCurrentPosition()),
                        TimeUnit.MILLISECONDS.toSeconds(exoPlayer.getCurrentPosition()) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(exoPlayer.getCurrentPosition())));

                String Totaltime = String.format("%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(exoPlayer.getDuration()),
                        TimeUnit.MILLISECONDS.toSeconds(exoPlayer.getDuration()) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(exoPlayer.getDuration())));


                Player_Activity.chronometer.setText(startTime+"/"+Totaltime);
            } else {
                String startTime = String.format("%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(exoPlayer.getCurrentPosition()),
                        TimeUnit.MILLISECONDS.toSeconds(exoPlayer.getCurrentPosition()) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(exoPlayer.getCurrentPosition())));

                Player_Activity.chronometer.setText(startTime);
            }
            // Loops every 100 ms until stop() removes the handler's callbacks.
            myHandler.postDelayed(this,100);
        }
    };

    public String getPlayingRadioStation() {
        return station;
    }
}
