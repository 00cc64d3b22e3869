/*
 * Plain holder for one feed item. Every field is a String with a getter and setter, starts as null
 * and keeps whatever text it is given, so the publication date stays the unparsed feed string.
 */
package de.lanrovel.mobile.android.rss;

/**
 * One item of the RSS feed, filled by SaxRssHandler and stored by NewsIntentService.
 */
public class Message {

	private String guid;
	private String title;
	private String link;
	private String description;
	private String pubDate;
	private String thumbnail_link;
	private String imageHQ_link;

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	public String getThumbnail_link() {
		return thumbnail_link;
	}

	public void setThumbnail_link(String thumbnail_link) {
		this.thumbnail_link = thumbnail_link;
	}

	public String getImageHQ_link() {
		return imageHQ_link;
	}

	public void setImageHQ_link(String imageHQ_link) {
		this.imageHQ_link = imageHQ_link;
	}

	@Override
	public String toString() {
		// Leaves out the description and prints every other field, null ones as the word null.
		return "Message [guid=" + guid + ", title=" + title + ", link=" + link + ", pubDate=" + pubDate
				+ ", thumbnail=" + thumbnail_link + ", imageHQ=" + imageHQ_link + "]";
	}
}
