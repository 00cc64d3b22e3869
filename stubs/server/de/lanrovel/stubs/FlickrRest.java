/*
 * Stand-in for the Flickr REST call the app makes (GET /services/rest/ with method
 * flickr.photosets.getPhotos), a route of StubServer. Answers from the data folder's
 * flickr/<photoset_id>.json, a JSON array of the set's photos as Flickr gives them with the extras
 * url_sq and url_m, one page of per_page photos at a time. Like Flickr, it answers failures with
 * status 200 and stat "fail": a missing API key, an unknown method or an unknown set.
 */
package de.lanrovel.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class FlickrRest implements HttpHandler {

    private final File data;

    FlickrRest(File data) {
        this.data = data;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = StubServer.query(exchange);
        String setId = query.get("photoset_id");
        File file = new File(data, "flickr/" + setId + ".json");
        try {
            JSONObject answer;
            // Any non-empty key passes here, while Flickr also fails with code 100 for a key it
            // doesn't know.
            if (query.get("api_key") == null || query.get("api_key").isEmpty()) {
                answer = fail(100, "Invalid API Key (Key has invalid format)");
            } else if (!"flickr.photosets.getPhotos".equals(query.get("method"))) {
                answer = fail(112, "Method \"" + query.get("method") + "\" not found");
            } else if (setId == null || !file.isFile()) {
                answer = fail(1, "Photoset not found");
            } else {
                JSONArray photos = new JSONArray(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
                // Flickr caps per_page at 500; this stub takes any number it is given.
                int perPage = query.containsKey("per_page") ? Integer.parseInt(query.get("per_page")) : 500;
                int page = query.containsKey("page") ? Integer.parseInt(query.get("page")) : 1;
                JSONArray onPage = new JSONArray();
                for (int i = (page - 1) * perPage; i < photos.length() && i < page * perPage; i++) {
                    onPage.put(photos.get(i));
                }
                JSONObject photoset = new JSONObject().put("id", setId).put("photo", onPage).put("page", page)
                        .put("per_page", perPage).put("pages", (photos.length() + perPage - 1) / perPage)
                        .put("total", photos.length());
                answer = new JSONObject().put("photoset", photoset).put("stat", "ok");
            }
            // The answer is always JSON with the photos as stored, whatever format or extras the
            // request asks for; Flickr answers XML unless format=json is given.
            StubServer.respond(exchange, 200, answer.toString().getBytes("UTF-8"));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static JSONObject fail(int code, String message) throws JSONException {
        return new JSONObject().put("stat", "fail").put("code", code).put("message", message);
    }
}
