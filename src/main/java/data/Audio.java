package data;

/**
 * One entry of the player's playlist, built from a PlaylistItemData. data is the audio URL,
 * stream marks a live stream instead of a file.
 */
public class Audio {
    private int id;
    private String data, artist, title, date;
    private boolean stream;

    public Audio(int id, String data, String artist, String title, String date, boolean stream) {
        this.id = id;
        this.data = data;
        this.artist = artist;
        this.title = title;
        this.date = date;
        this.stream = stream;
    }

    //region Getters

    public int getId() {
        return id;
    }

    public String getData() {
        return data;
    }

    //endregion
}
