package com.cyvera.admin.realphoto.imageModel;

/**
 * The model of one sticker tile: its position in the grid and its asset path.
 */
public class ImageItem {
    private int title;
    private String image;

    public void setTitle(int title) {
        this.title = title;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
