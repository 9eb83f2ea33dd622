package com.ixsarex.sksrr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import webservice.WebServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    WebServiceStandIn service;

    @Before
    public void setUp() throws Exception {
        service = Host.startService();
    }

    @After
    public void tearDown() {
        service.stop();
    }

    @Test
    public void splashPlaysTheIntroThenHome() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        Host.idle(1500);
        Video video = Host.next(Video.class);
        shadowOf(video.videoView).getOnCompletionListener().onCompletion(null);
        HomeActivity home = Host.next(HomeActivity.class);
        assertTrue(Host.screen(home), Host.screen(home).contains("Welcome"));
    }
}
