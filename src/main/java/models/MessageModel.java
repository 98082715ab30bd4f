package models;

/**
 * Message posted by the view models; id 1 tells the splash that the partner API was updated.
 */
public class MessageModel {

    private int id;
    private String msg;

    public MessageModel() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
