/*
 * Holds an image's URL, width and height exactly as passed to the constructor and returns them
 * through ImageInfo. Nothing in the class checks or changes them afterwards.
 */
package de.lanrovel.mobile.android.pictures;

/**
 * 
 * This class provides information about a image (e.g. a Flickr picture)
 * 
 */
public class ImageInfoImpl implements ImageInfo {

   private String url;
   private int width;
   private int height;

   public ImageInfoImpl(String url, int width, int height) {
      this.url = url;
      this.width = width;
      this.height = height;
   }

   @Override
   public String getURL() {
      return url;
   }

   @Override
   public int getWidth() {
      return width;
   }

   @Override
   public int getHeight() {
      return height;
   }

}
