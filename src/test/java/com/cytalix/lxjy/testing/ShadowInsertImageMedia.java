package com.cytalix.lxjy.testing;

import android.content.ContentResolver;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaStore;

/**
 * Android decodes the file given to insertImage(path) and inserts the bitmap; Robolectric's
 * legacy ImageDecoder can't decode files, BitmapFactory can.
 */
@Implements(MediaStore.Images.Media.class)
public class ShadowInsertImageMedia extends ShadowMediaStore.ShadowImages.ShadowMedia {
    @Implementation
    protected static String insertImage(ContentResolver resolver, String path, String name, String description) {
        return MediaStore.Images.Media.insertImage(resolver, BitmapFactory.decodeFile(path), name, description);
    }
}
