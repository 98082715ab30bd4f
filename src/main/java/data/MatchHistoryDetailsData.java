package data;

/**
 * One statistics row of a finished match: its name and the home and away values.
 */
public class MatchHistoryDetailsData {
    private String tipo, v1, v2;

    //region Getters

    public String getTipo() {
        return tipo;
    }

    public String getV1() {
        return v1;
    }

    public String getV2() {
        return v2;
    }

    //endregion
}
