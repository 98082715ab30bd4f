package data;

/**
 * Club online-store product: prices in money, installments and the product page (embed 1 opens
 * it in the in-app browser).
 */
public class ProdutoFData {
    private int id, embed, numeroParcelas;
    private String nome, img, url;
    private float valor, valorST, valorParcelado;

    //region Getters

    public int getId() {
        return id;
    }

    public String getNome() {
        return nome;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }

    public int getEmbed() {
        return embed;
    }

    public float getValor() {
        return valor;
    }

    public float getValorST() {
        return valorST;
    }

    public int getNumeroParcelas() {
        return numeroParcelas;
    }

    public float getValorParcelado() {
        return valorParcelado;
    }

    //endregion
}
