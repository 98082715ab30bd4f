package data;

import java.util.List;

/**
 * Line-up ("escalação") card: esquema is the formation (1..17), players are in slot order.
 */
public class EscalacaoData {
    private int id, esquema;
    private String titulo;
    private List<EscalaAtleta> players;

    //region Getters

    public int getId() {
        return id;
    }

    public int getEsquema() {
        return esquema;
    }

    public String getTitulo() {
        return titulo;
    }

    public List<EscalaAtleta> getPlayers() {
        return players;
    }

    //endregion
}
