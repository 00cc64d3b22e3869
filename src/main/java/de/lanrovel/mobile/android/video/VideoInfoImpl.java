/*
 * Holds the details of one video, set once in the constructor and handed back unchanged by the
 * VideoInfo getters. Subclasses only decide where the five constructor values come from.
 */
package de.lanrovel.mobile.android.video;

public abstract class VideoInfoImpl implements VideoInfo {

	private String id;
	private String title;
	private String description;
	private String smallPreviewImageURL;
	private String largePreviewImageURL;
	private String playVideoURL;

	protected VideoInfoImpl(String id, String title, String description, String smallPreviewImageURL,
			String largePreviewImageURL) {
		this.id = id;
		this.title = title;
		this.description = description;
		this.smallPreviewImageURL = smallPreviewImageURL;
		this.largePreviewImageURL = largePreviewImageURL;
		// The playback URL is built from the id rather than passed in. For example, id "abc" gives
		// the YouTube embed address ending in "/embed/abc", and a null id gives "/embed/null".
		this.playVideoURL = "https://www.youtube.com/embed/" + id;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public String getSmallPreviewImageURL() {
		return smallPreviewImageURL;
	}

	@Override
	public String getLargePreviewImageURL() {
		return largePreviewImageURL;
	}

	@Override
	public String getPlayVideoURL() {
		return playVideoURL;
	}

}
