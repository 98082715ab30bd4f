/*
 * Loads the whole store list with no parameters, then shows the one entry that isItem matches. A
 * redeem request goes out only after the confirmation dialog. Both requests answer through
 * CallHandler, which posts the result to handlerOp, so OnAsyncOperationSuccess or
 * OnAsyncOperationError runs on the thread that built the activity, and both of them hide the
 * spinner first. The intent fields id, idCupom and isMy decide which entry matches. A successful
 * redeem switches them to the new purchase, so a later reload finds its coupon instead of the
 * product.
 */
package io.gremio.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.text.HtmlCompat;

import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;

import data.ProdutoData;

import java.util.Hashtable;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import repository.user.UserRepository;

import utils.AsyncOperation;
import utils.UTILS;

/**
 * One rewards-store item. The item is looked up in the store list (TYPE 40): by "id" among the
 * products, or by "idCupom" among the user's purchases when "isMy" is set; its prices come from
 * there too. A product can be
 * redeemed with coins (TYPE 12) after a confirmation; a purchase shows its coupon.
 */
public class ItemLojaActivity extends MainActivity implements AsyncOperation.IAsyncOpCallback {

    /**
     * Request codes passed to AsyncOperation and handed back as opId; the switch in
     * OnAsyncOperationSuccess tells the two answers apart by them.
     */
    private static final int OP_GET_ITEM = 0;
    private static final int OP_RESGATAR = 1;

    ViewHolder mHolder;

    /**
     * Product id from the intent (0 if absent); it is matched against non-purchase entries and is
     * the only parameter of the redeem request.
     */
    int id;
    /**
     * Coupon id of a purchase, taken from the intent or from a successful redeem; it is matched
     * only while isMy is set.
     */
    int idCupom;
    /**
     * Selects the purchase branch in isItem and initItem; a successful redeem sets it.
     */
    boolean isMy;
    /**
     * Rules text of the item; null hides the link.
     */
    String regulamento;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_loja);

        // Built after setContentView, because its fields call findViewById as it is created; built
        // any earlier, it would find no views.
        mHolder = new ViewHolder();

        Intent intent = getIntent();
        id = intent.getIntExtra("id", 0);
        idCupom = intent.getIntExtra("idCupom", 0);
        isMy = intent.getBooleanExtra("isMy", false);

        initAction();
        getItem();
    }

    /**
     * Each click first starts a side request whose answer goes to emptyAsync, so it never reaches
     * this screen's callbacks; the click's own action then runs without waiting for it.
     */
    void initAction() {
        mHolder.voltar.setOnClickListener(v -> {
            new AsyncOperation(activity, 6, 999, emptyAsync, 93, id).execute();
            finish();
        });

        mHolder.tentarNovamente.setOnClickListener(v -> {
            new AsyncOperation(activity, 6, 999, emptyAsync, 94, id).execute();
            getItem();
        });

        mHolder.resgatar.setOnClickListener(v -> {
            new AsyncOperation(activity, 6, 999, emptyAsync, 95, id).execute();
            confirmarResgate();
        });

        mHolder.regulamento.setOnClickListener(v -> {
            new AsyncOperation(activity, 6, 999, emptyAsync, 96, id).execute();
            showRegulamento();
        });
    }

    void getItem() {
        mHolder.load.setVisibility(View.VISIBLE);
        mHolder.tentarNovamente.setVisibility(View.GONE);
        // The empty array means no parameters: the whole list comes back and
        // OnAsyncOperationSuccess searches it for this item.
        new AsyncOperation(activity, 40, OP_GET_ITEM, this).execute(new Hashtable[0]);
    }

    void resgatar() {
        mHolder.load.setVisibility(View.VISIBLE);
        // Only the product id is sent; the answer carries the new coupon, its purchase date and
        // the coin balance.
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("id", id);
        new AsyncOperation(activity, 12, OP_RESGATAR, this).execute(params);
    }

    /**
     * Asks before spending the coins; only the confirmation redeems.
     */
    void confirmarResgate() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(getString(R.string.deseja_resgatar, mHolder.nome.getText()));
        builder.setPositiveButton(R.string.confirmar, (dialog, which) -> {
            new AsyncOperation(activity, 6, 999, emptyAsync, 98, id).execute();
            resgatar();
        });
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
            new AsyncOperation(activity, 6, 999, emptyAsync, 97, id).execute();
            dialog.dismiss();
        });
        builder.show();
    }

    void showRegulamento() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.regulamento);
        // Reachable only while regulamento is non-null, since initItem hides the link otherwise;
        // the text is HTML, rendered in legacy mode.
        builder.setMessage(HtmlCompat.fromHtml(regulamento, HtmlCompat.FROM_HTML_MODE_LEGACY));
        builder.setPositiveButton(R.string.certo, (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    /**
     * A product is matched by id (not a purchase); a purchase by its coupon id.
     */
    boolean isItem(ProdutoData produto) {
        if (isMy) {
            // Entries with idGrupo 0 count as purchases, and among them only the coupon id
            // decides.
            return produto.getIdGrupo() == 0 && produto.getIdCupom() == idCupom;
        }
        // Example: with isMy false and id 7, an entry with idGrupo 3 and id 7 matches, but a
        // purchase entry (idGrupo 0) with id 7 does not.
        return produto.getIdGrupo() != 0 && produto.getId() == id;
    }

    void initItem(ProdutoData produto, JSONObject item) throws JSONException {
        mHolder.nome.setText(produto.getNome());
        UTILS.getImageAt(activity, produto.getImg(), mHolder.imagem, new RequestOptions()
                .placeholder(R.drawable.ic_bag_loja)
                .error(R.drawable.ic_bag_loja));

        // desc is optional HTML; when it is missing or null, the description keeps its layout
        // text.
        if (item.has("desc") && !item.isNull("desc")) {
            mHolder.descricao.setText(HtmlCompat.fromHtml(item.getString("desc"), HtmlCompat.FROM_HTML_MODE_LEGACY));
        }

        // A missing key and a JSON null both give null here, which hides the rules link.
        regulamento = item.has("regulamento") && !item.isNull("regulamento") ? item.getString("regulamento") : null;
        mHolder.regulamento.setVisibility(regulamento != null ? View.VISIBLE : View.GONE);

        initValores(produto.getValor(), produto.getValorST());

        if (isMy) {
            // A purchase without a cupom key shows an empty code rather than failing.
            initCupom(item.has("cupom") ? item.getString("cupom") : "", produto.getAdquirido());
        } else {
            mHolder.resgatar.setVisibility(View.VISIBLE);
        }
        // The content appears only after an entry matched, so a miss or an error leaves it hidden.
        mHolder.conteudo.setVisibility(View.VISIBLE);
    }

    /**
     * A null price is not offered: without valor the item is for members only.
     */
    void initValores(String valor, String valorST) {
        if (valor != null) {
            mHolder.valor.setText(getString(R.string.valor_moedas, valor));
        } else {
            mHolder.valor.setText(R.string.exclusivo_socio);
        }
        // Example: valor "500" with valorST null shows the 500-coin price and hides the member
        // line entirely.
        if (valorST != null) {
            mHolder.valorST.setText(getString(R.string.valor_socio_moedas, valorST));
        } else {
            mHolder.valorST.setVisibility(View.GONE);
        }
    }

    // A bought item shows its coupon instead of the redeem button
    void initCupom(String cupom, String adquirido) {
        mHolder.resgatar.setVisibility(View.GONE);
        mHolder.cupomView.setVisibility(View.VISIBLE);
        mHolder.cupom.setText(cupom);
        // Without adquirido the date line is left as it was.
        if (adquirido != null) {
            mHolder.adquirido.setText(getString(R.string.adquirido_em) + " " + UTILS.formatDateFromDB(adquirido));
        }
    }

    /**
     * Returns the server's msg when it is present and not null, else the given string resource; a
     * JSONException is logged and also falls back.
     */
    String getMsg(JSONObject response, int defaultMsg) {
        try {
            if (response.has("msg") && !response.isNull("msg")) {
                return response.getString("msg");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getString(defaultMsg);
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

        // Returning false hands the message on to Handler.handleMessage, which this plain Handler
        // leaves empty.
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
        mHolder.load.setVisibility(View.GONE);

        // Status stays 0 when it is missing or not an int, and both operations treat 0 as a
        // failure.
        int status = 0;
        if (response.has("Status")) {
            try {
                status = response.getInt("Status");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        switch (opId) {
            case OP_GET_ITEM:
                if (status == 200 && response.has("Object")) {
                    try {
                        // itens mixes products and purchases. Gson maps each one to ProdutoData
                        // for matching, while the raw JSONObject is kept for the fields initItem
                        // reads directly.
                        JSONArray itens = response.getJSONObject("Object").getJSONArray("itens");
                        Gson gson = new Gson();
                        for (int i = 0; i < itens.length(); i++) {
                            JSONObject item = itens.getJSONObject(i);
                            ProdutoData produto = gson.fromJson(item.toString(), ProdutoData.class);
                            if (isItem(produto)) {
                                initItem(produto, item);
                                // The first matching entry wins; returning here skips the
                                // not-found message.
                                return;
                            }
                        }
                        // The item is no longer in the store
                        showMessageFinish(getString(R.string.item_nao_encontrado));
                    } catch (JSONException e) {
                        // A malformed list shows the retry text instead of the content.
                        e.printStackTrace();
                        mHolder.tentarNovamente.setVisibility(View.VISIBLE);
                    }
                } else {
                    mHolder.tentarNovamente.setVisibility(View.VISIBLE);
                }
                break;

            case OP_RESGATAR:
                // Any other status is a refusal (not enough coins, members only) with its msg
                if (status == 200 && response.has("Object")) {
                    try {
                        JSONObject object = response.getJSONObject("Object");
                        // After this, a reload looks up the new coupon, whose screen has no redeem
                        // button.
                        isMy = true;
                        idCupom = object.getInt("idCupom");
                        initCupom(object.getString("cupom"), object.has("adquirido") ? object.getString("adquirido") : null);
                        // The stored user takes the new balance, which the store shows on return
                        UserRepository repository = new UserRepository(activity, prefs);
                        // UserRepository.savedUser is static; it is changed in place and then
                        // saved.
                        UserRepository.savedUser.setMoedas(object.getInt("moedas"));
                        repository.saveUser(UserRepository.savedUser, false);
                        showMessage(getString(R.string.resgate_realizado));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showMessage(getString(R.string.ocorreu_um_erro));
                    }
                } else {
                    showMessage(getMsg(response, R.string.ocorreu_um_erro));
                }
                break;
        }
    }

    @Override
    public void OnAsyncOperationError(int opId, JSONObject response) {
        mHolder.load.setVisibility(View.GONE);
        // A failed redeem leaves the screen as it was and only shows the server message or the
        // generic error; a failed load shows the retry text.
        if (opId == OP_RESGATAR) {
            showMessage(getMsg(response, R.string.ocorreu_um_erro));
        } else {
            mHolder.tentarNovamente.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every field runs findViewById when the holder is created, so it must be built only after
     * setContentView.
     */
    class ViewHolder {
        TextView voltar = findViewById(R.id.voltar);
        View conteudo = findViewById(R.id.view_item);
        ImageView imagem = findViewById(R.id.img_produto);
        TextView nome = findViewById(R.id.txt_nome);
        TextView descricao = findViewById(R.id.txt_desc);
        TextView valor = findViewById(R.id.txt_valor);
        TextView valorST = findViewById(R.id.txt_valor_st);
        TextView regulamento = findViewById(R.id.txt_regulamento);
        TextView resgatar = findViewById(R.id.btn_resgatar);
        View cupomView = findViewById(R.id.view_cupom);
        TextView cupom = findViewById(R.id.txt_cupom);
        TextView adquirido = findViewById(R.id.txt_adquirido);
        ProgressBar load = findViewById(R.id.load);
        TextView tentarNovamente = findViewById(R.id.txt_tentar_novamente);
    }
}
