/*
 * End-to-end tests of the lists that the directory fills: home categories and their stations,
 * countries and a country's station screen, search, and favourites. Each test goes through the
 * app's own requests, waits for rows, taps one, and uses assertPlayed to check that playback
 * started as HomeFragment.Play starts it. The expected titles and counts are the data the
 * directory server returns.
 */
package com.dravono.radiosamfmonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkDispatcher;
import com.dravono.radiosamfmonline.fragments.AllStationByCountryFragment;
import com.dravono.radiosamfmonline.fragments.FavoritasFragment;
import com.dravono.radiosamfmonline.fragments.HomeFragment;
import com.dravono.radiosamfmonline.utils.Constant;
import com.dravono.radiosamfmonline.utils.RecentPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

public class DirectoryListsTest extends AppTestBase {
    /**
     * Records the services and activities the app asked to start.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    private static String text(RecyclerView list, int position, int id) {
        // Throws if the row is not laid out, so callers wait for getChildCount before reading
        // text.
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(id)).getText().toString();
    }

    private void assertPlayed(String title) {
        // Only the next recorded start is checked, so a test must drop earlier starts before a
        // second check.
        Intent service = app.getNextStartedService();
        assertEquals(Radio_Service.class.getName(), service.getComponent().getClassName());
        assertEquals(Constant.ACTION_PLAY_STICKING, service.getAction());
        assertEquals(title, Constant.radio_name);
        // Page 1 is the player tab that Play switches to.
        assertEquals(1, MainActivity.viewpager.getCurrentItem());
    }

    @Test
    public void homeListsCategoriesThenStationsAndPlaysOne() throws Exception {
        MainActivity main = startMain();
        View home = tab(main, HomeFragment.class);
        RecyclerView list = home.findViewById(R.id.list);
        TextView back = home.findViewById(R.id.backtxt);
        // The list has no adapter until the reply, so rows reads zero until then.
        waitFor(() -> rows(list) == 3);
        assertEquals("News & Talk", text(list, 0, R.id.catname));
        assertEquals("Sports", text(list, 2, R.id.catname));

        // Opening a category changes Constant.category_Name and the back row at once, before the
        // stations arrive.
        tap(list, 2);
        assertEquals("Sports", Constant.category_Name);
        assertEquals("Sports", back.getText().toString());
        assertEquals(View.VISIBLE, back.getVisibility());
        // Waits for both the count and the laid-out children, because text() reads a laid-out row.
        waitFor(() -> rows(list) == 3 && list.getChildCount() == 3);
        assertEquals("Pampas Sports AM", text(list, 0, R.id.radioname_fav));

        // The shared ad counter is due: this tap shows the ad instead of playing.
        MainActivity.count = Constant.ads_count;
        // With count equal to ads_count, Play shows the ad, resets count to 1 and starts no
        // service.
        tap(list, 1);
        assertNull(app.peekNextStartedService());
        assertEquals(1, MainActivity.count);

        // With count back at 1, the same tap now plays.
        tap(list, 1);
        assertPlayed("Stadium Pulse");

        // The back row rebinds list1 without a new request, so a short idle is enough to see the
        // three categories again.
        back.performClick();
        idle(100);
        assertEquals(View.GONE, back.getVisibility());
        assertEquals(3, rows(list));
        assertEquals("Music", text(list, 1, R.id.catname));
    }

    @Test
    public void countriesPageInAndOpenTheirStations() throws Exception {
        // Kept as a controller so MainActivity can be paused, stopped and restarted around the
        // country screen.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(300);
        MainActivity main = controller.get();
        View home = tab(main, HomeFragment.class);
        waitFor(() -> rows(home.findViewById(R.id.list)) == 3);
        home.findViewById(R.id.countriestxt).performClick();
        idle(100);
        View frame = home.findViewById(R.id.homeframe);
        assertEquals(View.VISIBLE, frame.getVisibility());
        RecyclerView grid = frame.findViewById(R.id.gridview);
        // All twelve countries show once loading is complete.
        waitFor(() -> rows(grid) == 12);
        assertEquals("Brazil", text(grid, 0, R.id.catname));

        tap(grid, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AllStationByCountryFragment.class.getName(), next.getComponent().getClassName());
        // The country id is passed as a string extra, which AllStationByCountryFragment appends to
        // its request URL.
        assertEquals("1", next.getStringExtra("id"));
        // MainActivity goes to the background, as it would under the new screen.
        controller.pause().stop();
        // Robolectric only records the started intent, so the test builds the activity from it.
        Activity country = Robolectric.buildActivity(AllStationByCountryFragment.class, next).setup().get();
        RecyclerView stations = country.findViewById(R.id.favlistview1);
        waitFor(() -> rows(stations) == 4 && stations.getChildCount() == 4);
        assertEquals("Velvet Jazz Radio", text(stations, 1, R.id.radioname_fav));
        tap(stations, 1);
        assertPlayed("Velvet Jazz Radio");
        // A successful Play finishes the country screen.
        assertTrue(country.isFinishing());

        // Back on the countries: page 1 loads again, and scrolling must load page 2 again.
        controller.restart().resume();
        // A tap before page 1 is back finds no row of the emptied list.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drops the permission request of the resume
        }
        touch(grid, grid.getChildAt(0));
        assertNull(shadowOf(main).getNextStartedActivity());
        // Ten or more rows means page 1 is back. Scrolling by one list height then asks for page
        // 2.
        waitFor(() -> rows(grid) >= 10);
        grid.scrollBy(0, grid.getHeight());
        waitFor(() -> rows(grid) == 12);

        // Going back from the countries removes the child fragment, which leaves homeframe with no
        // children.
        home.findViewById(R.id.backtxt).performClick();
        idle(100);
        RecyclerView list = home.findViewById(R.id.list);
        assertEquals(View.GONE, frame.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(3, rows(list));
        assertEquals(0, ((ViewGroup) frame).getChildCount());
    }

    private static long volleyThreads() {
        // Counts the live Volley network dispatcher threads in the whole process.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void searchListsMatchesAndPlaysOne() throws Exception {
        MainActivity main = startMain();
        // The baseline is taken before the search screen exists, so only that screen's queues
        // count in the check below.
        long threads = volleyThreads();
        main.findViewById(R.id.searchicon).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        Activity search = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
        EditText edit = search.findViewById(R.id.edttext_search);
        RecyclerView list = search.findViewById(R.id.serachlistview);
        View none = search.findViewById(R.id.textviewnostation);

        // A query with no match shows the no-station text and leaves the list empty.
        edit.setText("zzzz");
        waitFor(() -> none.getVisibility() == View.VISIBLE);
        assertEquals(0, rows(list));

        edit.setText("jazz");
        waitFor(() -> rows(list) == 2 && list.getChildCount() == 2);
        assertEquals(View.GONE, none.getVisibility());
        assertEquals("Velvet Jazz Radio", text(list, 0, R.id.radioname_fav));
        assertEquals("Midnight Sax", text(list, 1, R.id.radioname_fav));
        // One queue for the screen: its dispatchers, not one set for each search.
        assertTrue(volleyThreads() - threads <= 4);

        tap(list, 1);
        assertPlayed("Midnight Sax");
        Context context = RuntimeEnvironment.getApplication();
        // Playing from search makes the station the newest recent.
        assertEquals("Midnight Sax", RecentPreference.getInstance(context).getRecent(context).get(0).getTitle());
        assertTrue(search.isFinishing());
    }

    @Test
    public void favouritesInTabAndScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The stored user id selects whose favourites are fetched: id 8 has none and id 7 has two.
        context.getSharedPreferences("MyPref", 0).edit().putString("id", "8").commit();
        MainActivity empty = startMain();
        // Page 3 holds FavoritasFragment.
        MainActivity.viewpager.setCurrentItem(3);
        View tab = tab(empty, FavoritasFragment.class);
        waitFor(() -> tab.findViewById(R.id.txtviewnodata).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(tab.findViewById(R.id.list)));
        // The favourites screen shows its own empty text for the same user.
        Activity screen = Robolectric.buildActivity(FaviorateActivity.class).setup().get();
        waitFor(() -> screen.findViewById(R.id.nofavourite1).getVisibility() == View.VISIBLE);

        context.getSharedPreferences("MyPref", 0).edit().putString("id", "7").commit();
        MainActivity main = startMain();
        MainActivity.viewpager.setCurrentItem(3);
        RecyclerView list = tab(main, FavoritasFragment.class).findViewById(R.id.list);
        waitFor(() -> rows(list) == 2 && list.getChildCount() == 2);
        assertEquals("Velvet Jazz Radio", text(list, 0, R.id.radioname_fav));
        tap(list, 1);
        assertPlayed("Copper Valley Hits");
        // Drops the remaining starts from this play, so assertPlayed below reads the start caused
        // by the screen's tap.
        app.clearStartedServices();

        Activity favs = Robolectric.buildActivity(FaviorateActivity.class).setup().get();
        RecyclerView favList = favs.findViewById(R.id.favlistview1);
        waitFor(() -> rows(favList) == 2 && favList.getChildCount() == 2);
        assertEquals("Copper Valley Hits", text(favList, 1, R.id.radioname_fav));
        tap(favList, 0);
        assertPlayed("Velvet Jazz Radio");
        // Like the country screen, the favourites screen closes after a play.
        assertTrue(favs.isFinishing());
    }
}
