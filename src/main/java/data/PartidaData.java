/*
 * Holds one match, read mostly through getters; only title, clube1, clube2 and games have setters,
 * so those four are the fields that can change after the object exists.
 */
package data;

import java.util.List;

/**
 * One match, next or past. dataHora starts "yyyy-MM-dd". games is true for a real match; the
 * device builds a placeholder with games false when there is no next match.
 */
public class PartidaData {
    /**
     * Reads 0 when never set.
     */
    private int id;
    /**
     * Scores and penalty counts are strings and null when absent, so check for null and parse them
     * before comparing.
     */
    private String dataHora, title, header, estadio, desc, clube1, clube2, clubeImg1, clubeImg2,
            golsClube1, golsClube2, penC1, penC2, cor1, cor2, linkCompra;
    /**
     * Null when absent; the getter returns this same list, not a copy.
     */
    private List<String> channels;
    /**
     * Both read false unless a value is written into them.
     */
    private boolean permiteCheckIn, games;

    //region Getters and setters

    public int getId() {
        return id;
    }

    public String getDataHora() {
        return dataHora;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHeader() {
        return header;
    }

    public String getEstadio() {
        return estadio;
    }

    public String getDesc() {
        return desc;
    }

    public void setClube1(String clube1) {
        this.clube1 = clube1;
    }

    public void setClube2(String clube2) {
        this.clube2 = clube2;
    }

    public String getClubeImg1() {
        return clubeImg1;
    }

    public String getClubeImg2() {
        return clubeImg2;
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

    public String getCor1() {
        return cor1;
    }

    public String getCor2() {
        return cor2;
    }

    public String getLinkCompra() {
        return linkCompra;
    }

    public List<String> getChannels() {
        return channels;
    }

    public boolean isPermiteCheckIn() {
        return permiteCheckIn;
    }

    public boolean isGames() {
        return games;
    }

    /**
     * The only way to change games after creation.
     */
    public void setGames(boolean games) {
        this.games = games;
    }

    //endregion
}
