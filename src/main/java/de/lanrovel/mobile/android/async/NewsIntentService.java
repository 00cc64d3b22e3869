package de.lanrovel.mobile.android.async;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.util.Xml;

import de.lanrovel.mobile.android.R;
import de.lanrovel.mobile.android.db.NewsColumns;
import de.lanrovel.mobile.android.db.NewsProvider;
import de.lanrovel.mobile.android.db.StatusColumn;
import de.lanrovel.mobile.android.rss.Message;
import de.lanrovel.mobile.android.rss.SaxRssHandler;
import de.lanrovel.mobile.android.util.Constant;
import de.lanrovel.mobile.android.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.MessageFormat;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * An {@link IntentService} subclass that fetches the news feed and stores the news in the db.
 */

public class NewsIntentService extends IntentService {

	private static final String TAG = "NewsIntentService";
	String server_response;

	public NewsIntentService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Logger.d(getClass(), "onHandleIntent called!");
		ContentResolver cr = getContentResolver();
		
		// Status 1 marks the fetch as pending. The same ContentValues is written again in the
		// outer finally, so its TIMESTAMP stays the start time and only STATUS and STATUSTEXT
		// change.
		ContentValues statusResponseValue = new ContentValues();
		statusResponseValue.put(StatusColumn.STATUS, StatusColumn.STATUS_PENDING);
		statusResponseValue.put(StatusColumn.TIMESTAMP, System.currentTimeMillis());
		int updateCount = cr.update(NewsProvider.STATUS_URI, statusResponseValue, null, null);
		Logger.d(getClass(), "updating the status to pending", updateCount);

		try {
			int deviceAPI = Build.VERSION.SDK_INT;
			Logger.i(getClass(), "API level", deviceAPI);
			// Below Lollipop, a TLS context built from the platform's default trust managers
			// becomes the process-wide default. It must be installed before openConnection so that
			// this connection picks it up.
			if (deviceAPI < Build.VERSION_CODES.LOLLIPOP) {
				installDefaultTrustManagers();
			}
			URL url = new URL(getResources().getString(R.string.news_url));
			HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
			urlConnection.setInstanceFollowRedirects(true);
			urlConnection.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
			InputStream input;
			try {
				input = urlConnection.getInputStream();
			} catch (IOException e) {
				// An error status throws here, before the inner finally; the outer catch reports it.
				urlConnection.disconnect();
				throw e;
			}
			SaxRssHandler rssHandler = new SaxRssHandler();
			try {
				// Only 200 is parsed. Any other code that getInputStream lets through leaves
				// STATUS at 1 with no STATUSTEXT, and the finally block writes exactly that.
				int responseCode = urlConnection.getResponseCode();
				if (responseCode == 200) {
					Xml.parse(input, Xml.Encoding.UTF_8, rssHandler);
					// get our list of messages back from our SaxRssHandler
					List<Message> list = rssHandler.getMessages();
					if (Log.isLoggable(Constant.LOG_TAG, Log.VERBOSE)) {
						for (Message message : list) {
							Logger.v(getClass(), message.toString());
						}
					}
					int messageCount = insertMessages(cr, list);
					Logger.d(getClass(), "new news", messageCount);
					statusResponseValue.put(StatusColumn.STATUS, StatusColumn.STATUS_FINISHED);
					// The count is passed as argument 0 to the resource pattern and is formatted
					// for the default locale.
					String statusText = MessageFormat.format(getResources().getText(R.string.numbers_news_updated).toString(), messageCount);
					statusResponseValue.put(StatusColumn.STATUS_TEXT, statusText);
				}
			} catch (Exception e) {
				// Parse and insert failures get -1 with a read error text. Failures while
				// connecting or opening the stream fall to the outer catch with a communication
				// error text instead.
				Logger.d(getClass(), "Problem during parsing the result", e);
				statusResponseValue.put(StatusColumn.STATUS, StatusColumn.STATUS_ERROR);
				statusResponseValue.put(StatusColumn.STATUS_TEXT, "Fehler beim Lesen des Ergebnisses");
			} finally {
				if (urlConnection != null) { urlConnection.disconnect(); }
			}
		} catch (Exception e) {
			Logger.d(getClass(), "Problem during http access", e);
			statusResponseValue.put(StatusColumn.STATUS, StatusColumn.STATUS_ERROR);
			statusResponseValue.put(StatusColumn.STATUS_TEXT, "Fehler in der Kommunikation mit dem Server.");
		} finally {
			cr.update(NewsProvider.STATUS_URI, statusResponseValue, null, null);
		}
	}

	/**
	 * Returns how many rows the provider accepted, meaning inserts that returned a URI. The stored
	 * numOfNews is always the full list size, so the two can differ.
	 */
	private int insertMessages(ContentResolver cr, List<Message> list) {
		int result = 0;
		 // add the number of all news to shared pref
		SharedPreferences pref = getSharedPreferences(Constant.PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = pref.edit();
		prefEditor.putInt(Constant.PREF_NUMBER_OF_NEWS, list.size());
		prefEditor.commit();
		
		// Walks the list from last to first, so the last feed entry is inserted first. An empty
		// list inserts nothing and returns 0. Each row gets a later TIMESTAMP than the row before
		// it, so rows written within the same millisecond still sort newest first.
		long timestamp = System.currentTimeMillis();
		for (int i = list.size() - 1; i >= 0; i--) {
			Message message = list.get(i);

			ContentValues row = new ContentValues();
			row.put(NewsColumns.DESCRIPTION, message.getDescription());
			row.put(NewsColumns.GUID, message.getGuid());
			row.put(NewsColumns.ARTICLE_URL, message.getLink());
			row.put(NewsColumns.THUMBAIL_URL, message.getThumbnail_link());
			row.put(NewsColumns.IMAGEHQ_URL, message.getImageHQ_link());
			row.put(NewsColumns.PUBDATE, message.getPubDate());
			row.put(NewsColumns.TITLE, message.getTitle());
			row.put(NewsColumns.TIMESTAMP, timestamp++);
			//initalize the default setting for news that they are not yet marked deleted
			row.put(NewsColumns.MARK_DELETE, 0);
			//initalize the default setting for news that they are not yet read
			row.put(NewsColumns.IS_READ, 0);
			
			Uri uri = cr.insert(NewsProvider.CONTENT_URI, row);
			if (uri != null) {
				Logger.v(getClass(), "newly added news");
					result++;
			}
		}

		return result;
	}
	
	// installs a TLS context using the platform's default trust managers as the default for https connections
    private static void installDefaultTrustManagers() {
        try {
        	TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        	tmf.init((KeyStore) null);
        	SSLContext sc = SSLContext.getInstance("TLS");
        	sc.init(null, tmf.getTrustManagers(), new SecureRandom());
        	HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (KeyManagementException e) {
        	e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
        	e.printStackTrace();
        } catch (KeyStoreException e) {
        	e.printStackTrace();
        }
    }
}
