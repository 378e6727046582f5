/*
 * Checks small rules without the full screens, under Robolectric: whether a latitude and longitude
 * fall in the US region, the host check that needs both a listed host and a matching certificate
 * name, and the pager activity's static low-pass filter.
 */
package app.compass;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.torlenex.android.compass.Main_Pager_Activity;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void usRegionIsMainlandAlaskaAndHawaii() {
        UsRegionChecker region = new UsRegionChecker();
        // Denver, New York, Anchorage and Hawaii's Big Island lie inside the region; Montreal,
        // Mexico City and a point in the Alps lie outside it.
        assertTrue(region.isInUsRegion(39.7392, -104.9903));
        assertTrue(region.isInUsRegion(40.7128, -74.0060));
        assertTrue(region.isInUsRegion(61.2181, -149.9003));
        assertTrue(region.isInUsRegion(19.8207, -155.4681));
        assertFalse(region.isInUsRegion(45.5017, -73.5673));
        assertFalse(region.isInUsRegion(19.4326, -99.1332));
        assertFalse(region.isInUsRegion(45.9763, 7.6586));
    }

    @Test
    public void trustedHostNeedsListedHostAndMatchingCertificate() throws Exception {
        TrustedHostVerifier verifier = new TrustedHostVerifier();
        // The first call passes on the certificate's common name alone with no alternative names;
        // the second passes only through the alternative-name list, because the common name
        // differs.
        verifier.verify("api.airmap.com", new String[] {"api.airmap.com"}, new String[0]);
        verifier.verify("epqs.nationalmap.gov", new String[] {"webservices-stand-in"},
                new String[] {"maps.googleapis.com", "epqs.nationalmap.gov"});
        // A listed host whose name appears in neither the common name nor the alternative names
        // throws SSLException.
        assertThrows(SSLException.class, () -> verifier.verify("api.airmap.com",
                new String[] {"webservices-stand-in"}, new String[] {"api.open-elevation.com"}));
        // A host that matches both certificate names still throws, because it is not on the list.
        assertThrows(SSLException.class, () -> verifier.verify("evil.example.com",
                new String[] {"evil.example.com"}, new String[] {"evil.example.com"}));
        // The SSLSession overload returns false for a null session instead of throwing.
        assertFalse(verifier.verify("evil.example.com", (SSLSession) null));
    }

    @Test
    public void lowPassFilterSeedsThenMovesThreePercent() {
        float[] first = {10f, 20f};
        // With no previous state, the input array itself is returned as the new state. After that,
        // the state is moved in place 3% toward the input: 100 + 0.03 × (110 − 100) = 100.3, while
        // −100 stays unchanged.
        assertSame(first, Main_Pager_Activity.lowPassFilter(first, null, false));
        float[] state = {100f, -100f};
        assertSame(state, Main_Pager_Activity.lowPassFilter(new float[] {110f, -100f}, state, false));
        assertArrayEquals(new float[] {100.3f, -100f}, state, 1e-4f);
    }
}
