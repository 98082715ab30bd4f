/*
 * Holds two lists of SocioTitulosModel entries, one for the holder and one for dependents. Both
 * are set only through setters and stay null until then.
 */
package models.socio;

import java.util.List;

public class SocioTitulosListModel {
    private List<SocioTitulosModel> holder;
    private List<SocioTitulosModel> dependent;

    public List<SocioTitulosModel> getHolder() {
        return holder;
    }

    public void setHolder(List<SocioTitulosModel> holder) {
        this.holder = holder;
    }

    public List<SocioTitulosModel> getDependent() {
        return dependent;
    }

    public void setDependent(List<SocioTitulosModel> dependent) {
        this.dependent = dependent;
    }

    @Override
    public String toString() {
        // Uses each list's own toString, so a list that was never set prints as null.
        return "SocioTitulosListModel{" +
                "holder=" + holder +
                ", dependent=" + dependent +
                '}';
    }
}
