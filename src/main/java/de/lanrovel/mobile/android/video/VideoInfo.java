package de.lanrovel.mobile.android.video;

/**
 * {@link VideoInfo} interface which contains all necessary methods to represent video info element.
 *
 */
public interface VideoInfo {

	/**
	 * returns the id/unique identifier from the video info
	 */
	String getId();

	/**
	 * returns the title of the video info
	 */
	String getTitle();

	/**
	 * returns the description of the video info if exist
	 */
	String getDescription();

	/**
	 * returns the uri to the small preview image from the video info
	 */
	String getSmallPreviewImageURL();

	/**
	 * returns the uri to the large preview image from the video info
	 */
	String getLargePreviewImageURL();

	/**
	 * returns the uri to the playback video data of the video info
	 */
	String getPlayVideoURL();
}
