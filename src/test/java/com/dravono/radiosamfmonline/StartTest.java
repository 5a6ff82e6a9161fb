/*
 * Tests the launch path: the splash screen opens MainActivity once its ad fails to load, then the
 * main screen shows its five tabs. The intent the splash sends is used to build MainActivity, so
 * the main screen starts just as the splash asks.
 */
package com.dravono.radiosamfmonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTestBase {

    @Test
    public void splashOpensMainWithItsTabsWhenNoAdLoads() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        assertNotNull(((TextView) splash.get().findViewById(R.id.titulo1)).getTypeface());
        // Back during the splash must not close it; the test expects the aguarde toast instead.
        splash.get().onBackPressed();
        assertEquals(splash.get().getString(R.string.aguarde), ShadowToast.getTextOfLatestToast());

        // The stand-in ad fails to load; MainActivity opens 2 s later and the splash closes.
        waitFor(() -> shadowOf(splash.get()).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The splash must finish once it hands over, so back from the main screen cannot return to
        // it.
        assertTrue(splash.get().isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(5, tabs.getTabCount());
        int[] titles = {R.string.home, R.string.radio, R.string.recentes, R.string.favoritos, R.string.gravacaoes};
        // Tabs must appear in this order: home, radio, recentes, favoritos, gravacaoes.
        for (int i = 0; i < titles.length; i++) {
            assertEquals(main.getString(titles[i]), tabs.getTabAt(i).getText().toString());
        }
        // Nothing is playing at launch, so the mini-player must stay hidden.
        assertFalse(MainActivity.rel_bottom.isShown());
    }
}
