package data;

/**
 * Story item: image URL, and a video URL that is null for images.
 */
public class InstagramData {
    private String display_url, video_src;

    //region Getters

    public String getDisplay_url() {
        return display_url;
    }

    public String getVideo_src() {
        return video_src;
    }

    //endregion
}
