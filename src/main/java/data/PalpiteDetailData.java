package data;

/**
 * One answered question of a past prediction: the user's answer, the right one, whether it was
 * right (certo 1) and the coins it earned.
 */
public class PalpiteDetailData {
    private String pergunta, respostaUser1, respostaUser2, respostaCorreta1, respostaCorreta2;
    private Integer certo, moedas;

    //region Getters

    public String getPergunta() {
        return pergunta;
    }

    public Integer getCerto() {
        return certo;
    }

    public Integer getMoedas() {
        return moedas;
    }

    public String getRespostaUser1() {
        return respostaUser1;
    }

    public String getRespostaUser2() {
        return respostaUser2;
    }

    public String getRespostaCorreta1() {
        return respostaCorreta1;
    }

    public String getRespostaCorreta2() {
        return respostaCorreta2;
    }

    //endregion
}
