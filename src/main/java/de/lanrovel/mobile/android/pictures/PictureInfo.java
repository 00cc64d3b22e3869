package de.lanrovel.mobile.android.pictures;

/**
 * 
 * This class provides information about a single picture (e.g. a Flickr picture)
 * 
 */
public interface PictureInfo {
   
   public String getId();

   public String getTitle();
   
   public String getWebURL();

   public ImageInfo getThumbnailInfo();
   
   public ImageInfo getFullImageInfo();

   /**
    * Position within the whole category, not within the page that was loaded.
    */
   public int getPosition();
   
}
