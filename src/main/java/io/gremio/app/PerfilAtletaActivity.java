/*
 * Shows one athlete's profile screen. onCreate reads the athlete id from the launching intent and
 * starts an async request; its result comes back through CallHandler, which packs it into a
 * Message so handlerOp can rebuild the JSON and pass it to OnAsyncOperationSuccess or
 * OnAsyncOperationError. When the status is 200, the "Object" payload is parsed with Gson into
 * AtletaData, which fills the header views and builds the pager pages. The selected pager page
 * switches the background image, and leaving with back starts a second request that carries the
 * athlete id.
 */
package io.gremio.app;

import adapter.PageAdapter;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;

import data.AtletaData;
import data.FragmentData;

import fragments.AtletaChartFragment;
import fragments.AtletaDetalsFragment;
import fragments.AtletaTitulosFragment;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

import utils.AsyncOperation;
import utils.FragmentHolder;
import utils.UTILS;

public class PerfilAtletaActivity extends MainActivity implements AsyncOperation.IAsyncOpCallback{

    private static final int OP_ID_JOGADOR = 0;

    /**
     * The field initializers call the outer activity's findViewById, so an instance must be
     * created only after setContentView; otherwise every view would be null.
     */
    class ViewHolder {
        ImageView share = findViewById(R.id.img_share);
        ImageView madeInCotia = findViewById(R.id.img_madein_cotia);
        ImageView atletaimg = findViewById(R.id.img_atleta);
        ImageView back = findViewById(R.id.backgound);
        TextView atletaPos = findViewById(R.id.txt_posicao);
        TextView atletaNum = findViewById(R.id.txt_numero_camisa);
        TextView atletaName = findViewById(R.id.txt_nome_atleta);
        TextView atletaCompleteName = findViewById(R.id.txt_nome_atleta_completo);
        TextView atletaNascimento = findViewById(R.id.txt_atleta_nascimento);
        TextView atletaPeso = findViewById(R.id.txt_atleta_peso);
        TextView atletaNacionalidade = findViewById(R.id.txt_atleta_nacionalidade);
        TextView atletaClubeAnterior = findViewById(R.id.txt_atleta_clube_anterior);

        ViewPager dataPager = findViewById(R.id.view_dados_pager);

    }

    ViewHolder mHolder;

    int idAtleta;
    private ArrayList<FragmentHolder> pageList = new ArrayList<>();
    private PagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_perfil_atleta);

        mHolder = new ViewHolder();
        // If the intent has no "id" extra this is 0, and 0 is still sent as the request id.
        idAtleta = getIntent().getIntExtra("id",0);

        getPlayer(idAtleta);
    }

    void printScreen(){

    }

    void getPlayer(int id){
        Hashtable params = new Hashtable();
        params.put("id",id);
        // OP_ID_JOGADOR is handed back as opId in the callback, which is how
        // OnAsyncOperationSuccess recognises this response.
        new AsyncOperation(this,34,OP_ID_JOGADOR,this).execute(new Hashtable[]{params});
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This request uses the 999 tag rather than OP_ID_JOGADOR, so OnAsyncOperationSuccess here
        // ignores whatever it returns.
        new AsyncOperation(activity,6, 999, emptyAsync,72,idAtleta).execute(new Hashtable[0]);
    }

    void initAtleta(AtletaData atleta){
        if(atleta != null) {
            // The goalkeeper flag is set before initFragments so that the fragments given this
            // same object see it.
            if(atleta.getPos() != null && atleta.getPos().equals("Goleiro"))
                atleta.setHasGoleiro(true);

            UTILS.getImageAt(activity, atleta.getImg(), mHolder.atletaimg, new RequestOptions()
                    .placeholder(R.drawable.player_placeholder)
                    .error(R.drawable.player_placeholder));

            mHolder.atletaPos.setText( atleta.getPos() );

            // A null shirt number leaves the text view as the layout set it.
            if(atleta.getCamisa() != null) {
                mHolder.atletaNum.setText(String.valueOf(atleta.getCamisa()));
            }

            mHolder.atletaName.setText( atleta.getNome() );

            // The badge is only ever made visible here, never hidden, so otherwise it keeps its
            // layout visibility.
            if(atleta.getCriaBase() > 0)
                mHolder.madeInCotia.setVisibility(View.VISIBLE);

            mHolder.atletaCompleteName.setText( atleta.getNomeCompleto() );

            mHolder.atletaClubeAnterior.setText( atleta.getClubeAnterior() );

            // For age 25, the text becomes the formatted date followed directly by "(25 " plus the
            // anos string and ")". When the age helper returns -1 only the date is shown, and an
            // empty date leaves the view untouched.
            String birth = atleta.getDataNascimento() != null ? UTILS.formatDateFromDB(atleta.getDataNascimento()) : "";
            if(!birth.isEmpty()){
                int age = UTILS.getBirthByDate(atleta.getDataNascimento());
                birth += age != -1 ? "(" + age + " " + getString(R.string.anos) + ")" : "";
                mHolder.atletaNascimento.setText(birth);
            }

            mHolder.atletaNacionalidade.setText( atleta.getLocal() );

            initFragments(atleta);
        }else{
            Toast.makeText(this,R.string.problemas_achar_atleta, Toast.LENGTH_SHORT).show();
            // This goes through the overridden onBackPressed, so the extra back request is also
            // sent.
            onBackPressed();
        }
    }

    /**
     * Pages are appended to pageList, never cleared. The chart sits at index 0, the details at 1,
     * and the titles at 2 only when the list is non-empty.
     */
    void initFragments(AtletaData atleta){
        pageList.add(new FragmentHolder(new FragmentData(new AtletaChartFragment(idAtleta),"Data")));
        pageList.add(new FragmentHolder(new FragmentData(new AtletaDetalsFragment(atleta),"Data 2")));

        if(atleta.getTitulos() != null && atleta.getTitulos().size() > 0) {
            pageList.add(new FragmentHolder(new FragmentData(new AtletaTitulosFragment(atleta),"Data 3")));
        }

        adapter = new PageAdapter(getSupportFragmentManager(), pageList);
        mHolder.dataPager.setAdapter(adapter);

        mHolder.dataPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Index 0 is the chart page, which gets the plain card colour; every other page
                // gets the drawable. The page shown first does not trigger this callback, so the
                // layout's background stays until a selection changes.
                if(position == 0){
                    removeBackground();
                }else{
                    addBackground();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    public void removeBackground(){
        mHolder.back.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.PrimaryCardBackground)));
    }

    public void addBackground(){
        mHolder.back.setImageDrawable(getResources().getDrawable(R.drawable.back_card_atleta_detals));
    }


    @Override
    public void CallHandler(int opId, JSONObject response, boolean isSucess) {
        // The JSONObject is passed as a string because a Bundle cannot hold it, and toString
        // requires a non-null response.
        Message msg = new Message();
        Bundle bundle = new Bundle();

        bundle.putInt("opId",opId);
        bundle.putString("response",response.toString());
        bundle.putBoolean("success",isSucess);

        msg.setData(bundle);
        handlerOp.sendMessage(msg);
    }

    // Unpacks the async result and dispatches it to the success or error callback
    private Handler handlerOp = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            int opId;
            JSONObject response;
            boolean isSucess;
            try {
                opId = message.getData().getInt("opId");
                // If re-parsing fails the message is dropped and neither callback runs.
                response = new JSONObject(message.getData().getString("response"));
                isSucess = message.getData().getBoolean("success");
            }catch (JSONException ex){
                UTILS.DebugLog("Error","Error getting handlers params.");
                return false;
            }

            if(isSucess)
                OnAsyncOperationSuccess(opId,response);
            else
                OnAsyncOperationError(opId,response);
            return false;
        }
    });

    @Override
    public void OnAsyncOperationSuccess(int opId, JSONObject result) {
        if(opId == OP_ID_JOGADOR){

            // If "Status" is missing, apiStatus stays 0, the 200 check fails and the screen stays
            // empty.
            int apiStatus = 0;
            if(result.has("Status")){
                try {
                    apiStatus = (Integer)result.get("Status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if(apiStatus == 200){
                if(result.has("Object")){
                    try {
                        // getString returns the nested object's JSON text, which Gson then maps
                        // onto AtletaData fields.
                        AtletaData atleta = new Gson().fromJson(result.getString("Object"),AtletaData.class);

                        if(atleta != null){
                            initAtleta(atleta);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void OnAsyncOperationError(int opId, JSONObject error) {
    }
}
