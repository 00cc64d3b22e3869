package de.lanrovel.mobile.android.pictures;

/**
 * 
 * This class provides information about a image (e.g. a Flickr picture)
 * 
 */
public interface ImageInfo {
   
   /**
    * Where the image file can be fetched, plus its stored width and height.
    */
   public String getURL();

   public int getWidth();

   public int getHeight();

}
