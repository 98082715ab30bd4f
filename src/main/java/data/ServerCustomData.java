package data;

import java.util.List;

/**
 * Server list: media and API server base URLs, the index of the selected one and the user id
 * the server knows.
 */
public class ServerCustomData {
    private List<String> media, api;
    private int idUser, serverId;

    //region Getters and setters

    public List<String> getMedia() {
        return media;
    }

    public List<String> getApi() {
        return api;
    }

    public int getIdUser() {
        return idUser;
    }

    public void setIdUser(int idUser) {
        this.idUser = idUser;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    //endregion
}
