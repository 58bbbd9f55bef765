/*
 * Unit tests of YTManagement's conversions and of the order in which stored rows are read back:
 * ISO 8601 durations become clock text, published timestamps are read as UTC with or without a
 * fraction of a second, and SELECT_ALL_TABLE returns rows by published time, newest first.
 */
package com.ralrizo.chotoonztv;

import static com.ralrizo.chotoonztv.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The rules the refresh and the lists rest on: durations, dates and their stored order. */
@RunWith(RobolectricTestRunner.class)
public class YTManagementTest {
    private final YTManagement yt = new YTManagement(app());

    @Test
    public void durationsTurnIntoClockTimes() {
        // Hours give h:mm:ss; minutes alone give m:ss with "00" seconds; seconds alone get a "0"
        // minute; text already in clock form passes through; an empty duration gives "".
        assertEquals("1:02:03", yt.GetTimeFromDuration("PT1H2M3S"));
        assertEquals("12:00", yt.GetTimeFromDuration("PT12M"));
        assertEquals("0:45", yt.GetTimeFromDuration("PT45S"));
        assertEquals("4:05", yt.GetTimeFromDuration("4:05"));
        assertEquals("", yt.GetTimeFromDuration(yt.GetDuration("")));
    }

    @Test
    public void publishedTimesAreUtcWithOrWithoutFractions() {
        // Both strings give the same millisecond value, so the ".071" fraction is dropped rather
        // than added. An empty string gives null.
        assertEquals(1704342341000L, yt.CONVERT_STRING_TO_DATE("2024-01-04T04:25:41Z").getTime());
        assertEquals(1704342341000L, yt.CONVERT_STRING_TO_DATE("2024-01-04T04:25:41.071Z").getTime());
        assertNull(yt.CONVERT_STRING_TO_DATE(""));
    }

    @Test
    public void storedDatesListNewestFirst() {
        SQL_Management database = database();
        // Inserted as d0 to d3, they read back as d2, d3, d0, d1: d2 is the latest, d3 is a day
        // after d0, and d1 is the only one in the earlier year. The order therefore comes from the
        // stored times, not from insertion, and d2's fraction does not affect where it falls.
        String[] published = {"2024-02-09T08:00:00Z", "2023-12-31T23:59:59Z", "2024-10-01T07:00:00.5Z", "2024-02-10T06:00:00Z"};
        for (int i = 0; i < published.length; i++) {
            O_ChannelsItems item = new O_ChannelsItems(0, "UCtest", "d" + i, "Video " + i, "", yt.CONVERT_STRING_TO_DATE(published[i]),
                    "", null, true, "", false);
            item.INSERT(database, item);
        }
        List<String> order = new ArrayList<>();
        for (O_ChannelsItems item : new O_ChannelsItems().SELECT_ALL_TABLE(database, 0)) {
            order.add(item.getYT_ID());
        }
        assertEquals(java.util.Arrays.asList("d2", "d3", "d0", "d1"), order);
    }
}
