/*
 * Plain holder for one card: an image URL, a title and a link, each with a getter and setter; both
 * recycler adapters read the URL and title.
 */
package com.allania.bb4.adapters;

public class DataAdapter {
    public String ImageURL ;
    public String ImageTitle ;
    public String Url;


    public String getImageUrl() {
        return ImageURL ;
    }

    public void setImageUrl(String imageURL) {
        this.ImageURL  = imageURL ;
    }

    public String getImageTitle() {
        return ImageTitle;
    }

    public String getUrl() {
        return Url;
    }
    public void setUrl(String u) {
        this.Url = u;
    }

    public void setImageTitle(String ImageTitle) {
        this.ImageTitle = ImageTitle;
    }
}
