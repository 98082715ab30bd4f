/*
 * Builds the side menu. On view creation it wires the menu taps, requests the banner list and
 * shows a version label, and once the view model is bound it observes the user and fills the
 * header. Async results reach CallHandler, which packs them into a Message for handlerOp; the
 * handler parses the JSON and dispatches by operation id to the success or error method. A banner
 * reply adds one row per banner and can open the banner whose id was given to the constructor, and
 * a sign-out reply clears local data and opens the login screen. Every tap wired in initAction
 * first fires an AsyncOperation to MainActivity.emptyAsync and then navigates.
 */
package fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;

import data.BannerLojaData;
import data.ServerCustomData;

import informations.UserInformation;

import io.gremio.app.ConfigurationActivity;
import io.gremio.app.IconsActivity;
import io.gremio.app.LoginActivity;
import io.gremio.app.LojaActivity;
import io.gremio.app.LojaTimeActivity;
import io.gremio.app.MainActivity;
import io.gremio.app.NavegadorActivity;
import io.gremio.app.PlaylistActivity;
import io.gremio.app.R;
import io.gremio.app.RankingActivity;
import io.gremio.app.VincularActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import models.user.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

import repository.user.UserRepository;

import utils.AsyncOperation;
import utils.CONSTANTS;
import utils.UTILS;

import galvinex.fragment.FragmentHolderViewModel;
import galvinex.user.UserViewModel;

public class MenuLateralFragment extends MainFragment implements AsyncOperation.IAsyncOpCallback{


    /**
     * Ids handed to AsyncOperation and echoed back as opId, so the switch statements in
     * OnAsyncOperationSuccess and OnAsyncOperationError can tell the replies apart.
     */
    private static final int OP_ID_GET_SERVER_LIST = 1;
    private static final int OP_ID_BANNER = 0;
    private static final int OP_ID_SING_OUT = 2;

    private UserViewModel userViewModel;
    private FragmentHolderViewModel mfragmentViewModel;


    ViewHolder mHolder;

    public MenuLateralFragment() {
    }
    /**
     * Id of a banner to open as soon as the banner list arrives, with -1 meaning none. It goes
     * back to -1 after a banner reply that has data, and after a banner error, so a later reply
     * does not open it again.
     */
    private int bannerId = -1;
    public MenuLateralFragment(int bannerId) {
        this.bannerId = bannerId;
    }


    /**
     * Created with the looper of the thread that constructs the fragment, so results posted by
     * CallHandler run there. A response that is not valid JSON is logged and dropped without any
     * dispatch, while requireNonNull throws on a missing response instead of reaching the catch.
     */
    private Handler handlerOp = new Handler(msg -> {
        JSONObject obj;
        int opId;
        boolean success;
        String str;
        try {
            opId = msg.getData().getInt("opId");
            str = msg.getData().getString("response");
            Objects.requireNonNull(str);
            obj = new JSONObject(str);
            success = msg.getData().getBoolean("success");
        } catch (JSONException e) {
            UTILS.DebugLog("Error", "Error getting handlers params.");
            return false;
        }

        if (success){
            OnAsyncOperationSuccess(opId, obj);
        }
        else{
            OnAsyncOperationError(opId, obj);
        }

        // Returning false lets the Handler go on to its own handleMessage, which does nothing
        // here.
        return false;
    });


    /**
     * The holder must exist before initAction, getLoja and putVersion run, because all three use
     * mHolder.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_menu_lateral, container, false);
        mHolder = new ViewHolder(view);

        initAction();
        getLoja();
        putVersion();

        return view;
    }


    /**
     * Both view models are scoped to the host activity, so other fragments of that activity share
     * them. The repository is handed to the user view model before getUser() is called, so that
     * request goes through it, and uploadUser runs on every user value emitted while the observer
     * is attached.
     */
    @Override
    public void bindViewModel() {
        super.bindViewModel();


        UserRepository userRepository = new UserRepository(activity, MainActivity.prefs);

        userViewModel = new ViewModelProvider(requireActivity()).get(UserViewModel.class);
        userViewModel.setmRepository(userRepository, activity);
        userViewModel.getUserData().observe(this, this::uploadUser);
        userViewModel.getUser();


        mfragmentViewModel = new ViewModelProvider(requireActivity()).get(FragmentHolderViewModel.class);
    }

    /**
     * Removes the observer added in bindViewModel so that user updates stop reaching this
     * fragment's views.
     */
    @Override
    public void unBindViewModel() {
        super.unBindViewModel();

        userViewModel.getUserData().removeObservers(this);
    }

    void putVersion(){
        String version = "1.2";
        mHolder.version.setText(version);
    }


    /**
     * Starts the banner request with an empty parameter array; its reply comes back under
     * OP_ID_BANNER.
     */
    void getLoja(){
        @SuppressWarnings("rawtypes")
        AsyncOperation async = new AsyncOperation(activity, 66, OP_ID_BANNER, this);
        @SuppressWarnings("unchecked")
        Hashtable<String, ?>[] param = new Hashtable[0];//não tem parametros
        async.execute(param);
    }

    /**
     * Loads the avatar with a circle crop, using the placeholder drawable both while loading and
     * on error, then fills the name and level. The membership toggle is visible only for users who
     * are not members.
     */
    void uploadUser(UserModel user ){
        UTILS.getImageAt(activity, user.getImg(), mHolder.userImage,
                new RequestOptions()
                        .circleCrop()
                        .error(R.drawable.ic_placeholderuser)
                        .placeholder(R.drawable.ic_placeholderuser));
        mHolder.userName.setText(user.getNome());
        mHolder.userNivel.setText(UTILS.generateLevel(user, activity));

        if(!user.isSocioTorcedor()){// Não e socio
            mHolder.socioToggle.setVisibility(View.VISIBLE);
        }else{
            mHolder.socioToggle.setVisibility(View.GONE);
        }
    }


    /**
     * Adds rows only when UserInformation.getHide() is zero or less, one row per banner in list
     * order. firtView is made visible whether or not any rows were added.
     */
    void initBanner(List<BannerLojaData> listBanner){
        if(UserInformation.getHide() <=0) {
            Log.d("Banner", listBanner.toString());
            for (BannerLojaData bannerLojaData : listBanner) {
                // The row is inflated without a parent, so its root layout_ attributes are dropped
                // and addView below gives it the LinearLayout defaults.
                View view = LayoutInflater.from(activity).inflate(R.layout.adapter_menu_lateral_button, null, false);
                ImageView icon =  view.findViewById(R.id.img_banner_loja);
                TextView tittle =  view.findViewById(R.id.txt_banner_loja);
                UTILS.getImageAt(activity, bannerLojaData.getIcon(),icon );
                tittle.setText(bannerLojaData.getTittle());

                // An embed value of exactly "1" opens the link inside NavegadorActivity; any other
                // value, including null, hands the link to the system with ACTION_VIEW. The
                // AsyncOperation that follows carries the banner id.
                view.setOnClickListener(v -> {
                    if(bannerLojaData.getEmbed() != null && bannerLojaData.getEmbed().equals("1")){
                        Intent intent  = new Intent(activity, NavegadorActivity.class);
                        intent.putExtra("link",bannerLojaData.getLink());
                        startActivity(intent);
                    }else{
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bannerLojaData.getLink()) ) );
                    }
                    new AsyncOperation(activity,6,999,
                            MainActivity.emptyAsync,193,bannerLojaData.getId()).execute();

                });

                mHolder.bannerView.addView(view);
            }
        }
        mHolder.firtView.setVisibility(View.VISIBLE);
    }



    /**
     * Navigation uses two routes: most entries start an activity, while perfil and userImage swap
     * in PerfilFragment through the shared FragmentHolderViewModel. Those two taps therefore rely
     * on bindViewModel having already set mfragmentViewModel.
     */
    void initAction(){
        mHolder.configuration.setOnClickListener(v -> {
            new AsyncOperation(activity, 6,999, MainActivity.emptyAsync, 106).execute();
            startActivity(new Intent(getActivity(), ConfigurationActivity.class));
        });

        mHolder.socioToggle.setOnClickListener(view -> {
            new AsyncOperation(activity, 6,999, MainActivity.emptyAsync, 100).execute();
            startActivity(new Intent(activity, VincularActivity.class));
        });

        mHolder.perfil.setOnClickListener(v->{
            new AsyncOperation(activity, 6,999, MainActivity.emptyAsync, 101).execute();
            mfragmentViewModel.changeFragment(new PerfilFragment(), "PerfilFragment");
        });


        mHolder.userImage.setOnClickListener(v->{
            new AsyncOperation(activity, 6,999, MainActivity.emptyAsync, 99).execute();
            mfragmentViewModel.changeFragment(new PerfilFragment(), "PerfilFragment");
        });

        mHolder.ranking.setOnClickListener(v -> {
            new AsyncOperation(activity, 6,999, MainActivity.emptyAsync, 102).execute();
            startActivity(new Intent(activity, RankingActivity.class));
        });

        mHolder.loja.setOnClickListener(v->{
            new AsyncOperation(activity, 6,999, MainActivity.emptyAsync, 105).execute();
            startActivity(new Intent(activity, LojaActivity.class));
        });

        mHolder.podcast.setOnClickListener(v -> {
            new AsyncOperation(activity, 6,999, MainActivity.emptyAsync, 104).execute();
            startActivity(new Intent(activity, PlaylistActivity.class));
        });

        mHolder.lojaVirtual.setOnClickListener(view -> {
            new AsyncOperation(activity, 6,999, MainActivity.emptyAsync, 103).execute();
            startActivity(new Intent(activity, LojaTimeActivity.class));
        });

        mHolder.icones.setOnClickListener(view -> {
            new AsyncOperation(activity, 6,999, MainActivity.emptyAsync, 107).execute();
            startActivity(new Intent(activity, IconsActivity.class));
        });


        // Sign-out is not immediate: this tap only opens the confirmation dialog.
        mHolder.sair.setOnClickListener(view -> {
            new AsyncOperation(activity,  6,999, MainActivity.emptyAsync, 108).execute();
            wantLogout();
        });
    }


    /**
     * Yes fires its own code and then logs out, and No fires a different code and closes the
     * dialog. requireContext() throws if the fragment is not attached at that moment.
     */
    void wantLogout(){

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setMessage(R.string.voce_realmente_deseja_sair);
        builder.setPositiveButton(getResources().getString(R.string.sim), (dialog, which) -> {
            new AsyncOperation(activity,  6,999, MainActivity.emptyAsync, 109).execute();
            logout();
        });
        builder.setNegativeButton(getResources().getString(R.string.nao), (dialog, which) -> {
            new AsyncOperation(activity,  6,999, MainActivity.emptyAsync, 110).execute();
            dialog.dismiss();
        });
        builder.show();

    }

    /**
     * Only starts the server request. Local data is cleared later, in the OP_ID_SING_OUT branch of
     * the success or error handler.
     */
    private void logout() {
        endSession();
    }
    /**
     * Sends the session id, endType 3 and the current local time formatted with Locale.US. The
     * reply is handled under OP_ID_SING_OUT.
     */
    private void endSession() {

        @SuppressWarnings("rawtypes")
        AsyncOperation async = new AsyncOperation(activity, 16, OP_ID_SING_OUT, this);
        @SuppressWarnings("unchecked")
        Hashtable<String, Object>[] param = new Hashtable[1];


        // The parameter array carries exactly one table, which holds all three fields.
        Hashtable<String, Object> params = new Hashtable<>();

        params.put("sId", UserInformation.getSessionId());
        params.put("endType", 3);
        // Locale.US keeps ASCII digits whatever the device locale is, and HH gives a 24-hour
        // clock.
        params.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) );

        param[0] = params;

        async.execute(param);
    }



    /**
     * Copies the result into a Bundle, with the JSON stored as a string, and posts it to
     * handlerOp. As a result OnAsyncOperationSuccess and OnAsyncOperationError run on the
     * handler's thread rather than the caller's.
     */
    @Override
    public void CallHandler(int opId, JSONObject obj, boolean success){
        Message msg = new Message();

        Bundle bundle = new Bundle();
        bundle.putInt("opId", opId);
        bundle.putString("response", obj.toString());
        bundle.putBoolean("success", success);
        msg.setData(bundle);
        handlerOp.sendMessage(msg);
    }

    @Override
    public void OnAsyncOperationSuccess(int opId, JSONObject obj) {
        switch (opId){
            // The reply counts as usable only when status is 200 and "Object" is a non-empty
            // object. For example {"status":200,"Object":{"itens":[...]}} is usable, while
            // {"status":200,"Object":{}} only shows firtView with no rows.
            case OP_ID_BANNER:{
                boolean foundProperData = false;
                int status = 0;
                JSONObject jsonobjResponse = null;

                if(obj.toString() != null && !obj.toString().isEmpty()){
                    if(obj.has("status")){
                        try {
                            status = (Integer) obj.get("status");
                            if(status == 200){
                                if(obj.has("Object")) {

                                    jsonobjResponse = obj.getJSONObject("Object");
                                    if (jsonobjResponse.length() > 0) {
                                        foundProperData = true;

                                    }
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                if(foundProperData){
                    try {
                        // "itens" is read as a string and parsed by Gson into an array. If the key
                        // is missing, the JSONException path shows firtView without rows.
                        BannerLojaData[] bannerLojaData = new Gson().fromJson(jsonobjResponse.getString("itens"), BannerLojaData[].class);
                        if(bannerLojaData != null) {
                            initBanner(new ArrayList<>(Arrays.asList(bannerLojaData)));

                            // Every banner whose id matches bannerId is opened using the same
                            // embed rule as a tap. Without a match nothing opens, and in either
                            // case bannerId is reset just below.
                            if (bannerId > -1) {
                                for (BannerLojaData data : bannerLojaData) {

                                    if (data.getId() == bannerId) {
                                        if(data.getEmbed() != null && data.getEmbed().equals("1")){
                                            Intent intent  = new Intent(activity, NavegadorActivity.class);
                                            intent.putExtra("link",data.getLink());
                                            startActivity(intent);
                                        }else {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.getLink()) ) );
                                        }
                                    }
                                }

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mHolder.firtView.setVisibility(View.VISIBLE);
                    }

                    // The reset happens only on this data path; a reply that has no usable data
                    // leaves bannerId as it was.
                    bannerId = -1;
                }else{
                    mHolder.firtView.setVisibility(View.VISIBLE);
                }


                break;
            }

            // This branch reads "Status" with a capital S, and a status that is missing or
            // unreadable stays 0, so nothing is stored. Server data is accepted only when both its
            // media list and its api list are non-empty.
            case OP_ID_GET_SERVER_LIST:{
                int status = 0;
                if(obj.has("Status")){
                    try {
                        status = obj.getInt("Status");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (status == 200 && !obj.toString().isEmpty()) {
                    try {
                        ServerCustomData data = new Gson().fromJson(obj.getString("Object"),ServerCustomData.class);
                        boolean isData = false;

                        if( data != null ){
                            try {
                                if (data.getMedia() != null && data.getMedia().size() > 0){
                                    if (data.getApi() != null && data.getApi().size() > 0){
                                        isData = true;
                                    }
                                }
                            } catch (Exception e) {
                                Log.e("Async", "Erro ao pegar servers" + e);
                            }
                        }

                        if( isData ){
                            UserInformation.setServerData( data );

                            UTILS.salvarServidor(data);

                            // A positive user id is copied into the stored server data, which is
                            // then saved a second time.
                            if (data.getIdUser() > 0){
                                UserInformation.getServerData().setIdUser(data.getIdUser());
                                UTILS.salvarServidor(UserInformation.getServerData());
                            }

                            // The whole serverAddress is replaced by the selected API server
                            // followed by "api/", and serverVersion is then appended. For a
                            // selected base B the URL becomes B + "api/" + serverVersion.
                            CONSTANTS.serverURL = CONSTANTS.serverAddress.replaceAll( CONSTANTS.serverAddress, UTILS.getApiServerSelected() + "api/");
                            CONSTANTS.serverURL = CONSTANTS.serverURL.concat( CONSTANTS.serverVersion );
                        }else{
                            // Rejected data resets the server id on any data already stored, and
                            // keeps everything else as it was.
                            if (UserInformation.getServerData() != null) UserInformation.getServerData().setServerId(0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                break;
            }
            // Only a "Status" of 200 ends the session here. Any other status leaves the user
            // logged in and on the menu.
            case OP_ID_SING_OUT:{
                int status = 0;
                if(obj.has("Status")){
                    try {
                        status = obj.getInt("Status");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (status == 200) {
                    UserInformation.setSessionId(0);

                    UTILS.ClearInformations(getContext());
                    Intent newscreen = new Intent(getContext(), LoginActivity.class);
                    // CLEAR_TOP together with finish() on the host activity removes the menu
                    // screen from the back stack.
                    newscreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(newscreen);
                    activity.finish();
                }
                break;
            }
            default:
                break;

        }
    }

    /**
     * Errors are handled only for the banner and sign-out requests; any other id is ignored.
     */
    @Override
    public void OnAsyncOperationError(int opId, JSONObject obj) {
        switch (opId){
            // A failed banner request cancels the automatic opening and still reveals firtView,
            // just with no rows.
            case OP_ID_BANNER:{

                bannerId = -1;
                mHolder.firtView.setVisibility(View.VISIBLE);
                break;
            }
            case OP_ID_SING_OUT: {
                // Even if the server rejects the sign-out, the local session is cleared
                UserInformation.setSessionId(0);

                UTILS.ClearInformations(getContext());
                Intent newscreen = new Intent(getContext(), LoginActivity.class);
                newscreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(newscreen);
                activity.finish();
                break;
            }
            default:
                break;
        }
    }



    /**
     * Looks up every menu view once from the inflated layout, so the listeners and async handlers
     * reuse the same references.
     */
    static class ViewHolder {
        ImageView userImage;
        TextView userName;
        TextView userNivel;
        LinearLayout bannerView;
        View socioToggle;
        ImageView arrowTogle;
        LinearLayout bannerLoja;
        TextView txtBannerLoja;
        ImageView imgBannerLoja;
        View firtView;

        View socio;
        View perfil;
        View ranking;
        View loja;
        View podcast;
        View lojaVirtual;
        View configuration;
        View icones;
        View sair;

        TextView version;

        public ViewHolder(View view){
            userImage= view.findViewById(R.id.user_image_menu);
            userName = view.findViewById(R.id.menu_txt_user);
            userNivel= view.findViewById(R.id.menu_txt_nivel);
            bannerView= view.findViewById(R.id.banner_news);
            socioToggle = view.findViewById(R.id.toogle_menu);
            arrowTogle= view.findViewById(R.id.img_arrow);
            bannerLoja= view.findViewById(R.id.banner_loja);
            txtBannerLoja = view.findViewById(R.id.txt_banner_loja);
            imgBannerLoja = view.findViewById(R.id.img_banner_loja);

            firtView = view.findViewById(R.id.firt_view);

            socio = view.findViewById(R.id.menu_socio);
            perfil = view.findViewById(R.id.menu_perfil);
            ranking = view.findViewById(R.id.menu_ranking);
            loja = view.findViewById(R.id.menu_loja);
            podcast = view.findViewById(R.id.menu_audio);
            lojaVirtual = view.findViewById(R.id.menu_loja_virtual);
            configuration = view.findViewById(R.id.menu_configuration);
            icones = view.findViewById(R.id.menu_icones);
            sair= view.findViewById(R.id.menu_sair);

            version = view.findViewById(R.id.txt_version);
        }
    }
}
