/*
 * Builds a video entry from one YouTube playlist item's JSON. Any missing key throws
 * JSONException, which the playlist classes catch so that they can skip that item.
 */
package de.lanrovel.mobile.android.video.youtube;

import de.lanrovel.mobile.android.video.VideoInfoImpl;

import org.json.JSONException;
import org.json.JSONObject;

public class YouTubeVideoInfo extends VideoInfoImpl {

	protected YouTubeVideoInfo(JSONObject videoInfo) throws JSONException {
		// The id is snippet.resourceId.videoId, and the small and large previews are the
		// "standard" and "high" thumbnails.
		super(videoInfo.getJSONObject("snippet").getJSONObject("resourceId").getString("videoId"), videoInfo.getJSONObject("snippet").getString("title"),
				videoInfo.getJSONObject("snippet").getString("description"),
				videoInfo.getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("standard").getString("url"),
				videoInfo.getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("high").getString("url"));
	}

}
