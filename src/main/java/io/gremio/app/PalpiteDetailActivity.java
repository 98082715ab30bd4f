/*
 * Shows the detail of one prediction. onCreate reads a Gson-serialized PalpiteData from the "data"
 * extra, fills the header from it and requests that prediction's items by id. AsyncOperation
 * reports back through CallHandler, which posts the opId, the response text and the success flag
 * to handlerOp. The handler rebuilds the JSON and routes it to the success or error method. On
 * success the "itens" array is parsed, and initPalpites fills the counters and the RecyclerView,
 * deriving erros from the acertos value that ajustHeader stored.
 */
package io.gremio.app;

import adapter.AdapterPalpiteDetail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import data.PalpiteData;
import data.PalpiteDetailData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import utils.AsyncOperation;
import utils.UTILS;

public class PalpiteDetailActivity extends MainActivity implements AsyncOperation.IAsyncOpCallback {

    /**
     * Tag passed to AsyncOperation and compared in OnAsyncOperationSuccess to pick which response
     * to handle.
     */
    private static final int OP_GET_PALPITE   = 0;

    ViewHolder mHolder;
    AdapterPalpiteDetail adapter;
    /**
     * Kept so the back button can send the prediction id with its request.
     */
    int id = 0;

    /**
     * acertos comes from the header data; erros and total are derived from it in initPalpites once
     * the item list arrives.
     */
    int acertos;
    int erros;
    int total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_palpite_detail);

        mHolder = new ViewHolder();

        Intent it = getIntent();

        // Without the extra there is nothing to show, so the activity closes and shows the load
        // error instead.
        if(it.hasExtra("data")) {

            Gson gson = new Gson();

            PalpiteData data = gson.fromJson(it.getStringExtra("data"), PalpiteData.class);
            getPalpites(data.getId());
            id = data.getId();
            ajustHeader(data);

        } else {

            finish();
            Toast.makeText(activity, R.string.erro_carregar, Toast.LENGTH_SHORT).show();
        }

        initAction();
    }

    void initAction(){
        mHolder.voltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fires a request with fixed codes plus this prediction's id through emptyAsync
                // and closes at once without waiting for its result.
                new AsyncOperation(activity, 6, 999, MainActivity.emptyAsync, 158, id).execute();
                finish();
            }
        });
    }

    private Handler handlerOp = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int op;
            JSONObject response;
            Boolean succes;
            try {
                op = msg.getData().getInt("opId");
                // The response travels as text in the Bundle and is re-parsed here; if parsing
                // fails the message is dropped and neither callback runs.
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

    void getPalpites(int id){
        Hashtable<String, Object> params = new Hashtable<>();

        params.put("id", id);
        AsyncOperation wsPalpite = new AsyncOperation(activity, 56, OP_GET_PALPITE, this);
        wsPalpite.execute(params);
    }

    void ajustHeader(PalpiteData data){
        // A penalty score replaces the "versus" view, e.g. PenC1 "4" and PenC2 "3" show "(4x3)",
        // and a missing PenC2 shows "(4)".
        if(data.getPenC1() != null){
            mHolder.versus.setVisibility(View.GONE);
            mHolder.empate.setVisibility(View.VISIBLE);

            String src = data.getPenC1();

            if(data.getPenC2() != null)
                src += "x" + data.getPenC2();

            mHolder.empate.setText("("+src+")");
        }

        if(data.getTime1img() != null)
            UTILS.getImageAt(activity, data.getTime1img(), mHolder.imgTime1);

        if(data.getGolsClube1() != null)
            mHolder.gols1.setText(data.getGolsClube1());

        if(data.getTime2img() != null)
            UTILS.getImageAt(activity, data.getTime2img(), mHolder.imgTime2);

        if(data.getGolsClube2() != null)
            mHolder.gols2.setText(data.getGolsClube2());

        if(data.getMoedas() != null)
            mHolder.moedas.setText("+"+data.getMoedas());

        // When absent, acertos stays 0 and every item counts as an error; a non-numeric value
        // makes parseInt throw.
        if(data.getAcertos() != null)
            acertos = Integer.parseInt(data.getAcertos());
    }

    void initPalpites(List<PalpiteDetailData> list){
        // Example: 10 items with acertos 7 show 7 correct, 3 wrong, 10 total.
        total = list.size();
        erros = total - acertos;

        mHolder.acertos.setText(String.valueOf(acertos));
        mHolder.erros.setText(String.valueOf(erros));
        mHolder.total.setText(String.valueOf(total));

        // The adapter and layout manager are set only on the first response; a later call updates
        // the counters but keeps the first list.
        if(adapter == null){

            adapter = new AdapterPalpiteDetail(activity, list);
            mHolder.recyclerView.setAdapter(adapter);

            LinearLayoutManager llm = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
            mHolder.recyclerView.setLayoutManager(llm);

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

            int status = 0;

            // A missing or unreadable Status leaves status at 0, so the items are then not shown.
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

                            // "itens" is read as a string holding a JSON array; a JSON null yields
                            // a null array, which the next check skips.
                            PalpiteDetailData[] array = gson.fromJson(jsonRes.getJSONObject("Object").getString("itens"), PalpiteDetailData[].class);
                            if(array != null)
                                initPalpites(new ArrayList<>(Arrays.asList(array) ));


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

    }

    /**
     * The fields call findViewById when the holder is built, so it must be created after
     * setContentView.
     */
    class ViewHolder{

        ImageView imgTime1 = findViewById(R.id.img_time_1);
        ImageView imgTime2 = findViewById(R.id.img_time_2);
        TextView gols1 = findViewById(R.id.txt_result_1);
        TextView gols2 = findViewById(R.id.txt_result_2);
        TextView empate = findViewById(R.id.txt_empate);
        View versus = findViewById(R.id.txt_versus);
        TextView moedas = findViewById(R.id.txt_moedas);
        TextView acertos = findViewById(R.id.txt_acertos);
        TextView erros = findViewById(R.id.txt_erros);
        TextView total = findViewById(R.id.txt_total);
        TextView voltar = findViewById(R.id.txt_voltar);
        RecyclerView recyclerView = findViewById(R.id.view_respostas);

    }
}
