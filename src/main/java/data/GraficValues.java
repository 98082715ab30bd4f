package data;

/**
 * One axis of the player statistics chart: label, value and the axis maximum.
 */
public class GraficValues {
    private String nome;
    private float valor, max;

    //region Getters

    public String getNome() {
        return nome;
    }

    public float getValor() {
        return valor;
    }

    public float getMax() {
        return max;
    }

    //endregion
}
