package models;

import java.io.Serializable;

/**
 * Media attached to a social post: type ("photo", "video"...) and image or preview URL.
 */
public class Media implements Serializable {
    private String type, img = "";

    //region Getters

    public String getType() {
        return type;
    }

    public String getImg() {
        return img;
    }

    //endregion
}
