package com.cynonex.newktvorder.widge.photo.listener;

import android.widget.ImageView;

import java.io.Serializable;

/**
 * Extends Serializable, so implementing classes need serializable or transient fields.
 */
public interface OnPhotoLoader extends Serializable {
    /**
     * set up a imageView
     * @param imageView
     */
    void loadImage(ImageView imageView,String url);
}
