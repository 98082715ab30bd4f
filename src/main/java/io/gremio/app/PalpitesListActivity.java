/*
 * Shows the user's predictions as a paged list. onCreate requests page 1, and each successful
 * response parses "itens", builds the adapter on the first page or passes later pages to
 * ChangeList, then advances pager. The adapter's OnLast asks for the next page, guarded by
 * carregando. OnClick serializes the tapped item to JSON and opens PalpiteDetailActivity with it
 * in the "data" extra. Results come back through CallHandler, which posts them to handlerOp, and
 * that handler routes them to the success or error method.
 */
package io.gremio.app;

import adapter.AdapterPalpitesList;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import data.PalpiteData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import utils.AsyncOperation;
import utils.UTILS;

public class PalpitesListActivity extends MainActivity implements AsyncOperation.IAsyncOpCallback {
    /**
     * Tag passed to AsyncOperation and checked in the callbacks to recognise page responses.
     */
    private static final int OP_GET_PALPITE   = 0;

    ViewHolder mHolder;
    AdapterPalpitesList adapter;
    /**
     * Next page to request; starts at 1 and grows only after a page with a non-null item array
     * arrives.
     */
    int pager = 1;
    /**
     * True while a page request has not answered, so the last-item callback asks for it once.
     */
    boolean carregando = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_palpites_list);

        mHolder = new ViewHolder();

        // The on-screen back button only closes the screen, while the system back key also sends a
        // request.
        mHolder.voltar.setOnClickListener((view)->{ finish();});

        getPalpites(pager);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Sends a request with fixed codes through emptyAsync after the activity starts finishing;
        // its result is ignored.
        new AsyncOperation(activity, 6, 999, MainActivity.emptyAsync, 154).execute();

    }

    private Handler handlerOp = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int op;
            JSONObject response;
            Boolean succes;
            try {
                op = msg.getData().getInt("opId");
                // A response that cannot be re-parsed is dropped, so carregando stays true and no
                // further page is requested.
                response = new JSONObject(msg.getData().getString("response"));
                succes = msg.getData().getBoolean("success");
            } catch (JSONException e) {
                UTILS.DebugLog("Error", "Error getting handlers params.");
                return false;
            }

            if (succes) {
                OnAsyncOperationSuccess(op, response);
            } else {
                OnAsyncOperationError(op, response);
            }
            return false;
        }
    });

    void getPalpites(int pagina){
        Hashtable<String, Object> params = new Hashtable<>();

        params.put("page", pagina);
        // Set before the request so OnLast skips while this page is outstanding.
        carregando = true;
        AsyncOperation wsPalpite = new AsyncOperation(activity, 55, OP_GET_PALPITE, this, 151);
        wsPalpite.execute(params);
    }

    void initPalpites(List<PalpiteData> list){
        if(adapter == null){

            adapter = new AdapterPalpitesList(activity, list, new AdapterPalpitesList.Listener() {
                @Override
                public void OnClick(PalpiteData data) {

                    // A request carrying the tapped item's id is sent before the detail screen
                    // opens.
                    new AsyncOperation(activity, 6, 999, MainActivity.emptyAsync, 155, data.getId()).execute();

                    Gson gson = new Gson();
                    // PalpiteDetailActivity parses this JSON back into a PalpiteData.
                    String src = gson.toJson(data);

                    Intent it = new Intent(activity, PalpiteDetailActivity.class);
                    it.putExtra("data", src);

                    startActivity(it);
                }

                @Override
                public void OnLast() {
                    // pager advances only when a response arrives, so a repeat before then is
                    // skipped.
                    if (!carregando) getPalpites(pager);
                }
            });

            mHolder.recyclerView.setAdapter(adapter);

            LinearLayoutManager llm = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
            mHolder.recyclerView.setLayoutManager(llm);

        }else{
            // Pages after the first go to ChangeList on the existing adapter.
            adapter.ChangeList(list);
        }

    }

    @Override
    public void CallHandler(int opId, JSONObject response, boolean success) {
        Message msg = new Message();
        Bundle b = new Bundle();
        b.putInt("opId", opId);
        b.putString("response", response.toString());
        b.putBoolean("success", success);
        msg.setData(b);
        handlerOp.sendMessage(msg);
    }

    @Override
    public void OnAsyncOperationSuccess(int opId, JSONObject jsonRes) {

        if(opId == OP_GET_PALPITE){

            // Cleared on any reply for this operation, even when Status is not 200. For example, a
            // reply with Status 500 leaves pager unchanged, so the next OnLast asks for the same
            // page again.
            carregando = false;
            int status = 0;

            if(jsonRes.has("Status")){
                try {
                    status = jsonRes.getInt("Status");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if(jsonRes.has("Object")){

                if(status == 200) {

                    if(jsonRes.has("Object")){
                        try {

                            Gson gson = new Gson();

                            PalpiteData[] array = gson.fromJson(jsonRes.getJSONObject("Object").getString("itens"), PalpiteData[].class);
                            if(array != null) {
                                initPalpites(new ArrayList<>(Arrays.asList(array)));
                                // Advanced only after the list is handed over, e.g. page 1
                                // arriving makes the next request ask for page 2.
                                pager++;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void OnAsyncOperationError(int opId, JSONObject jsonRes) {
        // Clearing on error lets the next OnLast retry the same page.
        if(opId == OP_GET_PALPITE) carregando = false;
    }

    /**
     * The fields call findViewById when the holder is built, so it must be created after
     * setContentView.
     */
    class ViewHolder{

        RecyclerView recyclerView = findViewById(R.id.recycker_palpites);
        TextView voltar = findViewById(R.id.voltar);
    }
}
