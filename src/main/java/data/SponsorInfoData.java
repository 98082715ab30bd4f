/*
 * Read-only holder for one sponsor entry: ints default to -1, strings to empty, opacity to 1 and
 * the image list to an empty list, and each getter returns its field unchanged.
 */
package data;

import java.util.ArrayList;

public class SponsorInfoData {
    private int id = -1, mode = -1, ratio = -1, t = -1, v = -1;
    private float opacity = 1;
    private String color = "", link = "", cta = "", embed = "", ctaBGColor = "", ctaFontColor = "", bg = "";
    private ArrayList<String> images = new ArrayList<>();

    //region Getters

    public int getId() {
        return id;
    }

    public String getColor() {
        return color;
    }

    public int getMode() {
        return mode;
    }

    public String getEmbed() {
        return embed;
    }

    public int getRatio() {
        return ratio;
    }

    public int getT() {
        return t;
    }

    public int getV() {
        return v;
    }

    public float getOpacity() {
        return opacity;
    }

    public String getLink() {
        return link;
    }

    public String getCta() {
        return cta;
    }

    public String getCtaBGColor() {
        return ctaBGColor;
    }

    public String getCtaFontColor() {
        return ctaFontColor;
    }

    public String getBg() {
        return bg;
    }

    /**
     * Returns the list object itself rather than a copy, so a caller that adds or removes entries
     * changes this object's list.
     */
    public ArrayList<String> getImages() {
        return images;
    }

    //endregion
}
