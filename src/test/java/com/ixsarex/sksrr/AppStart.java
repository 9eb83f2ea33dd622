package com.ixsarex.sksrr;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import webservice.WebServiceStandIn;

/**
 * The start: runs the app from MainActivity with the web service stand-in, doing only the host's
 * part (starting each activity the app asks for, finishing the intro clip as the player would,
 * letting time pass) and printing what each screen shows. Run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void run() throws Exception {
        WebServiceStandIn service = Host.startService();
        try {
            show(Robolectric.buildActivity(MainActivity.class).setup().get());
            Host.idle(1500);
            Video video = Host.next(Video.class);
            show(video);
            shadowOf(video.videoView).getOnCompletionListener().onCompletion(null);
            HomeActivity home = Host.next(HomeActivity.class);
            show(home);
            // The rates come with the home timer's second tick, six seconds after the first.
            Thread.sleep(6500);
            Host.idle(100);
            show(home);
            assertTrue(home.GRates.getText().length() > 0 && home.SRates.getText().length() > 0);
        } finally {
            service.stop();
        }
    }

    private static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + "\n" + Host.screen(activity));
    }
}
