package data;

/**
 * Quiz category. quantidade is "answered/total"; corretas is the number of right answers as text.
 */
public class QuizCategoriaData {
    private int id;
    /**
     * img defaults to empty: an empty image draws the coloured card.
     */
    private String titulo, descricao, quantidade, corretas, img = "";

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

    public String getQuantidade() {
        return quantidade;
    }

    public String getCorretas() {
        return corretas;
    }

    public String getImg() {
        return img;
    }

    //endregion
}
