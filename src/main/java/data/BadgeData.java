package data;

/**
 * One badge of the profile grid. owned is 1 when the user has it.
 */
public class BadgeData {
    private int id, owned;
    private String nome, desc, img;

    //region Getters

    public int getId() {
        return id;
    }

    public String getNome() {
        return nome;
    }

    public String getDesc() {
        return desc;
    }

    public String getImg() {
        return img;
    }

    public int getOwned() {
        return owned;
    }

    //endregion
}
