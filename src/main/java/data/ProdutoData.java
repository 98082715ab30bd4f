package data;

/**
 * Rewards-store product. valor and valorST are coin prices as numeric text (null when that price
 * does not apply); idGrupo 0 and adquirido ("yyyy-MM-dd") mark the user's purchases.
 */
public class ProdutoData {
    private int id, idCupom, idGrupo, tipoValor;
    private String nome, img, valor, valorST, adquirido;

    //region Getters

    public int getId() {
        return id;
    }

    public int getIdCupom() {
        return idCupom;
    }

    public int getIdGrupo() {
        return idGrupo;
    }

    public String getNome() {
        return nome;
    }

    public String getImg() {
        return img;
    }

    public String getValor() {
        return valor;
    }

    public String getValorST() {
        return valorST;
    }

    public int getTipoValor() {
        return tipoValor;
    }

    public String getAdquirido() {
        return adquirido;
    }

    //endregion
}
