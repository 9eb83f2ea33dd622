/*
 * Drives HomeActivity under Robolectric against the test web service that Host.Service starts
 * fresh for each test. The first test checks the start-up page and dialog, rates arriving on a
 * timer tick, the refresh taps and a restart, the menu toggle, and that the timer stops after
 * destroy. The other two tap menu rows and shortcuts and check which screen each one asks for,
 * first with no one logged in and then after a login.
 */
package com.ixsarex.sksrr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Rule
    public final Host.Service service = new Host.Service();

    /**
     * Taps a menu row as a user would: the row view comes from the list's own adapter, and
     * performItemClick passes position as both index and id to the item click listener.
     */
    private static void tapMenu(HomeActivity home, int position) {
        ListView list = home.list;
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void homeShowsRatesOffersAndThePermissionDialog() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        assertEquals("file:///android_res/raw/htmlpage.html", shadowOf((WebView) home.findViewById(R.id.imageViewRight)).getLastLoadedUrl());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Allow Daily Gold Rate?", shadowOf(dialog).getMessage().toString());

        // Setting runtimes to 1 and running one MyTimerTask by hand gives the rate-fetching tick
        // without waiting six seconds. idle then lets the work posted to the main thread run.
        home.runtimes = 1;
        home.new MyTimerTask().run();
        Host.idle(10);
        assertEquals("7500", home.GRates.getText().toString());
        assertEquals("100", home.SRates.getText().toString());

        // Each of the two refresh labels must refill the gold rate after it has been emptied.
        for (int label : new int[] {R.id.imagerefresh, R.id.imagerefresh1}) {
            home.GRates.setText("");
            home.findViewById(label).performClick();
            assertEquals("7500", home.GRates.getText().toString());
        }
        // With the stored GoldRate cleared, 7500 after resume shows the rate being fetched again
        // during the restart.
        MainActivity.GoldRate = "";
        home.GRates.setText("");
        controller.pause().stop().restart().start().resume();
        assertEquals("7500", home.GRates.getText().toString());

        // Each tap on img0 toggles the menu list between visible and invisible.
        home.img0.performClick();
        assertEquals(View.VISIBLE, home.list.getVisibility());
        home.img0.performClick();
        assertEquals(View.INVISIBLE, home.list.getVisibility());

        // Once the screen is destroyed its six-second timer ticks no more.
        controller.pause().stop().destroy();
        Host.idle(10);
        // ticks records the count right after destroy, and waiting longer than one six-second
        // period must leave it unchanged.
        int ticks = home.runtimes;
        Thread.sleep(6500);
        Host.idle(10);
        assertEquals(ticks, home.runtimes);
    }

    @Test
    public void menuAndShortcutsOpenTheirScreens() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tapMenu(home, 0);
        WebViews page = Host.next(WebViews.class);
        assertEquals("http://www.goldstore.example/saving-scheme/", shadowOf(page.webView).getLastLoadedUrl());
        tapMenu(home, 1);
        Host.next(RegisterOtp.class);
        // With no one logged in, rows 2, 3, 4 and 6 each ask for Login.
        for (int position : new int[] {2, 3, 4, 6}) {
            tapMenu(home, position);
            Host.next(Login.class);
        }
        home.ImgPaySavings.performClick();
        // idle(1000) lets the shortcut's delayed start run before the started screen is checked.
        Host.idle(1000);
        Host.next(Login.class);
        home.ImgNewSavings.performClick();
        Host.idle(1000);
        Host.next(RegisterOtp.class);
    }

    @Test
    public void memberAsksForCashCollectionAndCallBackThenLogsOut() throws Exception {
        Host.login("9876543210", "pass123");
        HomeActivity home = Host.next(HomeActivity.class);
        tapMenu(home, 4);
        assertEquals("Thank You, We are UpDate Shortly.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        tapMenu(home, 6);
        assertEquals("Thank You, We Will Call Shortly.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Row 8 logs out, so the welcome line loses the name, and row 2 then asks for Login again.
        tapMenu(home, 8);
        assertEquals("Welcome ", home.UserShow.getText().toString());
        tapMenu(home, 2);
        Host.next(Login.class);
    }
}
