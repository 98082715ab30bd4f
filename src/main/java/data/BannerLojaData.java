package data;

import java.util.ArrayList;

/**
 * Store or sponsor banner. mode 1 shows one image, 2 a carousel of images. A t of 0 or more
 * opens the push target t with id v; otherwise embed "1" opens link in the in-app browser.
 */
public class BannerLojaData {
    /**
     * t defaults to -1 (no push target) and color to empty (keep the background).
     */
    private int id, mode, t = -1, v;
    private String tittle, icon, color = "", link, embed;
    private ArrayList<String> images = new ArrayList<>();

    //region Getters

    public int getId() {
        return id;
    }

    public String getTittle() {
        return tittle;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * Returns the live list, so images added by the caller stay in this object.
     */
    public ArrayList<String> getImages() {
        return images;
    }

    public int getMode() {
        return mode;
    }

    public String getColor() {
        return color;
    }

    public String getLink() {
        return link;
    }

    public String getEmbed() {
        return embed;
    }

    public int getT() {
        return t;
    }

    public int getV() {
        return v;
    }

    //endregion
}
