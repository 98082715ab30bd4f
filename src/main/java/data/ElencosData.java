package data;

import java.util.List;

/**
 * Squad members of one position, built on the device. Groups sort by position id, ascending.
 */
public class ElencosData implements Comparable<ElencosData> {
    private int posId;
    private String posName;
    private List<ElencoData> elenco;

    public ElencosData(int posId, String posName, List<ElencoData> elenco) {
        this.posId = posId;
        this.posName = posName;
        this.elenco = elenco;
    }

    public List<ElencoData> getElenco() {
        return elenco;
    }

    @Override
    public int compareTo(ElencosData o) {
        return Integer.compare(posId, o.posId);
    }
}
