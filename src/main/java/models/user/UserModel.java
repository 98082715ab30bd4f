/*
 * Mutable user record carrying profile, session token, coin, notification and membership data.
 * Ints that may be unknown start at -1 and most strings start empty, and secureParce relies on
 * those defaults. It copies from another instance only the values that are set, so a partly filled
 * copy can update this one without erasing known data. The derived checks isPremium,
 * isSocioTorcedor and getMoedasParce read the stored ints, and setImg rewrites image URLs as it
 * stores them.
 */
package models.user;

import android.util.Log;

public class UserModel {
    /**
     * -1 marks an unknown card. secureParce copies only values of zero or more, so -1 in the
     * incoming copy leaves this one unchanged.
     */
    private int cardId = -1;
    private String id = "";
    private String tokenST = "";
    private String token = "";
    private String nome = "";
    private String email = "";
    private String celular = "";
    private String cpf = "";
    private String img = "";
    private String sexo = "";
    private String dn = "";
    private String dtCreated = "";
    private String senha = "";

    /**
     * notifications and moedas start at -1 as unknown. The merge ignores negatives, and
     * getMoedasParce reports -1 coins as 0.
     */
    private int notifications = -1;
    private int moedas = -1;
    /**
     * std starts at 0 rather than -1, so a fresh instance reads as not premium and still
     * overwrites std during a merge.
     */
    private int std = 0;
    private int idMsg = 0;

    /**
     * -1 means not yet known; secureParce leaves it in place unless the incoming copy has zero or
     * more.
     */
    private int socioTorcedor = -1;
    private int socioBeneficio = -1;
    private String socioStatus = "";
    private String seq_aut = "";
    private String id_rede_social = "";
    private String cod_gremista = "";
    private String dt_criacao = "";
    private String origem = "";
    /**
     * Unlike the other strings this one starts as null, so its getter can return null before it is
     * set.
     */
    private String chave_rede_social = null;
    private String seq_dispositivo = "";
    private String access_token = "";
    private String ddd = "";
    private String fone = "";
    private String dt_nascimento = "";
    private String genero = "";
    private String refresh_token = "";

    public UserModel() {
    }

    public UserModel(String nome, String email) {
        this.nome = nome;
        this.email = email;
    }

    public UserModel(String id, String nome, String email) {
        this.id = id;
        this.nome = nome;
        this.email = email;

    }

    /**
     * Merges field by field from bufferUser into this instance. Each string is copied only when
     * non-null and non-empty, and each int only when zero or more, so blanks and -1 mean keep the
     * current value. For example, a buffer with moedas 10 and an empty email changes moedas from
     * -1 to 10 and keeps the current email. Fields not checked below, such as celular, idMsg and
     * the underscore-named ones, are never merged. bufferUser must not be null.
     */
    public void secureParce(UserModel bufferUser) {
        Log.d("SecureParce", "merging user data");
        if (bufferUser.getCardID() >= 0 && bufferUser.getCardID() != this.getCardID())
            this.setCardID(bufferUser.getCardID());
        // Identity and tokens are overwritten whenever they are non-empty, without comparing them
        // to the current values; the result matches that of the compared fields.
        if (bufferUser.getId() != null && !bufferUser.getId().isEmpty() && !bufferUser.getId().isEmpty())
            this.setId(bufferUser.getId());
        if (bufferUser.getToken() != null && !bufferUser.getToken().isEmpty() && !bufferUser.getToken().isEmpty())
            this.setToken(bufferUser.getToken());
        if (bufferUser.getTokenST() != null && !bufferUser.getTokenST().isEmpty() && !bufferUser.getTokenST().isEmpty())
            this.setTokenST(bufferUser.getTokenST());
        if (bufferUser.getNome() != null && !bufferUser.getNome().isEmpty() && !bufferUser.getNome().equals(this.getNome()))
            this.setNome(bufferUser.getNome());
        if (bufferUser.getEmail() != null && !bufferUser.getEmail().isEmpty() && !bufferUser.getEmail().equals(this.getEmail()))
            this.setEmail(bufferUser.getEmail());
        if (bufferUser.getMoedas() >= 0 && bufferUser.getMoedas() != this.getMoedas())
            this.setMoedas(bufferUser.getMoedas());
        if (bufferUser.getFone() != null && !bufferUser.getFone().isEmpty() && !bufferUser.getFone().equals(this.getFone()))
            this.setFone(bufferUser.getFone());
        if (bufferUser.getCpf() != null && !bufferUser.getCpf().isEmpty() && !bufferUser.getCpf().equals(this.getCpf()))
            this.setCpf(bufferUser.getCpf());
        // Goes through setImg, so an incoming http: URL is stored as https:. A later merge of the
        // same http: URL differs from the stored value and writes it again with the same result.
        if (bufferUser.getImg() != null && !bufferUser.getImg().isEmpty() && !bufferUser.getImg().equals(this.getImg()))
            this.setImg(bufferUser.getImg());
        if (bufferUser.getSexo() != null && !bufferUser.getSexo().isEmpty() && !bufferUser.getSexo().equals(this.getSexo()))
            this.setSexo(bufferUser.getSexo());
        if (bufferUser.getDn() != null && !bufferUser.getDn().isEmpty() && !bufferUser.getDn().equals(this.getDn()))
            this.setDn(bufferUser.getDn());
        if (bufferUser.getDtCreated() != null && !bufferUser.getDtCreated().isEmpty() && !bufferUser.getDtCreated().equals(this.getDtCreated()))
            this.setDtCreated(bufferUser.getDtCreated());
        if (bufferUser.getSenha() != null && !bufferUser.getSenha().isEmpty() && !bufferUser.getSenha().equals(this.getSenha()))
            this.setSenha(bufferUser.getSenha());
        if (bufferUser.getNotifications() >= 0 && bufferUser.getNotifications() != this.getNotifications())
            this.setNotifications(bufferUser.getNotifications());
        if (bufferUser.getSocioTorcedor() >= 0 && bufferUser.getSocioTorcedor() != this.getSocioTorcedor())
            this.setSocioTorcedor(bufferUser.getSocioTorcedor());
        if (bufferUser.getSocioBeneficio() >= 0 && bufferUser.getSocioBeneficio() != this.getSocioBeneficio())
            this.setSocioBeneficio(bufferUser.getSocioBeneficio());
        if (bufferUser.getSocioStatus() != null && !bufferUser.getSocioStatus().isEmpty() && !bufferUser.getSocioStatus().equals(this.getSocioStatus()))
            this.setSocioStatus(bufferUser.getSocioStatus());
        // std is the only field copied on any difference, including 0 and negatives, so a buffer
        // still at its default 0 clears a premium flag of 1.
        if (bufferUser.getStd() != this.getStd()) //setiando usuario com premium
        {
            this.setStd(bufferUser.getStd());
        }

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTokenST() {
        return tokenST;
    }

    public int getIdMsg() {
        return idMsg;
    }

    public void setIdMsg(int idMsg) {
        this.idMsg = idMsg;
    }

    public void setTokenST(String tokenST) {
        this.tokenST = tokenST;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getMoedas() {
        return moedas;
    }

    /**
     * Clamps the unknown -1, or any negative, to 0; for example -1 gives 0 and 25 gives 25.
     */
    public int getMoedasParce() {
        if (moedas < 0)
            return 0;
        return moedas;
    }

    public void setMoedas(int moedas) {
        this.moedas = moedas;
    }

    public String getCelular() {
        return celular;
    }

    public void setCelular(String celular) {
        this.celular = celular;
    }

    public String getCpf() {
        return cpf;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public String getImg() {
        return img;
    }

    /**
     * url must not be null, since contains is called on it. String.replace rewrites every
     * occurrence of http:, not only the scheme. A URL already using https contains no http: and is
     * stored as given.
     */
    public void setImg(String url) {
        //garantir q images rode no mínimo em https
        if (url.contains("http:")) {
            this.img = url.replace("http:", "https:");
        } else {
            this.img = url;
        }
    }

    public String getSexo() {
        return sexo;
    }

    public void setSexo(String sexo) {
        this.sexo = sexo;
    }

    public String getDn() {
        return dn;
    }

    public void setDn(String dn) {
        this.dn = dn;
    }

    public int getSocioTorcedor() {
        return socioTorcedor;
    }

    public void setSocioTorcedor(int socioTorcedor) {
        this.socioTorcedor = socioTorcedor;
    }

    /**
     * True only for exactly 1, so both 0 and the unknown -1 read as false.
     */
    public boolean isSocioTorcedor() {
        return getSocioTorcedor() == 1;
    }

    /**
     * ddd, dt_nascimento and genero have getters but no setters, and nothing in this class changes
     * them from their empty initial values.
     */
    public String getDdd() {
        return ddd;
    }

    public String getFone() {
        return fone;
    }

    public void setFone(String fone) {
        this.fone = fone;
    }

    public String getDt_nascimento() {
        return dt_nascimento;
    }

    public String getGenero() {
        return genero;
    }

    /**
     * True only for exactly 1; any other std, including 0 and negatives, is not premium.
     */
    public boolean isPremium() {
        return getStd() == 1;
    }

    public int getSocioBeneficio() {
        return socioBeneficio;
    }

    public void setSocioBeneficio(int socioBeneficio) {
        this.socioBeneficio = socioBeneficio;
    }

    public String getSocioStatus() {
        return socioStatus;
    }

    public void setSocioStatus(String socioStatus) {
        this.socioStatus = socioStatus;
    }

    public String getSenha() {
        return senha;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }

    public int getNotifications() {
        return notifications;
    }

    public void setNotifications(int notifications) {
        this.notifications = notifications;
    }

    public String getDtCreated() {
        return dtCreated;
    }

    public void setDtCreated(String dtCreated) {
        this.dtCreated = dtCreated;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getCardID() {
        return cardId;
    }

    public void setCardID(int cardId) {
        this.cardId = cardId;
    }

    public int getStd() {
        return std;
    }

    public void setStd(int std) {
        this.std = std;
    }

    public String getSeq_aut() {
        return seq_aut;
    }

    public void setSeq_aut(String seq_aut) {
        this.seq_aut = seq_aut;
    }

    public String getId_rede_social() {
        return id_rede_social;
    }

    public void setId_rede_social(String id_rede_social) {
        this.id_rede_social = id_rede_social;
    }

    public String getCod_gremista() {
        return cod_gremista;
    }

    public void setCod_gremista(String cod_gremista) {
        this.cod_gremista = cod_gremista;
    }

    public String getDt_criacao() {
        return dt_criacao;
    }

    public void setDt_criacao(String dt_criacao) {
        this.dt_criacao = dt_criacao;
    }

    public String getOrigem() {
        return origem;
    }

    public void setOrigem(String origem) {
        this.origem = origem;
    }

    public String getChave_rede_social() {
        return chave_rede_social;
    }

    public void setChave_rede_social(String chave_rede_social) {
        this.chave_rede_social = chave_rede_social;
    }

    public String getSeq_dispositivo() {
        return seq_dispositivo;
    }

    public void setSeq_dispositivo(String seq_dispositivo) {
        this.seq_dispositivo = seq_dispositivo;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    /**
     * Lists only a subset of the fields; the socio status and benefit fields and the
     * underscore-named fields are left out.
     */
    @Override
    public String toString() {
        return "UserModel{" +
                "cardId=" + cardId +
                ", id='" + id + '\'' +
                ", tokenST='" + tokenST + '\'' +
                ", token='" + token + '\'' +
                ", nome='" + nome + '\'' +
                ", email='" + email + '\'' +
                ", celular='" + celular + '\'' +
                ", cpf='" + cpf + '\'' +
                ", img='" + img + '\'' +
                ", sexo='" + sexo + '\'' +
                ", dn='" + dn + '\'' +
                ", dtCreated='" + dtCreated + '\'' +
                ", senha='" + senha + '\'' +
                ", notifications=" + notifications +
                ", moedas=" + moedas +
                ", socioTorcedor=" + socioTorcedor +
                ", std=" + std +
                '}';
    }
}
