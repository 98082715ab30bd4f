package data;

/**
 * A title won by a player: trophy image and text.
 */
public class TituloData {
    private String img = "", info = "";

    //region Getters

    public String getImg() {
        return img;
    }

    public String getInfo() {
        return info;
    }

    //endregion
}
