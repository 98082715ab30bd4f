package data;

import java.util.List;

/**
 * A finished match: teams, score, scorers per team (listGols) and statistics rows (stats).
 */
public class MatchHistoryData {
    private String title, subtit, clube1, clube2, clubeImg1, clubeImg2, gols1, gols2;
    private ListGols listGols;
    private List<MatchHistoryDetailsData> stats;

    //region Getters

    public String getTitle() {
        return title;
    }

    public String getSubtit() {
        return subtit;
    }

    public String getClube1() {
        return clube1;
    }

    public String getClube2() {
        return clube2;
    }

    public String getClubeImg1() {
        return clubeImg1;
    }

    public String getClubeImg2() {
        return clubeImg2;
    }

    public String getGols1() {
        return gols1;
    }

    public String getGols2() {
        return gols2;
    }

    public ListGols getListGols() {
        return listGols;
    }

    public List<MatchHistoryDetailsData> getStats() {
        return stats;
    }

    //endregion

    /**
     * Scorers of the home (t1) and away (t2) team.
     */
    public static class ListGols {
        private String[] t1, t2;

        public String[] getT1() {
            return t1;
        }

        public String[] getT2() {
            return t2;
        }
    }
}
