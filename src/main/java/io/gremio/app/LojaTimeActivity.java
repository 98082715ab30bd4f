/*
 * Shows a two-column grid of store products with a search bar and a filter panel whose radio
 * buttons come from a fetched filter list. onCreate builds the ViewHolder after setContentView,
 * starts both requests and wires the listeners. AsyncOperation results come back through
 * CallHandler, which posts them to handlerOp; handlerOp parses the JSON and passes it to
 * OnAsyncOperationSuccess, which switches on the operation id to fill the grid or the filter
 * group. The filter and search fields hold the current query state, so each new request sends
 * both.
 */
package io.gremio.app;

import adapter.LojaVirtualItemAdapter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import data.FilterData;
import data.ProdutoFData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Objects;

import jp.wasabeef.blurry.Blurry;

import org.json.JSONException;
import org.json.JSONObject;

import utils.AsyncOperation;
import utils.UTILS;

public class LojaTimeActivity extends MainActivity implements AsyncOperation.IAsyncOpCallback {

    LojaVirtualItemAdapter adapter;

    ViewHolder mHolder;
    /**
     * Current filter id and search text, where an empty string means none; a new search keeps the
     * filter and a new filter keeps the search.
     */
    String filter = "";
    String search = "";

    /**
     * Operation ids passed to AsyncOperation and handed back in CallHandler, so the success switch
     * can tell a product response from a filter response.
     */
    private final static int OP_ID_GET_PRODUTOS = 0;
    private final static int OP_ID_GET_FILTERS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loja_time);

        // Must follow setContentView, because ViewHolder's field initializers call findViewById
        // while it is being constructed.
        mHolder = new ViewHolder();

        // init
        getProdutos(filter, search);
        getFilters();

        initActions();
    }

    void initActions() {
        // Toggles the filter panel. When opening it, the click reports an event, then blurs the
        // container asynchronously into img_blurry as the backdrop. Sampling 4 downscales the
        // capture before the radius-25 blur.
        mHolder.filter.setOnClickListener(view -> {
            if (mHolder.filtros.getVisibility() == View.VISIBLE) {
                mHolder.filtros.setVisibility(View.GONE);
            } else {
                new AsyncOperation(activity, 6, 999,
                        emptyAsync,
                        200).execute(new Hashtable[0]);

                //Blur here
                Blurry.with(this)
                        .radius(25)
                        .sampling(4)
                        .capture(findViewById(R.id.container))
                        .getAsync(bitmap -> mHolder.img_blurry.setImageBitmap(bitmap));

                mHolder.filtros.setVisibility(View.VISIBLE);
            }
        });

        mHolder.close.setOnClickListener(view -> {
            if (mHolder.filtros.getVisibility() == View.VISIBLE) {
                mHolder.filtros.setVisibility(View.GONE);
            }
        });

        // Returns true only for Enter, so that key is consumed and runs the search, while every
        // other key reaches the EditText normally.
        mHolder.searchBar.setOnKeyListener((view, keyCode, keyEvent) -> {

            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                search = mHolder.searchBar.getText().toString();
                getProdutos(filter, search);
            }
            return (keyCode == KeyEvent.KEYCODE_ENTER);
        });

        // Reports an event and then closes the activity.
        mHolder.voltar.setOnClickListener(view -> {
            new AsyncOperation(activity, 6, 999,
                    emptyAsync,
                    196).execute(new Hashtable[0]);

            finish();
        });

        mHolder.search.setOnClickListener(view -> {
            search = mHolder.searchBar.getText().toString();
            getProdutos(filter, search);
        });

        // Dismisses the message view after reporting an event.
        mHolder.fechar.setOnClickListener(view -> {

            new AsyncOperation(activity, 6, 999,
                    emptyAsync,
                    201).execute(new Hashtable[0]);

            mHolder.msg.setVisibility(View.GONE);
        });

        // After 3000 ms, if the message view is still visible because fechar was not pressed, it
        // gets a fade from opacity 1 to 0 (1000 ms start offset, 1000 ms duration) and is set to
        // GONE.
        new Handler().postDelayed(() -> {
            if (mHolder.msg.getVisibility() == View.VISIBLE) {
                Animation fade = new AlphaAnimation(1, 0);
                AccelerateInterpolator interpolator = new AccelerateInterpolator();
                fade.setInterpolator(interpolator);
                fade.setStartOffset(1000);
                fade.setDuration(1000);

                Animation.AnimationListener animation;
                animation = new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                };
                fade.setAnimationListener(animation);
                mHolder.msg.setAnimation(fade);
                mHolder.msg.setVisibility(View.GONE);
            }
        }, 3000);
    }

    void getFilters() {
        new AsyncOperation(activity, 70, OP_ID_GET_FILTERS, this).execute(new Hashtable[0]);
    }

    /**
     * Only non-empty values become request parameters. For example, filter "3" with search ""
     * sends {"filter": "3"}, and two empty strings send an empty table, which asks for the
     * unfiltered list.
     */
    void getProdutos(String filtro, String busca) {
        Hashtable<String, String> hashtable = new Hashtable<>();

        if (!filtro.isEmpty())
            hashtable.put("filter", filtro);

        if (!busca.isEmpty())
            hashtable.put("search", busca);

        new AsyncOperation(activity, 69, OP_ID_GET_PRODUTOS, this).execute(hashtable);
    }

    /**
     * The first call creates the adapter, its click handler and the 2-column vertical grid. Later
     * calls only swap the data through changeData, so the listener and layout manager are set
     * once.
     */
    void initProdutos(List<ProdutoFData> produtos) {

        if (adapter == null) {
            adapter = new LojaVirtualItemAdapter(activity, produtos, produto -> {
                // Reports the click with the product id, then opens the URL. Products with embed 1
                // open inside NavegadorActivity through the "link" extra, and any other value
                // hands the URL to an external app through ACTION_VIEW.
                new AsyncOperation(activity, 6, 999,
                        emptyAsync,
                        199, produto.getId()).execute(new Hashtable[0]);

                if (produto.getEmbed() == 1) {
                    Intent intent = new Intent(activity, NavegadorActivity.class);
                    intent.putExtra("link", produto.getUrl());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(produto.getUrl()));
                    startActivity(intent);
                }
            });

            mHolder.recyclerView.setAdapter(adapter);
            mHolder.recyclerView.setLayoutManager(new GridLayoutManager(activity, 2, GridLayoutManager.VERTICAL, false));
        } else {
            adapter.changeData(produtos);
        }
    }

    void initFilters(List<FilterData> filters) {
        FilterData fallBack = new FilterData(0, "Todos");
        filters.add(0, fallBack);
        for (FilterData f : filters) {

            // The button is inflated with no parent, so its layout params are set by hand below.
            // The dimensions are truncated to int pixels, with margin_15 as horizontal padding and
            // margin_10 as vertical padding.
            RadioButton rbButton = (RadioButton) LayoutInflater.from(activity).inflate(R.layout.include_radio_button, null, false);

            float height = getResources().getDimension(R.dimen.margin_10);
            float padding = getResources().getDimension(R.dimen.margin_15);

            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rbButton.setPadding((int) padding, (int) height, (int) padding, (int) height);

            rbButton.setText(f.getTitulo());
            rbButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            rbButton.setMaxLines(1);
            rbButton.setBackground(getResources().getDrawable(R.drawable.radio_flat_selector_rec));
            rbButton.setTextColor(getResources().getColorStateList(R.color.radio_white_black));
            // The filter id is captured as a string for the click lambda.
            final String id = String.valueOf(f.getId());
            rbButton.setLayoutParams(params);
            rbButton.setOnClickListener(view -> {

                new AsyncOperation(activity, 6, 999,
                        emptyAsync,
                        204, id).execute(new Hashtable[0]);

                int checkedId = view.getId();
                mHolder.radioGroup.check(checkedId);

                if (id.equals("0")) {
                    filter = "";
                    getProdutos("", search);
                } else {
                    filter = id;
                    getProdutos(id, search);
                }

                mHolder.filtros.setVisibility(View.GONE);
            });

            mHolder.radioGroup.addView(rbButton);
        }
    }

    @Override
    public void CallHandler(int operationId, JSONObject json, boolean succes) {
        Message msg = new Message();
        Bundle bndl = new Bundle();
        bndl.putInt("opId", operationId);
        bndl.putString("response", json.toString());
        bndl.putBoolean("success", succes);
        msg.setData(bndl);
        handlerOp.sendMessage(msg);
    }

    /**
     * handlerOp is created while the activity is constructed, so its messages run on the looper of
     * that thread, whichever thread called CallHandler. Returning false leaves the message
     * unconsumed, which only reaches Handler's default handleMessage.
     */
    private Handler handlerOp = new Handler(msg -> {
        int operationId;
        JSONObject json = null;
        boolean success;

        try {
            operationId = msg.getData().getInt("opId");
            String jsonresp = Objects.requireNonNull(msg.getData().getString("response"));
            json = new JSONObject(jsonresp);
            success = msg.getData().getBoolean("success");
        } catch (JSONException ex) {

            UTILS.DebugLog("Error", "Error getting handlers params.");
            return false;
        }

        if (success) {
            OnAsyncOperationSuccess(operationId, json);
        } else {
            OnAsyncOperationError(operationId, json);
        }
        return false;
    });

    @Override
    public void OnAsyncOperationSuccess(int operationId, JSONObject json) {
        // Status starts at 0, so a response with no "Status" key, or one whose value fails to
        // read, is treated as not 200 and ignored.
        int status = 0;

        switch (operationId) {
            case OP_ID_GET_PRODUTOS:
                if (json.has("Status")) {
                    try {
                        status = (int) json.get("Status");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (status == 200) {
                    if (json.has("Object")) {
                        try {
                            JSONObject object = json.getJSONObject("Object");
                            Gson gson = new Gson();
                            // getString returns the text of the "itens" value even when it is a
                            // JSON array, and Gson then parses that text into the array type. A
                            // null result, for example from an empty string, skips the grid
                            // update.
                            ProdutoFData[] produtoFData = gson.fromJson(object.getString("itens"), ProdutoFData[].class);

                            if (produtoFData != null)
                                initProdutos(new ArrayList<>(Arrays.asList(produtoFData)));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case OP_ID_GET_FILTERS:
                if (json.has("Status")) {
                    try {
                        status = (int) json.get("Status");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (status == 200) {
                    if (json.has("Object")) {
                        try {
                            JSONObject object = json.getJSONObject("Object");
                            Gson gson = new Gson();
                            FilterData[] filterDatas = gson.fromJson(object.getString("itens"), FilterData[].class);

                            if (filterDatas != null)
                                initFilters(new ArrayList<>(Arrays.asList(filterDatas)));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void OnAsyncOperationError(int operationId, JSONObject json) {

    }

    /**
     * Looks up every view once when it is constructed and keeps them for the listeners, so it is
     * only valid after the layout has been set.
     */
    class ViewHolder {

        EditText searchBar = findViewById(R.id.edt_search);
        ImageView search = findViewById(R.id.img_search);
        ImageView filter = findViewById(R.id.img_filter);
        ImageView fechar = findViewById(R.id.fechar_msg);
        TextView voltar = findViewById(R.id.voltar);
        ImageView img_blurry = findViewById(R.id.img_blurry);

        RecyclerView recyclerView = findViewById(R.id.recycler_produtos);
        RadioGroup radioGroup = findViewById(R.id.radio_group);
        View filtros = findViewById(R.id.filtros);
        View close = findViewById(R.id.close);
        View msg = findViewById(R.id.view_msg);
    }
}
