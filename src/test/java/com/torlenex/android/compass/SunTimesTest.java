/*
 * Checks SunTimesCalculator against known sun times, run under Robolectric. At the latitude of the
 * variable greenwich on the March equinox, sunrise and sunset must fall within two minutes of the
 * given UTC times. At 78.2232° north on both solstices, sunrise and sunset must both be null,
 * since the sun never sets there in June and never rises in December.
 */
package com.torlenex.android.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.time.Instant;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SunTimesTest {

    private static SunTimesCalculator sun(double lat, String day) {
        // Longitude 0.0 and noon UTC on the given day, so the tested day is the same calendar date
        // in UTC.
        return new SunTimesCalculator(lat, 0.0, Date.from(Instant.parse(day + "T12:00:00Z")), 0);
    }

    @Test
    public void normalDayPolarDayAndPolarNight() {
        SunTimesCalculator greenwich = sun(51.4779, "2024-03-20");
        // getTime is in milliseconds, so dividing by 1000 compares epoch seconds with a tolerance
        // of 120 seconds.
        assertEquals(Instant.parse("2024-03-20T06:02:00Z").getEpochSecond(), greenwich.getSunrise().getTime() / 1000, 120);
        assertEquals(Instant.parse("2024-03-20T18:14:00Z").getEpochSecond(), greenwich.getSunset().getTime() / 1000, 120);
        for (String day : new String[] {"2024-06-21", "2024-12-21"}) {
            SunTimesCalculator polar = sun(78.2232, day);
            assertNull(polar.getSunrise());
            assertNull(polar.getSunset());
        }
    }
}
