/*
 * Holds one prediction game as plain fields read through getters. With no constructor or setters,
 * the fields can only be filled reflectively, and every getter returns its field as stored, so
 * nulls and absent values pass straight to callers.
 */
package data;

import java.util.List;

/**
 * A prediction ("palpite") game. The current one carries clube*, imgClube*, coins, expire and
 * perguntas; the history list carries time*, time*img, gols, acertos and moedas.
 */
public class PalpiteData {
    /**
     * Primitives, so an absent id or coins reads as 0 rather than null.
     */
    private int id, coins;
    /**
     * Boxed, unlike coins: an absent value stays null, and unboxing it into an int throws
     * NullPointerException.
     */
    private Integer moedas;
    /**
     * Scores, penalties and acertos are text, not numbers, so parse them before any arithmetic and
     * expect null when one is omitted.
     */
    private String campeonato, rodada, dataHoraJogo, expire, clube1, clube2, imgClube1, imgClube2,
            time1, time2, time1img, time2img, golsClube1, golsClube2, penC1, penC2, acertos, img;
    /**
     * Only tested for null: any value shows the "see all" button.
     */
    private Object more;
    /**
     * Null when absent; getPerguntas returns this same list, so edits made through it change this
     * object.
     */
    private List<PalpitePerguntaData> perguntas;

    //region Getters

    public int getId() {
        return id;
    }

    public String getCampeonato() {
        return campeonato;
    }

    public String getRodada() {
        return rodada;
    }

    public String getDataHoraJogo() {
        return dataHoraJogo;
    }

    public String getExpire() {
        return expire;
    }

    public String getClube1() {
        return clube1;
    }

    public String getClube2() {
        return clube2;
    }

    public String getImgClube1() {
        return imgClube1;
    }

    public String getImgClube2() {
        return imgClube2;
    }

    public String getTime1() {
        return time1;
    }

    public String getTime2() {
        return time2;
    }

    public String getTime1img() {
        return time1img;
    }

    public String getTime2img() {
        return time2img;
    }

    public String getGolsClube1() {
        return golsClube1;
    }

    public String getGolsClube2() {
        return golsClube2;
    }

    public String getPenC1() {
        return penC1;
    }

    public String getPenC2() {
        return penC2;
    }

    public String getAcertos() {
        return acertos;
    }

    public Integer getMoedas() {
        return moedas;
    }

    public int getCoins() {
        return coins;
    }

    public String getImg() {
        return img;
    }

    public Object getMore() {
        return more;
    }

    public List<PalpitePerguntaData> getPerguntas() {
        return perguntas;
    }

    //endregion
}
