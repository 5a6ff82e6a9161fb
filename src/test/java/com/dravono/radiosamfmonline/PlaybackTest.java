/*
 * Robolectric tests of playback as seen from the player tab, the mini-player (rel_bottom), the
 * notification and the phone state. play() opens Home, picks Music and a station, then runs the
 * services the tap starts; later checks read static fields on MainActivity, Player_Activity,
 * Radio_Service and Constant. Playing is judged by counting(), which watches the player tab's
 * position label advance, so waitFor(PlaybackTest::counting) retries until the stream runs.
 * assertIcons checks that the play/pause icon agrees in all three places after every change.
 * Constant.song_name is static and is reset after each test so no test inherits another's song.
 */
package com.dravono.radiosamfmonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravono.radiosamfmonline.fragments.HomeFragment;
import com.dravono.radiosamfmonline.fragments.Player_Activity;
import com.dravono.radiosamfmonline.utils.Constant;

import java.security.Permission;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

public class PlaybackTest extends AppTestBase {

    @After
    public void clearSongName() {
        Constant.song_name = "";
    }

    /** Opens Home, taps Music then the station at position, and runs the services it starts. */
    private static MainActivity play(int position) throws Exception {
        MainActivity main = startMain();
        RecyclerView list = tab(main, HomeFragment.class).findViewById(R.id.list);
        // Home first shows three rows; tapping row 1 replaces them with eight stations, and
        // position indexes that station list.
        waitFor(() -> rows(list) == 3);
        tap(list, 1);
        waitFor(() -> rows(list) == 8);
        tap(list, position);
        runServices();
        return main;
    }

    private static View notification() {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        Notification n = shadowOf(manager).getNotification(1);
        // The player notification has id 1; its RemoteViews are inflated into a real view so tests
        // can read its text and click its buttons, and null means no notification is posted.
        return n == null ? null : n.contentView.apply(RuntimeEnvironment.getApplication(), null);
    }

    private static int icon(View root, int id) {
        // Returns the resource id the shown drawable was created from, so icons compare by id.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Whether the player tab's position label, refreshed every 100 ms, moves on in a second. */
    private static boolean counting() {
        // The first idle lets a pending refresh land, so the reading before the wait is current.
        idle(200);
        String before = Player_Activity.chronometer.getText().toString();
        // 1100 ms crosses at least one whole second, so a running label must change; a paused one
        // keeps its text.
        idle(1100);
        return !before.equals(Player_Activity.chronometer.getText().toString());
    }

    private static void assertIcons(MainActivity main, int icon) {
        assertEquals(icon, icon(tab(main, Player_Activity.class), R.id.playpausebtn));
        assertEquals(icon, icon(main.getWindow().getDecorView(), R.id.playpause_image));
        assertEquals(icon, icon(notification(), R.id.playimg));
    }

    @Test
    public void playsAStationFromTheList() throws Exception {
        MainActivity main = play(0);
        waitFor(() -> Radio_Service.exoPlayer.getPlayWhenReady() && Player_Activity.chronometer.length() > 0);
        // The label is minutes:seconds; after 2100 ms it reads "00:02", as 2.1 s shows as 2 whole
        // seconds.
        assertEquals("00:00", Player_Activity.chronometer.getText().toString());
        idle(2100);
        assertEquals("00:02", Player_Activity.chronometer.getText().toString());
        assertEquals("Velvet Jazz Radio", Constant.radio_name);
        assertEquals("Velvet Jazz Radio", text(notification(), R.id.radionametxt));
        assertEquals(View.VISIBLE, MainActivity.rel_bottom.getVisibility());
        assertEquals("Velvet Jazz Radio", text(MainActivity.rel_bottom, R.id.radioname));
        // Playing a station is expected to move the pager to page 1.
        assertEquals(1, MainActivity.viewpager.getCurrentItem());
        assertEquals("Velvet Jazz Radio", text(tab(main, Player_Activity.class), R.id.playerradioname));
        assertIcons(main, R.drawable.pause_white_icon);
    }

    @Test
    public void playPauseFromThePlayerTabTheMiniPlayerAndTheNotification() throws Exception {
        MainActivity main = play(0);
        waitFor(PlaybackTest::counting);

        tab(main, Player_Activity.class).findViewById(R.id.playpausebtn).performClick();
        // The short idle lets the click's posted work run before runServices executes any service
        // intent it sent.
        idle(50);
        runServices();
        // Player_Activity.play tracks the play state that the pause from the tab must clear.
        assertFalse(Player_Activity.play);
        assertFalse(counting());
        assertIcons(main, R.drawable.play_white_icon);

        main.findViewById(R.id.playpause_image).performClick();
        runServices();
        waitFor(PlaybackTest::counting);
        assertIcons(main, R.drawable.pause_white_icon);

        main.findViewById(R.id.playpause_image).performClick();
        idle(50);
        runServices();
        assertFalse(counting());
        assertIcons(main, R.drawable.play_white_icon);

        // Clicks on the inflated notification view fire its pending intents, so this resumes
        // playback through the same path as the real notification.
        notification().findViewById(R.id.playimg).performClick();
        idle(50);
        runServices();
        waitFor(PlaybackTest::counting);
        assertTrue(Player_Activity.play);
        assertIcons(main, R.drawable.pause_white_icon);
    }

    @Test
    public void closingFromTheNotificationStopsEverythingAndExits() throws Exception {
        play(0);
        waitFor(PlaybackTest::counting);
        // The cross button is expected to exit the process with status 1; the temporary security
        // manager turns that exit into a SecurityException so the test JVM survives.
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            notification().findViewById(R.id.crossimg).performClick();
            // The exit comes from work posted to the main looper, so it is thrown while idling
            // rather than inside the click, and "exit 1" confirms the status.
            assertEquals("exit 1", assertThrows(SecurityException.class, () -> idle(50)).getMessage());
        } finally {
            System.setSecurityManager(old);
        }
        // Closing must also remove the player notification and leave nothing playing.
        assertNull(notification());
        runServices();
        assertFalse(counting());
    }

    @Test
    public void aStationPlaysAgainAfterTheServiceStoppedThePlayer() throws Exception {
        MainActivity main = play(0);
        waitFor(PlaybackTest::counting);
        service(Radio_Service.class).stop();
        // stop() is expected to release the player and clear the static exoPlayer, so the next
        // play must create a new one.
        assertNull(Radio_Service.exoPlayer);
        idle(300);
        // The list still shows the stations, so row 1 is the second station, which should start a
        // fresh player.
        tap(tab(main, HomeFragment.class).findViewById(R.id.list), 1);
        runServices();
        assertEquals("Copper Valley Hits", Constant.radio_name);
        waitFor(PlaybackTest::counting);
    }

    @Test
    public void anUnreachableStreamToastsThatTheRadioIsUnavailable() throws Exception {
        // Position 2 is the station whose stream cannot be reached; the toast arrives only once
        // loading fails, hence waitFor.
        MainActivity main = play(2);
        assertEquals("Offline FM", Constant.radio_name);
        waitFor(() -> main.getString(R.string.radio_indisponivel).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void volumeKeysMoveTheVolumeBarAndTheMusicVolume() throws Exception {
        AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
        // The music stream volume is set before the screen starts so the volume bar starts at that
        // value, 5.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        MainActivity main = startMain();
        assertEquals(5, Player_Activity.seekbar.getProgress());
        // true means the activity consumed the key; each key step moves the bar and the stream by
        // one, so 5 rises to 6.
        assertTrue(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(6, Player_Activity.seekbar.getProgress());
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        // Two down presses from 6 give 4 in both places.
        assertEquals(4, Player_Activity.seekbar.getProgress());
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void aPhoneCallStopsPlaybackUntilItEnds() throws Exception {
        MainActivity main = play(0);
        waitFor(PlaybackTest::counting);
        TelephonyManager phone = (TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing and an answered call (OFFHOOK) must each stop the label; returning to IDLE
        // starts services again, which runServices runs before playback resumes.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(counting());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        runServices();
        waitFor(PlaybackTest::counting);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertFalse(counting());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        runServices();
        waitFor(PlaybackTest::counting);
        // A call after the user paused leaves the radio paused.
        main.findViewById(R.id.playpause_image).performClick();
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        idle(50);
        runServices();
        assertFalse(counting());
        assertFalse(Player_Activity.play);
    }

    @Test
    public void aClosedMainScreenLeavesCallsAlone() throws Exception {
        // This first activity is set up and fully destroyed before a second one plays, so any call
        // listener it left behind would still react.
        ActivityController<MainActivity> closed = Robolectric.buildActivity(MainActivity.class).setup();
        closed.pause().stop().destroy();
        runServices();
        MainActivity main = play(0);
        waitFor(PlaybackTest::counting);
        TelephonyManager phone = (TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // After one call ends, exactly one Radio_Service and one Notification_Service start are
        // expected; a second pair would come from the destroyed activity.
        assertEquals(Radio_Service.class.getName(), app.getNextStartedService().getComponent().getClassName());
        assertEquals(Notification_Service.class.getName(), app.getNextStartedService().getComponent().getClassName());
        assertNull(app.getNextStartedService());
    }

    @Test
    public void playerBroadcastShowsTheSongNameAgainAfterAStationWithoutOne() {
        MainActivity main = startMain();
        View song = MainActivity.rel_bottom.findViewById(R.id.songname);
        // This string marks a station without a song title; the broadcast must then hide the song
        // name line.
        Constant.song_name = main.getString(R.string.titulo_nao_disponivel);
        main.sendBroadcast(new Intent(MainActivity.RECIEVER_PLAYER));
        idle(50);
        assertEquals(View.GONE, song.getVisibility());
        // A real title afterwards must show the line again, not leave it hidden.
        Constant.song_name = "Blue in Green";
        main.sendBroadcast(new Intent(MainActivity.RECIEVER_PLAYER));
        idle(50);
        assertEquals(View.VISIBLE, song.getVisibility());
    }

    @Test
    public void freshCarModeAndScreenBroadcastsUpdateTheMiniPlayerAndPager() throws Exception {
        MainActivity main = play(0);
        waitFor(PlaybackTest::counting);
        Constant.song_name = "Blue in Green";
        // Robolectric never settles Play's smooth scroll, so this jump passes page 1, whose listener hides the mini-player.
        MainActivity.viewpager.setCurrentItem(2, false);
        idle(50);
        // The fresh broadcast must show the mini-player again with the current song and the pause
        // icon, since the station is still playing.
        main.sendBroadcast(new Intent(MainActivity.RECIEVER_PLAYER_FRESH));
        idle(50);
        assertEquals(View.VISIBLE, MainActivity.rel_bottom.getVisibility());
        assertEquals("Blue in Green", text(MainActivity.rel_bottom, R.id.songname));
        assertEquals(R.drawable.pause_white_icon, icon(MainActivity.rel_bottom, R.id.playpause_image));
        main.sendBroadcast(new Intent(MainActivity.RECIEVER_PLAYER_CARMODE));
        idle(50);
        // The car mode broadcast returns the pager to the first page.
        assertEquals(0, MainActivity.viewpager.getCurrentItem());
        // Moving to page 3 first means that only the screen broadcast can bring the pager back to
        // page 0.
        MainActivity.viewpager.setCurrentItem(3, false);
        main.sendBroadcast(new Intent(MainActivity.RECIEVER_SCREEN));
        idle(50);
        assertEquals(0, MainActivity.viewpager.getCurrentItem());
    }
}
