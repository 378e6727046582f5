/*
 * Great-circle helpers on latitude and longitude given in degrees: haversine distance in meters
 * and initial bearing in degrees.
 */
package app.compass;

import static java.lang.Math.PI;
import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;

public class GeoMath {

    /**
     * dLat and dLon are half the differences in radians; with an Earth radius of 6371 km, the
     * central angle c is converted to meters, so one degree of latitude gives about 111195 m.
     */
    public static double haversineDistance(double lat1, double lon1, double lat2, double lon2) {

        double dLat = PI * (lat2 - lat1)/ 180/2;
        double dLon = PI * (lon2 - lon1)/180/2;

        double a = sin(dLat) * sin(dLat) +
                sin(dLon) * sin(dLon) *
                        cos(lat1 * PI / 180) * cos(lat2 * PI / 180);
        double c = 2 * atan2(sqrt(a), sqrt(1 - a));

        double EARTH_RADIUS = 6371;
        return EARTH_RADIUS * c * 1000;
    }

    public static double bearing(double lat1, double lon1, double lat2, double lon2) {

        double lat1Rad = PI * lat1 / 180;
        double lat2Rad = PI * lat2 / 180;
        double dLon = PI * (lon2 - lon1) / 180;

        double y = sin(dLon) * cos(lat2Rad);
        double x = cos(lat1Rad) * sin(lat2Rad) - sin(lat1Rad) * cos(lat2Rad) * cos(dLon);

        // atan2 yields -180 to 180 degrees; adding 360 and taking % 360 maps this to 0 up to 360,
        // so due west along the equator gives -90, then 270.
        return (atan2(y, x) * 180 / PI + 360) % 360;
    }
}
