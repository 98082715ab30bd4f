/*
 * Runs a group of partner-member server requests and hands their results back to callers through
 * callback interfaces. Each public method stores the caller's callback in a field, builds a
 * Hashtable of parameters and starts an AsyncOperation that is tagged with one of the OP_ codes
 * and has this repository as listener. onSucces and onError switch on that code, parse the JSON
 * with Gson or org.json, and call the matching callback field. The partner token is cached in
 * actualToken and saved as JSON in SecurePreferences, and calls that need it reload it from
 * storage when the cache is empty.
 */
package repository.socio;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import data.ServerCustomData;

import io.gremio.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import models.socio.SocioAddressModel;
import models.socio.SocioEntregas;
import models.socio.SocioPaymentsModel;
import models.socio.SocioTitulosListModel;
import models.socio.SocioTorcedorUserModel;

import org.json.JSONException;
import org.json.JSONObject;

import repository.MainRepository;

import utils.AsyncOperation;
import utils.CONSTANTS;
import utils.SecurePreferences;

public class SocioRepository extends MainRepository {

    /**
     * Starts empty. It is filled by setSocioToken, by a successful login, or as a side effect of
     * loadSocioUserFromDisk when the stored user has a non-null token.
     */
    String actualToken = "";
    /**
     * Each code is passed to AsyncOperation and comes back as op_code, so every value must be
     * distinct for the switches in onSucces and onError to route results. The codes are separate
     * from the second numeric argument to AsyncOperation.
     */
    private final int OP_GET_SOCIO_API = 0, OP_GET_SOCIO_LOGIN = 1, OP_GET_PAGAMENTOS = 2,
            OP_GET_TITULOS = 3, OP_GET_ENTREGAS_ID = 4, OP_GET_ENTREGAS = 5, OP_GET_TOKEN_STATUS = 6,
            OP_GET_SOCIO_USER = 7, OP_SET_SOCIO_TORCEDOR = 8, OP_SET_SOCIO_DATA = 9, OP_SET_SOCIO_ADDRESS = 10;
    /**
     * There is one field per callback kind, and each call replaces it. If two calls of the same
     * kind overlap, both results go to the callback set by the later call.
     */
    private AsyncResponse asyncResponse;
    private AsyncResponseTitulos asyncResponseTitulos;
    private AsyncResponseEntregas asyncResponseEntregas;
    private AsyncResponseToken asyncResponseToken;
    private AsyncResponsePayments asyncResponsePayments;

    /**
     * Nothing is assigned here, so context must be set some other way before any request or
     * resource lookup.
     */
    public SocioRepository() {
    }

    public SocioRepository(AppCompatActivity context) {
        this.context = context;
    }

    /**
     * securePreferences is assigned through the class name, so it is a static field and the value
     * set here is shared by every instance.
     */
    public SocioRepository(AppCompatActivity context, SecurePreferences securePreferences) {
        this.context = context;
        SocioRepository.securePreferences = securePreferences;
    }

    private void unSaveSocioApi(){
    }

    /**
     * The reply is handled under OP_GET_SOCIO_API, which changes the process-wide
     * CONSTANTS.apiServerURL.
     */
    public void getSocioAPI(AsyncResponse asyncResponse) {
        this.asyncResponse = asyncResponse;
        getSocioApi();
    }

    public void uploadSocio(SocioTorcedorUserModel user, AsyncResponse asyncResponse) {
        this.asyncResponse = asyncResponse;
        uploadSocio(user);
    }
    public void uploadSocioAddress(SocioAddressModel address, AsyncResponse asyncResponse) {
        this.asyncResponse = asyncResponse;
        uploadSocioAddress(address);
    }

    public void loginSocioApi(String login, String password, AsyncResponse asyncResponse) {
        this.asyncResponse = asyncResponse;
        loginSocioApi(login, password);
    }

    /**
     * loadSocioUserFromDisk is called only for its side effect on actualToken. If nothing is
     * stored, actualToken stays empty and the check is sent with an empty token.
     */
    public void getSocioTokenValid(AsyncResponseToken asyncResponseToken){
        this.asyncResponseToken = asyncResponseToken;
        if(actualToken == null || actualToken.isEmpty()){
            loadSocioUserFromDisk();
        }
        socioTokenValid(actualToken);
    }

    /**
     * No request is made. The callback runs before this method returns and gets whatever
     * loadSocioUserFromDisk returns, which can be null.
     */
    public void getSocioUser(AsyncResponse asyncResponse){
        this.asyncResponse = asyncResponse;
        loadSocioUser();
    }

    /**
     * This fetches the member from the server. onSucces then stores the result under the token
     * that is already saved.
     */
    public void getSocioUserURl(AsyncResponse asyncResponse){
        this.asyncResponse = asyncResponse;
        if(actualToken == null || actualToken.isEmpty()){
            loadSocioUserFromDisk();
        }
        loadSocio(actualToken);
    }

    /**
     * The new token is merged into the stored user, so the other saved fields are kept. If nothing
     * is stored, a blank model that carries only the token is saved.
     */
    public void setSocioToken(String token){
        actualToken = token;
        SocioTorcedorUserModel socioUser = new SocioTorcedorUserModel();
        if(loadSocioUserFromDisk()!=null)
            socioUser = loadSocioUserFromDisk();
        socioUser.setPartnerToken(token);
        saveSocioUser(socioUser);
    }

    /**
     * The token is fetched the same way here and in getTitulos and getEntregas: the cached value
     * is used first and storage is read only if the cache is empty.
     */
    public void getPagamentos(AsyncResponsePayments asyncResponsePayments){
        this.asyncResponsePayments = asyncResponsePayments;
        if(actualToken == null || actualToken.isEmpty()){
            loadSocioUserFromDisk();
        }
        getPagamentos(actualToken);
    }

    public void getTitulos(AsyncResponseTitulos asyncResponseTitulos){
        this.asyncResponseTitulos = asyncResponseTitulos;
        if(actualToken == null || actualToken.isEmpty()){
            loadSocioUserFromDisk();
        }
        getTitulos(actualToken);
    }

    /**
     * Two requests run in sequence. The first maps idCardRequest to request ids
     * (OP_GET_ENTREGAS_ID). Its handler then calls the private getEntregas, and that reply reaches
     * the same asyncResponseEntregas.
     */
    public void getEntregas(int idCardRequest, AsyncResponseEntregas asyncResponseEntregas){
        this.asyncResponseEntregas = asyncResponseEntregas;
        if(actualToken == null || actualToken.isEmpty()){
            loadSocioUserFromDisk();
        }
        getEntregaID(idCardRequest, actualToken);
    }

    private void getSocioApi() {
        AsyncOperation async = new AsyncOperation(context, 67, OP_GET_SOCIO_API, this);
        // An empty array means the operation gets no parameters.
        async.execute(new Hashtable[0]);
    }


    private void uploadSocio(SocioTorcedorUserModel user) {
        Hashtable<String, Object> params = passUserInfos(user);
        AsyncOperation async = new AsyncOperation(context, 81, OP_SET_SOCIO_DATA, this);
        async.execute(new Hashtable[]{params});
    }

    private void uploadSocioAddress(SocioAddressModel address) {
        Hashtable<String, Object> params = passAddressInfos(address);
        AsyncOperation async = new AsyncOperation(context, 82, OP_SET_SOCIO_ADDRESS, this);
        async.execute(new Hashtable[]{params});
    }

    private void socioTokenValid(String token) {

        Hashtable params = new Hashtable();
        params.put("token", token);

        AsyncOperation async = new AsyncOperation(context, 79, OP_GET_TOKEN_STATUS, this);
        async.execute(new Hashtable[]{params});
    }

    private void loginSocioApi(String login, String password) {
        Hashtable params = new Hashtable();
        if (login.matches("[0-9]+")) {
            params.put("document", login);
        } else {
            params.put("email", login);
        }
        params.put("password", password);

        AsyncOperation async = new AsyncOperation(context, 68, OP_GET_SOCIO_LOGIN, this);
        async.execute(new Hashtable[]{params});
    }

    private void loadSocio(String partnerToken) {
        Hashtable params = new Hashtable();
        params.put("token", partnerToken);
        AsyncOperation async = new AsyncOperation(context, 80, OP_GET_SOCIO_USER, this);
        async.execute(new Hashtable[]{params});
    }

    private void getPagamentos(String token) {

        Hashtable params = new Hashtable();
        params.put("token", token);

        AsyncOperation async = new AsyncOperation(context, 75, OP_GET_PAGAMENTOS, this);
        async.execute(new Hashtable[]{params});
    }

    private void getTitulos(String token) {

        Hashtable params = new Hashtable();
        params.put("token", token);

        AsyncOperation async = new AsyncOperation(context, 76, OP_GET_TITULOS, this);
        async.execute(new Hashtable[]{params});
    }

    private void getEntregaID(int idCardRequest, String token) {

        Hashtable params = new Hashtable();
        // The key here is "cardID", while the second step sends "requestID".
        params.put("cardID", idCardRequest);
        params.put("token", token);

        AsyncOperation async = new AsyncOperation(context, 77, OP_GET_ENTREGAS_ID, this);
        async.execute(new Hashtable[]{params});
    }

    /**
     * This is called from onSucces with an id taken from the server reply. The cache check repeats
     * because it runs outside the public entry point.
     */
    private void getEntregas(int idCardRequest) {
        if(actualToken == null || actualToken.isEmpty()){
            loadSocioUserFromDisk();
        }
        Hashtable params = new Hashtable();
        params.put("requestID", idCardRequest);
        params.put("token", actualToken);

        AsyncOperation async = new AsyncOperation(context, 78, OP_GET_ENTREGAS, this);
        async.execute(new Hashtable[]{params});
    }


    /**
     * This is sent after every successful login. The switches do nothing with its success or
     * error, so its outcome never reaches a caller.
     */
    private void setSocioTorcedor(String tokenId) {

        Hashtable params = new Hashtable();
        params.put("login", 1);
        params.put("isActive", 1);
        params.put("token", tokenId);

        AsyncOperation async = new AsyncOperation(context, 50, OP_SET_SOCIO_TORCEDOR, this);
        async.execute(new Hashtable[]{params});
    }


    /**
     * Gson encodes the url as a JSON string literal, so abc is stored as "abc" with quotes. A
     * reader must decode it with Gson to get the raw url back.
     */
    private void saveSocioApi(String url) {
        Gson gson = new Gson();
        securePreferences.removeValue("prts:socio:11Ejguys#$%IUHSDHDA\u02c6\u02c6*\u02c6\u02c6@");
        securePreferences.put("prts:server:11EjsdhdsJUU#$#*(SDF4", gson.toJson(url));
    }

    /**
     * The whole model replaces the previous entry. Gson leaves out null fields by default, so a
     * field that is null here is absent from storage afterwards.
     */
    public void saveSocioUser(SocioTorcedorUserModel user) {

        Gson gson = new Gson();
        securePreferences.removeValue("prts:socio:user:FJFQ!&*72easd8919d!@");
        securePreferences.put("prts:socio:user:FJFQ!&*72easd8919d!@", gson.toJson(user));
    }

    private void loadSocioUser() {
        asyncResponse.onResponseSucces(loadSocioUserFromDisk());
    }
    /**
     * The default value "" makes Gson return null, so callers get null when nothing is saved.
     * actualToken changes only when a stored token exists.
     */
    private SocioTorcedorUserModel loadSocioUserFromDisk(){
        Gson gson = new Gson();
        SocioTorcedorUserModel user = gson.fromJson(securePreferences.getString("prts:socio:user:FJFQ!&*72easd8919d!@", ""), SocioTorcedorUserModel.class);
        if(user!=null && user.getPartnerToken()!=null){
            actualToken = user.getPartnerToken();
        }
        return user;
    }

    /**
     * Organizar os dados para mandar a API
     *
     */
    private Hashtable<String, Object> passAddressInfos(SocioAddressModel address) {
        // Hashtable does not accept null values, so the token must be non-null or put throws
        // NullPointerException. The other fields are guarded and left out when they are null.
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("token", address.getToken());
        if (address.getAddress() != null)
            params.put("address", address.getAddress());
        if (address.getNumber() != null)
            params.put("number", address.getNumber());
        if (address.getNeighborhood() != null)
            params.put("neighborhood", address.getNeighborhood());
        if (address.getComplement() != null)
            params.put("complement", address.getComplement());
        if (address.getCity() != null)
            params.put("city", address.getCity());
        if (address.getState() != null)
            params.put("state", address.getState());
        if (address.getCountry() != null)
            params.put("country", address.getCountry());
        return params;
    }


    private Hashtable<String, Object> passUserInfos(SocioTorcedorUserModel socioUser) {

        // The same null rule applies here: the partner token is required and the rest are
        // optional. The birthdate getter is sent under the key "dateOfBirth".
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("token", socioUser.getPartnerToken());
        if (socioUser.getPhone() != null)
            params.put("phone", socioUser.getPhone());
        if (socioUser.getBirthdate() != null)
            params.put("dateOfBirth", socioUser.getBirthdate());
        if (socioUser.getBirthdate() != null)
            params.put("dateOfBirth", socioUser.getBirthdate());
        if (socioUser.getIncome() != null)
            params.put("income", socioUser.getIncome());
        if (socioUser.getScholarity() != null)
            params.put("scholarity", socioUser.getScholarity());
        if (socioUser.getMannequim() != null)
            params.put("mannequim", socioUser.getMannequim());
        return params;
    }

    @Override
    public void onSucces(int op_code, int operationType, JSONObject json) {
        // In every parsing branch a JSONException is only logged, so the caller gets no callback
        // at all in that case.
        switch (op_code) {
            case OP_GET_SOCIO_API:
                if (json != null) {
                    try {
                        // The endpoint is read from Object.endpoint. It goes into the static
                        // server URL field and into storage, and then a text message is sent to
                        // the caller.
                        String url = json.getJSONObject("Object").getString("endpoint");
                        CONSTANTS.apiServerURL = url;
                        saveSocioApi(url);
                        asyncResponse.onResponseMessage(context.getResources().getString(R.string.socio_api_atualizada));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case OP_GET_SOCIO_LOGIN:
                if (json != null) {
                    try {
                        Gson gson = new Gson();
                        // The user comes from the string under "user" and the token from the
                        // top-level "partnerToken". The token is attached before saving so that
                        // later loads from disk can restore it.
                        SocioTorcedorUserModel socioUser = gson.fromJson(json.getString("user"), SocioTorcedorUserModel.class);
                        actualToken = json.getString("partnerToken");
                        socioUser.setPartnerToken(actualToken);
                        saveSocioUser(socioUser);
                        setSocioTorcedor(actualToken);
                        asyncResponse.onResponseSucces(socioUser);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case OP_GET_PAGAMENTOS:
                if (json != null) {
                    try {
                        Gson gson = new Gson();
                        // If the array is empty, for example "[]", its length is 0 and no callback
                        // runs at all.
                        SocioPaymentsModel[] paymentsArray = gson.fromJson(json.getString("payments"), SocioPaymentsModel[].class);
                        if(paymentsArray.length>0){
                            List<SocioPaymentsModel> paymentsList = new ArrayList<SocioPaymentsModel>(Arrays.asList(paymentsArray));
                            asyncResponsePayments.onResponseSucces(paymentsList);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case OP_GET_TITULOS:
                if (json != null) {
                    try {
                        Gson gson = new Gson();
                        SocioTitulosListModel titulos = gson.fromJson(json.getString("Object"), SocioTitulosListModel.class);
                        asyncResponseTitulos.onResponseSucces(titulos);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case OP_GET_ENTREGAS_ID:
                // Only the first id is used. For example, requestId [42, 57] leads to
                // getEntregas(42). An empty array sends the no_card text through onResponseMessage
                // instead.
                if (json != null && json.has("Object")) {
                    try {
                        Gson gson = new Gson();
                        int[] cardIds = gson.fromJson(json.getJSONObject("Object").getString("requestId"), int[].class);
                        if(cardIds.length>0)
                            getEntregas(cardIds[0]);
                        else {
                            Log.d("Async", "No card");
                            asyncResponseEntregas.onResponseMessage(context.getResources().getString(R.string.no_card));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case OP_GET_ENTREGAS:
                if (json != null) {
                    try {
                        Gson gson = new Gson();
                        SocioEntregas[] entregasArray = gson.fromJson(json.getString("Object"), SocioEntregas[].class);
                        // As with payments, an empty array means no callback.
                        if(entregasArray.length>0){
                            List<SocioEntregas> entregasList = new ArrayList<SocioEntregas>(Arrays.asList(entregasArray));
                            asyncResponseEntregas.onResponseSucces(entregasList);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case OP_GET_TOKEN_STATUS:
                if (json != null) {
                    try {
                        // If "Object" is missing, getJSONObject throws and nothing reaches the
                        // caller. If "Object" has no "data", the reply counts as an invalid token
                        // (false).
                        JSONObject object = json.getJSONObject("Object");
                        if(object.has("data")){
                            Boolean validToken = object.getBoolean("data");
                            asyncResponseToken.onResponseSucces(validToken);
                        }else{
                            asyncResponseToken.onResponseSucces(false);
                        }
                    } catch (JSONException e) {
                    e.printStackTrace();
                    }
                }
                break;

            case OP_GET_SOCIO_USER:
                if (json != null) {
                    try {
                        Gson gson = new Gson();
                        SocioTorcedorUserModel socioTorcedor = gson.fromJson(json.getString("Object"), SocioTorcedorUserModel.class);
                        // The server copy gets the partner token of the stored user before it
                        // overwrites storage. This step depends on a user already being saved,
                        // because loadSocioUserFromDisk returns null otherwise.
                        socioTorcedor.setPartnerToken(loadSocioUserFromDisk().getPartnerToken());
                        saveSocioUser(socioTorcedor);
                        asyncResponse.onResponseSucces(socioTorcedor);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case OP_SET_SOCIO_TORCEDOR:
                break;
            case OP_SET_SOCIO_DATA:
                // Only the text message is sent, and the response body is not read. The address
                // case below works the same way.
                asyncResponse.onResponseMessage(
                        context.getResources().getString(R.string.dados_atualizados_com_sucesso));
                break;
            case OP_SET_SOCIO_ADDRESS:
                asyncResponse.onResponseMessage(
                        context.getResources().getString(R.string.endereco_atualizado_com_sucesso));
                break;
        }
    }

    @Override
    public void onError(int op_code, int operationType, JSONObject json) {
        // The superclass handling runs first, then the callback that matches the operation.
        super.onError(op_code, operationType, json);
        switch (op_code) {
            case OP_GET_SOCIO_API:
                asyncResponse.onResponseError(context.getResources().getString(R.string.tente_novamente));
                break;
            case OP_GET_SOCIO_LOGIN:
                try {
                    // The server's own message is shown. If it has none, a generic error is.
                    asyncResponse.onResponseError(json.getString("message"));
                } catch (JSONException e) {
                    asyncResponse.onResponseError(context.getString(R.string.ocorreu_um_erro));
                }
                break;
            case OP_GET_PAGAMENTOS:
                asyncResponsePayments.onResponseError(context.getString(R.string.erro_ao_obter_pagamentos));
                break;
            case OP_GET_ENTREGAS:
                asyncResponseEntregas.onResponseError(context.getString(R.string.erro_ao_obter_entregas));
                break;
            case OP_GET_ENTREGAS_ID:
                asyncResponseEntregas.onResponseError(context.getString(R.string.erro_ao_obter_entregas));
                break;
            case OP_GET_TITULOS:
                asyncResponseTitulos.onResponseError(context.getString(R.string.erro_ao_obter_titulos));
                break;
            case OP_GET_TOKEN_STATUS:
                // The stored user is replaced by an empty model, so the saved token and profile
                // are dropped. actualToken is not changed by this branch.
                saveSocioUser(new SocioTorcedorUserModel());
                asyncResponseToken.onResponseError(context.getResources().getString(R.string.token_invalido));
                break;
            case OP_SET_SOCIO_TORCEDOR:
                break;
            case OP_GET_SOCIO_USER:
                asyncResponse.onResponseError(context.getString(R.string.erro_ao_obter_socio));
                break;
            case OP_SET_SOCIO_DATA:
                asyncResponse.onResponseError(context.getString(R.string.ocorreu_um_erro));
                break;
            case OP_SET_SOCIO_ADDRESS:
                asyncResponse.onResponseError(context.getString(R.string.ocorreu_um_erro));
                break;
        }
    }

    /**
     * This is implemented by callers of the login, user, API-endpoint and upload methods. Messages
     * are used for the endpoint refresh and for successful uploads.
     */
    public interface AsyncResponse {
        void onResponseSucces(SocioTorcedorUserModel user);
        void onResponseSucces(ServerCustomData data);
        void onResponseMessage(String message);
        void onResponseError(String message);
    }
    /**
     * This receives the payments list only when the server returns at least one entry.
     */
    public interface AsyncResponsePayments {
        void onResponseError(String message);
        void onResponseSucces(List<SocioPaymentsModel> payments);
        void onResponseMessage(String message);
    }
    /**
     * This is implemented by callers of getTitulos, and it receives the parsed "Object" of the
     * reply.
     */
    public interface AsyncResponseTitulos {
        void onResponseError(String message);
        void onResponseSucces(SocioTitulosListModel titulos);
        void onResponseMessage(String message);
    }
    /**
     * This one callback serves both steps of getEntregas, including the no_card message and the
     * errors of either step.
     */
    public interface AsyncResponseEntregas {
        void onResponseError(String message);
        void onResponseSucces(List<SocioEntregas> entregas);
        void onResponseMessage(String message);
    }
    /**
     * On success this gets the "data" flag or false. On error the stored user has already been
     * reset.
     */
    public interface AsyncResponseToken {
        void onResponseError(String message);
        void onResponseSucces(Boolean validToken);
        void onResponseMessage(String message);
    }
}
