/*
 * Maps one photo object of a photoset response onto the shared picture base class, using the
 * square variant as thumbnail and the medium variant as full image. A missing or mistyped field
 * throws JSONException, which FlickrCategory catches to skip that photo.
 */
package de.lanrovel.mobile.android.pictures.flickr;

import de.lanrovel.mobile.android.pictures.ImageInfoImpl;
import de.lanrovel.mobile.android.pictures.PictureInfoImpl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * This class provides information about a single Flickr photo
 * 
 */
public class FlickrPictureInfo extends PictureInfoImpl {
   
   protected FlickrPictureInfo(JSONObject jPhoto, int position, String categoryID) throws JSONException {
      super(jPhoto.getString("id"),
            jPhoto.getString("title"),
            position,
            new ImageInfoImpl(jPhoto.getString("url_sq"), jPhoto.getInt("width_sq"), jPhoto.getInt("height_sq")),
            new ImageInfoImpl(jPhoto.getString("url_m"), jPhoto.getInt("width_m"), jPhoto.getInt("height_m")),
            categoryID);
   }

}
