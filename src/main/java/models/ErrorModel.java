package models;

/**
 * Error posted by the view models: a code (which field failed, or 1 for "no more data") and its
 * message.
 */
public class ErrorModel {

    private int error;
    private String msg;

    public ErrorModel() {
    }

    public ErrorModel(int error, String msg) {
        this.error = error;
        this.msg = msg;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
