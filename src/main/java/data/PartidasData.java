package data;

import java.util.ArrayList;
import java.util.List;

/**
 * Matches of one day, grouped on the device for the agenda.
 */
public class PartidasData {
    private List<PartidaData> partidas = new ArrayList<>();

    public void addPartida(PartidaData partida) {
        partidas.add(partida);
    }

    public List<PartidaData> getPartidas() {
        return partidas;
    }
}
