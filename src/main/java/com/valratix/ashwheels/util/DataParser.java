/*
 * Flattens a Directions JSON reply into one list of points per route by walking routes, then legs,
 * then steps, and decoding each step's encoded polyline with PolyUtil.decode. Points keep leg and
 * step order, so a route with two legs of three steps, each step decoding to four points, yields
 * one list of 24 maps.
 */
package com.valratix.ashwheels.util;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Turns a Directions reply into one point list per route: every step's polyline decoded, in order,
 * each point a map with "lat" and "lng" as decimal text.
 */
public class DataParser {

    public List<List<HashMap<String, String>>> parse(JSONObject jObject) {
        List<List<HashMap<String, String>>> routes = new ArrayList<>();
        try {
            JSONArray jRoutes = jObject.getJSONArray("routes");
            for (int i = 0; i < jRoutes.length(); i++) {
                List<HashMap<String, String>> path = new ArrayList<>();
                JSONArray jLegs = jRoutes.getJSONObject(i).getJSONArray("legs");
                for (int j = 0; j < jLegs.length(); j++) {
                    JSONArray jSteps = jLegs.getJSONObject(j).getJSONArray("steps");
                    for (int k = 0; k < jSteps.length(); k++) {
                        // Every step must carry polyline.points; a step without it throws
                        // JSONException and ends the whole parse.
                        String polyline = jSteps.getJSONObject(k).getJSONObject("polyline").getString("points");
                        for (LatLng point : PolyUtil.decode(polyline)) {
                            HashMap<String, String> position = new HashMap<>();
                            position.put("lat", Double.toString(point.latitude));
                            position.put("lng", Double.toString(point.longitude));
                            path.add(position);
                        }
                    }
                }
                // Added only after all its legs are read, so a route that fails midway is never
                // half-added.
                routes.add(path);
            }
        } catch (JSONException e) {
            // Routes finished before the failure are still returned; if "routes" itself is missing
            // the list is empty, never null.
            e.printStackTrace();
        }
        return routes;
    }
}
