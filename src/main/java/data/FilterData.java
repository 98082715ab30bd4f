package data;

/**
 * Filter option of the news and store screens; id 0 is the "all" entry added on the device.
 */
public class FilterData {
    private int id;
    private String titulo;

    public FilterData(int id, String titulo) {
        this.id = id;
        this.titulo = titulo;
    }

    //region Getters

    public int getId() {
        return id;
    }

    public String getTitulo() {
        return titulo;
    }

    //endregion
}
