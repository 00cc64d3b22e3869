/*
 * Stand-in for the image loader library's BitmapContentHandler, which no registry serves: written
 * from the app's calls only. Decodes a fetched response into a Bitmap.
 */
package com.google.android.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.ContentHandler;
import java.net.URLConnection;

public class BitmapContentHandler extends ContentHandler {

    @Override
    public Bitmap getContent(URLConnection connection) throws IOException {
        InputStream input = connection.getInputStream();
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            if (bitmap == null) {
                throw new IOException("Image could not be decoded: " + connection.getURL());
            }
            return bitmap;
        } finally {
            input.close();
        }
    }
}
