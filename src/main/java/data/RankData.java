package data;

/**
 * Ranking row. id is the user id as text, compared with the current user's.
 */
public class RankData {
    private String id, nome, img, subtitle;
    private int rank, score;
    private boolean socioTorcedor;

    //region Getters

    public String getId() {
        return id;
    }

    public String getNome() {
        return nome;
    }

    public String getImg() {
        return img;
    }

    public int getRank() {
        return rank;
    }

    public int getScore() {
        return score;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public boolean isSocioTorcedor() {
        return socioTorcedor;
    }

    //endregion
}
