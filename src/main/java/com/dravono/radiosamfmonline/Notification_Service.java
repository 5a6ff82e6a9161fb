/*
 * A foreground service that shows the player notification for the current station. onStartCommand
 * sends ACTION_PLAY_STICKING to CustomNotification. CustomNotification builds RemoteViews from the
 * static Constant fields and Player_Activity.play, wires the buttons to MainActivity's broadcast
 * actions, and starts foreground with id 1. It then loads the station image through Glide into
 * that same notification. ACTION_PAUSE_STICKING removes the notification and stops the service.
 */
package com.dravono.radiosamfmonline;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.NotificationTarget;
import com.dravono.radiosamfmonline.fragments.Player_Activity;
import com.dravono.radiosamfmonline.utils.Constant;

public class Notification_Service extends Service {

    NotificationCompat.Builder builder;
    String CHANNEL_ID = "my_channel_01";// The id of the channel.
    String name = "my_channel";
    RemoteViews remoteViews;
    public static String data;

    /**
     * getInstance creates this object with new on first use. That object is separate from the
     * instance the system creates through startService.
     */
    public static Notification_Service service;

    public Notification_Service() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public static Notification_Service getInstance() {
        if (service == null) {
            service = new Notification_Service();
        }
        return service;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // When the system restarts this sticky service, the intent is null. The action is then
        // null, so neither branch runs.
        String action = intent == null ? null : intent.getAction();

        if (Constant.ACTION_PLAY_STICKING.equals(action)) {
            CustomNotification();
        }

        else if (Constant.ACTION_PAUSE_STICKING.equals(action)) {
            // stopForeground(true) removes the notification before the service stops itself.
            stopForeground(true);
            stopSelf();
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    Notification notification;

    public void CustomNotification() {

        remoteViews = new RemoteViews(getPackageName(), R.layout.player_noti_layout);

        Intent radiointent=new Intent(getApplicationContext(), MainActivity.class);
        radiointent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent radiopendingIntent=PendingIntent.getActivity(getApplicationContext(),0,radiointent,0);

        Intent sharenotiyintent=new Intent(MainActivity.RECIEVER_NOTI_SHARE);
        sharenotiyintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent sharenotifypendingIntent = PendingIntent.getBroadcast(this,0,sharenotiyintent,0);

        // Play/pause uses request code 1000 with FLAG_UPDATE_CURRENT. Share and cross both use
        // request code 0, but their actions differ, so they still get distinct PendingIntents.
        PendingIntent playNotifypendingIntent = PendingIntent.getBroadcast(this, 1000, new Intent(MainActivity.RECIEVER_NOTI_PLAYPAUSE), PendingIntent.FLAG_UPDATE_CURRENT);

        Intent crossnotiyintent=new Intent(MainActivity.RECIEVER_NOTI_CROSS);
        crossnotiyintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent crossnotifypendingIntent=PendingIntent.getBroadcast(this,0,crossnotiyintent,0);

        String radioname = (Constant.radio_name != null) ? Constant.radio_name : "radio name";
        // A null song name shows "song name"; the placeholder titulo_nao_disponivel shows blank.
        String songname = (Constant.song_name != null) ? (Constant.song_name.equalsIgnoreCase(getString(R.string.titulo_nao_disponivel))) ? "" : Constant.song_name : "song name";


        // The button shows the pause icon while playing and the play icon otherwise.
        if (Player_Activity.play){
            remoteViews.setImageViewResource(R.id.playimg, R.drawable.pause_white_icon);
        }else if (!Player_Activity.play){
            remoteViews.setImageViewResource(R.id.playimg, R.drawable.play_white_icon);
        }
        remoteViews.setImageViewResource(R.id.radio_imageview, R.mipmap.microphone_icon_large);
        remoteViews.setImageViewResource(R.id.shareimg, R.drawable.share_icon);
        remoteViews.setImageViewResource(R.id.logoimg, R.mipmap.microphone_icon_large);
        remoteViews.setImageViewResource(R.id.crossimg, R.drawable.cross_white);
        remoteViews.setTextViewText(R.id.radionametxt, radioname);
        remoteViews.setTextViewText(R.id.songnametxt, songname);

        // attach event handlers
        remoteViews.setOnClickPendingIntent(R.id.shareimg, sharenotifypendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.playimg, playNotifypendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.crossimg,crossnotifypendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.radio_imageview,radiopendingIntent);

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Create the NotificationChannel, only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // IMPORTANCE_LOW keeps the channel silent, which suits an ongoing player notification.
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(false);
            mChannel.setShowBadge(false);
            mNotificationManager.createNotificationChannel(mChannel);
        }

        builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.microphone_icon_large)
                .setTicker(getResources().getString(R.string.app_name))
                .setAutoCancel(true)
                .setOngoing(true)
                .setContent(remoteViews)
                .setPriority(Notification.PRIORITY_HIGH);

        notification = builder.build();

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            // The expanded view reuses the same RemoteViews, so both sizes show the same layout.
            notification.bigContentView = remoteViews;
        }
        // The target updates radio_imageview and re-posts with id 1, the id passed to
        // startForeground. The loaded bitmap therefore replaces the icon in the foreground
        // notification.
        NotificationTarget simpleTarget = new NotificationTarget(
                this,
                R.id.radio_imageview,
                remoteViews,
                notification,
                1);

        // The notification is posted before the Glide load starts, so the target has a
        // notification to update when the bitmap arrives.
        startForeground(1, notification);

        //To show Radio Station Icon in Notification
        if (Constant.radio_img != null && Constant.radio_img.startsWith("http")) {
            Glide.with(getApplicationContext() ).
                    asBitmap().
                    load(Constant.radio_img).
                    into(simpleTarget);
        } else if (Constant.radio_img != null) {
            Glide.with(getApplicationContext() ).
                    asBitmap().
                    load(Constant.Base_URL + Constant.radio_img).
                    into(simpleTarget);
        }
        else {
            Glide.with(getApplicationContext() ).
                    asBitmap().
                    load(R.mipmap.microphone_icon_large).
                    into(simpleTarget);
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
