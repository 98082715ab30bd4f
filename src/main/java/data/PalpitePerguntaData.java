package data;

/**
 * One question of a prediction. tipo 1 is a score, 2 yes/no, 3 a player; v1/v2 hold the user's
 * answer and stay null until answered.
 */
public class PalpitePerguntaData {
    private int id, tipo;
    private String pergunta, v1, v2;

    //region Getters

    public int getId() {
        return id;
    }

    public int getTipo() {
        return tipo;
    }

    public String getPergunta() {
        return pergunta;
    }

    public String getV1() {
        return v1;
    }

    public String getV2() {
        return v2;
    }

    //endregion
}
