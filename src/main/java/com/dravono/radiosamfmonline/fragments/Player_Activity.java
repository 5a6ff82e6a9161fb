/*
 * The player tab shows the current station from shared state and controls the volume of the music
 * stream. It keeps no station of its own. Refresh copies the name, song and image from Constant,
 * plus the static play flag, into its views. Refresh runs again whenever
 * RECIEVER_PLAYER_ESCUCHANDO is broadcast, as HomeFragment.Play does after updating that state.
 * The receiver is registered with each view and unregistered when that view is destroyed.
 */
package com.dravono.radiosamfmonline.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.dravono.radiosamfmonline.MainActivity;
import com.dravono.radiosamfmonline.R;
import com.dravono.radiosamfmonline.utils.Constant;

/**
 * The player tab: the current station from Constant, the position label that Radio_Service
 * updates, play/pause and the music volume.
 */
public class Player_Activity extends Fragment {
    /**
     * Set by the code that starts playback; Refresh picks the pause icon while this is true.
     */
    public static boolean play = false;
    /**
     * Static, so code outside the fragment can reach the label. Nothing here clears it, so it
     * keeps pointing at the last inflated view.
     */
    public static TextView chronometer;
    public static SeekBar seekbar;
    public static String RECIEVER_PLAYER_ESCUCHANDO = "com.dravono.radiosamfmonline.player.escuchando";

    private ImageView img_radio, img_playpause;
    private TextView txt_radioname, txt_songname;
    private Escuchando_Reciever reciever;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_player, container, false);
        img_radio = view.findViewById(R.id.playerimage);
        img_playpause = view.findViewById(R.id.playpausebtn);
        txt_radioname = view.findViewById(R.id.playerradioname);
        txt_songname = view.findViewById(R.id.playersongname);
        chronometer = view.findViewById(R.id.chronometer);
        seekbar = view.findViewById(R.id.volumebar);

        AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The bar's range is the music stream's own index range, from 0 to its maximum, so
        // progress maps to volume with no scaling.
        seekbar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        seekbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The listener is attached after setProgress, so the initial sync does not write the
        // volume back.
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Flags 0 means no system volume panel and no sound. This also fires for changes
                // made in code after this point.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Same as the notification's play/pause: MainActivity's PlayPause_Receiver acts on it.
        img_playpause.setOnClickListener(v -> getActivity().sendBroadcast(new Intent(MainActivity.RECIEVER_NOTI_PLAYPAUSE)));

        reciever = new Escuchando_Reciever();
        // Each view creation registers one receiver, and onDestroyView removes that same one.
        getActivity().registerReceiver(reciever, new IntentFilter(RECIEVER_PLAYER_ESCUCHANDO));
        // Called once here so the tab is filled even before any broadcast arrives.
        Refresh();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(reciever);
    }

    private void Refresh() {
        txt_radioname.setText(Constant.radio_name);
        txt_songname.setText(Constant.song_name);
        // The image path is relative to Base_URL, and the placeholder shows while the image loads.
        Glide.with(this).load(Constant.Base_URL + Constant.radio_img).placeholder(R.mipmap.microphone_icon_large).into(img_radio);
        img_playpause.setImageResource(play ? R.drawable.pause_white_icon : R.drawable.play_white_icon);
    }

    /**
     * An inner class, so onReceive can call Refresh on this fragment.
     */
    public class Escuchando_Reciever extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Refresh();
        }
    }
}
