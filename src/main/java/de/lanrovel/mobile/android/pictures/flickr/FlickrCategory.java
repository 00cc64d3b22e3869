/*
 * Wraps the "photoset" JSON object of one result page and turns its "photo" array into
 * FlickrPictureInfo objects, numbered by their position in the whole set. The constructor computes
 * the page offset and calls getPictures once. That call fills the cached list and the first and
 * last positions as a side effect, and later calls return the cached list. getId reads the id from
 * the JSON on every call and returns null if it is missing.
 */
package de.lanrovel.mobile.android.pictures.flickr;

import de.lanrovel.mobile.android.pictures.PictureCategory;
import de.lanrovel.mobile.android.pictures.PictureInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * This class provides information about a Flickr photo set
 * 
 */
public class FlickrCategory implements PictureCategory {

   private JSONObject photoset;
   private List<PictureInfo> pictures;
   private int pageOffset;
   private int firstPosition;
   private int lastPosition;
   
   protected FlickrCategory(JSONObject photoset, int perPage, int page) {
      
      this.photoset = photoset;
      // Example: page 3 with 20 per page gives offset 40, so the page's first photo gets position
      // 41.
      this.pageOffset = (page-1) * perPage;
      // Run here so the positions are set before anyone calls getFirstPosition or getLastPosition.
      getPictures();
   }
   
   /* (non-Javadoc)
    * @see de.lanrovel.mobile.android.pictures.PictureCategory#getId()
    */
   @Override
   public String getId() {
      
      String id = null;
      try {
         id = photoset.getString("id");
      } catch (JSONException e) {
         e.printStackTrace();
      }
      return id;
   }
   
   /* (non-Javadoc)
    * @see de.lanrovel.mobile.android.pictures.PictureCategory#getPictures()
    */
   @Override
   public List<PictureInfo> getPictures() {

      List<PictureInfo> result = null;

      if (pictures == null) {
         try {
            // If the array is missing, pictures stays null and null is returned; the next call
            // tries again.
            JSONArray jpics = photoset.getJSONArray("photo");
      
            pictures = new ArrayList<PictureInfo>(jpics.length());
            firstPosition = pageOffset + 1;
            // For an empty set, lastPosition stays 0 while firstPosition is pageOffset + 1.
            // A photo that cannot be read is left out; the others keep their positions in the set.
            for (int i = 0; i < jpics.length(); i++) {
               try {
                  // Positions are 1-based within the whole set; the set id is read from the JSON
                  // once per photo.
                  pictures.add(new FlickrPictureInfo(jpics.getJSONObject(i), pageOffset + i + 1, getId()));
                  lastPosition = pageOffset + i + 1;
               } catch (JSONException e) {
                  e.printStackTrace();
               }
            }
            result = pictures;
         } catch (JSONException e) {
            e.printStackTrace();
         }
      }
      else {
         result = pictures;
      }
      
      return result;
   }
   
   /* (non-Javadoc)
    * @see de.lanrovel.mobile.android.pictures.PictureCategory#getFirstPosition()
    */
   @Override
   public int getFirstPosition() {
      return this.firstPosition;
   }

   /* (non-Javadoc)
    * @see de.lanrovel.mobile.android.pictures.PictureCategory#getLastPosition()
    */
   @Override
   public int getLastPosition() {
      return this.lastPosition;
   }
}
