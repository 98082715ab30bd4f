package models.socio;

/**
 * One payment of the member. status "AWAITING" can still be paid, on the page for idPayment.
 */
public class SocioPaymentsModel {
    private String idPayment, type, paymentType, status = "", createdAt, validUntil, amount;

    //region Getters

    public String getIdPayment() {
        return idPayment;
    }

    public String getType() {
        return type;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public String getStatus() {
        return status;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getValidUntil() {
        return validUntil;
    }

    public String getAmount() {
        return amount;
    }

    //endregion
}
