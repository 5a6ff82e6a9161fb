/*
 * Robolectric tests of the main screen's own features: the side drawer, the permission result,
 * voice search, sharing, the exit prompt and push messages. Each test starts MainActivity through
 * the base class and reads what it did from Robolectric shadows: started intents, popup windows
 * and posted notifications. startMainQuietly drains the intents that onCreate starts, so started()
 * then sees only intents a tap caused. Station details and the player live in static fields, so
 * tests set them before starting the screen.
 */
package com.dravono.radiosamfmonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.Gravity;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dravono.radiosamfmonline.fragments.HomeFragment;
import com.dravono.radiosamfmonline.utils.Constant;
import com.dravono.radiosamfmonline.utils.Muse_Model;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MainScreenTest extends AppTestBase {

    /** Robolectric doesn't draw, and the drawer slides only as it is drawn. */
    private static void slide(Activity activity) {
        // The idle on each side lets the click's posted work run before the draw and lets the
        // drawer settle after it; the 1×1 bitmap keeps the draw cheap.
        idle(500);
        activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        idle(500);
    }

    private static MainActivity startMainQuietly() {
        MainActivity main = startMain();
        // Each getNextStartedActivity call removes one intent, so the empty loop runs until the
        // queue is empty.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drops the permission request started by onCreate
        }
        return main;
    }

    private static String started(Activity activity) {
        // Removes the oldest started intent; a NullPointerException here means the tap started
        // nothing.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void drawerShowsTheUserAndOpensFavouritesAndRecents() {
        // commit writes the name synchronously, so it is stored before onCreate fills the drawer
        // header, which is expected to show first name, a space and last name.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit()
                .putString("first_name", "Ana").putString("last_name", "Souza").commit();
        MainActivity main = startMainQuietly();
        DrawerLayout drawer = main.findViewById(R.id.drawer);
        NavigationView nav = main.findViewById(R.id.navigation_view);
        assertEquals("Ana Souza", ((TextView) nav.getHeaderView(0).findViewById(R.id.nametxtview)).getText().toString());

        main.findViewById(R.id.menuicon).performClick();
        slide(main);
        // The drawer opens from the right edge, so every check uses Gravity.RIGHT.
        assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));
        nav.getMenu().performIdentifierAction(R.id.nav_favoritos, 0);
        assertEquals(FaviorateActivity.class.getName(), started(main));
        slide(main);
        // Choosing a menu entry should also close the drawer, which only shows after another
        // slide.
        assertFalse(drawer.isDrawerOpen(Gravity.RIGHT));
        nav.getMenu().performIdentifierAction(R.id.nav_recentes, 0);
        assertEquals(RecentActivity.class.getName(), started(main));
    }

    @Test
    public void anInterruptedPermissionRequestLeavesTheMainScreenOpen() {
        MainActivity main = startMainQuietly();
        // Request code 200 with empty arrays is a request that ended without an answer; the screen
        // must stay open rather than finish.
        main.onRequestPermissionsResult(200, new String[0], new int[0]);
        assertFalse(main.isFinishing());
    }

    @Test
    public void voiceSearchSearchesForTheSpokenWords() throws Exception {
        MainActivity main = startMainQuietly();
        main.findViewById(R.id.mikeicon).performClick();
        Intent speech = shadowOf(main).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
        Intent words = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(List.of("jazz")));
        // A cancelled result carries the same words but must start nothing; only RESULT_OK should
        // lead to a search.
        shadowOf(main).receiveResult(speech, Activity.RESULT_CANCELED, words);
        assertNull(shadowOf(main).getNextStartedActivity());
        shadowOf(main).receiveResult(speech, Activity.RESULT_OK, words);
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("jazz", search.getStringExtra("voicesearch"));
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
        RecyclerView list = activity.findViewById(R.id.serachlistview);
        // The search screen, built from the very intent MainActivity sent, is expected to list two
        // rows for the spoken word.
        waitFor(() -> rows(list) == 2);
    }

    @Test
    public void shareIconAndNotificationShareNameTheStation() {
        // radio_name is static and read when sharing, so it is set before the screen starts.
        Constant.radio_name = "Velvet Jazz Radio";
        MainActivity main = startMain();
        main.findViewById(R.id.shareicon).performClick();
        assertSharesStation(shadowOf(main).getNextStartedActivity());
        main.sendBroadcast(new Intent(MainActivity.RECIEVER_NOTI_SHARE));
        // The broadcast reaches the receiver only when the main looper runs, hence the idle.
        idle(50);
        assertSharesStation(shadowOf(main).getNextStartedActivity());
    }

    private static void assertSharesStation(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT; both the icon and the
        // notification broadcast must give one whose text holds the station name.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Velvet Jazz Radio"));
    }

    @Test
    public void backAsksFirstAndYesStopsPlaybackAndCloses() throws Exception {
        MainActivity main = startMain();
        Muse_Model station = new Muse_Model();
        station.setId("2");
        station.setTitle("Velvet Jazz Radio");
        station.setStream(Constant.Base_URL + "streams/2.mp3");
        station.setThumbnailImage("images/station_2.png");
        station.setType("radio");
        // Play is expected to return true when it accepts the station; runServices then runs the
        // services it starts.
        assertTrue(HomeFragment.Play(main, station));
        runServices();
        // A position above zero shows the stream is really playing before the exit prompt is
        // tested.
        waitFor(() -> Radio_Service.exoPlayer.getCurrentPosition() > 0);
        NotificationManager notifications = main.getSystemService(NotificationManager.class);
        // Notification id 1 is the player notification that closing must remove.
        assertNotNull(shadowOf(notifications).getNotification(1));

        main.onBackPressed();
        PopupWindow exit = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(exit.isShowing());
        // "No" must only dismiss the popup, keeping both the activity and playback.
        exit.getContentView().findViewById(R.id.nolayout).performClick();
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        exit = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        exit.getContentView().findViewById(R.id.yeslayout).performClick();
        assertFalse(exit.isShowing());
        assertTrue(main.isFinishing());
        // "Yes" must finish the activity and cancel the player notification.
        assertNull(shadowOf(notifications).getNotification(1));
        long position = Radio_Service.exoPlayer.getCurrentPosition();
        idle(1000);
        // An unchanged position after a second shows that playback stopped and was not merely
        // hidden.
        assertEquals(position, Radio_Service.exoPlayer.getCurrentPosition());
    }

    @Test
    public void pushMessageWithNotificationIsPostedAndDataOnlyIsNot() {
        // The service is created without starting, so onMessageReceived is called directly with
        // hand-built messages.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        NotificationManager notifications = service.getSystemService(NotificationManager.class);
        Bundle push = new Bundle();
        // These keys make RemoteMessage carry a notification part with a body and a title.
        push.putString("gcm.n.e", "1");
        push.putString("gcm.notification.body", "New show");
        push.putString("gcm.notification.title", "Tonight");
        service.onMessageReceived(new RemoteMessage(push));
        Notification shown = shadowOf(notifications).getNotification(0);
        // The posted text is expected as body, a dash and title, so "New show" and "Tonight" give
        // "New show - Tonight".
        assertEquals("New show - Tonight", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(MainActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        // Each case clears the manager first, so notification 0 can only come from the message
        // just received.
        notifications.cancelAll();
        push.remove("gcm.notification.title");
        service.onMessageReceived(new RemoteMessage(push));
        // Without a title the text is the body alone, with no trailing dash.
        assertEquals("New show", shadowOf(notifications).getNotification(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        notifications.cancelAll();
        Bundle data = new Bundle();
        data.putString("station", "2");
        service.onMessageReceived(new RemoteMessage(data));
        // A message with only data fields must post nothing.
        assertEquals(0, shadowOf(notifications).size());
    }
}
