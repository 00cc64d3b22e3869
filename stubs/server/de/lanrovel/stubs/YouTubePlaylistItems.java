/*
 * Stand-in for the YouTube Data API v3 call the app makes (GET /youtube/v3/playlistItems), a route
 * of StubServer. Answers from the data folder's youtube/<playlistId>.json, a JSON array of playlist
 * items as the API gives them (snippet and status), with at most maxResults of them. A request
 * without a key gets 400 and an unknown playlist 404, each with the API's error body.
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

final class YouTubePlaylistItems implements HttpHandler {

    private static final int DEFAULT_MAX_RESULTS = 5;

    private final File data;

    YouTubePlaylistItems(File data) {
        this.data = data;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = StubServer.query(exchange);
        String playlistId = query.get("playlistId");
        File file = new File(data, "youtube/" + playlistId + ".json");
        try {
            // The part parameter, which the API requires and uses to choose the fields, is
            // ignored; items come whole as stored.
            if (query.get("key") == null || query.get("key").isEmpty()) {
                error(exchange, 400, "keyInvalid", "The request is missing a valid API key.");
            } else if (playlistId == null || !file.isFile()) {
                error(exchange, 404, "playlistNotFound", "The playlist identified with the request's playlistId parameter cannot be found.");
            } else {
                JSONArray items = new JSONArray(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
                // The API accepts maxResults only from 0 to 50; this stub takes any number.
                int maxResults = query.containsKey("maxResults") ? Integer.parseInt(query.get("maxResults")) : DEFAULT_MAX_RESULTS;
                JSONArray page = new JSONArray();
                // The first items are always given: pageToken is ignored and no nextPageToken is
                // sent, unlike the API, which pages through the playlist.
                for (int i = 0; i < items.length() && i < maxResults; i++) {
                    page.put(items.get(i));
                }
                JSONObject response = new JSONObject()
                        .put("kind", "youtube#playlistItemListResponse")
                        .put("pageInfo", new JSONObject().put("totalResults", items.length()).put("resultsPerPage", maxResults))
                        .put("items", page);
                StubServer.respond(exchange, 200, response.toString().getBytes("UTF-8"));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static void error(HttpExchange exchange, int code, String reason, String message) throws JSONException, IOException {
        JSONObject error = new JSONObject().put("code", code).put("message", message)
                .put("errors", new JSONArray().put(new JSONObject().put("reason", reason).put("message", message)));
        StubServer.respond(exchange, code, new JSONObject().put("error", error).toString().getBytes("UTF-8"));
    }
}
