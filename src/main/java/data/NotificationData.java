package data;

/**
 * A notification and its target: tipo says which screen opens and id which item; idPush is sent
 * back when it is opened.
 */
public class NotificationData {
    private int id, idPush, tipo;
    private String titulo, msg;
    private boolean clicou;

    /**
     * Target built from a store banner: (target id, banner id sent as idPush, target type).
     */
    public NotificationData(int id, int idPush, int tipo) {
        this.id = id;
        this.idPush = idPush;
        this.tipo = tipo;
    }

    //region Getters

    public int getId() {
        return id;
    }

    public int getIdPush() {
        return idPush;
    }

    public int getTipo() {
        return tipo;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isClicou() {
        return clicou;
    }

    //endregion
}
