/*
 * Holds the data of one picture for subclasses that read it from a source such as a database row
 * or a JSON photo. The constructor copies the given values into private fields that nothing else
 * assigns. It also derives the web page URL once, from the picture id and an optional category id,
 * so getWebURL returns that precomputed string. toString lists the class, id, title, position and
 * both image URLs, one per line.
 */
package de.lanrovel.mobile.android.pictures;

/**
 * 
 * This class provides information about a single picture (e.g. a Flickr picture)
 * 
 */
public abstract class PictureInfoImpl implements PictureInfo {
   
   private final static String EMPTY_STRING = "";
   /**
    * Prefix of every web URL; the picture id is appended directly after the trailing slash.
    */
   private final static String FLICKR_USER_BW_BASE = "https://www.flickr.com/photos/bundeswehrfoto/";
   /**
    * Placed between the picture id and the category id, only when a category id is given.
    */
   private final static String FLICKR_IN_SET = "/in/set-";

   private String id;
   private String title;
   private ImageInfo thumbnailInfo;
   private ImageInfo fullImageInfo;
   private int position;
   private String webURL;

   /**
    * categoryID is used only to build the web URL and is not stored, so no getter returns it
    * later.
    */
   protected PictureInfoImpl(String id, String title, int position, ImageInfo thumbnailInfo, ImageInfo fullImageInfo, String categoryID) {
      this.id = id;
      this.title = title;
      this.position = position;
      this.thumbnailInfo = thumbnailInfo;
      this.fullImageInfo = fullImageInfo;
      this.webURL = reconstructURLFromIDs(id, categoryID);
   }
   
   /* (non-Javadoc)
    * @see de.lanrovel.mobile.android.pictures.PictureInfo#getId()
    */
   @Override
   public String getId() {
      return id;
   }
   
   /* (non-Javadoc)
    * @see de.lanrovel.mobile.android.pictures.PictureInfo#getTitle()
    */
   @Override
   public String getTitle() {
      return title;
   }

   /* (non-Javadoc)
    * @see de.lanrovel.mobile.android.pictures.PictureInfo#getWebURL()
    */
   @Override
   public String getWebURL() {
      return webURL;
   }
   
   /* (non-Javadoc)
    * @see de.lanrovel.mobile.android.pictures.PictureInfo#getPosition()
    */
   @Override
   public int getPosition() {
      return position;
   }

   /* (non-Javadoc)
    * @see de.lanrovel.mobile.android.pictures.PictureInfo#getThumbnailInfo()
    */
   @Override
   public ImageInfo getThumbnailInfo() {
      return thumbnailInfo;
   }
   
   /* (non-Javadoc)
    * @see de.lanrovel.mobile.android.pictures.PictureInfo#getFullImageInfo()
    */
   @Override
   public ImageInfo getFullImageInfo() {
      return fullImageInfo;
   }
   
   /* (non-Javadoc)
    * @see java.lang.Object#toString()
    */
   @Override
   public String toString() {
      
       StringBuffer result = new StringBuffer();
       
       result.append(getClass().toString()).append(":").append('\n');
       result.append("id: ").append(id).append('\n');
       result.append("title: ").append(title).append('\n');
       result.append("position: ").append(position).append('\n');

       // Both image infos are dereferenced here, so toString expects the constructor to have
       // received non-null thumbnail and full image infos.
       result.append("thumbnail: ").append(thumbnailInfo.getURL()).append('\n');
       result.append("fullImage: ").append(fullImageInfo.getURL()).append('\n');

       return result.toString();
   }

   /**
    * helper method to construct the flickr URL for this picture
    * 
    */
   private static String reconstructURLFromIDs(String id, String categoryID) {
      
      // Example: id "123" with categoryID "456" gives the prefix + "123/in/set-456", while a null,
      // empty or whitespace-only categoryID gives just the prefix + "123".
      String photoURL = FLICKR_USER_BW_BASE + id;
      
      // Trimming makes a category id made only of blanks count as absent, so no dangling set
      // suffix is added.
      if ((categoryID != null) && (!EMPTY_STRING.equals(categoryID.trim()))) {
         photoURL += FLICKR_IN_SET + categoryID;
      }
      
      return photoURL;
   }
}
