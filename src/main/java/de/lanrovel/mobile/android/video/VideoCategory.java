package de.lanrovel.mobile.android.video;

import java.util.List;

/**
 * {@link VideoCategory} interface which contains all necessary methods to represent a video category.
 *
 */
public interface VideoCategory {

	/**
	 * return the id/unique identifier from the video category
	 */
	String getId();

	/**
	 * return the title of the video category
	 */
	String getTitle();

	/**
	 * return the description of the video category if exist
	 */
	String getDescription();

	/**
	 * return the videos from the video category
	 */
	List<VideoInfo> getVideos();
}
