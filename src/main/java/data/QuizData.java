package data;

import java.util.List;

/**
 * A quiz question or a poll ("pesquisa") question, with its answer options. Quiz fields: tempo,
 * moedasVitoria, moedasTimeout; poll fields: grupo, moedas, respAberta, btnNovoDesafio,
 * showResults, exclusivo; home card fields: titulo, descricao, quantidade, corretas.
 */
public class QuizData {
    private int id, corretas, tempo, moedas, moedasVitoria, moedasTimeout, respAberta, btnNovoDesafio;
    private Integer showResults;
    private String titulo, descricao, img, grupo, pergunta, quantidade;
    private List<RespostasData> respostas;
    private boolean exclusivo;

    //region Getters

    public int getId() {
        return id;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getImg() {
        return img;
    }

    public String getGrupo() {
        return grupo;
    }

    public String getPergunta() {
        return pergunta;
    }

    public String getQuantidade() {
        return quantidade;
    }

    public int getCorretas() {
        return corretas;
    }

    public List<RespostasData> getRespostas() {
        return respostas;
    }

    public int getTempo() {
        return tempo;
    }

    public int getMoedas() {
        return moedas;
    }

    public int getMoedasVitoria() {
        return moedasVitoria;
    }

    public int getMoedasTimeout() {
        return moedasTimeout;
    }

    public int getRespAberta() {
        return respAberta;
    }

    public int getBtnNovoDesafio() {
        return btnNovoDesafio;
    }

    public Integer getShowResults() {
        return showResults;
    }

    public boolean isExclusivo() {
        return exclusivo;
    }

    //endregion
}
