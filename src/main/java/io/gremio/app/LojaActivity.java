/*
 * Store screen that lists products in titled horizontal rows, one row per group, plus a separate
 * row of the user's purchases sorted newest first. Each onResume, and each search from the Enter
 * key or the search icon, calls getProdutos, which starts an AsyncOperation whose result comes
 * back through CallHandler. CallHandler packs the result into a Message for handlerOp, which
 * parses it again and calls OnAsyncOperationSuccess or OnAsyncOperationError. A successful product
 * response is decoded with Gson and passed to separeteGrups, which rebuilds the rows. The user's
 * coin count comes from a UserViewModel observer bound in bindViewModel.
 */
package io.gremio.app;

import adapter.AdapterLojaItens;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import data.PositonData;
import data.ProdutoData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Objects;

import models.user.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

import repository.user.UserRepository;

import utils.AsyncOperation;
import utils.UTILS;

import galvinex.user.UserViewModel;

public class LojaActivity extends MainActivity implements AsyncOperation.IAsyncOpCallback {
    /**
     * Operation id given to AsyncOperation in getProdutos and checked in OnAsyncOperationSuccess
     * to route the product response.
     */
    private final static int OP_GET_PRODUTOS = 0;
    private LojaActivity.ViewHolder mHolder;
    private UserViewModel userViewModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loja);
        // ViewHolder looks up its views in field initializers, so it must be created after
        // setContentView or every lookup finds nothing.
        mHolder = new LojaActivity.ViewHolder();
        initAction();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // A null search sends no "search" key, so the full list is fetched again each time the
        // screen returns to the foreground.
        getProdutos(null);
    }


    @Override
    public void bindViewModel(){
        super.bindViewModel();
        UserRepository repository = new UserRepository(activity,prefs);
        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        userViewModel.setmRepository(repository,activity);
        // Every user update reaches uploadUser, which refreshes the coin count and its label.
        userViewModel.getUserData().observe(this, this::uploadUser);
        userViewModel.getUser(false);
    }
    @Override
    public void unBindViewModel(){
        super.unBindViewModel();
        // Removes the observer added in bindViewModel so user updates stop once the view model is
        // unbound.
        userViewModel.getUserData().removeObservers(this);
    }


    void initAction(){
        mHolder.editSearch.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_ENTER){
                // Spaces are removed before the length test, so input of only spaces becomes a
                // null search and fetches the full list.
                String search = mHolder.editSearch.getText().toString().replace(" ", "");
                if (search.length() > 0) {
                    getProdutos(search);
                }else{
                    getProdutos(null);
                }
            }
            // Returning true for Enter consumes that key, so the EditText does not handle it;
            // other keys pass through.
            return (keyCode == KeyEvent.KEYCODE_ENTER);
        });


        mHolder.voltar.setOnClickListener(v ->  {
            new AsyncOperation(activity, 6, 999,super.emptyAsync, 90).execute(new Hashtable[0]);
            finish();
        });

        mHolder.imgSearch.setOnClickListener(v -> {
            String search = mHolder.editSearch.getText().toString().replace(" ", "");
            if (search.length() > 0) {
                getProdutos(search);
            }else{
                getProdutos(null);
            }
        });

    }

    /**
     * Shows the coin count and picks the label from the same value, so 0 or 1 uses R.string.moeda
     * and 2 or more uses R.string.moedas.
     */
    void uploadUser(UserModel user){
        int moedas = user.getMoedas();
        mHolder.moedas.setText(String.valueOf(moedas));
        if (Integer.parseInt(mHolder.moedas.getText().toString()) <= 1){
            mHolder.moedasDesc.setText(getResources().getString(R.string.moeda));
        }else{
            mHolder.moedasDesc.setText(getResources().getString(R.string.moedas));
        }
    }

    void getProdutos(String search){
        Hashtable<String, Object> param = new Hashtable<String, Object>();
        // The "search" key is added only when a term is given, so the request without it is the
        // unfiltered list.
        if (search != null){
            param.put("search",search);
        }
        new AsyncOperation(activity, 40, OP_GET_PRODUTOS, this).execute(param);
    }

    void separeteGrups(List<ProdutoData> produtos,List<PositonData> grupos) {
        // Clears all rows before rebuilding, so one call replaces everything drawn from an earlier
        // response.
        mHolder.produtos.removeAllViews();
        for (PositonData grupo : grupos) {
            // Rows are added in the order the groups arrive in the response.
            initGroup(grupo, produtos);
        }
    }


    void initGroup(PositonData grupo,List<ProdutoData> produtos){
        // A group with a positive id becomes a titled product row. Any other id makes the
        // purchases row from products whose group id is 0.
        if (grupo.getId() > 0) {
            List<ProdutoData> itens = new ArrayList<>();
            for (ProdutoData produto : produtos) {
                if (produto.getIdGrupo() == grupo.getId()) {
                    itens.add(produto);
                }
            }
            // A group with no matching product adds no row, so empty titles never appear.
            if (itens.size() > 0) {
                View view = LayoutInflater.from(this).inflate(R.layout.include_loja_recycler,null, false);
                TextView title = view.findViewById(R.id.txt_tittle);
                RecyclerView recycler = view.findViewById(R.id.recycle_itens);
                title.setText(grupo.getTitulo());
                recycler.setAdapter(new AdapterLojaItens(this, itens, produto -> {
                    // Starts an AsyncOperation with code 92 and the product id, then opens the
                    // product as not owned.
                    new AsyncOperation(activity, 6, 999,super.emptyAsync, 92,produto.getId()).execute(new Hashtable[0]);
                    openLojaItem(produto,false);
                }));
                recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                mHolder.produtos.addView(view);
            }
        }else{
            List<ProdutoData> compras = new ArrayList<>();
            for (ProdutoData produto : produtos) {
                if (produto.getIdGrupo() == 0){
                    compras.add(produto);
                }
            }
            // Sorts purchases by their acquired date, parsed as yyyy-MM-dd, in descending order,
            // so a later purchase comes before an earlier one. If parsing throws, the date not yet
            // parsed keeps the current time from new Date(), which places that purchase as newest.
            Collections.sort(compras, (o1, o2) -> {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date date = new Date();
                Date date2 = new Date();
                try{
                    date = dateFormat.parse(o1.getAdquirido());
                    date2 = dateFormat.parse(o2.getAdquirido());
                }catch (Exception e){e.printStackTrace();}
                return date2.compareTo(date);
            });
            initMinhasCompras(compras);
        }
    }
    /**
     * Opens the product detail screen. isMyProducto is true only when it is opened from the
     * purchases row.
     */
    void openLojaItem(ProdutoData produto,boolean isMyProducto){
        Intent intent = new Intent(activity,ItemLojaActivity.class);
        intent.putExtra("id",produto.getId());
        intent.putExtra("idCupom",produto.getIdCupom());
        intent.putExtra("isMy",isMyProducto);
        // Each price extra is added only if its string parses as an int, so a missing or
        // non-numeric price leaves that extra out of the Intent.
        try {
            intent.putExtra("valor",Integer.parseInt(produto.getValor()));
        }catch (Exception e){
        }
        try {
            intent.putExtra("valorST",Integer.parseInt(produto.getValorST()));
        }catch (Exception e){
        }
        try {
            intent.putExtra("tipoValor",produto.getTipoValor());
        }catch (Exception e){
        }
        startActivity(intent);
    }
    void initMinhasCompras(List<ProdutoData> compras){
        mHolder.minhasComprasView.setVisibility(View.VISIBLE);
        AdapterLojaItens adapter = new AdapterLojaItens(this, compras, produto -> openLojaItem(produto,true));
        mHolder.minhasCompras.setAdapter(adapter);
        mHolder.minhasCompras.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }





    /**
     * Created on the thread that builds the activity, so results passed in from CallHandler are
     * handled on that thread's looper. It returns false in every path.
     */
    private final android.os.Handler handlerOp = new android.os.Handler(msg -> {
        JSONObject obj;
        int opId = 0;
        try {
            opId = msg.getData().getInt("opId");
            String response = msg.getData().getString("response");
            // A missing response fails here before any parsing, so no success or error callback
            // runs.
            Objects.requireNonNull(response);
            obj = new JSONObject(response);
            boolean success = msg.getData().getBoolean("success");
            if (success) {
                OnAsyncOperationSuccess(opId, obj);
            } else {
                OnAsyncOperationError(opId, obj);
            }
        } catch (JSONException e) {
            UTILS.DebugLog("Error", "Error getting handlers params.");
            return false;
        }

        return false;
    });

    @Override
    public void CallHandler(int opId, JSONObject response, boolean isOperationSuccess) {
        android.os.Message msg = new android.os.Message();
        Bundle b = new Bundle();
        b.putInt("opId", opId);
        b.putString("response", response.toString());
        b.putBoolean("success", isOperationSuccess);
        msg.setData(b);
        handlerOp.sendMessage(msg);
    }

    @Override
    public void OnAsyncOperationSuccess(int opId, JSONObject response) {
        if (opId == OP_GET_PRODUTOS) {
            // Status stays 0 when it is absent or not an int, which fails the 200 test below.
            int status = 0;
            if (response.has("Status")) {
                try {
                    status = response.getInt("Status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            try {
                // Rows are rebuilt only when "Object" exists, its "itens" text is not "[]", and
                // Status is 200; otherwise the rows already on screen stay as they are.
                if (response.has("Object") && !response.getJSONObject("Object").getString("itens").equals("[]") && status == 200) {
                    try {
                        Gson gson = new Gson();
                        JSONObject object = response.getJSONObject("Object");
                        // Both "itens" and "grupos" are read as JSON text and decoded by Gson into
                        // arrays; a missing "grupos" key throws a JSONException, which is caught
                        // here.
                        ProdutoData[] _produtos = gson.fromJson(object.getString("itens"), ProdutoData[].class);
                        PositonData[] _grupos = gson.fromJson(object.getString("grupos"), PositonData[].class);
                        List<ProdutoData> produtos = _produtos != null ? new ArrayList<>(Arrays.asList(_produtos)) : new ArrayList<>();
                        List<PositonData> grupos = _grupos != null ? new ArrayList<>(Arrays.asList(_grupos)) : new ArrayList<>();
                        // With no groups the list is empty, so separeteGrups clears the rows and
                        // adds none.
                        if (_produtos != null) {
                           separeteGrups(produtos,grupos);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void OnAsyncOperationError(int opId, JSONObject error) {

    }

    /**
     * Field initializers call the activity's findViewById, so each view is looked up once when the
     * holder is built in onCreate.
     */
    class ViewHolder{
        View minhasComprasView = findViewById(R.id.view_minhas_compras);
        RecyclerView minhasCompras = findViewById(R.id.recycle_minhas_compras);
        TextView moedas = findViewById(R.id.txt_moedas);
        TextView moedasDesc = findViewById(R.id.txt_moedas_des);
        LinearLayout produtos = findViewById(R.id.view_loja);
        ImageView imgSearch = findViewById(R.id.img_search);
        EditText editSearch = findViewById(R.id.edt_search);
        TextView voltar = findViewById(R.id.voltar);

    }
}
