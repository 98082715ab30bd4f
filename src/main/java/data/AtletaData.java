package data;

import java.util.List;

/**
 * One player, as the server sends it for the profile, the line-up picker and the palpite picker.
 * pos is text: a numeric position id in the pickers, a position name ("Goleiro") in the profile.
 * hasGoleiro is not sent by the server; the profile sets it for goalkeepers.
 */
public class AtletaData {
    private int id, criaBase, gols, golsSofridos, jogos, penaltisDefendidos;
    private Integer camisa;
    private String nome, nomeCompleto, img, pos, dataNascimento, estreia, clubeAnterior, local;
    private List<TituloData> titulos;
    private boolean hasGoleiro;

    //region Getters

    public int getId() {
        return id;
    }

    public String getNome() {
        return nome;
    }

    public String getNomeCompleto() {
        return nomeCompleto;
    }

    public String getImg() {
        return img;
    }

    public String getPos() {
        return pos;
    }

    public Integer getCamisa() {
        return camisa;
    }

    public int getCriaBase() {
        return criaBase;
    }

    public String getDataNascimento() {
        return dataNascimento;
    }

    public String getEstreia() {
        return estreia;
    }

    public int getGols() {
        return gols;
    }

    public int getGolsSofridos() {
        return golsSofridos;
    }

    public int getJogos() {
        return jogos;
    }

    public int getPenaltisDefendidos() {
        return penaltisDefendidos;
    }

    public String getClubeAnterior() {
        return clubeAnterior;
    }

    public String getLocal() {
        return local;
    }

    public List<TituloData> getTitulos() {
        return titulos;
    }

    public boolean isHasGoleiro() {
        return hasGoleiro;
    }

    public void setHasGoleiro(boolean hasGoleiro) {
        this.hasGoleiro = hasGoleiro;
    }

    //endregion
}
