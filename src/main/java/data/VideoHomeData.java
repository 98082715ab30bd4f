package data;

/**
 * Featured video of the home screen; url is loaded in a WebView.
 */
public class VideoHomeData {
    private String titulo, url;

    //region Getters

    public String getTitulo() {
        return titulo;
    }

    public String getUrl() {
        return url;
    }

    //endregion
}
