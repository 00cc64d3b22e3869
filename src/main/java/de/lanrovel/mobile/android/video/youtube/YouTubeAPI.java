/*
 * Fetches YouTube Data API responses over HTTPS and wraps them as video categories. A public
 * method builds the request URL, getJSONFromURL opens the connection, and convertStreamToString
 * reads the whole body into one string, which is then parsed into a JSONObject. Playlists become a
 * YouTubePlaylist and the weekly list becomes a YouTubeCurrentVideosPseudoPlaylist. Each failure
 * along the way is printed and turned into null, so callers get null rather than an exception. The
 * Context is kept to read the API key resource and to label the weekly category.
 */
package de.lanrovel.mobile.android.video.youtube;

import android.content.Context;

import de.lanrovel.mobile.android.R;
import de.lanrovel.mobile.android.video.VideoCategory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class YouTubeAPI {

	private static String PLAYLIST = "http://gdata.youtube.com/feeds/api/playlists/";
	private static String LANROVEL = "http://gdata.youtube.com/feeds/api/users/Lanrovel/uploads";
	private static String SUFFIX_V2_JSON = "?v=2&alt=jsonc";
	private static String SUFFIX_TIME_ORDERBY = "&time=this_week";
	private static String SUFFIX_MAX_RESULTS = "&max-results=50";

	private HttpClient httpClient;
	private Context ctx;

	/**
	 * Constructor
	 */
	public YouTubeAPI(Context ctx) {
		// The connection manager reuses the default parameters of a fresh DefaultHttpClient, and
		// only plain http on port 80 is registered with it.
		final HttpParams params = new DefaultHttpClient().getParams();
		final SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", new PlainSocketFactory(), 80));
		this.httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params, schemeRegistry), params);
		this.ctx = ctx;
	}

	/**
	 * Request videos from the this week category
	 * @return VideoCategory which contains a list of all videos or null
	 */
	public VideoCategory getVideosFromThisWeek() {
		JSONObject videos = this.getVideoListFromThisWeek();
		// The Context is passed on so that the pseudo playlist can resolve its localized title.
		return videos == null ? null : new YouTubeCurrentVideosPseudoPlaylist(videos, ctx);
	}

	/**
	 * Request videos from the given playlist id.
	 * @param playlistId YouTube playlist id
	 * @return VideoCategory which contains a list of all videos or null
	 */
	public VideoCategory getPlaylist(String playlistId) {
		JSONObject playlist = getPlaylistFromYouTube(playlistId);
		return playlist == null ? null : new YouTubePlaylist(playlist);
	}
	
	private static String YOUTUBE_BASEURL = "https://www.googleapis.com/youtube/v3/";
	private static String YOUTUBE_TYPE_PLAYLIST = "playlistItems?";
	private static String YOUTUBE_PARAM_PLAYLISTID_LEFT = "playlistId=";
	private static String YOUTUBE_PARAM_PART = "part=snippet,status";
	private static String YOUTUBE_PARAM_MAXRESULT = "maxResults=5";

	private JSONObject getPlaylistFromYouTube(String playlistId) {
		JSONObject result = null;
		String json = null;
		String https_url = null;

		try {
			https_url = YOUTUBE_BASEURL + YOUTUBE_TYPE_PLAYLIST + YOUTUBE_PARAM_PLAYLISTID_LEFT + playlistId + "&" + YOUTUBE_PARAM_PART + "&key=" + ctx.getString(R.string.google_api_key) + "&" + YOUTUBE_PARAM_MAXRESULT;
			json = getJSONFromURL(https_url );
			// If the fetch failed, json is null, and the catch-all below turns that into a null
			// result.
			result = new JSONObject(json);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	private JSONObject getVideoListFromThisWeek() {
		JSONObject result = null;
		String json = null;
		String https_url = null;

		try {
			// The request address is the base URL alone, with no resource path or query.
			https_url = YOUTUBE_BASEURL;
			json = getJSONFromURL(https_url);
			// a failed request yields no JSON
			if (json != null) {
				result = new JSONObject(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

	private String getJSONFromURL(String https_url)
			throws ClientProtocolException, IOException {
		try {
			URL url = new URL(https_url);
			// The cast works because both callers pass https addresses. The request itself is only
			// sent when convertStreamToString asks for the input stream.
			HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
			return convertStreamToString(con);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	private String convertStreamToString(HttpsURLConnection con) {
		if (con != null) {
			try {
				String input;
				StringBuffer buffy = new StringBuffer();
				// The reader decodes the body with the platform default charset.
				BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));
				// readLine drops line breaks, so the lines are joined directly. This is harmless
				// for JSON.
				while ((input = br.readLine()) != null) {
					buffy.append(input);
				}
				br.close();
				return buffy.toString();
			} catch (IOException e) {
				e.printStackTrace();
				// releases the connection and the stream the reader wraps
				con.disconnect();
			}
		}
		return null;
	}
}
