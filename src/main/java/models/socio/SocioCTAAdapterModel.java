/*
 * Plain holder pairing an int image identifier with a message string; the constructor sets both,
 * and setters can change them later.
 */
package models.socio;

public class SocioCTAAdapterModel {
    private int imgID;
    private String message;

    public SocioCTAAdapterModel(int imgID, String message) {
        this.imgID = imgID;
        this.message = message;
    }

    public int getImgID() {
        return imgID;
    }

    public void setImgID(int imgID) {
        this.imgID = imgID;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
