/*
 * Presents an already fetched YouTube response as the fixed "current" video category. The id is a
 * constant, the title and description both come from one string resource through the Context, and
 * the videos are parsed lazily from the response's "items" array into YouTubeVideoInfo entries.
 */
package de.lanrovel.mobile.android.video.youtube;

import android.content.Context;

import de.lanrovel.mobile.android.R;
import de.lanrovel.mobile.android.util.Constant;
import de.lanrovel.mobile.android.video.VideoCategory;
import de.lanrovel.mobile.android.video.VideoInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YouTubeCurrentVideosPseudoPlaylist implements VideoCategory {

	private List<VideoInfo> videos;
	private JSONObject playlist;
	private Context ctx;

	protected YouTubeCurrentVideosPseudoPlaylist(JSONObject playlist, Context ctx) {
		this.playlist = playlist;
		this.ctx = ctx;
	}

	@Override
	public String getId() {
		// The id is the same for every instance and does not depend on the JSON.
		return Constant.PSEUDO_TAG_AKTUELLES;
	}

	@Override
	public String getTitle() {
		return ctx.getResources().getString(R.string.video_category_aktuelles);
	}

	@Override
	public String getDescription() {
		// The description uses the same resource as the title, so both return the same text.
		return ctx.getResources().getString(R.string.video_category_aktuelles);
	}

	@Override
	public List<VideoInfo> getVideos() {
		// Parsed once and then cached. A missing "items" array returns null, and the next call
		// tries again; an item that cannot be read is left out of the list.
		if (this.videos == null) {
			try {
				JSONArray items = this.playlist.getJSONArray("items");
				// The list is sized for all items, but it can end up shorter when items are
				// skipped.
				this.videos = new ArrayList<VideoInfo>(items.length());
				for (int i = 0; i < items.length(); i++) {
					try {
						this.videos.add(new YouTubeVideoInfo(items.getJSONObject(i)));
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
		return null;
	}

}
