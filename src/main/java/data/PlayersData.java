package data;

/**
 * Player of a shared line-up; pos is its 1-based slot on the field.
 */
public class PlayersData {
    private int pos;
    private String img, nome;

    //region Getters

    public int getPos() {
        return pos;
    }

    public String getImg() {
        return img;
    }

    public String getNome() {
        return nome;
    }

    //endregion
}
