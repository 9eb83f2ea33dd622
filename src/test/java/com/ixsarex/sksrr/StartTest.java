/*
 * Follows the launch path: after MainActivity is set up and a pause passes, Video must open, and
 * the end of its video must open HomeActivity with a welcome in its screen text.
 */
package com.ixsarex.sksrr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public final Host.Service service = new Host.Service();

    @Test
    public void splashPlaysTheIntroThenHome() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        Host.idle(1500);
        Video video = Host.next(Video.class);
        // Robolectric plays no video, so the test fires the VideoView's registered completion
        // listener by hand.
        shadowOf(video.videoView).getOnCompletionListener().onCompletion(null);
        HomeActivity home = Host.next(HomeActivity.class);
        assertTrue(Host.screen(home), Host.screen(home).contains("Welcome"));
    }
}
