package data;

/**
 * Audio library item. audio holds the media URL (possibly inside HTML); stream marks a live
 * stream.
 */
public class PlaylistItemData {
    private int id;
    private String titulo, img, audio, dataHora, duracao, lyrics;
    private boolean stream;

    //region Getters

    public int getId() {
        return id;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getImg() {
        return img;
    }

    public String getAudio() {
        return audio;
    }

    public String getDataHora() {
        return dataHora;
    }

    public String getDuracao() {
        return duracao;
    }

    public String getLyrics() {
        return lyrics;
    }

    public boolean isStream() {
        return stream;
    }

    //endregion
}
