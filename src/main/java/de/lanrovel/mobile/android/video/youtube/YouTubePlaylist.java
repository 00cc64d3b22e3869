package de.lanrovel.mobile.android.video.youtube;

import de.lanrovel.mobile.android.video.VideoCategory;
import de.lanrovel.mobile.android.video.VideoInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Category over a playlist items response; only items that are not marked as other than public
 * appear in the video list.
 */
public class YouTubePlaylist implements VideoCategory {

	private List<VideoInfo> videos;
	private JSONObject playlist;

	protected YouTubePlaylist(JSONObject playlist) {
		this.playlist = playlist;
	}

	@Override
	public String getId() {
		// A missing key is caught, and null is returned.
		try {
			return this.playlist.getString("id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public String getTitle() {
		try {
			return this.playlist.getString("snippet.title");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public String getDescription() {
		try {
			return this.playlist.getString("snippet.description");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public List<VideoInfo> getVideos() {
		// Parsed once and then cached. On a parse error this returns the field as it stands: null
		// if "items" is missing, otherwise the list filled so far.
		if (this.videos == null) {
			try {
				JSONArray items = this.playlist.getJSONArray("items");
				this.videos = new ArrayList<VideoInfo>(items.length());
				VideoInfo ytvi = null;
				boolean showInList = true;
				for (int i = 0; i < items.length(); i++) {
					showInList = true;
					// An item without privacyStatus counts as public. Any other value hides it,
					// and an item without "status" throws, which stops parsing.
					if (items.getJSONObject(i).getJSONObject("status").has("privacyStatus") && !items.getJSONObject(i).getJSONObject("status").getString("privacyStatus").equals("public")) {
						showInList = false;
					}
					if (showInList) {
						ytvi = new YouTubeVideoInfo(items.getJSONObject(i));
						this.videos.add(ytvi);
					}
				}
				return this.videos;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			return this.videos;
		}
		return videos;
	}

}
