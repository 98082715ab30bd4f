/*
 * Mutable holder for the current user's account fields: each setter overwrites one field, and only
 * email can be read back through this class.
 */
package data;

/**
 * Current user's data kept by UserInformation, copied from the profile on each update.
 */
public class UserData {
    /**
     * Text fields start null and stay null until their setter is called.
     */
    private String email, nickname, celular, cpf, img, dn, socioStatus, gcm;
    /**
     * Ints read 0 until set; socioTorcedor is an int here, whereas RankData keeps a boolean of
     * that name.
     */
    private int moedas, socioTorcedor, socioBeneficio;

    //region Getters and setters

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setCelular(String celular) {
        this.celular = celular;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setDn(String dn) {
        this.dn = dn;
    }

    public void setMoedas(int moedas) {
        this.moedas = moedas;
    }

    public void setSocioStatus(String socioStatus) {
        this.socioStatus = socioStatus;
    }

    public void setSocioTorcedor(int socioTorcedor) {
        this.socioTorcedor = socioTorcedor;
    }

    public void setSocioBeneficio(int socioBeneficio) {
        this.socioBeneficio = socioBeneficio;
    }

    public void setGcm(String gcm) {
        this.gcm = gcm;
    }

    //endregion
}
