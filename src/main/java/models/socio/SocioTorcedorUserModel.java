package models.socio;

/**
 * Member ("sócio torcedor") data from the partner API, with its partner token. income and
 * scholarity are bracket codes as text ("1", "2"...).
 */
public class SocioTorcedorUserModel {
    private String partnerToken, fullName, cpf, phone, birthdate, income, scholarity, mannequim;
    private SocioAddressModel address;

    //region Getters and setters

    public String getPartnerToken() {
        return partnerToken;
    }

    public void setPartnerToken(String partnerToken) {
        this.partnerToken = partnerToken;
    }

    public String getFullName() {
        return fullName;
    }

    public String getCpf() {
        return cpf;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getScholarity() {
        return scholarity;
    }

    public void setScholarity(String scholarity) {
        this.scholarity = scholarity;
    }

    public String getMannequim() {
        return mannequim;
    }

    public void setMannequim(String mannequim) {
        this.mannequim = mannequim;
    }

    public SocioAddressModel getAddress() {
        return address;
    }

    public void setAddress(SocioAddressModel address) {
        this.address = address;
    }

    //endregion
}
