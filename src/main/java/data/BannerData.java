package data;

/**
 * One news item. A non-null url is opened in the browser instead of the news screen; hasLast
 * marks the trailing "see all" card.
 */
public class BannerData {
    private int id;
    private String titulo, desc, cat, img, data, url;
    private boolean hasLast;

    //region Getters

    public int getId() {
        return id;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getDesc() {
        return desc;
    }

    public String getCat() {
        return cat;
    }

    public String getImg() {
        return img;
    }

    public String getData() {
        return data;
    }

    public String getUrl() {
        return url;
    }

    public boolean isHasLast() {
        return hasLast;
    }

    //endregion
}
