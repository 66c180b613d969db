/*
 * Plain holder pairing a wallpaper code with its image URL; both fields are public and mutable.
 */
package com.velmenex.kiaraadvani.model;

public class WallpaperData {
    public String code;
    public String imgUrl;

    public WallpaperData() {

    }

    public WallpaperData(final String code, final String imgUrl) {
        this.code = code;
        this.imgUrl = imgUrl;
    }
}
