/*
 * Tests of the app's local features. These cover recents order and replay, recordings in the
 * download folder and their row menu, the no-internet screen, FastBlur, a country row, and
 * removing a recent. The recents tests write through RecentPreference directly and read the order
 * back from RecentActivity and RecentsFragment. The recordings test creates empty files and drives
 * the row menu's popup and dialogs.
 */
package com.dravono.radiosamfmonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravono.radiosamfmonline.adapter.CountriesListAdapter;
import com.dravono.radiosamfmonline.fragments.RecentsFragment;
import com.dravono.radiosamfmonline.fragments.RecordingFragment;
import com.dravono.radiosamfmonline.utils.Constant;
import com.dravono.radiosamfmonline.utils.FastBlur;
import com.dravono.radiosamfmonline.utils.Muse_Model;
import com.dravono.radiosamfmonline.utils.RecentPreference;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class LibraryTest extends AppTestBase {

    /**
     * Fills the fields that Play and the recent lists read; id is the field that decides equality.
     */
    private static Muse_Model station(String id, String title) {
        Muse_Model station = new Muse_Model();
        station.setId(id);
        station.setTitle(title);
        station.setStream(Constant.Base_URL + "streams/" + id + ".mp3");
        station.setThumbnailImage("images/station_" + id + ".png");
        station.setType("radio");
        return station;
    }

    /** The texts of the view idText in each row shown. */
    private static List<String> shown(RecyclerView list, int idText) {
        // Idles first so pending layout runs. Only rows laid out on screen are read, not the whole
        // adapter.
        idle(100);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(idText)).getText().toString());
        }
        return texts;
    }

    private static View recentsTab(MainActivity main) {
        // Page 2 is the recents tab; the idle lets the pager create and lay it out.
        MainActivity.viewpager.setCurrentItem(2);
        idle(300);
        return tab(main, RecentsFragment.class);
    }

    @Test
    public void recentsListNewestFirstAndReplayMovesToTop() {
        MainActivity main = startMain();
        View tab = recentsTab(main);
        // With no recents stored, the tab shows its no-data text and no rows.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.txtviewnodata).getVisibility());
        assertEquals(0, rows(tab.findViewById(R.id.list)));

        // Added in the order 2, 5, 7, and the screen lists them newest first.
        for (String[] s : new String[][] {{"2", "Velvet Jazz Radio"}, {"5", "Copper Valley Hits"}, {"7", "Midnight Sax"}}) {
            RecentPreference.getInstance(main).addRecent(main, station(s[0], s[1]));
        }
        RecentActivity recent = Robolectric.buildActivity(RecentActivity.class).setup().get();
        RecyclerView list = recent.findViewById(R.id.favlistview1);
        assertEquals(List.of("Midnight Sax", "Copper Valley Hits", "Velvet Jazz Radio"), shown(list, R.id.radioname_fav));
        assertEquals(View.GONE, recent.findViewById(R.id.nofavourite1).getVisibility());

        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
            // only the services the tap starts are checked below
        }
        // Position 2 is the oldest entry.
        tap(list, 2);
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(Radio_Service.class.getName(), play.getComponent().getClassName());
        assertEquals(Constant.ACTION_PLAY_STICKING, play.getAction());
        // MainActivity's bottom bar shows the playing title, which it gets from the broadcast that
        // Play sends.
        assertEquals("Velvet Jazz Radio", ((TextView) MainActivity.rel_bottom.findViewById(R.id.radioname)).getText().toString());
        assertEquals(1, MainActivity.viewpager.getCurrentItem());
        assertTrue(recent.isFinishing());

        // A new MainActivity reads the stored order again. The replayed station moved from last to
        // first, and the other two keep their order.
        View newTab = recentsTab(startMain());
        assertEquals(List.of("Velvet Jazz Radio", "Midnight Sax", "Copper Valley Hits"),
                shown(newTab.findViewById(R.id.list), R.id.radioname_fav));
    }

    /** Opens the row's menu and clicks the item with that title. */
    private static void menu(RecyclerView list, String row, String item) {
        // Rows are found by title among those laid out, so the row has to be on screen.
        List<String> titles = shown(list, R.id.tv_station_name);
        list.getChildAt(titles.indexOf(row)).findViewById(R.id.iv_more).performClick();
        idle(100);
        // The row's more button opens a popup whose content is a ListView of MenuItems.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getAdapter().getItem(i)).getTitle().toString().equals(item)) {
                // Clicks every item with that title; each title is expected to appear once.
                menu.performItemClick(null, i, i);
            }
        }
        idle(100);
    }

    @Test
    public void recordingsPlayRenameShareAndDelete() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Recordings are kept in a folder named after the app under DOWNLOAD_PATH. The folder is
        // emptied so only the two files below are listed.
        File dir = new File(Constant.DOWNLOAD_PATH + app.getString(R.string.app_name));
        dir.mkdirs();
        for (File old : dir.listFiles()) {
            old.delete();
        }
        File show = new File(dir, "show.mp3");
        assertTrue(show.createNewFile());
        assertTrue(new File(dir, "news.mp3").createNewFile());
        MainActivity main = startMain();
        MainActivity.viewpager.setCurrentItem(4);
        idle(300);
        // RecordingFragment exposes its list statically, and the list exists once page 4 has been
        // created.
        RecyclerView list = RecordingFragment.lv_recording;
        assertEquals(2, rows(list));

        tap(list, shown(list, R.id.tv_station_name).indexOf("show.mp3"));
        // Playing a recording sets type to recording and gives Radio_Service the file's absolute
        // path as the station.
        assertEquals("recording", Constant.type);
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(Radio_Service.class.getName(), play.getComponent().getClassName());
        assertEquals(show.getAbsolutePath(), Radio_Service.getInstance().getPlayingRadioStation());

        menu(list, "show.mp3", "Rename");
        PopupWindow rename = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        EditText name = rename.getContentView().findViewById(R.id.edit_Group);
        // A name of only spaces is rejected and the file stays as it was.
        name.setText("  ");
        rename.getContentView().findViewById(R.id.add_playerbutton).performClick();
        assertEquals("Name is empty", String.valueOf(name.getError()));
        assertTrue(show.exists());
        // A name that already exists in the folder is rejected.
        name.setText("news.mp3");
        rename.getContentView().findViewById(R.id.add_playerbutton).performClick();
        assertEquals("Name already exists", String.valueOf(name.getError()));
        assertTrue(show.exists());
        name.setText("late show.mp3");
        rename.getContentView().findViewById(R.id.add_playerbutton).performClick();
        // A valid name closes the popup and renames the file on disk, and the list shows the new
        // name.
        assertFalse(rename.isShowing());
        File renamed = new File(dir, "late show.mp3");
        assertTrue(renamed.exists() && !show.exists());
        assertTrue(shown(list, R.id.tv_station_name).containsAll(List.of("late show.mp3", "news.mp3")));

        menu(list, "late show.mp3", "Share");
        // Share goes through a chooser that wraps ACTION_SEND, with a file URI as the stream.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(renamed), send.getParcelableExtra(Intent.EXTRA_STREAM));

        menu(list, "late show.mp3", "Delete");
        // The negative button cancels, so the file and both rows remain.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertTrue(renamed.exists());
        assertEquals(2, rows(list));
        menu(list, "late show.mp3", "Delete");
        // The positive button confirms, so the file is deleted and only news.mp3 stays listed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertFalse(renamed.exists());
        assertEquals(List.of("news.mp3"), shown(list, R.id.tv_station_name));
    }

    @Test
    public void networkActivityShowsTheNoInternetText() {
        NetworkActivity activity = Robolectric.buildActivity(NetworkActivity.class).setup().get();
        // The screen's content root holds a single TextView with the no-internet string.
        TextView text = (TextView) ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(activity.getString(R.string.sem_internet), text.getText().toString());
    }

    @Test
    public void fastBlurTurnsAnEdgeIntoAGradientAndKeepsAlpha() {
        // A 20 by 20 image, black everywhere except the bottom-right 10 by 10 quarter, which is
        // white.
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 20; x++) {
            for (int y = 0; y < 20; y++) {
                bitmap.setPixel(x, y, x >= 10 && y >= 10 ? 0xFFFFFFFF : 0xFF000000);
            }
        }
        // A half-transparent corner pixel, used to check that alpha passes through unchanged.
        bitmap.setPixel(0, 0, 0x80000000);
        // Blurs with radius 3.
        Bitmap blurred = FastBlur.blur(bitmap, 3, false);
        int[] row = new int[20], column = new int[20];
        for (int i = 0; i < 20; i++) {
            // Reads the red channel along the bottom row and along the right column. Both cross
            // from black to white between index 9 and index 10.
            row[i] = Color.red(blurred.getPixel(i, 19));
            column[i] = Color.red(blurred.getPixel(19, i));
        }
        for (int[] line : new int[][] {row, column}) {
            // The ends are 10 and 9 pixels from the edge, beyond the radius, so they stay pure
            // black and pure white. From index 7 to 13 each value rises strictly, because the edge
            // is spread over about twice the radius.
            assertEquals(0, line[0]);
            assertEquals(255, line[19]);
            for (int i = 7; i < 13; i++) {
                assertTrue(line[i] < line[i + 1]);
            }
        }
        // The corner keeps alpha 0x80 while its neighbour stays opaque, so alpha is not blurred.
        assertEquals(0x80, Color.alpha(blurred.getPixel(0, 0)));
        assertEquals(0xFF, Color.alpha(blurred.getPixel(1, 0)));
        // Radius 0 returns null, not a copy of the image.
        assertNull(FastBlur.blur(bitmap, 0, false));
    }

    @Test
    public void countryRowShowsTheCountryNameAndNoUnknownFlag() {
        Context app = RuntimeEnvironment.getApplication();
        // A single row for the country code br.
        CountriesListAdapter adapter = new CountriesListAdapter(app, new String[] {"br"});
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        adapter.onBindViewHolder((CountriesListAdapter.MyViewHolder) holder, 0);
        assertEquals("Brazil", ((TextView) holder.itemView.findViewById(R.id.countrynametxt)).getText().toString());
        // No image is set on the flag view for this code.
        assertNull(((ImageView) holder.itemView.findViewById(R.id.flagimageview)).getDrawable());
    }

    @Test
    public void removingARecentKeepsTheOthersInOrder() {
        Context app = RuntimeEnvironment.getApplication();
        RecentPreference recents = RecentPreference.getInstance(app);
        // Removing from an empty store leaves getRecent returning null, not an empty list.
        recents.removeRecent(app, station("2", "Velvet Jazz Radio"));
        assertNull(recents.getRecent(app));
        for (String id : new String[] {"2", "5", "7", "9"}) {
            recents.addRecent(app, station(id, "Station " + id));
        }
        // A new model with id 5 removes the stored one. The rest stay newest first: 9, 7, 2.
        recents.removeRecent(app, station("5", "Station 5"));
        List<String> ids = new ArrayList<>();
        for (Muse_Model station : recents.getRecent(app)) {
            ids.add(station.getId());
        }
        assertEquals(List.of("9", "7", "2"), ids);
    }
}
