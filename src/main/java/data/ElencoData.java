package data;

/**
 * Squad member. id comes as numeric text; pos is the id of its ElencoPosData group.
 */
public class ElencoData {
    private String id, img;
    private int pos;

    //region Getters

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public int getPos() {
        return pos;
    }

    //endregion
}
