package com.quavidex.alicsmart.bean;

/**
 * One item of the speaker's cloud channel as the cloud tab's grid shows it.
 */
public class AliData {
    private String title;
    private String imageUrl;
    private String songUrl;
    private String itemId;
    private String outId;
    private String collectionId;
    /** a bundled cover instead of the image URL, when positive */
    private int imgId;
    private boolean playing;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setSongUrl(String songUrl) {
        this.songUrl = songUrl;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setOutId(String outId) {
        this.outId = outId;
    }

    public String getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    public int getImgId() {
        return imgId;
    }

    public boolean getPlaying() {
        return playing;
    }
}
