package com.cynonex.newktvorder.widge.photo.listener;

/**
 * Callback for a tapped photo, given its url and an int point.
 */
public interface OnPhotoItemClick {
    /**
     * 照片被点击事件
     * @param url 图片地址
     * @param point 图片被点击的坐标
     */
    void onItemClick(String url, int point);
}
