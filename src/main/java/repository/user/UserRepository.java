/*
 * Manages the signed-in user. It sends login, sign-up, password reset, profile, photo and balance
 * requests through AsyncOperation, each under its own tag, and stores the user as Gson JSON in
 * SecurePreferences under one fixed key. Every public request method first stores the caller's
 * AsyncResponse, so an instance answers only its latest caller. onSucces and onError switch on the
 * tag to parse the answer and choose the callback. Accepted user models pass through
 * changeUserModelValues, which publishes the id and token and rewrites the stored JSON.
 * securePreferences is read by static methods, so it is shared state too.
 */
package repository.user;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;

import informations.UserInformation;

import io.gremio.app.MainActivity;
import io.gremio.app.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;

import models.user.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

import repository.MainRepository;

import utils.AsyncOperation;
import utils.SecurePreferences;
import utils.UTILS;

public class UserRepository extends MainRepository {

    /**
     * Static, so every instance shares it. Several paths below require it to be non-null: saveUser
     * with a callback, removeToken, and the create and upload results. passUserInfos loads it from
     * storage.
     */
    public static UserModel savedUser;
    /**
     * Tags matched in onSucces and onError. OP_FORGOT is used by both password-reset requests, so
     * their answers are handled identically.
     */
    private final int OP_GET_USER = 0;
    private final int OP_UPLOAD_USER = 1;
    private final int OP_UPLOAD_FOTO = 2;
    private final int OP_POST_LOGIN = 3;
    private final int OP_POST_CREATE = 4;
    private final int OP_FORGOT = 5;
    private final int OP_CHANGE_PASSWORD = 8;
    private final int OP_GET_COINS = 10;
    private UserRepository.AsyncResponse asyncResponse;

    public UserRepository(Activity context) {
        this.context = context;
    }

    /**
     * Besides setting the shared securePreferences, this loads savedUser from storage when a user
     * is stored. The one-argument constructor does neither and uses whatever securePreferences
     * already holds.
     */
    public UserRepository(Activity context, SecurePreferences prefs) {
        this.context = context;
        securePreferences = prefs;
        getSavedUser();
    }

    /**
     * Leaves context null, so the request methods and the ones that read string resources need
     * another constructor.
     */
    public UserRepository() {
    }

    public void getUser(UserRepository.AsyncResponse response) {
        this.asyncResponse = response;
        getUser();
    }

    public void getCoins(UserRepository.AsyncResponse response) {
        this.asyncResponse = response;
        // The balance comes back in onSucces under OP_GET_COINS, which writes it into the stored
        // user.
        new AsyncOperation(context, 84, OP_GET_COINS, this).execute();
    }

    public void getSaved(UserRepository.AsyncResponse response) {
        this.asyncResponse = response;
        // Answers synchronously. With a stored user, it decodes the JSON only if savedUser is
        // still null and returns it; otherwise the no-saved-users error fires before the method
        // returns.
        if (hasUser()) {
            if (savedUser == null) {
                savedUser = new Gson().fromJson(securePreferences.getString("prts:user:11FsERsC$*sdaQ!2", ""), UserModel.class);
            }
            this.asyncResponse.onResponseSucces(savedUser);
        } else {
            this.asyncResponse.onResponseError(context.getString(R.string.sem_usuarios_salvos));
        }
    }

    public void uploadUser(UserModel userModel, UserRepository.AsyncResponse response) {
        this.asyncResponse = response;
        uploadUser(userModel);
    }

    public void saveUser(UserModel userModel, UserRepository.AsyncResponse response) {
        this.asyncResponse = response;
        // Reloads only when storage has a user and nothing is cached. secureParce then merges
        // userModel into the cached object, which is written back and handed to the callback.
        if (hasUser() && savedUser == null) {
            savedUser = new Gson().fromJson(securePreferences.getString("prts:user:11FsERsC$*sdaQ!2", ""), UserModel.class);
        }
        savedUser.secureParce(userModel);
        saveUser(savedUser);
        this.asyncResponse.onResponseSucces(savedUser);
    }

    /**
     * Stores userModel as the current user through changeUserModelValues, which also publishes its
     * id and token. No callback fires.
     */
    public void saveUser(UserModel userModel, boolean notify) {
        saveUser(changeUserModelValues(userModel));
    }

    /**
     * An IOException from reading or rewriting the file reaches the caller before any request
     * starts, and the AsyncResponse is not called.
     */
    public void uploadFoto(Uri fileUri, int cam, boolean isCamera, UserRepository.AsyncResponse response) throws IOException {
        this.asyncResponse = response;
        uploadPhoto(cam, fileUri, isCamera);
    }

    //Métodos de Login
    public void loginUser(String email, String password, AsyncResponse response) {
        this.asyncResponse = response;

        Hashtable<String, Object> hashtable = new Hashtable<>();
        hashtable.put("email", email);
        hashtable.put("senha", password);

        new AsyncOperation(context, 1, OP_POST_LOGIN, this, 13).execute(hashtable);
    }

    public void createUser(String nome, String email, String senha, String idUser, AsyncResponse response) {
        this.asyncResponse = response;

        // savedUser is replaced before the request so that the OP_POST_CREATE success branch can
        // add the server's token to it. A failed sign-up leaves this unsaved model in memory.
        savedUser = new UserModel(idUser, nome, email);
        Hashtable<String, Object> hashtable = new Hashtable<>();
        hashtable.put("nome", nome);
        hashtable.put("email", email);
        hashtable.put("senha", senha);
        hashtable.put("idUser", idUser);

        new AsyncOperation(context, 2, OP_POST_CREATE, this).execute(hashtable);
    }

    public void forgot(String email, AsyncResponse response) {
        this.asyncResponse = response;

        Hashtable<String, Object> hashtable = new Hashtable<>();
        hashtable.put("email", email);

        new AsyncOperation(context, 5, OP_FORGOT, this).execute(hashtable);
    }

    public void forgotPasswordSocioTorcedor(String email, AsyncResponse response) {
        this.asyncResponse = response;

        Hashtable<String, Object> hashtable = new Hashtable<>();
        hashtable.put("email", email);

        // Same email-only body as forgot, sent to a different endpoint. Sharing OP_FORGOT means a
        // "msg" answer reaches onResponseMessage on success and onResponseError on failure.
        new AsyncOperation(context, 83, OP_FORGOT, this).execute(hashtable);
    }

    public void changePassword(String password, UserRepository.AsyncResponse response) {
        this.asyncResponse = response;
        changePassword(password);
    }

    /**
     * Requires savedUser to be loaded. Clears only tokenST, persists the user and republishes its
     * id and token, all before returning.
     */
    public void removeToken(AsyncResponse response) {
        this.asyncResponse = response;

        savedUser.setTokenST("");
        saveUser(savedUser);

        this.asyncResponse.onResponseSucces(changeUserModelValues(savedUser));
    }

    /**
     * Builds the update body from only the fields that differ, and updates savedUser to match. An
     * empty incoming string counts as "no change", so a text field cannot be cleared this way.
     * Example: stored cpf "111", incoming cpf "222", email "" and an unchanged nome give params
     * {cpf=222}, and savedUser.cpf becomes "222".
     */
    private Hashtable<String, Object> passUserInfos(UserModel userModel) {
        Hashtable<String, Object> params = new Hashtable<>();

        // Reloaded from storage, which a fetch of the user keeps newer than the cached model.
        getSavedUser();

        // tokenST is written to savedUser only; it is not added to params.
        if (!userModel.getTokenST().isEmpty()) {
            savedUser.setTokenST(userModel.getTokenST());
        }

        if (!userModel.getEmail().isEmpty() && !userModel.getEmail().equals(savedUser.getEmail())) {
            params.put("email", userModel.getEmail());
            savedUser.setEmail(userModel.getEmail());
        }
        if (!userModel.getNome().isEmpty() && !userModel.getNome().equals(savedUser.getNome())) {
            params.put("nome", userModel.getNome());
            savedUser.setNome(userModel.getNome());
        }
        if (!userModel.getCpf().isEmpty() && !userModel.getCpf().equals(savedUser.getCpf())) {
            params.put("cpf", userModel.getCpf());
            savedUser.setCpf(userModel.getCpf());
        }
        if (!userModel.getCelular().isEmpty() && !userModel.getCelular().equals(savedUser.getCelular())) {
            params.put("celular", userModel.getCelular());
            savedUser.setCelular(userModel.getCelular());
        }
        if (!userModel.getDn().isEmpty() && !userModel.getDn().equals(savedUser.getDn())) {
            // The body gets the date reformatted by UTILS.formatBirthDate, while savedUser keeps
            // the value as the caller passed it.
            params.put("dn", UTILS.formatBirthDate(userModel.getDn()));
            savedUser.setDn(userModel.getDn());
        }
        if (!userModel.getSexo().isEmpty() && !userModel.getSexo().equals(savedUser.getSexo())) {
            params.put("sexo", userModel.getSexo());
            savedUser.setSexo(userModel.getSexo());
        }

        // Compared with != and with no empty check, so any difference is sent, including a default
        // value.
        if (userModel.getSocioTorcedor() != savedUser.getSocioTorcedor()) {
            params.put("socioTorcedor", userModel.getSocioTorcedor());
            savedUser.setSocioTorcedor(userModel.getSocioTorcedor());
        }
        // socioBeneficio and socioStatus change only the local copy; neither is added to params.
        if (userModel.getSocioBeneficio() != savedUser.getSocioBeneficio()) {
            savedUser.setSocioBeneficio(userModel.getSocioBeneficio());
        }

        if (!userModel.getSocioStatus().isEmpty() && !userModel.getSocioStatus().equals(savedUser.getSocioStatus())) {
            savedUser.setSocioStatus(userModel.getSocioStatus());
        }

        return params;
    }

    /**
     * Every accepted user passes through here. It publishes seq_aut as the user id and token as
     * the user token to both UserInformation and MainActivity.prefs, then overwrites the stored
     * JSON. It returns the same object so callers can hand it straight to onResponseSucces.
     * Because it is static, MainActivity.prefs and securePreferences must already be set.
     */
    private static UserModel changeUserModelValues(UserModel userModel) {
        UserInformation.setUserId(userModel.getSeq_aut());
        MainActivity.prefs.put("prts_id_user", userModel.getSeq_aut());
        MainActivity.prefs.put("prts_token_user", userModel.getToken());
        UserInformation.setUserToken(userModel.getToken());
        saveUser(userModel);
        return userModel;
    }

    /**
     * True whenever the key exists, whether or not the stored JSON still parses.
     */
    public boolean hasUser() {
        return securePreferences.containsKey("prts:user:11FsERsC$*sdaQ!2");
    }

    private static void saveUser(UserModel userModel) {
        Gson g = new Gson();

        // The whole model is replaced as one JSON string; no per-field merge happens here.
        securePreferences.removeValue("prts:user:11FsERsC$*sdaQ!2");
        securePreferences.put("prts:user:11FsERsC$*sdaQ!2", g.toJson(userModel));
    }

    private void getUser() {
        new AsyncOperation(context, 25, OP_GET_USER, this).execute();
    }

    private void uploadUser(UserModel userModel) {
        // passUserInfos has already changed savedUser at this point. The change reaches storage
        // only when OP_UPLOAD_USER succeeds, and a later getSavedUser reload would discard it.
        Hashtable<String, Object> params = passUserInfos(userModel);

        Log.e("userModel", params.toString());
        new AsyncOperation(context, 4, OP_UPLOAD_USER, this).execute(params);
    }

    private void changePassword(String password) {
        Hashtable<String, Object> hashtable = new Hashtable<>();
        hashtable.put("senha", password);
        // Needs savedUser loaded, since the token and access_token are sent with the new password.
        hashtable.put("token", savedUser.getToken());
        hashtable.put("accesstoken", savedUser.getAccess_token());
        new AsyncOperation(context, 89, OP_CHANGE_PASSWORD, this).execute(hashtable);
    }

    /**
     * Re-encodes the image in place before uploading: EXIF rotation is applied, then it is written
     * back as JPEG at quality 100. params keeps the original Uri, so the server receives the
     * rewritten file. A file that cannot be read or rewritten ends in the IOException, and nothing
     * is uploaded.
     */
    private void uploadPhoto(int cam, Uri fileUri, boolean isCamera) throws IOException {

        if (fileUri != null) {
            Hashtable<String, Object> params = new Hashtable<>();
            params.put("sourceFile", fileUri);
            OutputStream out = null;
            ExifInterface exif = null;
            if (isCamera) {
                // The Uri string with "file:" stripped is used as a plain path, e.g.
                // "file:/x/y.jpg" becomes "/x/y.jpg".
                String filePath = String.valueOf(params.get("sourceFile"));
                if (filePath.startsWith("file:")) {
                    filePath = filePath.replace("file:", "");
                }
                File imgFile = new File(filePath);
                try {
                    exif = new ExifInterface(imgFile.getAbsolutePath());
                } catch (IOException e) {
                    Log.e("UserRepository", e.getMessage());
                    e.printStackTrace();
                    throw e;
                }

                // A photo without the tag reads as ORIENTATION_UNDEFINED, which is passed on to
                // rotateBitmap unchanged.
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                Log.d("orientation", String.valueOf(orientation));
                Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getPath());
                bitmap = UTILS.rotateBitmap(bitmap, orientation);


                try {
                    // Opening the stream truncates the file, so from here the bitmap in memory is
                    // the only copy of the image.
                    out = new FileOutputStream(imgFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    throw e;
                }

                Log.d("cam", String.valueOf(cam));
                // cam 1 flips only for EXIF orientation 6, 3 or 1. cam 0 always applies flip mode 2.
                if (cam == 1) {
                    if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                        bitmap = UTILS.flip(bitmap, 1);
                    }

                    if (orientation == ExifInterface.ORIENTATION_ROTATE_180 || orientation == ExifInterface.ORIENTATION_NORMAL) {
                        bitmap = UTILS.flip(bitmap, 2);
                    }
                }

                if (cam == 0) bitmap = UTILS.flip(bitmap, 2);

                // The result is always JPEG, written to the same file whatever its original format
                // or extension.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                Log.d("path", String.valueOf(imgFile.getAbsoluteFile()));

                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // The non-camera branch reads fileUri.getPath() directly and applies rotation
                // only, with none of the cam flips.
                try {
                    exif = new ExifInterface(fileUri.getPath());
                } catch (IOException e) {
                    Log.e("UserRepository", e.getMessage());
                    e.printStackTrace();
                    throw e;
                }

                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                Log.d("orientation", String.valueOf(orientation));
                Bitmap bitmap = BitmapFactory.decodeFile(fileUri.getPath());
                bitmap = UTILS.rotateBitmap(bitmap, orientation);


                try {
                    out = new FileOutputStream(fileUri.getPath());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    throw e;
                }

                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Reached from both branches after the file is rewritten. params still carries the Uri
            // under "sourceFile".
            new AsyncOperation(context, 3, OP_UPLOAD_FOTO, this).execute(params);
        } else {
            // A null Uri only shows a toast; the AsyncResponse is not called.
            Toast.makeText(context, context.getResources().getString(R.string.error_an_error_has_occurred), Toast.LENGTH_SHORT).show();
        }
    }

    private void getSavedUser() {
        // Leaves savedUser untouched when nothing is stored, so an already cached model survives.
        if (securePreferences.containsKey("prts:user:11FsERsC$*sdaQ!2")) {
            savedUser = new Gson().fromJson(securePreferences.getString("prts:user:11FsERsC$*sdaQ!2", ""), UserModel.class);
        }
    }

    //Atualiza o usuário a partir do campo "dados" da resposta
    public static boolean saveUser(JSONObject object) {
        // A missing "dados" key is logged and yields false. A parsed model is published and stored
        // but, unlike in saveUserModel, not cached in savedUser.
        Gson g = new Gson();
        UserModel userModel = null;

        try {
            userModel = g.fromJson(object.getString("dados"), UserModel.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (userModel != null) {
            changeUserModelValues(userModel);
            return true;
        } else {
            return false;
        }
    }

    public static boolean saveUserModel(UserModel model) {
        // A null model returns false and changes nothing. Otherwise the model becomes both the
        // cached and the stored user.
        if (model != null) {
            savedUser = model;
            changeUserModelValues(model);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onSucces(int tag, int requestCode, JSONObject obj) {
        super.onSucces(tag, requestCode, obj);
        switch (tag) {
            case OP_GET_USER:
                if (obj.has("Object")) {
                    try {
                        Gson g = new Gson();
                        UserModel model = g.fromJson(obj.getString("Object"), UserModel.class);
                        // The fetched model takes access_token, seq_aut and token from the stored
                        // user, so the locally held session values are kept. With nothing stored,
                        // the "{}" default supplies whatever Gson leaves for absent keys. If the
                        // fetched model parses to null, no callback fires.
                        UserModel save = g.fromJson(securePreferences.getString("prts:user:11FsERsC$*sdaQ!2", "{}"), UserModel.class);
                        if (model != null) {
                            model.setAccess_token(save.getAccess_token());
                            model.setSeq_aut(save.getSeq_aut());
                            model.setToken(save.getToken());
                            asyncResponse.onResponseSucces(changeUserModelValues(model));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case OP_UPLOAD_USER:
                // passUserInfos already updated savedUser, so success only persists and publishes
                // it. Two callbacks fire: the model first, then the localized message.
                asyncResponse.onResponseSucces(changeUserModelValues(savedUser));
                asyncResponse.onResponseMessage(context.getString(R.string.usuario_atualizado_com_sucesso));
                break;
            case OP_UPLOAD_FOTO:
                // Without "img" in the answer, a full getUser fetch refreshes the user instead,
                // and its result arrives later under OP_GET_USER.
                if (obj.has("img")) {
                    try {
                        savedUser.setImg(obj.getString("img"));
                        asyncResponse.onResponseSucces(changeUserModelValues(savedUser));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    getUser();
                }
                break;
            case OP_POST_LOGIN:
                if (obj.has("dados")) {
                    try {
                        Gson g = new Gson();
                        UserModel userModel = g.fromJson(obj.getString("dados"), UserModel.class);
                        if (userModel != null) {
                            // The cached user only gets the new token. The callback receives the
                            // freshly parsed model, which also becomes the stored user.
                            if (savedUser != null) {
                                savedUser.setToken(userModel.getToken());
                            }
                            asyncResponse.onResponseSucces(changeUserModelValues(userModel));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case OP_POST_CREATE:
                if (obj.has("Object")) {
                    try {
                        Gson g = new Gson();
                        UserModel model = g.fromJson(obj.getString("Object"), UserModel.class);
                        if (model != null) {
                            // Only the token comes from the answer. Name, email and id come from
                            // the model built in createUser.
                            savedUser.setToken(model.getToken());
                            asyncResponse.onResponseSucces(changeUserModelValues(savedUser));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case OP_FORGOT:
                if (obj.has("msg")) {
                    try {
                        asyncResponse.onResponseMessage(obj.getString("msg"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case OP_CHANGE_PASSWORD:
                asyncResponse.onResponseMessage(context.getString(R.string.senha_atualizada));
                break;
            case OP_GET_COINS:
                try {
                    if (obj != null && obj.has("Object")) {
                        // Reloads from storage, sets moedas and writes the user back, so a stored
                        // user must exist.
                        getSavedUser();
                        UserModel model = savedUser;
                        model.setMoedas(obj.getJSONObject("Object").getInt("moedas"));
                        asyncResponse.onResponseSucces(changeUserModelValues(model));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onError(int tag, int requestCode, JSONObject obj) {
        super.onError(tag, requestCode, obj);

        // Most branches send a server "msg" to onResponseMessage. OP_FORGOT sends it to
        // onResponseError instead.
        switch (tag) {
            case OP_GET_USER:
                if (obj.has("msg")) {
                    try {
                        asyncResponse.onResponseMessage(obj.getString("msg"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // With no "msg", a cached savedUser is reported as a success rather than an
                    // error.
                    if (savedUser != null) {
                        asyncResponse.onResponseSucces(savedUser);
                    } else {
                        asyncResponse.onResponseError(context.getResources().getString(R.string.erro_ao_buscar_usuario));
                    }
                }
                break;
            case OP_UPLOAD_USER:
                if (obj.has("msg")) {
                    try {
                        asyncResponse.onResponseMessage(obj.getString("msg"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    asyncResponse.onResponseError("OP_UPLOAD_USER");
                }
                break;
            case OP_UPLOAD_FOTO:
                if (obj.has("msg")) {
                    try {
                        asyncResponse.onResponseMessage(obj.getString("msg"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    asyncResponse.onResponseError("OP_UPLOAD_FOTO");
                }
                break;
            case OP_POST_LOGIN:
                if (obj.has("msg")) {
                    try {
                        asyncResponse.onResponseMessage(obj.getString("msg"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    asyncResponse.onResponseError("OP_POST_LOGIN");
                }
                break;
            case OP_POST_CREATE:
                if (obj.has("msg")) {
                    try {
                        asyncResponse.onResponseMessage(obj.getString("msg"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    asyncResponse.onResponseError("Ocorreu um erro em nossos servidores, por favor tente novamente mais tarde");
                }
                break;
            case OP_FORGOT:
                if (obj.has("msg")) {
                    try {
                        asyncResponse.onResponseError((obj.getString("msg")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    asyncResponse.onResponseError("OP_FORGOT");
                }
                break;
            case OP_CHANGE_PASSWORD:
                String message = context.getString(R.string.nao_foi_possivel_atualizar_a_senha);
                // Only the first element of "errors" is read. If it lacks "msg" or parsing fails,
                // the localized default message is sent.
                if (obj.has("errors")) {
                    JSONObject erros = null;
                    try {
                        erros = obj.getJSONArray("errors").getJSONObject(0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (erros != null && erros.has("msg")) {
                        try {
                            message = erros.getString("msg");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                asyncResponse.onResponseMessage(message);
                break;
            case OP_GET_COINS:
                if (obj.has("msg")) {
                    try {
                        asyncResponse.onResponseMessage(obj.getString("msg"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    asyncResponse.onResponseError("Erro ao receber saldo");
                }
                break;
        }

    }

    /**
     * OP_CHANGE_PASSWORD reports success and failure alike through onResponseMessage, so callers
     * must read the text to tell the two apart.
     */
    public interface AsyncResponse {
        void onResponseError(String messageError);

        void onResponseMessage(String message);

        void onResponseSucces(UserModel userModel);
    }
}
