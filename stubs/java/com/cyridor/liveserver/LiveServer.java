/*
 * Stand-in for the taxi server's live view endpoint ({host}/TaxiServer/live) and its brand API
 * ({host}/brand-api/v1/vehicle/display-info/{id} and .../{id}/resource/{imageId}), which cannot be
 * had here. It serves the companies, vehicles and vehicle displays of stubs/data/liveserver/
 * fleet.json, and the display images as the PNG files beside it. Each vehicle drives from its
 * "at" point [lon, lat] along its heading at its speed (m/s) from the server's start.
 */
package com.cyridor.liveserver;

import com.cyridor.stubs.StubHttp;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LiveServer {

    private static final Path DATA = Paths.get("stubs", "data", "liveserver");
    private static final double METRES_PER_DEGREE = 111320;

    private final HttpServer http;
    private final JSONObject fleet;
    private final long startMillis = System.currentTimeMillis();

    private LiveServer() throws IOException, JSONException {
        fleet = new JSONObject(new String(Files.readAllBytes(DATA.resolve("fleet.json")), StandardCharsets.UTF_8));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/TaxiServer/live", this::live);
        http.createContext("/brand-api/v1/vehicle/display-info/", this::brand);
        http.start();
    }

    public static LiveServer start() throws IOException, JSONException {
        return new LiveServer();
    }

    /** The host to give the app: scheme, address and port, no trailing "/". */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void live(HttpExchange exchange) throws IOException {
        Map<String, String> query = StubHttp.form(exchange.getRequestURI().getRawQuery());
        JSONObject reply = new JSONObject();
        try {
            JSONObject data = new JSONObject(query.get("data"));
            String get = query.get("get");
            if ("getVehicleLocations".equals(get)) {
                reply.put("data", locations(data.getJSONObject("bounds")));
            } else if ("getVehicleInfos".equals(get)) {
                reply.put("data", infos(data.getJSONArray("co")));
            } else {
                throw new JSONException("unknown request " + get);
            }
            reply.put("retcode", 0);
        } catch (JSONException e) {
            reply = new JSONObject();
            try {
                reply.put("retcode", 1).put("err_msg", e.getMessage());
            } catch (JSONException ignore) {
            }
        }
        StubHttp.send(exchange, 200, "application/json", reply.toString());
    }

    /** The vehicles inside the bounds ({"min": [lon, lat], "max": [lon, lat]}, micro-degrees). */
    private JSONObject locations(JSONObject bounds) throws JSONException {
        JSONArray min = bounds.getJSONArray("min");
        JSONArray max = bounds.getJSONArray("max");
        JSONArray vlocs = new JSONArray();
        double seconds = (System.currentTimeMillis() - startMillis) / 1000.0;
        JSONArray companies = fleet.getJSONArray("companies");
        for (int i = 0; i < companies.length(); i++) {
            JSONObject company = companies.getJSONObject(i);
            JSONArray vehicles = company.getJSONArray("vehicles");
            for (int j = 0; j < vehicles.length(); j++) {
                JSONObject vehicle = vehicles.getJSONObject(j);
                JSONArray at = vehicle.getJSONArray("at");
                double heading = Math.toRadians(vehicle.getDouble("heading"));
                double metres = vehicle.getDouble("speed") * seconds;
                double lat = at.getDouble(1) + metres * Math.cos(heading) / METRES_PER_DEGREE;
                double lon = at.getDouble(0) + metres * Math.sin(heading) / (METRES_PER_DEGREE * Math.cos(Math.toRadians(lat)));
                int lonMicro = (int) Math.round(lon * 1e6);
                int latMicro = (int) Math.round(lat * 1e6);
                if (lonMicro >= min.getInt(0) && lonMicro <= max.getInt(0) && latMicro >= min.getInt(1) && latMicro <= max.getInt(1)) {
                    vlocs.put(new JSONArray().put(company.getInt("cid")).put(vehicle.getInt("vid"))
                            .put(latMicro - min.getInt(1)).put(lonMicro - min.getInt(0)).put(vehicle.getInt("heading")));
                }
            }
        }
        return new JSONObject().put("ref", min).put("vlocs", vlocs);
    }

    /** The requested vehicles ({"cid": 7, "vids": [1, 2]} each) by company. */
    private JSONObject infos(JSONArray requested) throws JSONException {
        JSONArray co = new JSONArray();
        JSONArray companies = fleet.getJSONArray("companies");
        for (int r = 0; r < requested.length(); r++) {
            int cid = requested.getJSONObject(r).getInt("cid");
            JSONArray vids = requested.getJSONObject(r).getJSONArray("vids");
            for (int i = 0; i < companies.length(); i++) {
                JSONObject company = companies.getJSONObject(i);
                if (company.getInt("cid") != cid) {
                    continue;
                }
                JSONArray vs = new JSONArray();
                JSONArray vehicles = company.getJSONArray("vehicles");
                for (int j = 0; j < vehicles.length(); j++) {
                    JSONObject vehicle = vehicles.getJSONObject(j);
                    for (int k = 0; k < vids.length(); k++) {
                        if (vids.getInt(k) == vehicle.getInt("vid")) {
                            vs.put(new JSONObject().put("cid", cid).put("vid", vehicle.getInt("vid"))
                                    .put("callsign", vehicle.getString("callsign")).put("tags", vehicle.getJSONObject("tags")));
                        }
                    }
                }
                co.put(new JSONObject().put("cid", cid).put("name", company.getString("name")).put("vs", vs));
            }
        }
        return new JSONObject().put("co", co);
    }

    /** {id}: the display info; {id}/resource/{imageId}: one of its images. */
    private void brand(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring("/brand-api/v1/vehicle/display-info/".length()).split("/");
        JSONObject display = fleet.optJSONObject("displays").optJSONObject(path[0]);
        if (display == null || (path.length != 1 && (path.length != 3 || !path[1].equals("resource")))) {
            StubHttp.send(exchange, 404, "text/plain", "not found");
        } else if (path.length == 1) {
            try {
                JSONObject info = new JSONObject().put("id", path[0]).put("views", new JSONObject().put("top", display));
                StubHttp.send(exchange, 200, "application/json", new JSONObject().put("display_info", info).toString());
            } catch (JSONException e) {
                StubHttp.send(exchange, 500, "text/plain", e.toString());
            }
        } else if (isImageOf(display, path[2])) {
            StubHttp.send(exchange, 200, "image/png", Files.readAllBytes(DATA.resolve(path[2] + ".png")));
        } else {
            StubHttp.send(exchange, 404, "text/plain", "not found");
        }
    }

    private static boolean isImageOf(JSONObject display, String imageId) {
        JSONObject images = display.optJSONObject("images");
        for (String layer : new String[] {"shadow", "base", "detail"}) {
            if (imageId.equals(images.optString(layer))) {
                return true;
            }
        }
        return false;
    }
}
