package data;

/**
 * Player of a line-up card; perc is the share of users who picked them.
 */
public class EscalaAtleta {
    private String name, img, perc;

    //region Getters

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getPerc() {
        return perc;
    }

    //endregion
}
