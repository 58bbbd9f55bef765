package com.ralrizo.chotoonztv;

import org.junit.After;
import org.junit.Before;

import youtubestandin.YouTubeStandIn;

/** Tests run against the YouTube stand-in, started before each test and stopped after it. */
abstract class WithStandIn {
    YouTubeStandIn standIn;

    @Before
    public void pointAtStandIn() throws Exception {
        standIn = AppTestSupport.standIn();
    }

    @After
    public void stopStandIn() {
        AppTestSupport.stop(standIn);
    }
}
