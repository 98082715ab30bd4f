/*
 * Carries one SponsorInfoData and two ints that start at -1, exposing them through getters only.
 */
package data;

public class SponsorData {
    private SponsorInfoData data;
    private int pvt = -1, pvv = -1;

    //region Getters

    public int getPvt() {
        return pvt;
    }

    public int getPvv() {
        return pvv;
    }

    public SponsorInfoData getSponsor() {
        return data;
    }

    //endregion
}
