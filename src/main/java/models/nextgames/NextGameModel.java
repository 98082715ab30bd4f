package models.nextgames;

import java.util.ArrayList;
import java.util.List;

import data.PartidaData;

/**
 * Next-matches result: the matches and the hide flag (1 hides the dates).
 */
public class NextGameModel {
    private Integer hide;
    private ArrayList<PartidaData> partidaData;

    public NextGameModel(int hide, ArrayList<PartidaData> partidaData) {
        this.hide = hide;
        this.partidaData = partidaData;
    }

    public List<PartidaData> getPartidaData() {
        return partidaData;
    }

    public Integer getHide() {
        return hide;
    }
}
