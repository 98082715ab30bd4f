package data;

/**
 * End of a session, kept as JSON until the next cold start sends it: local time
 * ("yyyy-MM-dd HH:mm:ss") and session id.
 */
public class EndSessionData {
    private String time, sId;

    public EndSessionData(String time, String sId) {
        this.time = time;
        this.sId = sId;
    }

    //region Getters

    public String getTime() {
        return time;
    }

    public String getsId() {
        return sId;
    }

    //endregion
}
