// Stand-in for the web services the app calls over HTTPS: web geocoding (maps.googleapis.com) and elevation
// (epqs.nationalmap.gov, api.airmap.com, api.open-elevation.com). Each answers with the place in places.csv
// nearest to the asked coordinates. Run from the project root (start.sh makes the key store first):
//   java stubs/webservices/WebServices.java [--without geocode,usgs,airmap,openelevation]
// Left-out services answer 503, unknown paths 404, malformed queries 400. Each request is logged on stdout.
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.*;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class WebServices {
    record Place(double lat, double lon, double elevation, String address) {}

    static final Map<String, String> SERVICES = Map.of("/maps/api/geocode/json", "geocode", "/v1/xml", "usgs",
            "/elevation/v1/ele", "airmap", "/api/v1/lookup", "openelevation");
    static final List<Place> places = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        Set<String> without = new HashSet<>();
        boolean usage = args.length == 0 || args.length == 2 && args[0].equals("--without");
        if (args.length == 2) without.addAll(List.of(args[1].split(",")));
        if (!usage || !SERVICES.values().containsAll(without))
            throw new IllegalArgumentException("usage: WebServices [--without geocode,usgs,airmap,openelevation]");
        for (String line : Files.readAllLines(Path.of("stubs/webservices/places.csv"))) {
            String[] f = line.split(",", 4);
            if (!line.startsWith("#"))
                places.add(new Place(Double.parseDouble(f[0]), Double.parseDouble(f[1]), Double.parseDouble(f[2]), f[3]));
        }
        char[] password = "webservices".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("target/webservices/server.p12")) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", ex -> {
            String service = SERVICES.get(ex.getRequestURI().getPath()), body;
            int status = 200;
            if (service == null) {
                status = 404;
                body = "Not found";
            } else if (without.contains(service)) {
                status = 503;
                body = "Service unavailable";
            } else {
                try {
                    body = answer(service, query(ex.getRequestURI().getQuery()));
                } catch (RuntimeException e) {
                    // Malformed coordinates get HTTP 400 with a plain-text body; the real
                    // Geocoding API answers a bad latlng with HTTP 200 and a JSON status of
                    // INVALID_REQUEST.
                    status = 400;
                    body = "Bad request: " + e;
                }
            }
            System.out.println(status + " " + ex.getRequestHeaders().getFirst("Host") + " " + ex.getRequestURI());
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(status, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        server.start();
        System.out.println("listening on 127.0.0.1:443 without " + without);
    }

    static Map<String, String> query(String query) {
        Map<String, String> q = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        return q;
    }

    /** Parses "lat,lon" (or the two parts given separately) into a checked coordinate pair. */
    static double[] coordinates(String lat, String lon) {
        double[] c = {Double.parseDouble(lat), Double.parseDouble(lon)};
        if (!(Math.abs(c[0]) <= 90 && Math.abs(c[1]) <= 180)) throw new IllegalArgumentException("out of range");
        return c;
    }

    static double[] pair(String latLon) {
        String[] p = latLon.split(",");
        if (p.length != 2) throw new IllegalArgumentException("expected lat,lon");
        return coordinates(p[0], p[1]);
    }

    static String answer(String service, Map<String, String> q) {
        // Elevations come from the nearest row of places.csv, however far away it is, and not from
        // terrain data at the asked point as the real elevation services give.
        double[] c = service.equals("usgs") ? coordinates(q.get("y"), q.get("x"))
                : pair(q.get(Map.of("geocode", "latlng", "airmap", "points").getOrDefault(service, "locations")));
        // Haversine term: grows with the great-circle distance, so the smallest one is the nearest place.
        Place p = Collections.min(places, Comparator.comparingDouble(pl -> Math.pow(Math.sin(Math.toRadians(pl.lat - c[0]) / 2), 2)
                + Math.cos(Math.toRadians(c[0])) * Math.cos(Math.toRadians(pl.lat)) * Math.pow(Math.sin(Math.toRadians(pl.lon - c[1]) / 2), 2)));
        long rounded = Math.round(p.elevation);
        return switch (service) {
            // Gives at most one result, the nearest listed place, with only formatted_address and
            // geometry; the real reverse geocoding API returns several results with address
            // components and types, and refuses requests without a valid key, which is never
            // checked here.
            case "geocode" -> p.address.isEmpty() ? "{\"results\":[],\"status\":\"ZERO_RESULTS\"}"
                    : "{\"results\":[{\"formatted_address\":\"" + p.address.replace("\\", "\\\\").replace("\"", "\\\"")
                    + "\",\"geometry\":{\"location\":{\"lat\":" + p.lat + ",\"lng\":" + p.lon + "}}}],\"status\":\"OK\"}";
            case "usgs" -> "<?xml version=\"1.0\" encoding=\"utf-8\"?><USGS_Elevation_Point_Query_Service><Elevation_Query x=\""
                    + c[1] + "\" y=\"" + c[0] + "\"><Elevation>" + p.elevation + "</Elevation><Units>Meters</Units>"
                    + "</Elevation_Query></USGS_Elevation_Point_Query_Service>";
            case "airmap" -> "{\"status\":\"success\",\"data\":[" + rounded + "]}";
            default -> "{\"results\":[{\"latitude\":" + c[0] + ",\"longitude\":" + c[1] + ",\"elevation\":" + rounded + "}]}";
        };
    }
}
