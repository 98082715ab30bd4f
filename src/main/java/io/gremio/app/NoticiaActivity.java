/*
 * Requests one news item by id and offers a retry when the request fails. The answer comes back
 * through CallHandler, which posts it to handlerOp, so OnAsyncOperationSuccess or
 * OnAsyncOperationError runs on the thread that built the activity. A status 200 answer with an
 * Object is mapped to BannerData by Gson, and its optional texto, read separately, becomes the
 * body. Every other outcome goes to showError, which also hides the spinner.
 */
package io.gremio.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.text.HtmlCompat;

import com.google.gson.Gson;

import data.BannerData;

import java.util.Hashtable;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import utils.AsyncOperation;
import utils.UTILS;

/**
 * One news item, fetched by the "id" extra: image, category, title, date and the article text.
 */
public class NoticiaActivity extends MainActivity implements AsyncOperation.IAsyncOpCallback {

    private static final int OP_GET_NOTICIA = 0;

    ViewHolder mHolder;
    /**
     * 0 when the intent carries no id; it is sent unchanged with each request.
     */
    int id = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noticia);

        // Built after setContentView, since the holder looks its views up as it is created.
        mHolder = new ViewHolder();

        id = getIntent().getIntExtra("id", 0);

        initAction();
        getNoticia();
    }

    void initAction() {
        // Both buttons first start a side request whose answer goes to emptyAsync, then act
        // without waiting for it.
        mHolder.voltar.setOnClickListener(v -> {
            new AsyncOperation(activity, 6, 999, emptyAsync, 141, id).execute();
            finish();
        });

        mHolder.tentarNovamente.setOnClickListener(v -> {
            new AsyncOperation(activity, 6, 999, emptyAsync, 143, id).execute();
            getNoticia();
        });
    }

    void getNoticia() {
        mHolder.load.setVisibility(View.VISIBLE);
        mHolder.tentarNovamente.setVisibility(View.GONE);

        // The id is the only parameter; the retry button sends the same request again.
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("id", id);
        new AsyncOperation(activity, 10, OP_GET_NOTICIA, this).execute(params);
    }

    /**
     * texto is the article body as HTML; without it the summary is shown.
     */
    void initNoticia(BannerData noticia, String texto) {
        UTILS.getImageAt(activity, noticia.getImg(), mHolder.imagem);
        mHolder.categoria.setText(noticia.getCat());
        mHolder.titulo.setText(noticia.getTitulo());
        if (noticia.getData() != null) {
            // Without a date, the date line keeps its layout text.
            mHolder.data.setText(UTILS.dataConvert(noticia.getData(), activity));
        }
        if (texto == null || texto.isEmpty()) {
            // Example: with texto null and desc "Resumo", the summary is shown; with both missing,
            // the body is empty.
            texto = noticia.getDesc() != null ? noticia.getDesc() : "";
        }
        mHolder.texto.setText(HtmlCompat.fromHtml(texto, HtmlCompat.FROM_HTML_MODE_LEGACY));
        mHolder.conteudo.setVisibility(View.VISIBLE);
    }

    // A failed load shows the server message, if any, and the retry text
    void showError(JSONObject response) {
        mHolder.load.setVisibility(View.GONE);
        mHolder.tentarNovamente.setVisibility(View.VISIBLE);
        if (response.has("msg")) {
            try {
                Toast.makeText(activity, response.getString("msg"), Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Built on the main thread, so results handed over by CallHandler touch the views there.
     */
    private final Handler handlerOp = new Handler(message -> {
        int opId;
        JSONObject json;
        boolean success;

        try {
            opId = message.getData().getInt("opId");
            // The response crossed over as text in the Bundle and is parsed again here; if the
            // text does not parse, it is logged and dropped, and neither callback runs.
            json = new JSONObject(Objects.requireNonNull(message.getData().getString("response")));
            success = message.getData().getBoolean("success");
        } catch (JSONException e) {
            UTILS.DebugLog("Error", "Error getting handlers params.");
            return false;
        }

        if (success) OnAsyncOperationSuccess(opId, json);
        else OnAsyncOperationError(opId, json);

        return false;
    });

    @Override
    public void CallHandler(int opId, JSONObject response, boolean success) {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("opId", opId);
        bundle.putString("response", response.toString());
        bundle.putBoolean("success", success);
        message.setData(bundle);
        handlerOp.sendMessage(message);
    }

    @Override
    public void OnAsyncOperationSuccess(int opId, JSONObject response) {
        if (opId == OP_GET_NOTICIA) {
            // Status stays 0 if it is missing or not an int, and 0 counts as a failure below.
            int status = 0;
            if (response.has("Status")) {
                try {
                    status = response.getInt("Status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (status == 200 && response.has("Object")) {
                try {
                    JSONObject object = response.getJSONObject("Object");
                    BannerData noticia = new Gson().fromJson(object.toString(), BannerData.class);
                    // A missing or JSON-null texto becomes null, so initNoticia falls back to the
                    // summary.
                    String texto = object.has("texto") && !object.isNull("texto") ? object.getString("texto") : null;
                    // On success the spinner is hidden here; showError hides it on every other
                    // path.
                    mHolder.load.setVisibility(View.GONE);
                    initNoticia(noticia, texto);
                } catch (JSONException e) {
                    e.printStackTrace();
                    showError(response);
                }
            } else {
                showError(response);
            }
        }
    }

    @Override
    public void OnAsyncOperationError(int opId, JSONObject response) {
        // Errors reported by AsyncOperation get the same treatment as a non-200 answer.
        showError(response);
    }

    /**
     * Its fields call findViewById as the holder is created, which is why onCreate builds it after
     * setContentView.
     */
    class ViewHolder {
        TextView voltar = findViewById(R.id.voltar);
        View conteudo = findViewById(R.id.view_noticia);
        ImageView imagem = findViewById(R.id.img_noticia);
        TextView categoria = findViewById(R.id.txt_cat);
        TextView titulo = findViewById(R.id.txt_titulo);
        TextView data = findViewById(R.id.txt_data);
        TextView texto = findViewById(R.id.txt_texto);
        ProgressBar load = findViewById(R.id.load);
        TextView tentarNovamente = findViewById(R.id.txt_tentar_novamente);
    }
}
