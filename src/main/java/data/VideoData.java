package data;

import java.util.ArrayList;

/**
 * One row of the videos screen, built on the device: a category title and its videos.
 */
public class VideoData {
    private String categoria;
    private ArrayList<VideosData> videos;

    //region Getters and setters

    public String getCategoria() {
        return categoria;
    }

    public void setCategoria(String categoria) {
        this.categoria = categoria;
    }

    public ArrayList<VideosData> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<VideosData> videos) {
        this.videos = videos;
    }

    //endregion
}
