/*
 * Holds one video entry with getters and a few setters; std and destaque are stored as ints but
 * read as flags, and categorias is the only field left null by default.
 */
package data;

import java.util.ArrayList;

public class VideosData {
    /**
     * std and destaque start at 0, so isStd and isDestaque return false unless the stored value is
     * exactly 1.
     */
    private int id = -1, std = 0, destaque = 0, cat = -1, margin = -1, limit = -1;
    private String titulo = "", img = "", embed = "", categoria = "", dataHora = "", dataHoraF = "", duration = "";
    private boolean premium = false, isLast = false;
    private ArrayList<CategoriasVideosData> categorias;

    //region Gets

    public int getId() {
        return id;
    }

    public int getCat() {
        return cat;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getImg() {
        return img;
    }

    public String getEmbed() {
        return embed;
    }

    /**
     * Only the value 1 counts as true; 0, -1 or 2 all give false.
     */
    public boolean isStd() {
        return std == 1;
    }

    public String getCategoria() {
        return categoria;
    }

    public int getMargin() {
        return margin;
    }

    /**
     * margin, limit, premium, categoria, categorias and isLast can be changed through setters; the
     * other fields only have getters.
     */
    public void setMargin(int margin) {
        this.margin = margin;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public boolean isPremium() {
        return premium;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    public void setCategoria(String categoria) {
        this.categoria = categoria;
    }

    public String getDataHora() {
        return dataHora;
    }

    public boolean isDestaque() {
        return destaque == 1;
    }

    public boolean isLast() {
        return isLast;
    }

    public void setLast(boolean last) {
        isLast = last;
    }

    public String getDuration() {
        return duration;
    }

    /**
     * Returns null until setCategorias has been called, since the field has no initializer.
     */
    public ArrayList<CategoriasVideosData> getCategorias() {
        return categorias;
    }

    public void setCategorias(ArrayList<CategoriasVideosData> categorias) {
        this.categorias = categorias;
    }

    public String getDataHoraF() {
        return dataHoraF;
    }

    //endregion
}
