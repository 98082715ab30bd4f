package models.utils;

/**
 * A legal document (terms, privacy policy): its HTML text and version.
 */
public class RegulamentoModel {
    private String documentacao;
    private int version;

    public String getDocumentacao() {
        return documentacao;
    }

    public void setDocumentacao(String documentacao) {
        this.documentacao = documentacao;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
