/*
 * Draws a saved line-up of players on a field layout and lets the user share it as an image.
 * onCreate reads the id and title from the intent and requests the line-up. The answer travels
 * through CallHandler and handlerOp to OnAsyncOperationSuccess, which draws the players with
 * CampoPresenter in initEsquema and wires the share button. A tap renders the shareView card to a
 * bitmap, and compartilhar writes it to the cache and opens a share chooser with a FileProvider
 * URI. The user header is filled separately by the UserViewModel observer set up in bindViewModel,
 * and an empty line-up or a failed request closes the screen.
 */
package io.gremio.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;

import data.BannerLojaData;
import data.PlayersData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Objects;

import models.user.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

import repository.user.UserRepository;

import utils.AsyncOperation;
import utils.UTILS;

import viewpresenter.CampoPresenter;

import galvinex.user.UserViewModel;

public class ShareCampoActivity extends MainActivity implements AsyncOperation.IAsyncOpCallback {

    private ViewHolder mHolder;
    private final static int OP_GET_ESCALACAO = 0;
    private UserViewModel userViewModel;
    /**
     * Set when a share starts so further taps are ignored; onResume clears it when the user comes
     * back from the chooser.
     */
    boolean shareIsActive = false;
    /**
     * Line-up to load. It stays 1 when the intent has no id extra and becomes -1 if the extra
     * exists but holds no int.
     */
    int id = 1;

    /**
     * Filled from the answer's patrocinador field when it is present.
     */
    BannerLojaData patrocinador;

    /**
     * Reparses the response text and dispatches it by its success flag; a JSONException drops the
     * message after a log line.
     */
    private final Handler handlerOp = new Handler(message -> {
        int opId;
        JSONObject responseObject;
        boolean success;
        try {
            opId = message.getData().getInt("opId");
            responseObject = new JSONObject(Objects.requireNonNull(message.getData().getString("response")));
            success = message.getData().getBoolean("success");
        } catch (JSONException ex) {
            UTILS.DebugLog("Error", "Error getting handlers params.");
            return false;
        }
        if (success)
            OnAsyncOperationSuccess(opId, responseObject);
        else
            OnAsyncOperationError(opId, responseObject);
        return false;
    });

    class ViewHolder {
        ImageView userImage;
        TextView userNome, userSocio, escalacaoTittle;
        FrameLayout fragmentLayout;
        CardView shareView;
        View shareThis, holderView;
        Button share;

        public ViewHolder() {
            fragmentLayout = findViewById(R.id.campo_holder);
            escalacaoTittle = findViewById(R.id.txt_escalacao);
            userImage = findViewById(R.id.user_image_menu);
            shareView = findViewById(R.id.share_holder);
            userNome = findViewById(R.id.menu_txt_user);
            userSocio = findViewById(R.id.menu_txt_nivel);
            shareThis = findViewById(R.id.share_this);
            share = findViewById(R.id.btn_criar_campo);
            holderView = findViewById(R.id.holder_view);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_campo);
        mHolder = new ViewHolder();

        Intent intent = getIntent();
        if(intent.hasExtra("id")){
            id = intent.getIntExtra("id", -1);
        }

        initAction();
        getEscalacao();
    }

    @Override
    protected void onResume() {
        super.onResume();
        shareIsActive = false;
    }

    @Override
    public void bindViewModel() {
        super.bindViewModel();
        // Each bind builds a new repository and hands it to the view model. The observer then
        // passes every user value to uploadUser while this activity is started.
        UserRepository mRepositorio = new UserRepository(activity, prefs);
        userViewModel = new ViewModelProvider(this).get(UserViewModel.class);
        userViewModel.setmRepository(mRepositorio, activity);
        userViewModel.getUserData().observe(this, this::uploadUser);
        userViewModel.getUser(false);
    }

    @Override
    public void unBindViewModel() {
        super.unBindViewModel();
        try{
            // Wrapped in a try because userViewModel is null when bindViewModel has not run, and
            // the resulting NullPointerException is only logged.
            userViewModel.getUserData().removeObservers(this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    void initAction(){
        // requireNonNull makes a missing extras bundle throw here, during onCreate.
        mHolder.escalacaoTittle.setText(Objects.requireNonNull(getIntent().getExtras()).getString("tittle"));
    }

    void getEscalacao() {
        Hashtable<String, Object> filter = new Hashtable<>();
        filter.put("id", id);
        new AsyncOperation(activity, 37, OP_GET_ESCALACAO, this).execute(new Hashtable[]{filter});
    }

    public void uploadUser(UserModel user) {
        // The placeholder drawable is shown both while the image loads and when it fails.
        RequestOptions options = new RequestOptions().circleCrop().placeholder(R.drawable.ic_placeholderuser).error(R.drawable.ic_placeholderuser);
        UTILS.getImageAt(activity, user.getImg(), mHolder.userImage, options);
        mHolder.userNome.setText(user.getNome());
        mHolder.userSocio.setText(UTILS.generateLevel(user, activity));
    }

    public void initEsquema(List<PlayersData> jogadores, int esquema) {
        mHolder.holderView.setVisibility(View.GONE);
        // The presenter gets the container's current width and height, so the drawing depends on
        // fragmentLayout having been laid out by the time the answer arrives.
        CampoPresenter campoPresenter = new CampoPresenter(activity, R.layout.fragment_campo_share, mHolder.fragmentLayout, mHolder.fragmentLayout.getWidth(), mHolder.fragmentLayout.getHeight());
        campoPresenter.changeEsquema(esquema, 0);
        for (PlayersData jogador : jogadores) {
            // Each player goes to slot pos - 1, so pos 1 fills slot 0.
            campoPresenter.changeButtonImgNome(jogador.getPos()-1, jogador.getImg(), jogador.getNome());
        }

        mHolder.share.setOnClickListener(v -> {
            // The flag is set before the bitmap is made, so a second tap before the chooser opens
            // does nothing. The fire-and-forget operation carrying the scheme is answered to
            // emptyAsync.
            if(v.getVisibility() == View.VISIBLE){
                if(!shareIsActive){
                    new AsyncOperation(activity, 6, 999, emptyAsync, 211, esquema).execute(new Hashtable[]{});
                    shareIsActive = true;
                    compartilhar(UTILS.createBitmapFromView(mHolder.shareView, 0,0));
                }
            }
        });
    }

    public void compartilhar(Bitmap bitmap) {
        try {
            // Always writes to cacheDir/imageview/image.png, replacing the previous image; mkdirs
            // creates the folder on first use.
            File file = new File(this.getCacheDir(), "imageview");
            file.mkdirs();
            FileOutputStream outputStream = new FileOutputStream(file + "/image.png");
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        File imagePath = new File(this.getCacheDir(), "imageview");
        File newFile = new File(imagePath, "image.png");
        // The authority must match a FileProvider declared in the manifest whose paths cover this
        // cache folder; otherwise getUriForFile throws IllegalArgumentException.
        Uri contentUri = FileProvider.getUriForFile(this, "io.gremio.app.provider", newFile);
        if (contentUri != null) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            // The grant flag lets the chosen app read the content URI. setType below clears the
            // data set by setDataAndType, so the image reaches the receiver through EXTRA_STREAM.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setDataAndType(contentUri, getContentResolver().getType(contentUri));
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            shareIntent.setType("image/png");
            startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.compartilhar_via)));
        }
    }

    @Override
    public void CallHandler(int opId, JSONObject responseObject, boolean success) {
        Message handlerMessage = new Message();
        Bundle handlerParams = new Bundle();
        handlerParams.putInt("opId", opId);
        handlerParams.putString("response", responseObject.toString());
        handlerParams.putBoolean("success", success);
        handlerMessage.setData(handlerParams);
        handlerOp.sendMessage(handlerMessage);
    }

    @Override
    public void OnAsyncOperationSuccess(int opID, JSONObject responseObject) {
        // Without a Status field, code stays 0 and the answer is ignored.
        int code = 0;
        if (opID == OP_GET_ESCALACAO) {
            if (responseObject.has("Status")) {
                try {
                    code = responseObject.getInt("Status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (responseObject.has("Object") && code == 200) {
                try {
                    Gson gson = new Gson();
                    JSONObject objectItens = responseObject.getJSONObject("Object");
                    PlayersData[] escolhidosArray = null;
                    // A players value of exactly [] skips parsing and leaves the array null, so
                    // the empty branch below runs.
                    if(!objectItens.getString("players").equals("[]"))
                        escolhidosArray = gson.fromJson(objectItens.getString("players"), PlayersData[].class);
                    if(objectItens.has("patrocinador") && objectItens.getString("patrocinador") != JSONObject.NULL)
                        patrocinador = gson.fromJson(objectItens.getString("patrocinador"), BannerLojaData.class);
                    // A missing idEsquema throws a JSONException, caught below, so nothing is
                    // drawn.
                    int esquema = objectItens.getInt("idEsquema");
                    if (escolhidosArray != null && escolhidosArray.length > 0) {
                        List<PlayersData> escolhidos = new ArrayList<>(Arrays.asList(escolhidosArray));
                        Log.d("Async", "Data: " + Arrays.toString(escolhidosArray));
                        // Scheme ids below 1 are raised to 1, so 0 or -3 both draw scheme 1.
                        initEsquema(escolhidos, esquema < 1 ? 1 : esquema);
                    } else {
                        // An empty line-up closes the screen after a long toast.
                        Toast.makeText(activity, R.string.faza_uma_escalacao, Toast.LENGTH_LONG).show();
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void OnAsyncOperationError(int opID, JSONObject responseObject) {
        if (opID == OP_GET_ESCALACAO) {
            // A failed request opens EscalarTimeActivity and closes this screen, so going back
            // does not return here.
            Toast.makeText(activity, R.string.faza_uma_escalacao, Toast.LENGTH_LONG).show();
            final Intent intent = new Intent(activity, EscalarTimeActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
