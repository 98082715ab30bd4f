package data;

/**
 * Squad position group (goalkeepers, defenders...).
 */
public class ElencoPosData {
    private int id;
    private String nome;

    //region Getters

    public int getId() {
        return id;
    }

    public String getNome() {
        return nome;
    }

    //endregion
}
