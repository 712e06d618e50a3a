/*
 * Builds a chooser that offers content providers for any image type and adds the gallery pick
 * intent as an extra initial option.
 */
package com.garvivik.onscene.utils;

import android.content.Intent;
import android.provider.MediaStore;

import java.util.ArrayList;

public class ImagePicker {
  public static Intent createImageChooser(String title) {
    Intent intent = new Intent();
    intent.setType("image/*");
    intent.setAction(Intent.ACTION_GET_CONTENT);

    Intent pick = new Intent(Intent.ACTION_PICK);
    pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

    ArrayList<Intent> galleryIntents = new ArrayList<Intent>();
    galleryIntents.add(pick);
    Intent chooserIntent = Intent.createChooser(intent, title);

    // EXTRA_INITIAL_INTENTS is read as a Parcelable array, so the list is converted to Intent[].
    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, galleryIntents.toArray(new Intent[0]));

    return chooserIntent;
  }
}
