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
			return this.playlist.getJSONObject("snippet").getString("title");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public String getDescription() {
		try {
			return this.playlist.getJSONObject("snippet").getString("description");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public List<VideoInfo> getVideos() {
		// Parsed once and then cached. Null if "items" is missing; an item that cannot be read is
		// left out of the list.
		if (this.videos == null) {
			try {
				JSONArray items = this.playlist.getJSONArray("items");
				this.videos = new ArrayList<VideoInfo>(items.length());
				boolean showInList = true;
				for (int i = 0; i < items.length(); i++) {
					try {
						showInList = true;
						// An item without privacyStatus counts as public. Any other value hides it,
						// and an item without "status", or lacking a field it needs, is skipped.
						if (items.getJSONObject(i).getJSONObject("status").has("privacyStatus") && !items.getJSONObject(i).getJSONObject("status").getString("privacyStatus").equals("public")) {
							showInList = false;
						}
						if (showInList) {
							this.videos.add(new YouTubeVideoInfo(items.getJSONObject(i)));
						}
					} catch (JSONException e) {
						e.printStackTrace();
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
