package de.lanrovel.mobile.android.pictures;

import java.util.List;

/**
 * 
 * This class provides information about a picture category (e.g. a Flickr photo set)
 * 
 */
public interface PictureCategory {
   
   public String getId();

   public List<PictureInfo> getPictures();
   
   /**
    * In FlickrCategory these count from 1 and continue across pages.
    */
   public int getFirstPosition();
   
   public int getLastPosition();
}
