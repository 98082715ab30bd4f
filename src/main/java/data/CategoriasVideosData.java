package data;

/**
 * Video category; ordem sets the order of the rows on the videos screen.
 */
public class CategoriasVideosData {
    private int id, ordem;
    private String titulo;

    //region Getters

    public int getId() {
        return id;
    }

    public String getTitulo() {
        return titulo;
    }

    public int getOrdem() {
        return ordem;
    }

    //endregion
}
