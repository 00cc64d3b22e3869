/*
 * SAX callback handler that collects RSS items into Message objects. startDocument creates the
 * text buffer and the list, so the parser must call it before any other callback. characters
 * accumulates text, and endElement stores the trimmed text in the current message according to the
 * element name, then clears the buffer. startElement opens a new Message at each item, which
 * endElement adds to the list when the item closes. The channel's link becomes the base URL
 * prefixed to relative image paths.
 */
package de.lanrovel.mobile.android.rss;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SaxRssHandler extends DefaultHandler {

	/**
	 * True between an item's start and end tags, which separates item titles and links from the
	 * channel's own.
	 */
	private boolean isItem = false;

	private Message currentMessage;

	private List<Message> messages;

	/**
	 * Collects the text seen since the previous end tag; endElement clears it after every element.
	 */
	private StringBuilder builder;

        private String baseUrl;

	public List<Message> getMessages() {
		return this.messages;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		// The parser may deliver one element's text in several chunks, so text is appended rather
		// than assigned.
		builder.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		if (this.isItem && localName.equalsIgnoreCase("title")) {
                    // The guid is the decimal hash code of the trimmed title, so two items with
                    // equal titles get equal guids.
                    this.currentMessage.setGuid(""+builder.toString().trim().hashCode());
			this.currentMessage.setTitle(builder.toString().trim());
                } else if (localName.equalsIgnoreCase("link")) {
                        // A link outside an item is taken as the channel link and becomes the base
                        // for image paths.
                        if (this.isItem) {
                                this.currentMessage.setLink(builder.toString().trim());
                        } else {
                                // channel link is the base for relative image paths
                                baseUrl = builder.toString().trim().replace("http://", "https://");
                        }
		} else if (this.isItem && localName.equalsIgnoreCase("description")) {
			this.currentMessage.setDescription(builder.toString().trim());
		} else if (this.isItem && localName.equalsIgnoreCase("pubDate")) {
			this.currentMessage.setPubDate(builder.toString().trim());
		} else if (localName.equalsIgnoreCase("item")) {
                    this.isItem = false;
			// A message reaches the list only when its item element closes.
			this.messages.add(this.currentMessage);
                } else if (localName.equalsIgnoreCase("imagethumbnail")) {
                    StringBuilder url = new StringBuilder(baseUrl);
                    // The path is appended with no separator added, so the base or the path must
                    // supply the slash between them.
                    url.append(builder.toString().trim());
                    this.currentMessage.setThumbnail_link((url.toString()).trim());
                } else if (localName.equalsIgnoreCase("imagehighres")) {
                    StringBuilder url = new StringBuilder(baseUrl);
                    url.append(builder.toString().trim());
                    this.currentMessage.setImageHQ_link(url.toString().trim());
                }
		// clear the builder
		builder.setLength(0);
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		this.builder = new StringBuilder();
		this.messages = new ArrayList<Message>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (localName.equalsIgnoreCase("item")) {
			this.isItem = true;
			this.currentMessage = new Message();
		}

	}
}
