/*
 * Loads a regulation text by version and a list of documents from the server, and reports each
 * result to a caller-supplied AsyncResponse. Regulation texts are cached in a Hashtable keyed by
 * version string, which is kept in SecurePreferences as one JSON object under a fixed key.
 * getRegulamento reloads that table first and answers from it on a hit; on a miss it starts an
 * AsyncOperation whose reply arrives in onSucces, which stores the text, saves the whole table and
 * calls back. The listener sits in a single field, so each new call replaces the listener of any
 * request still pending.
 */
package repository.utils;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import data.PositonData;

import io.gremio.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import models.utils.RegulamentoModel;

import org.json.JSONException;
import org.json.JSONObject;

import repository.MainRepository;

import utils.AsyncOperation;
import utils.SecurePreferences;

public class RegulamentoRepository extends MainRepository {

    /**
     * Operation ids passed to AsyncOperation and switched on in onSucces, so each reply is routed
     * to its own parsing branch.
     */
    private final int OP_GET_REGULAMENTO = 0;
    private final int OP_GET_DOCUMENTS = 1;


    /**
     * The two onResponseSucces overloads are told apart by parameter type: a regulation model for
     * getRegulamento, a list for getDocuments.
     */
    public interface AsyncResponse {
        void onResponseSucces(RegulamentoModel regulamentoModel);
        void onResponseSucces(List<PositonData> documentsList);
        void onResponseError(String error);
        void onResponseMessage(String massage);
    }
    private AsyncResponse asyncResponse;

    // local regulamentos save
    private Hashtable<String, String> regulamentos = new Hashtable<>();

    /**
     * This holds the version of the last getRegulamento call as a string. onSucces files each
     * response under the version the response carries, since a later call may have changed this.
     */
    String type = "";


    /**
     * Constructor until Activity
     * @param context
     *
     */
    public RegulamentoRepository(AppCompatActivity context, SecurePreferences securePreferences) {
        this.context = context;
        this.securePreferences = securePreferences;
    }

    /**
     * Example: version 3 gives the key "3". If "3" is cached, a model is built and the callback
     * runs before this method returns; otherwise a request is sent with parameter t set to "3".
     */
    public void getRegulamento(int version, RegulamentoRepository.AsyncResponse asyncResponse ){
        this.asyncResponse = asyncResponse;
        // Reloading before the lookup lets texts saved by earlier instances count as cache hits.
        loadRegulamento();
        type = String.valueOf(version);
        if(!regulamentos.containsKey(type)) {
            Hashtable<String, String> prms = new Hashtable<>();
            prms.put("t", type);
            // Passing this as the callback sends the reply to onSucces or onError below.
            new AsyncOperation(context, 18, OP_GET_REGULAMENTO, this).execute(prms);
        }else {
            RegulamentoModel model = new RegulamentoModel();
            model.setVersion(version);
            model.setDocumentacao(regulamentos.get(type));
            this.asyncResponse.onResponseSucces(model);
        }
    }

    public void getDocuments(RegulamentoRepository.AsyncResponse asyncResponse){
        this.asyncResponse = asyncResponse;
        getDocuments();
    }

    private void getDocuments() {
        new AsyncOperation(context, 47, OP_GET_DOCUMENTS, this).execute();
    }

    private void loadRegulamento(){
        // Only when the key exists is the in-memory table replaced by the stored one; otherwise
        // the current table is kept.
        if(securePreferences.containsKey("prts:regulamentos:11ERG3e&(;sdaQ!4")){
            Gson gson = new Gson();
            regulamentos = gson.fromJson(securePreferences.getString("prts:regulamentos:11ERG3e&(;sdaQ!4", ""), new TypeToken<Hashtable<String, String>>() {}.getType());
        }
    }

    private void saveRegulamento(){
        // The whole table is written each time, so the stored JSON always mirrors every cached
        // version.
        JSONObject json = new JSONObject(regulamentos);
        securePreferences.put("prts:regulamentos:11ERG3e&(;sdaQ!4", json.toString());
    }


    @Override
    public void onSucces(int operation, int operationType, JSONObject result) {
        super.onSucces(operation, operationType, result);
        switch (operation) {
            case OP_GET_REGULAMENTO:
                if (result.has("Object")) {
                    try {
                        Gson gson = new Gson();
                        // Any payload whose text contains "[]" is skipped, and no callback is made
                        // for it.
                        if(result.has("Object") && !result.getString("Object").contains("[]")) {
                            RegulamentoModel regulamento = gson.fromJson(result.getString("Object"), RegulamentoModel.class);
                            // Only versions not already in the table are stored and reported.
                            if(regulamento != null && !regulamentos.containsKey(String.valueOf(regulamento.getVersion()))) {
                                if (regulamento.getDocumentacao() != null && !regulamento.getDocumentacao().isEmpty()) {
                                    // The entry is keyed by the version inside the response rather
                                    // than by the type field.
                                    regulamentos.put(String.valueOf(regulamento.getVersion()), regulamento.getDocumentacao());
                                    saveRegulamento();
                                    asyncResponse.onResponseSucces(regulamento);
                                }else{
                                    // A null or empty documentation text is reported as an error
                                    // and is not cached.
                                    asyncResponse.onResponseError("Não encontrado");
                                }
                            }
                        }
                    } catch (JSONException e1) {
                        // Parse failures are only logged; the listener gets no callback.
                        e1.printStackTrace();
                    }
                }
                break;
            case OP_GET_DOCUMENTS:
                if (result.has("Object")) {
                    try {
                        Gson gson = new Gson();
                        // "Object" is read as an object whose "itens" value holds the JSON array
                        // of documents.
                        PositonData[] arr = gson.fromJson(result.getJSONObject("Object").getString("itens"), PositonData[].class);
                        if (arr != null) {
                            ArrayList<PositonData> documents = new ArrayList<PositonData>(Arrays.asList(arr));
                            asyncResponse.onResponseSucces(documents);
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public void onError(int operation, int operationType, JSONObject result) {
        // Every failure, for both operations, reports the same localized message. The operation,
        // operationType and result are ignored.
        asyncResponse.onResponseError(context.getResources().getString(R.string.socio_message_ainiciar));
    }


}
