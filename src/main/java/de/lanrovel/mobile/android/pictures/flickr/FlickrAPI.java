/*
 * Fetches one page of a Flickr photo set through the REST API and wraps it as a PictureCategory.
 * getPhotoset builds the request URL and getJSONFromURL downloads the response body over the
 * shared client. getPhotosetFromFlickr parses that body and takes its "photoset" object, which
 * FlickrCategory turns into pictures. Any failure on the way makes getPhotoset return null instead
 * of throwing. The single client is created in the constructor with a thread-safe connection
 * manager, so one instance can serve calls from several threads.
 */
package de.lanrovel.mobile.android.pictures.flickr;

import de.lanrovel.mobile.android.pictures.PictureCategory;
import de.lanrovel.mobile.android.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.json.JSONObject;

/**
 * 
 * This class provides access to Flickr photos
 * 
 */
public class FlickrAPI {
   
   /**
    * Embedded in every request URL through FLICKR_ROOT; getJSONFromURL masks this exact text
    * before logging the URL.
    */
   private static final String FLICKR_API_KEY = "YOUR_FLICKR_API_KEY";
   
   private static final String FLICKR_ROOT = "https://api.flickr.com/services/rest/?api_key="+FLICKR_API_KEY;
   private static final String FLICKR_ARG_JSON_FORMAT = "&format=json&nojsoncallback=1";
   /**
    * Requests the url_sq and url_m extras, separated by an encoded comma, so each photo carries
    * the URL, width and height fields that FlickrPictureInfo reads.
    */
   private static final String FLICKR_ARG_EXTRAS_SQ_URL_AND_MED_URL = "&extras=url_sq%2Curl_m";
   private static final String FLICKR_ARG_METHOD_GET_PHOTOS = "&method=flickr.photosets.getPhotos";
   private static final String FLICKR_ARG_PHOTOSET_ID = "&photoset_id=";
   private static final String FLICKR_ARG_PAGE = "&page=";
   private static final String FLICKR_ARG_PER_PAGE = "&per_page=";

   /**
    * Ends with the photoset_id parameter name, so getURLForPhotoset can append the set id
    * directly.
    */
   private static final String FLICKR_FULL_URL_FOR_PHOTOSET_PHOTOS = FLICKR_ROOT +
                                                                     FLICKR_ARG_JSON_FORMAT +
                                                            FLICKR_ARG_EXTRAS_SQ_URL_AND_MED_URL +
                                                               FLICKR_ARG_METHOD_GET_PHOTOS +
                                                                     FLICKR_ARG_PHOTOSET_ID;
   
   private static final int BUFFER_SIZE = 1024;

   private HttpClient httpClient;

   public FlickrAPI() {
      super();
      DefaultHttpClient client = new DefaultHttpClient();
      SchemeRegistry registry = new SchemeRegistry();
      registry.register(new Scheme("http", new PlainSocketFactory(), 80));
      registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
      // The first client only supplies default parameters; the registry maps plain http to port 80
      // and https to port 443 for the pooled client actually used.
      httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(client.getParams(), registry), client.getParams());
   }
   
   /**
    * get data for photo set from Flickr
    * 
    */
   public PictureCategory getPhotoset(String id, int perPage, int page) {
      
      JSONObject photoset = getPhotosetFromFlickr(id, perPage, page);
      // Callers must treat null as "no data", covering network, HTTP body and JSON failures alike.
      return (photoset == null)? null : new FlickrCategory(photoset, perPage, page);
   }
   
   /**
    * get photo set from Flickr
    * 
    */
   private JSONObject getPhotosetFromFlickr(String id, int perPage, int page) {

      JSONObject photoset = null;
      
      try {
         String json = getJSONFromURL(getURLForPhotoset(id, perPage, page));
         // The broad catch turns I/O errors, invalid JSON and a response without a "photoset" key
         // into a null result.
         photoset = new JSONObject(json).getJSONObject("photoset");
      } catch (Exception e) {
         e.printStackTrace();
      }
      return photoset;
   }
   
   /**
    * construct the URL to access the Flickr photo set
    * 
    */
   private static String getURLForPhotoset(String id, int perPage, int page) {
      // Example: id "72", perPage 20, page 3 append "72&page=3&per_page=20" to the fixed prefix.
      return FLICKR_FULL_URL_FOR_PHOTOSET_PHOTOS + id + FLICKR_ARG_PAGE + page + FLICKR_ARG_PER_PAGE + perPage;
   }
   
   /**
    * get JSON response from Flickr via HTTP
    * 
    */
   private String getJSONFromURL(String url) throws ClientProtocolException, IOException
   {
      // the API key is masked so that it does not end up in the log
      Logger.d(getClass(), "trying to access Flickr", url.replace(FLICKR_API_KEY, "***"));

      HttpGet getMethod = new HttpGet(url);
      HttpResponse response = httpClient.execute(getMethod);
      HttpEntity responseEntity = response.getEntity();

      InputStream content = responseEntity.getContent();
      ByteArrayOutputStream body = new ByteArrayOutputStream();

      byte[] buf = new byte[BUFFER_SIZE];
      int read = 0;

      // Reads until end of stream, so the whole response is buffered in memory before it is
      // decoded as UTF-8.
      while(read != -1) {
         read = content.read(buf, 0, buf.length);
         if (read != -1) {
            body.write(buf, 0, read);
         }
      }
      return body.toString("UTF-8");
   }
}
