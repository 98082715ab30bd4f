package data;

/**
 * Answer option of a quiz or poll question. qtd is its vote count; correto is 1 for the right
 * quiz answer.
 */
public class RespostasData {
    private int id, qtd, correto;
    private String resposta;

    //region Getters and setters

    public int getId() {
        return id;
    }

    public String getResposta() {
        return resposta;
    }

    public int getQtd() {
        return qtd;
    }

    public void setQtd(int qtd) {
        this.qtd = qtd;
    }

    public int getCorreto() {
        return correto;
    }

    //endregion
}
