package data;

/**
 * Generic id/name entry: player positions and ranking groups use nome, store groups titulo,
 * legal documents tipo.
 */
public class PositonData {
    private int id;
    private String nome, titulo, tipo;

    //region Getters

    public int getId() {
        return id;
    }

    public String getNome() {
        return nome;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getTipo() {
        return tipo;
    }

    //endregion
}
