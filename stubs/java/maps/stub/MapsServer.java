/*
 * Stand-in for the map web services the location code calls, which cannot be had here: Google's
 * Geocoding API (/maps/api/geocode/json with latlng, place_id, or address and optional bounds) and
 * Directions API (/maps/api/directions/json), and MapQuest's Nominatim geocoding
 * (/nominatim/v1/reverse.php, /nominatim/v1/search.php) and Directions API (/directions/v1/route).
 * Answers are computed from the request and the places in stubs/data/places.tsv: reverse geocoding
 * gives the nearest place (none beyond 50 km), a search the places whose address holds every word of
 * the query (those inside the given bounds first), directions a route from origin to destination
 * that runs first north or south, then east or west, driven at 30 km/h.
 * Point ConfigurableGoogleGeocoder.setDefaultBaseUrl and DirectionsRouteProvider at url(), the
 * settings mapquest.geocoder.url at url() + "/nominatim/v1/" and mapquest.directions.url at
 * url() + "/directions/v1/".
 */
package maps.stub;

import com.cyridor.stubs.StubHttp;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MapsServer {

  private static final double EARTH_RADIUS_M = 6371000, SPEED_MS = 30 / 3.6, REVERSE_LIMIT_M = 50000;
  private static final int ID = 0, ROAD = 1, DISTRICT = 2, CITY = 3, STATE = 4, COUNTRY = 5, LAT = 6, LON = 7;

  private final HttpServer http;
  private final List<String[]> places = new ArrayList<>();
  private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

  private MapsServer() throws IOException {
    for (String line : Files.readAllLines(Paths.get("stubs/data/places.tsv"), StandardCharsets.UTF_8)) {
      if (!line.startsWith("#") && !line.trim().isEmpty()) {
        places.add(line.split("\t"));
      }
    }
    http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    http.createContext("/", this::handle);
    http.start();
  }

  public static MapsServer start() throws IOException {
    return new MapsServer();
  }

  public String url() {
    return "http://127.0.0.1:" + http.getAddress().getPort();
  }

  /** The paths with their queries of the requests received so far, oldest first. */
  public List<String> requests() {
    return new ArrayList<>(requests);
  }

  public void stop() {
    http.stop(0);
  }

  private void handle(HttpExchange exchange) throws IOException {
    requests.add(exchange.getRequestURI().toString());
    // No key parameter is read in this stub, so any key or none is accepted, while Google's APIs
    // answer a request without a valid key with REQUEST_DENIED.
    Map<String, String> q = StubHttp.form(exchange.getRequestURI().getRawQuery());
    int status = 200;
    Object body;
    try {
      switch (exchange.getRequestURI().getPath()) {
        case "/maps/api/geocode/json":
          body = googleGeocode(q);
          break;
        case "/maps/api/directions/json":
          body = googleDirections(q);
          break;
        case "/nominatim/v1/reverse.php":
          String[] near = nearest(number(q.get("lat")), number(q.get("lon")));
          body = near == null ? new JSONObject().put("error", "Unable to geocode") : nominatim(near);
          break;
        case "/nominatim/v1/search.php":
          JSONArray found = new JSONArray();
          for (String[] p : search(q.get("q"), null)) {
            found.put(nominatim(p));
          }
          body = found;
          break;
        case "/directions/v1/route":
          body = mapQuestRoute(q);
          break;
        default:
          status = 404;
          body = new JSONObject().put("error", "no such endpoint");
      }
    } catch (JSONException | RuntimeException e) {
      // A missing or malformed parameter gives a 400 with an error field in this stub, whereas
      // Google's geocoding and directions APIs answer a bad request with 200 and a status such as
      // INVALID_REQUEST.
      status = 400;
      body = "{\"error\":" + JSONObject.quote(e.toString()) + "}";
    }
    StubHttp.send(exchange, status, "application/json; charset=utf-8", body.toString());
  }

  private JSONObject googleGeocode(Map<String, String> q) throws JSONException {
    List<String[]> found = new ArrayList<>();
    if (q.containsKey("latlng")) {
      double[] at = pair(q.get("latlng"));
      String[] near = nearest(at[0], at[1]);
      if (near != null) {
        found.add(near);
      }
    } else if (q.containsKey("place_id")) {
      for (String[] p : places) {
        if (p[ID].equals(q.get("place_id"))) {
          found.add(p);
        }
      }
    } else if (q.containsKey("address")) {
      found = search(q.get("address"), q.get("bounds"));
    } else {
      return new JSONObject().put("status", "INVALID_REQUEST").put("results", new JSONArray());
    }
    JSONArray results = new JSONArray();
    for (String[] p : found) {
      JSONObject location = new JSONObject().put("lat", number(p[LAT])).put("lng", number(p[LON]));
      // Each result has only place_id, formatted_address and a location in this stub, while
      // Google's results also carry address_components, types and a viewport.
      results.put(new JSONObject().put("place_id", p[ID])
          .put("formatted_address", p[ROAD] + ", " + p[CITY] + ", " + p[COUNTRY])
          .put("geometry", new JSONObject().put("location", location)));
    }
    return new JSONObject().put("status", found.isEmpty() ? "ZERO_RESULTS" : "OK").put("results", results);
  }

  private JSONObject googleDirections(Map<String, String> q) throws JSONException {
    // Origin and destination must be lat,lng pairs in this stub, while Google also takes an
    // address or a place id. Anything else fails to parse and gets the 400 answer.
    List<double[]> points = route(q.get("origin"), q.get("destination"));
    StringBuilder shape = new StringBuilder();
    double[] last = {0, 0};
    for (double[] p : points) {
      encode(p[0], last[0], shape);
      encode(p[1], last[1], shape);
      last = p;
    }
    long metres = Math.round(length(points));
    long seconds = Math.round(metres / SPEED_MS);
    // The leg has no steps list in this stub, unlike Google's legs, which split the route into
    // steps with their own distances and instructions.
    JSONObject leg = new JSONObject()
        .put("distance", new JSONObject().put("value", metres).put("text", String.format(Locale.ROOT, "%.1f km", metres / 1000.0)))
        .put("duration", new JSONObject().put("value", seconds).put("text", (seconds + 30) / 60 + " mins"))
        .put("start_location", new JSONObject().put("lat", points.get(0)[0]).put("lng", points.get(0)[1]))
        .put("end_location", new JSONObject().put("lat", last[0]).put("lng", last[1]));
    JSONObject route = new JSONObject().put("legs", new JSONArray().put(leg))
        .put("overview_polyline", new JSONObject().put("points", shape.toString()));
    return new JSONObject().put("status", "OK").put("routes", new JSONArray().put(route));
  }

  private JSONObject mapQuestRoute(Map<String, String> q) throws JSONException {
    List<double[]> points = route(q.get("from"), q.get("to"));
    JSONArray shape = new JSONArray();
    for (double[] p : points) {
      shape.put(p[0]).put(p[1]);
    }
    double metres = length(points);
    JSONObject route = new JSONObject().put("distance", metres / 1000)
        .put("time", Math.round(metres / SPEED_MS)).put("shape", new JSONObject().put("shapePoints", shape));
    return new JSONObject().put("route", route).put("info", new JSONObject().put("statuscode", 0));
  }

  private JSONObject nominatim(String[] p) throws JSONException {
    JSONObject address = new JSONObject().put("road", p[ROAD]).put("suburb", p[DISTRICT]).put("city", p[CITY])
        .put("state", p[STATE]).put("country", p[COUNTRY]);
    return new JSONObject().put("place_id", p[ID]).put("lat", p[LAT]).put("lon", p[LON]).put("address", address)
        .put("display_name", String.join(", ", p[ROAD], p[DISTRICT], p[CITY], p[STATE], p[COUNTRY]));
  }

  /** The places whose address holds every word of the query, those inside the bounds first. */
  private List<String[]> search(String query, String bounds) {
    List<String[]> found = new ArrayList<>();
    if (query == null) {
      return found;
    }
    for (String[] p : places) {
      String address = String.join(" ", p[ROAD], p[DISTRICT], p[CITY], p[STATE], p[COUNTRY]).toLowerCase(Locale.ROOT);
      boolean all = true;
      for (String word : query.toLowerCase(Locale.ROOT).split("[\\s,]+")) {
        all &= address.contains(word);
      }
      if (all) {
        found.add(p);
      }
    }
    if (bounds != null) {
      String[] corners = bounds.split("\\|");
      double[] lo = pair(corners[0]), hi = pair(corners[1]);
      found.sort(Comparator.comparing(p -> !(number(p[LAT]) >= lo[0] && number(p[LAT]) <= hi[0]
          && number(p[LON]) >= lo[1] && number(p[LON]) <= hi[1])));
    }
    return found;
  }

  private String[] nearest(double lat, double lon) {
    String[] best = null;
    double bestDistance = REVERSE_LIMIT_M;
    for (String[] p : places) {
      double d = distance(new double[] {lat, lon}, new double[] {number(p[LAT]), number(p[LON])});
      if (d <= bestDistance) {
        best = p;
        bestDistance = d;
      }
    }
    return best;
  }

  /** Origin, a run along the meridian to the destination's latitude, then along it; 8 steps each. */
  private static List<double[]> route(String origin, String destination) {
    double[] from = pair(origin), to = pair(destination), corner = {to[0], from[1]};
    List<double[]> points = new ArrayList<>();
    points.add(from);
    for (double[][] leg : new double[][][] {{from, corner}, {corner, to}}) {
      for (int i = 1; i <= 8; i++) {
        points.add(new double[] {leg[0][0] + (leg[1][0] - leg[0][0]) * i / 8, leg[0][1] + (leg[1][1] - leg[0][1]) * i / 8});
      }
    }
    return points;
  }

  private static double length(List<double[]> points) {
    double sum = 0;
    for (int i = 1; i < points.size(); i++) {
      sum += distance(points.get(i - 1), points.get(i));
    }
    return sum;
  }

  /** Great-circle distance in metres between two lat,lon pairs. */
  private static double distance(double[] a, double[] b) {
    double dLat = Math.toRadians(b[0] - a[0]), dLon = Math.toRadians(b[1] - a[1]);
    double h = Math.pow(Math.sin(dLat / 2), 2)
        + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLon / 2), 2);
    return 2 * EARTH_RADIUS_M * Math.asin(Math.sqrt(h));
  }

  /** Appends the difference of two coordinates at 1e5 scale in the encoded polyline format. */
  private static void encode(double value, double previous, StringBuilder out) {
    int v = (int) Math.round(value * 1e5) - (int) Math.round(previous * 1e5);
    v = v < 0 ? ~(v << 1) : v << 1;
    while (v >= 0x20) {
      out.append((char) ((0x20 | (v & 0x1f)) + 63));
      v >>= 5;
    }
    out.append((char) (v + 63));
  }

  private static double[] pair(String latLon) {
    String[] parts = latLon.split(",");
    return new double[] {number(parts[0]), number(parts[1])};
  }

  private static double number(String s) {
    return Double.parseDouble(s.trim());
  }
}
