/*
 * Shows a paged news list in a RecyclerView that can be narrowed by category through an overlay of
 * radio buttons drawn over a blurred snapshot of the screen. onCreate starts two background
 * requests, one for the filter categories and one for page 1 of news. Their results come back
 * through CallHandler, which packs them into a Message so that handlerOp runs
 * OnAsyncOperationSuccess or OnAsyncOperationError on the main thread. A news result creates the
 * adapter, replaces its data after a filter tap, or appends the next page. The fields page,
 * filters, hasData and resetData are shared by the click handlers, the pagination callback and the
 * response handler, and must change together with each request.
 */
package io.gremio.app;

import adapter.NoticiaAdapter;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import data.BannerData;
import data.FilterData;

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

public class CentralNoticiasActivity extends MainActivity implements AsyncOperation.IAsyncOpCallback {

    ViewHolder mHolder;
    /**
     * True once a news page with items has arrived. GetByPagination needs it to ask for another
     * page and clears it, so repeated end-of-list callbacks send no further request until a new
     * non-empty page arrives.
     */
    boolean hasData = false;
    /**
     * Set by a filter tap so the next news result replaces the adapter's list instead of appending
     * to it; initNoticias clears it once it has been used.
     */
    boolean resetData = false;
    /**
     * Id of the selected category as a string, empty for "all". GetByPagination uses it to choose
     * which getNoticias overload to call.
     */
    String filters="";

    NoticiaAdapter adapter;

    /**
     * Page number sent as "page", starting at 1. Each filter tap resets it to 1, and only
     * GetByPagination increments it.
     */
    int page=1;

    /**
     * Operation ids handed to AsyncOperation and returned as opId; OnAsyncOperationSuccess uses
     * them to choose how to parse the response.
     */
    private static final int OP_ID_NOTICIA = 0;
    private static final int OP_ID_FILTERS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_central_noticias);

        mHolder = new ViewHolder();

        // Both requests are sent at once, so their responses can arrive in either order; each one
        // is routed by its own operation id.
        getFilters();
        getNoticias();

        initAction();

    }

    void initAction() {

        mHolder.filter.setOnClickListener(view -> setViewVisibility());

        // The empty listener makes the overlay consume taps on its background, so they do not
        // reach the views underneath.
        mHolder.filtros.setOnClickListener(view -> {});
        mHolder.close.setOnClickListener(view -> {
            // report the tapped action
            AsyncOperation asyncOperation = new AsyncOperation(activity, 6, 999, emptyAsync, 184);
            asyncOperation.execute();
            removeView();
        });
        mHolder.voltar.setOnClickListener(view -> {
            AsyncOperation asyncOperation = new AsyncOperation(activity, 6, 999, emptyAsync, 179);
            asyncOperation.execute();
            finish();
        });

    }

    /**
     * Toggles the filter overlay. Opening it captures the container view, blurs it asynchronously
     * (radius 25, sampled down by 4) and puts the bitmap into img_blurry as the overlay's
     * backdrop. Closing only hides the overlay. Each branch reports a different action code.
     */
    void setViewVisibility() {

        if(mHolder.filtros.getVisibility()==View.VISIBLE) { // Fechar

            AsyncOperation asyncOperation = new AsyncOperation(activity, 6, 999, emptyAsync, 184);
            asyncOperation.execute();

            mHolder.filtros.setVisibility(View.GONE);
        } else {

            AsyncOperation asyncOperation = new AsyncOperation(activity, 6, 999, emptyAsync, 183);
            asyncOperation.execute();

            Blurry.with(this)
                    .radius(25)
                    .sampling(4)
                    .capture(findViewById(R.id.container))
                    .getAsync(bitmap -> mHolder.img_blurry.setImageBitmap(bitmap));
            mHolder.filtros.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the overlay only when it is showing, and skips the action report that
     * setViewVisibility sends.
     */
    void removeView() {
        if(mHolder.filtros.getVisibility()==View.VISIBLE) {
            mHolder.filtros.setVisibility(View.GONE);
        }
    }

    /**
     * Requests the current page without a "filter" key. It serves the "all" category and
     * pagination whenever filters is empty.
     */
    void getNoticias() {

        Hashtable params = new Hashtable();
        params.put("page", page);
        AsyncOperation async = new AsyncOperation(activity, 28, OP_ID_NOTICIA, this);
        async.execute(params);

    }

    void getFilters() {

        AsyncOperation async = new AsyncOperation(activity, 62, OP_ID_FILTERS, this);
        async.execute();
    }

    /**
     * Stores the filter so that later pages keep it, then sends both "filter" and "page".
     */
    void getNoticias(String filters) {

        this.filters = filters;

        Hashtable params = new Hashtable();

        params.put("filter",filters);
        params.put("page", page);
        AsyncOperation async = new AsyncOperation(activity, 28, OP_ID_NOTICIA, this);
        async.execute(params);
    }

    /**
     * On the first call, creates the adapter with its click and end-of-list listeners and attaches
     * it with a vertical LinearLayoutManager; that first list is shown whatever resetData holds.
     * Later calls replace the data when resetData is set and otherwise append. For example, page 2
     * arriving after page 1 is appended.
     */
    void initNoticias(List<BannerData> list){

        if(adapter==null){

            adapter = new NoticiaAdapter(activity, list, new NoticiaAdapter.Listener() {
                @Override
                public void OnCick(BannerData bannerData) {
                    // A banner with a URL is opened through ACTION_VIEW in another app; a banner
                    // without one passes its id as the extra "id" to NoticiaActivity.
                    if (bannerData.getUrl() != null) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(bannerData.getUrl()));
                        startActivity(i);
                    } else {
                        Intent intent = new Intent(activity, NoticiaActivity.class);
                        intent.putExtra("id", bannerData.getId());
                        startActivity(intent);
                    }

                    AsyncOperation asyncOperation = new AsyncOperation(activity, 6, 999, emptyAsync, 182, bannerData.getId());
                    asyncOperation.execute();
                }

                @Override
                public void OnLast() {
                    // Runs when the adapter reports that the last item has been reached; whether a
                    // page is actually requested depends on hasData.
                    GetByPagination();
                }
            });

            mHolder.recyclerView.setAdapter(adapter);
            mHolder.recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));

        } else {
            if(list!=null) {
                if(resetData) {
                    adapter.ChangeData(list);
                    resetData=false;
                }
                else adapter.AddMoreData(list);
            }
        }
    }

    void initFilters(List<FilterData> list){

        // Prepends an "all" entry with id 0, which the click handler treats as no filter. This
        // changes the list that was passed in.
        list.add(0, new FilterData(0, getResources().getString(R.string.todas)));

        for(FilterData filterData : list){
            RadioButton check = (RadioButton) LayoutInflater.from(activity).inflate(R.layout.include_radio_button, null, false);

            // Both paddings come from the same margin_15 dimension.
            float height = ((getResources().getDimension(R.dimen.margin_15)));
            float width = ((getResources().getDimension(R.dimen.margin_15)));

            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);

            check.setPadding((int) width,(int) height,(int) width,(int) height);
            check.setText(filterData.getTitulo());
            check.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            check.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            check.setMaxLines(1);
            check.setBackground(getResources().getDrawable(R.drawable.radio_flat_selector_rec));
            check.setTextColor(getResources().getColorStateList(R.color.radio_white_black));

            // Captured separately for each button, so every listener knows its own category id.
            final String id = String.valueOf(filterData.getId());

            check.setLayoutParams(params);
            check.setOnClickListener(view -> {

                AsyncOperation asyncOperation = new AsyncOperation(activity, 6, 999, emptyAsync, 186, id);
                asyncOperation.execute();

                int checkedRadioButtonId = view.getId();
                // Checks the tapped button through the RadioGroup, so the group's single-selection
                // handling applies to it.
                mHolder.radioGroup.check(checkedRadioButtonId);

                // "0" is the "all" entry: no filter
                if(id.equals("0")) {
                    // Restarts at page 1 and clears filters, so later pages are also fetched
                    // without a filter. resetData makes the response replace the list rather than
                    // extend it.
                    page=1;
                    filters="";
                    getNoticias();
                    resetData=true;
                }
                else {
                    page=1;
                    getNoticias(id);
                    resetData=true;
                }

                mHolder.filtros.setVisibility(View.GONE);

            });

            // A white strip one pixel high goes before each button, so the group alternates
            // separator, button, separator, button.
            LinearLayout separador = new LinearLayout(activity);
            separador.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
            separador.setBackgroundColor(Color.WHITE);
            mHolder.radioGroup.addView(separador);
            mHolder.radioGroup.addView(check);
        }

    }



    /**
     * Requests the next page with the current filter, but only when hasData is set. Example: page
     * 1 arrives with items, so hasData is true; OnLast then requests page 2 and clears hasData,
     * and a second OnLast does nothing until page 2 arrives with items.
     */
    void GetByPagination(){
        if(hasData){
            page++;
            if(filters.isEmpty()){
                getNoticias();
            } else {
                getNoticias(filters);
            }
            hasData = false;
        }
    }

    /**
     * Unpacks opId, response and success from the message bundle and dispatches to the success or
     * error callback. A response that fails to parse as JSON is logged and dropped. Returning
     * false lets the Handler's own handleMessage run as well.
     */
    private final Handler handlerOp = new Handler(message -> {

        int id = 0;
        String response = "";
        boolean success = false;
        JSONObject json;

        try{
            id = message.getData().getInt("opId");
            response = Objects.requireNonNull(message.getData().getString("response"));
            json = new JSONObject(response);
            success = message.getData().getBoolean("success");

        } catch (JSONException e){
            UTILS.DebugLog("Error","Error getting handlers params.");
            return false;
        }

        if(success) OnAsyncOperationSuccess(id, json);
        else OnAsyncOperationError(id, json);

        return false;
    });

    @Override
    public void CallHandler(int opId, JSONObject json, boolean isSuccess) {
        Message message = new Message();
        Bundle bundle = new Bundle();

        bundle.putInt("opId", opId);
        bundle.putString("response", json.toString());
        bundle.putBoolean("success",isSuccess);

        message.setData(bundle);
        handlerOp.sendMessage(message);
    }

    @Override
    public void OnAsyncOperationSuccess(int opId, JSONObject object) {

        int status = 0;

        switch (opId){
            case OP_ID_NOTICIA:{
                // status stays 0 when "Status" is absent, so the branch below is skipped.
                if (object.has("Status")) try {
                    status = (int) object.get("Status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(status==200) { //TUDO OK!

                    if(object.has("Object")) {

                        try {

                            JSONObject json = object.getJSONObject("Object");

                            Gson gson = new Gson();
                            // "Object.itens" holds a JSON array string, which Gson maps onto
                            // BannerData[].
                            BannerData[] noticias = gson.fromJson(
                                    json.getString("itens"),
                                    BannerData[].class
                            );

                            if(noticias!=null && noticias.length>0) {
                                initNoticias(new ArrayList<>(Arrays.asList(noticias)));
                                hasData = true;
                            } else {
                                // hasData stays false here, so an empty page stops pagination. A
                                // new filter with no news empties the list.
                                if(resetData) initNoticias(new ArrayList<>());
                                Toast.makeText(activity, getResources().getString(R.string.sem_destaques), Toast.LENGTH_LONG ).show();
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }

                break;
            }

            case OP_ID_FILTERS: {
                if (object.has("Status")) try {
                    status = (int) object.get("Status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(status==200) { //TUDO OK!

                    if(object.has("Object")) {

                        try {

                            JSONObject json = object.getJSONObject("Object");

                            Gson gson = new Gson();

                            // Any non-null array builds the filter buttons, including an empty
                            // one, which still produces the "all" entry.
                            FilterData[] filtros = gson.fromJson(
                                    json.getString("itens"),
                                    FilterData[].class
                            );

                            if(filtros!=null) {
                                initFilters(new ArrayList<>(Arrays.asList(filtros)));
                                hasData=true;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
                break;

            }
        }
    }

    @Override
    public void OnAsyncOperationError(int opId, JSONObject object) {

    }

    /**
     * Looks up its views when constructed, so it must be created after setContentView.
     */
    class ViewHolder {

        ImageView filter = findViewById(R.id.img_filter);
        View filtros = findViewById(R.id.filtros);
        ImageView img_blurry = findViewById(R.id.img_blurry);
        ImageView close = findViewById(R.id.close);
        TextView voltar = findViewById(R.id.txt_voltar);
        RecyclerView recyclerView = findViewById(R.id.noticias_recycler);
        RadioGroup radioGroup = findViewById(R.id.radio_group);

    }

}
