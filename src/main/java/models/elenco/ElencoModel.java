package models.elenco;

import java.util.List;

import data.ElencoData;
import data.ElencoPosData;

/**
 * Squad result: the position groups and the players.
 */
public class ElencoModel {
    private List<ElencoPosData> elencoPosDataList;
    private List<ElencoData> elencoData;

    public ElencoModel(List<ElencoPosData> elencoPosDataList, List<ElencoData> elencoData) {
        this.elencoPosDataList = elencoPosDataList;
        this.elencoData = elencoData;
    }

    public List<ElencoData> getElencoData() {
        return elencoData;
    }

    public List<ElencoPosData> getElencoPosDataList() {
        return elencoPosDataList;
    }
}
