package app.compass;

/**
 * This class has methods that determine whether a coordinate is in the US mainland
 * (including Alaska) or Hawaii.
 *
 */
public class UsRegionChecker {

    /**
     * twoPi is public and not final. angleBetween reads it on every call, so changing it changes
     * the normalization.
     */
    private double pi = Math.PI;
    public double twoPi = pi * 2.0;
    // Latitude/longitude pairs of a polygon around the US mainland and Alaska.
    // The last point repeats the first.
    private double[] usBorder = {

            70.49039750596829, -172.8918194944114, 72.71337306436111, -139.6204985005199, 60.48854917813173,
            -140.4384897623607, 60.50801504235614, -138.6336039215904, 59.42934186841147, -137.0165000968529,
            59.98233070753702, -135.1807765936981, 58.3318651394421, -132.969271513176, 56.82258371333544,
            -131.4706356880241, 56.07193292416574, -129.7120847941293, 55.07583481711525, -129.8858013723666,
            54.56212262375, -130.7682198112976, 54.30057222091011, -134.1636507277093, 48.50130996410528,
            -124.6694782261356, 48.26598993677239, -123.674191973364, 48.30547340242804, -123.2897371353877,
            48.42930347185909, -123.1941136431721, 48.69797615139421, -123.3078808224873, 48.80252467418201,
            -123.0491990833263, 49.01402099823231, -123.3849880477761, 49.01462643915971, -122.0702365273585,
            49.06460284383908, -121.1839462368429, 49.05194546650409, -115.6333753767713, 49.03394217374571,
            -109.4363803243819, 49.07161995922585, -100.0739551524517, 49.06755579818917, -95.48046268024409,
            49.39584336425443, -95.23571076256279, 49.38120264069310, -94.75401708969030, 48.73432850481956,
            -94.29393984824172, 48.67793439316343, -94.19828595016239, 48.65107018568409, -93.31884071520777,
            48.64619230382217, -92.94999960371639, 48.38051042644874, -92.02123946375501, 48.13138324861286,
            -91.48931943950910, 48.28786003014140, -90.89421045845569, 48.02346722294249, -89.33535000921850,
            48.34042725358545, -88.35674343715195, 47.81310747745874, -87.05607794358794, 46.91734177614226,
            -84.79170800975706, 46.50385878742365, -84.54223677355374, 46.54522443754266, -84.40693105112702,
            46.55122347065113, -84.11518708540864, 46.49794417630690, -84.06256899895752, 46.15317127722804,
            -83.90945016758198, 46.15075486826913, -83.56746563422102, 46.03306599712609, -83.33978075326360,
            45.82610277378417, -83.49076448844970, 45.36921684641290, -82.46685678707182, 43.59116179457838,
            -82.05354409561562, 43.11792243113280, -82.31381477130799, 42.85807204854996, -82.40077764169834,
            42.56503999921315, -82.50056062570698, 42.40102162587541, -82.70815099955482, 42.22761972723786,
            -83.04474603169797, 41.81796589021626, -82.84781724527286, 41.95878398426719, -82.33015830574963,
            42.34257574772033, -80.81784186932298, 42.86285712196260, -79.11243727921713, 43.50697507315125,
            -79.30783792087581, 43.68042998062369, -78.86004404638402, 43.71830294795442, -76.86706073550553,
            44.26825700330510, -76.31561901595585, 45.03821571699874, -75.16074655664734, 45.05472124420282,
            -74.40705904343477, 45.12525189873055, -71.90675364914811, 45.40182380716416, -71.10460678530606,
            46.12655561822217, -70.53507001443087, 47.52668650412036, -69.35415498469779, 47.44605722915638,
            -68.09793290510405, 47.02491602289421, -67.53892958143943, 45.43816639489156, -67.22007848215124,
            44.70164971928525, -66.40283800233321, 42.57790435317190, -65.80906709138938, 27.90060376141876,
            -78.34859754850618, 24.24582734464432, -80.24286206061748, 24.42030757208067, -83.47616521175864,
            25.59768624400519, -97.01134572847750, 26.46003315382093, -99.36781610749738, 29.10377770658938,
            -101.0071776057802, 29.53013504654722, -101.9627083048410, 28.96743871881747, -102.7088399118557,
            28.82571872841329, -103.3406257701945, 29.96803386403118, -104.8654702489988, 31.62667068061499,
            -106.6102666431408, 31.20373925462065, -108.2590006278828, 31.20133802282875, -111.1339508355558,
            32.28304147627279, -114.5514622317593, 32.46055366406858, -116.9894422452589, 32.33944461906815,
            -118.8901761365672, 34.88377959022466, -122.9908053510479, 40.54828447630128, -125.7577188827185,
            47.60948409952805, -127.2051243827752, 50.37072767511738, -168.3018591125430, 62.89848587816189,
            -173.8620833663176, 65.01442087402990, -168.8700514219503, 70.49039750596829, -172.8918194944114
    };

    // Latitude/longitude pairs of a polygon around Hawaii.
    // The last point repeats the first.
    private double[] hawaiiBorder = {
            16.99903188847503, -159.3693538503758, 22.06406641475562, -161.7322060020208,
            24.01318086099541, -155.375388816248, 19.05986263845733, -153.1417349001255, 16.99903188847503, -159.3693538503758
    };

    // Signed angle from the first vector to the second, normalized to [-pi, pi].
    private double angleBetween(double x1, double y1, double x2, double y2) {
        // Both vectors go through atan2 in the same argument order, so swapping the axes would
        // only flip the sign of every angle. isInsidePolygon compares the absolute value of the
        // sum.
        double theta1 = Math.atan2(x1, y1);
        double theta2 = Math.atan2(x2, y2);
        double dtheta = theta2 - theta1;
        // Each atan2 result lies in [-pi, pi], so the difference lies in [-2pi, 2pi] and one
        // correction is enough. For example, 3.0 - (-3.0) = 6.0 becomes 6.0 - 2pi, about -0.283,
        // the short way round.
        while (dtheta > pi)
            dtheta -= twoPi;
        while (dtheta < -pi)
            dtheta += twoPi;

        return dtheta;
    }

    /**
     * p must have an even length, or p[i+1] reads past the end. An empty array gives a total of 0
     * and returns false.
     */
    public boolean isInsidePolygon(double x, double y, double[] p) {
        // x, y is the coordinate pair
        // p holds the polygon's coordinate pairs one after another

        // Sums the signed angles subtended by the edges; the total is about 2*pi
        // for a point inside the polygon and about 0 for a point outside.
        double angle = 0;
        double p1x, p1y, p2x, p2y;

        // p is a 1D-array of pairs; the indices wrap around to close the polygon
        int n = p.length;

        // The modulo wraps the last pair back to the first. The border arrays repeat their first
        // point at the end, so that closing edge has zero length and adds nothing.
        for (int i = 0; i < n; i=i+2)
        {
            p1x = p[i] - x;
            p1y = p[i+1] - y;
            p2x = p[(i+2)%n] - x;
            p2y = p[(i+3)%n] - y;

            angle += angleBetween(p1x, p1y, p2x, p2y);
        }

        // Inside gives about plus or minus 2pi and outside about 0, so pi is the midpoint that
        // absorbs rounding. A square centred on the point contributes four angles of pi/2, a total
        // of 2pi.
        return (!(Math.abs(angle) < pi));
    }

    public boolean isInUsRegion(double lat, double lon) {
        // Arguments go latitude first to match the pairs in the border arrays. A point inside
        // either polygon is enough.
        return (isInsidePolygon(lat, lon, usBorder) || isInsidePolygon(lat, lon, hawaiiBorder));
    }
}
