/*
 * Lets the user edit their profile: the current user is loaded through a view model, its stored
 * values are shown as hints in the form, and only fields whose typed text differs from the loaded
 * user are sent. Saving takes two asynchronous steps. getParamsUser fills the params field, the
 * OP_SET_ATUALIZA_USER_SSO operation runs, and its success starts the OP_SET_ATUALIZA_USER
 * operation with the same table; that step's success reloads the user and shows the server's
 * message. Photo changes go through an ImagePresenter and the camera or gallery screens, and
 * onActivityResult passes the resulting URI to the view model's uploadPhoto. Asynchronous results
 * arrive through CallHandler, which posts them to a Handler so the success and error callbacks run
 * on the main thread.
 */
package io.gremio.app;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.request.RequestOptions;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Objects;

import models.user.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

import picker.ImageContract;
import picker.ImagePresenter;

import repository.user.UserRepository;

import utils.AsyncOperation;
import utils.MaskEditUtil;
import utils.UTILS;

import galvinex.user.UserViewModel;

/**
 * Implements the image picker's view callbacks and the asynchronous-operation callback; activity,
 * prefs, emptyAsync and showMessage are used here without a declaration, so they are inherited.
 */
public class EditarPerfilActivity extends MainActivity implements ImageContract.View,
        AsyncOperation.IAsyncOpCallback{

    /**
     * Built in onCreate only after setContentView, because ViewHolder looks up its views in its
     * field initializers.
     */
    private ViewHolder mHolder;
    /**
     * Operation ids given to AsyncOperation and matched again in OnAsyncOperationSuccess to chain
     * the two save steps; OP_SET_ATUALIZA_USER_SSO runs first and OP_SET_ATUALIZA_USER second.
     */
    private final static int OP_SET_ATUALIZA_USER = 90;
    private final static int OP_SET_ATUALIZA_USER_SSO = 1;
    /**
     * Request codes that uploadPhoto matches to tell a camera result from a gallery result.
     */
    public static final int REQUEST_TAKE_PHOTO = 101;
    public static final int REQUEST_GALLERY_PHOTO = 102;
    private UserViewModel userViewModel;
    /**
     * Holds "foto" or "galeria" after a choice in selectImage, so that showPermissionDialog can
     * repeat that action once permissions are granted.
     */
    String type = "";
    /**
     * Empty means no gender chosen, and checkInfos counts a non-empty value as an edit. The
     * spinner listener stores the item's label here, and getParamsUser and passUserInfos overwrite
     * it with a single letter.
     */
    String txtGenero = "";
    /**
     * checkPermission reports success only when every entry here is granted, and
     * showPermissionDialog requests all of them together.
     */
    static String[] permissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private ImagePresenter mPresenter;
    /**
     * Set by startCamera to the file the camera screen writes, or by the gallery branch of
     * uploadPhoto to the copied temp file; uploadPhoto sends whatever it holds.
     */
    private Uri photoURI;
    /**
     * The last user emitted by the view model; the save methods compare the form text with it, so
     * they need a user to have been loaded first.
     */
    UserModel newUser;
    /**
     * Kept in a field because the second save step in OnAsyncOperationSuccess sends this same
     * table again.
     */
    private Hashtable<String, Object> params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editar_perfil);
        // Must come after setContentView, or every view in the holder would be null.
        mHolder = new ViewHolder();
        // Created before initAction because the image click listener set up there uses the
        // presenter.
        mPresenter = new ImagePresenter(this);
        initAction();
    }

    @Override
    public void bindViewModel(){
        super.bindViewModel();
        UserRepository mRespository = new UserRepository(activity,prefs);
        userViewModel = new ViewModelProvider(this).get(UserViewModel.class);
        userViewModel.setmRepository(mRespository, activity);
        userViewModel.getUserData().observe(this, userModel -> {
            uploadUser(userModel);
            // Clears the pending gender choice after the form is refilled from the loaded user.
            txtGenero = "";
        });
        userViewModel.getMessage().observe(this, messageModel -> {
            showMessage(messageModel.getMsg());
        });
        userViewModel.getUser(false);
    }
    @Override
    public void unBindViewModel(){
        // Each observer is removed in its own try, so a failure on the first, for example a null
        // userViewModel when binding never ran, still lets the second removal run and both are
        // only printed.
        super.unBindViewModel();
        try{
            userViewModel.getUserData().removeObservers(this);
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            userViewModel.getMessage().removeObservers(this);
        }catch (Exception e){
            e.printStackTrace();

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // An IOException from the photo handling is only printed, and the screen stays open.
            uploadPhoto(requestCode, resultCode, data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    void initAction(){
        // The masks set the digit counts that validateInfos checks after unmasking: 8 for the date
        // and 11 each for the phone and the CPF.
        mHolder.nascimento.addTextChangedListener(MaskEditUtil.mask(mHolder.nascimento,"##/##/####" ));
        mHolder.telefone.addTextChangedListener(MaskEditUtil.mask(mHolder.telefone,"(##) #####-####" ));
        mHolder.cpf.addTextChangedListener(MaskEditUtil.mask(mHolder.cpf,"###.###.###-##" ));

        mHolder.userImage.setOnClickListener(v -> {
            // This operation runs alongside the chooser; the dialog opens whatever its result is.
            AsyncOperation aop = new AsyncOperation(activity, 6, 999, emptyAsync, 125);
            aop.execute();
            selectImage();
        });

        mHolder.upload.setOnClickListener(view ->
        {
            // checkInfos needs at least one filled field or a chosen gender, and validateInfos
            // then checks the formats; only when both pass does the save start.
            if(checkInfos()) {
                if (validateInfos()) {
                    changeUser();
                }
            }
        });

        mHolder.genero.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the no-choice entry, and any other position stores the item's
                // label text.
                if(i != 0){
                    txtGenero = adapterView.getItemAtPosition(i).toString();
                }else{
                    txtGenero = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        mHolder.voltar.setOnClickListener(v -> {
            AsyncOperation aop = new AsyncOperation(activity, 6, 999, emptyAsync, 123);
            aop.execute();
            finish();
        });

        // Positions 1, 2 and 3 of this array must keep their F, M and O order, because
        // uploadUser(UserModel), getParamsUser and passUserInfos map between letters and positions
        // by index.
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.spinner_item, getResources().getStringArray(R.array.generos));
        mHolder.genero.setAdapter(adapter);

    }

    void changeUser()
    {
        // The no-argument uploadUser saves the form; the one-argument overload only displays a
        // loaded user.
        uploadUser();
    }

    private void uploadUser(){
        params = null;
        // Example: only the name was changed and both tokens are non-empty, so the table holds
        // nome, token and access_token, which is 3 entries against 2 tokens, and the save starts.
        params = getParamsUser();
        // Each non-empty token takes an entry, so more entries than tokens means at least one
        // profile field differs from the loaded user.
        if (params.size() > (params.containsKey("token") ? 1 : 0) + (params.containsKey("access_token") ? 1 : 0)) {
            // only the keys are logged, the values hold tokens and personal data
            Log.e("userModel", params.keySet().toString());
            // First save step; passing this as the callback routes the result through CallHandler
            // to OnAsyncOperationSuccess, which starts the second step.
            AsyncOperation aop = new AsyncOperation(this, 91, OP_SET_ATUALIZA_USER_SSO, this);
            aop.execute(params);
        } else {
            Toast.makeText(activity, R.string.edite_algum_item, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stored values go into hints, not text, so a field stays empty unless the user types in it,
     * and only typed fields count as edits in checkInfos and getParamsUser.
     */
    void uploadUser(UserModel userModel){
        newUser = userModel;
        Log.d("Async", newUser.toString());
        // Crops the photo to a circle and shows the user placeholder while it loads and when
        // loading fails.
        UTILS.getImageAt(activity, newUser.getImg(), mHolder.userImage, new RequestOptions()
                .circleCrop()
                .placeholder(R.drawable.ic_placeholderuser)
                .error(R.drawable.ic_placeholderuser));

        //SEXO
        if(newUser.getSexo() != null){
            // The first letter picks the spinner position, F to 1, M to 2 and O to 3, and anything
            // else selects 0; a null value leaves the current selection alone.
            String s = newUser.getSexo();
            if(s.startsWith("F")){
                mHolder.genero.setSelection(1);
            }else if(s.startsWith("M")){
                mHolder.genero.setSelection(2);
            }else if(s.startsWith("O")){
                mHolder.genero.setSelection(3);
            }else{
                mHolder.genero.setSelection(0);
            }
        }

        if(newUser.getNome()!= null && !newUser.getNome().isEmpty()){
            mHolder.nome.setHint(newUser.getNome());
            mHolder.nomeTOP.setText(newUser.getNome());
        }

        mHolder.nivelPerfil.setText(UTILS.generateLevel(newUser, activity));

        if(newUser.getEmail() != null && !newUser.getEmail().isEmpty()){
            mHolder.email.setHint(newUser.getEmail());
        }

        if(newUser.getDn() != null && !newUser.getDn().isEmpty()){
            // Any dashes in the formatted date become slashes so the hint matches the ##/##/####
            // mask of the field.
            String birthDate = UTILS.formatDate(newUser.getDn()).replace("-", "/");
            mHolder.nascimento.setHint(birthDate);
        }

        if(newUser.getCelular() != null && !newUser.getCelular().isEmpty()){
            String telefone = newUser.getCelular();
            mHolder.telefone.setHint(telefone);
        }

        if(newUser.getCpf() != null && !newUser.getCpf().isEmpty()){
            String cpf = MaskEditUtil.unmask(newUser.getCpf());
            // Only the first three CPF digits are shown, so the unmasked value needs at least
            // three characters; for example 12345678901 becomes 123.***.***-**.
            String cpfFormatado = cpf.substring(0,3) + ".***.***-**";
            mHolder.cpf.setHint(cpfFormatado);
        }
    }

     /**
      * Acts only on RESULT_OK with one of the two request codes. Both branches set uploadPhoto,
      * and isCamera tells the view model which source the photo came from.
      */
     void uploadPhoto(int requestCode, int resultCode, Intent data) throws IOException{

        boolean isCamera = false;
        boolean uploadPhoto = false;
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == REQUEST_TAKE_PHOTO){
                //capture image from camera
                uploadPhoto = true;
                isCamera = true;

                if(photoURI == null){
                    // photoURI is normally already set by startCamera; the returned intent's URI
                    // is only a fallback.
                    photoURI = data.getData();
                }

            }else if(requestCode == REQUEST_GALLERY_PHOTO && data != null){
                //select image from gallery
                uploadPhoto = true;
                Objects.requireNonNull(data);
                Uri selectedImage = data.getData();
                if (null != selectedImage) {
                    // The gallery file is copied to a fixed temp.jpg and photoURI then points at
                    // the copy. UTILS.getPath is tried first, and any exception, including a null
                    // path from requireNonNull, falls through to getRealPathFromURI.
                    try {
                        String filePath = UTILS.getPath(activity, selectedImage);
                        Objects.requireNonNull(filePath);
                        File source = new File(filePath);
                        File destination = new File("/storage/emulated/0/Android/data/io.gremio.app/files/Pictures/temp.jpg");
                        UTILS.copyFile(source, destination);
                        photoURI = Uri.parse(destination.getPath());
                    } catch (Exception e){
                        try{
                            String filePath = UTILS.getRealPathFromURI(activity, selectedImage);
                            Objects.requireNonNull(filePath);
                            File source = new File(filePath);
                            File destination = new File("/storage/emulated/0/Android/data/io.gremio.app/files/Pictures/temp.jpg");
                            UTILS.copyFile(source, destination);
                            photoURI = Uri.parse(destination.getPath());
                        }catch (Exception aE){
                            // If both lookups fail, the error is only logged, and because
                            // uploadPhoto is already true the upload still runs with whatever
                            // photoURI held before.
                            Log.d("FragmentController", "" + aE.getMessage());
                        }

                    }
                }
            }
        }


        if(uploadPhoto){
            // The "cam" extra defaults to 0 when the result carries no extras or lacks that key.
            int camera = 0;
            if(data.getExtras() != null) {
                camera = data.getExtras().getInt("cam", 0);
            }
            userViewModel.uploadPhoto(photoURI,camera,isCamera);
        }

    }

     /**
      * Checks the fields in a fixed order and returns true at the first one that is non-empty.
      * Example: every field is blank and the spinner is on position 0, so the toast is shown and
      * false is returned.
      */
     boolean checkInfos(){
         if(!mHolder.email.getText().toString().isEmpty()){
             return true;
         }else if(!mHolder.cpf.getText().toString().isEmpty()){
             return true;
         }else if(!mHolder.nome.getText().toString().isEmpty()){
             return true;
         }else if(!mHolder.telefone.getText().toString().isEmpty()){
             return true;
         }else if(!mHolder.nascimento.getText().toString().isEmpty()){
             return true;
         }else if(!txtGenero.equals("")){
             return true;
         }else{
             Toast.makeText(this, this.getResources().getString(R.string.edite_algum_item), Toast.LENGTH_LONG).show();
             return false;
         }
    }

    boolean validateInfos(){
        // Stops at the first invalid field and marks it with setError, so only one error shows at
        // a time; fields left empty skip their format check.
        if(!mHolder.email.getText().toString().isEmpty()) {
            if (!UTILS.isValidEmail(mHolder.email.getText().toString())) {
                mHolder.email.setError(this.getResources().getString(R.string.email_invalido));
                return false;
            }
        }

        if(!mHolder.nascimento.getText().toString().isEmpty()){
            // Example: "12/05/1990" unmasks to 8 digits and passes, while "12/05/19" gives 6
            // digits and fails.
            if(MaskEditUtil.unmask(mHolder.nascimento.getText().toString()).length() != 8){
                mHolder.nascimento.setError(activity.getResources().getString(R.string.data_invalida));
                return false;
            }
        }

        if(!mHolder.telefone.getText().toString().isEmpty()){
            // Example: "(51) 98765-4321" unmasks to 11 digits, the area code plus nine, and
            // passes.
            if(MaskEditUtil.unmask(mHolder.telefone.getText().toString()).length() != 11){
                mHolder.telefone.setError(activity.getResources().getString(R.string.telefone_invalido));
                return false;
            }
        }

        if(!mHolder.cpf.getText().toString().isEmpty()){
            if(MaskEditUtil.unmask(mHolder.cpf.getText().toString()).length() != 11){
                mHolder.cpf.setError(this.getResources().getString(R.string.cpf_invalido));
                return false;
            }

        }else{
            // With the CPF field empty, the save is still refused unless the hint was replaced by
            // a stored CPF, so a user with no CPF on record has to type one before saving
            // anything.
            String hint = mHolder.cpf.getHint().toString();
            if(hint.equals("CPF")  || hint.equals("")){
                mHolder.cpf.setError(this.getResources().getString(R.string.cpf_invalido));
                return false;
            }
        }
        return true;
    }

    /**
     * Builds a UserModel holding only the fields whose text differs from newUser, and leaves the
     * others unset. It also rewrites txtGenero to a single letter as a side effect.
     */
    UserModel passUserInfos(){
        UserModel user = new UserModel();
        if(!mHolder.email.getText().toString().isEmpty()){
            if(!mHolder.email.getText().toString().equals(newUser.getEmail())) {
                user.setEmail(mHolder.email.getText().toString());
            }
        }

        if(!mHolder.nome.getText().toString().isEmpty()){
            if(!mHolder.nome.getText().toString().equals(newUser.getNome())) {
                user.setNome(mHolder.nome.getText().toString());
            }
        }

        if(!mHolder.cpf.getText().toString().isEmpty()){
            if(!mHolder.cpf.getText().toString().equals(newUser.getCpf())) {
                user.setCpf(MaskEditUtil.unmask(mHolder.cpf.getText().toString()));
            }
        }

        if(!mHolder.telefone.getText().toString().isEmpty()){
            if(!mHolder.telefone.getText().toString().equals(newUser.getCelular())) {
                user.setCelular(mHolder.telefone.getText().toString());
            }
        }

        if(!mHolder.nascimento.getText().toString().isEmpty()){
            if(!mHolder.nascimento.getText().toString().equals(newUser.getDn())){
                user.setDn(mHolder.nascimento.getText().toString());
            }
        }

        if(mHolder.genero.getSelectedItemPosition() != 0) {
            int sel = mHolder.genero.getSelectedItemPosition();
            txtGenero = "";
            if (sel == 1) {
                txtGenero = "F";
            } else if (sel == 2) {
                txtGenero = "M";
            }else if (sel == 3) {
                txtGenero = "O";
            }
            if(newUser.getSexo() == null){
                user.setSexo("");
            }
            try {
                if (newUser.getSexo() != null) {
                    // The stored value is compared by its first letter, so a stored "Feminino" and
                    // the letter F count as unchanged.
                    if (!newUser.getSexo().startsWith(txtGenero)) {
                        user.setSexo(txtGenero);
                    }
                } else {
                    user.setSexo(txtGenero);
                }
            } catch (Exception e) {
                e.printStackTrace();
                user.setSexo(txtGenero);
            }
        }else{
            txtGenero = "";
        }

        return user;
    }

    /**
     * Builds the request table from the fields whose text differs from newUser, using the keys
     * nome, email, genero, dn, ddd, celular and cpf, and adds the tokens of the current user.
     */
    Hashtable<String, Object> getParamsUser(){
        Hashtable<String, Object> params = new Hashtable<>();
        if(!mHolder.nome.getText().toString().isEmpty()){
            if(!mHolder.nome.getText().toString().equals(newUser.getNome())) {
                params.put("nome", mHolder.nome.getText().toString());
            }
        }
        if(!mHolder.email.getText().toString().isEmpty()){
            if(!mHolder.email.getText().toString().equals(newUser.getEmail())) {
                params.put("email", mHolder.email.getText().toString());
            }
        }
        // Positions 1, 2 and 3 map to F, M and O, as in passUserInfos.
        if(mHolder.genero.getSelectedItemPosition() != 0) {
            int sel = mHolder.genero.getSelectedItemPosition();
            txtGenero = "";
            if (sel == 1) {
                txtGenero = "F";
            } else if (sel == 2) {
                txtGenero = "M";
            } else if (sel == 3) {
                txtGenero = "O";
            }
            try {
                if (newUser.getSexo() != null) {
                    if (!newUser.getSexo().startsWith(txtGenero)) {
                        params.put("genero", txtGenero);
                    }
                } else {
                    params.put("genero", txtGenero);
                }
            } catch (Exception e) {
                e.printStackTrace();
                params.put("genero", txtGenero);
            }
        }else{
            txtGenero = "";
        }
        if(!mHolder.nascimento.getText().toString().isEmpty()){
            if(!mHolder.nascimento.getText().toString().equals(newUser.getDn())) {
                // The typed date is converted by UTILS.formatBirthDate before sending, while the
                // comparison uses the masked text.
                params.put("dn", UTILS.formatBirthDate(mHolder.nascimento.getText().toString()));
            }
        }
        if(!mHolder.telefone.getText().toString().isEmpty()){
            if(!mHolder.telefone.getText().toString().equals(newUser.getCelular())) {
                // The phone is split after unmasking: "(51) 98765-4321" becomes 51987654321,
                // giving ddd "51" and, below, celular "987654321".
                params.put("ddd", MaskEditUtil.unmask(mHolder.telefone.getText().toString()).substring(0,2));
            }
        }
        if(!mHolder.telefone.getText().toString().isEmpty()){
            if(!mHolder.telefone.getText().toString().equals(newUser.getCelular())) {
                String phone = MaskEditUtil.unmask(mHolder.telefone.getText().toString());
                params.put("celular", phone.substring(2,phone.length()));
            }
        }
        if(!mHolder.cpf.getText().toString().isEmpty()){
            if(!mHolder.cpf.getText().toString().equals(newUser.getCpf())) {
                params.put("cpf", MaskEditUtil.unmask(mHolder.cpf.getText().toString()));
            }
        }
        // Reads the live user value, so a user must have been emitted with non-null tokens; an
        // empty token is left out of the table, which the size check in uploadUser accounts for.
        if(!userViewModel.getUserData().getValue().getToken().isEmpty()) {
            params.put("token", userViewModel.getUserData().getValue().getToken());
        }
        if(!userViewModel.getUserData().getValue().getAccess_token().isEmpty()) {
            params.put("access_token", userViewModel.getUserData().getValue().getAccess_token());
        }

        return params;
    }

    private void selectImage() {
        final CharSequence[] items = { getResources().getString(R.string.tirar_foto)
                , getResources().getString(R.string.pegar_da_galeria)
                , getString(R.string.cancel) };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The chosen label is compared with the resource strings to pick the action, so the item
        // texts and these comparisons must use the same strings.
        builder.setItems(items, (dialog, which) -> {
            if (items[which].equals(activity.getResources().getString(R.string.tirar_foto))) {
                mPresenter.cameraClick();
                // Recorded so that showPermissionDialog can repeat the camera action after a
                // permission grant.
                type = "foto";
                AsyncOperation aop = new AsyncOperation(activity, 6, 999, emptyAsync, 126);
                aop.execute();
            } else if (items[which].equals(activity.getResources().getString(R.string.pegar_da_galeria))) {
                mPresenter.ChooseGalleryClick();
                type = "galeria";
                AsyncOperation aop = new AsyncOperation(activity, 6, 999, emptyAsync, 127);
                aop.execute();
            } else if (items[which].equals(activity.getResources().getString(R.string.cancel))) {
                dialog.dismiss();
                AsyncOperation aop = new AsyncOperation(activity, 6, 999, emptyAsync, 128);
                aop.execute();
            }
        });
        builder.show();
    }

    @Override
    public void displayImagePreview(Uri fileUri) {

    }

    @Override
    public void displayImagePreview(String fileUri) {

    }

    @Override
    public void startCamera(File file) {

        Intent takePictureIntent = new Intent(this, CameraActivity.class);

        // Nothing starts if no activity resolves the intent or newFile returned null. The target
        // file's URI travels as the intent data, and the result comes back to onActivityResult
        // with REQUEST_TAKE_PHOTO.
        if (takePictureIntent.resolveActivity(this.getPackageManager()) != null && file != null) {
            // The camera screen writes the photo to this file
            photoURI = Uri.fromFile(file);
            takePictureIntent.setData(photoURI);

            // Start the image capture intent to take photo
            this.startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
        }
    }

    @Override
    public void chooseGallery() {
        // ACTION_GET_CONTENT limited to images; the result comes back with REQUEST_GALLERY_PHOTO,
        // and uploadPhoto copies the picked file.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_GALLERY_PHOTO);
    }

    @Override
    public boolean checkPermission() {
        // Returns false as soon as any listed permission is denied.
        for(String permission: EditarPerfilActivity.permissions){
            if(ActivityCompat.checkSelfPermission(this, permission)
                    == PackageManager.PERMISSION_DENIED){
                return false;
            }
        }
        return true;
    }

    @Override
    public void showPermissionDialog() {
        // Asks for both permissions at once. When all are granted, the action stored in type is
        // repeated, and if any is permanently denied a dialog offers the app settings. The
        // rationale callback goes on with the request without explaining it, and onSameThread
        // delivers the callbacks on the calling thread.
        Dexter.withActivity(this)
                .withPermissions(EditarPerfilActivity.permissions)
                .withListener(new MultiplePermissionsListener() {
                    @Override public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if(report.areAllPermissionsGranted()){
                            if(type.equals("foto")) {
                                mPresenter.cameraClick();
                            }else if(type.equals("galeria")){
                                mPresenter.ChooseGalleryClick();
                            }
                        }
                        // check for permanent denial of any permission
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            // show alert dialog navigating to Settings
                            showSettingsDialog();
                        }
                    }
                    @Override public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();

                    }
                }).
                withErrorListener(error -> showErrorDialog())
                .onSameThread()
                .check();
    }

    @Override
    public File getFilePath() {
        // The app's own external Pictures directory, which holds the camera files created by
        // newFile and is measured by availableDisk.
        return getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    }

    public void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.precisa_de_permissao));
        builder.setMessage(getResources().getString(R.string.de_permissao));
        builder.setPositiveButton(getResources().getString(R.string.escolha), (dialog, which) -> {
            openSettings();
            dialog.cancel();
        });
        builder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> dialog.cancel());
        builder.show();

    }

    @Override
    public void openSettings() {
        // Opens the system details page for this package, where the user can grant the denied
        // permissions.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }

    @Override
    public void showNoSpaceDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.erro));
        builder.setMessage(getResources().getString(R.string.sem_espaco));
        builder.setPositiveButton(getString(R.string.ok), (dialog, which) -> dialog.cancel());
        builder.show();
    }

    @Override
    public int availableDisk() {
        // Divides the free bytes by 1048576 in integer arithmetic, so the result is whole
        // mebibytes already truncated before Math.round; 5,767,168 bytes, which is 5.5 MiB, gives
        // 5.
        return Math.round(this.getFilePath().getFreeSpace()/1048576);
    }

    @Override
    public File newFile() {
        // Names the file after the current time in milliseconds plus ".jpeg", so two calls within
        // the same millisecond would share a name.
        Calendar c = Calendar.getInstance();
        long millis = c.getTime().getTime();
        String current = millis + ".jpeg";
        File storageDir = this.getFilePath();

        try {
            File newFile = new File(storageDir.getAbsolutePath(), current);
            // Creates an empty file for the camera screen to write into. On IOException the method
            // returns null, and startCamera then does not start.
            newFile.createNewFile();
            return newFile;
        } catch (IOException e) {
            e.printStackTrace();

        }
        return null;
    }

    @Override
    public void showErrorDialog() {
        Toast.makeText(this.getApplicationContext(), this.getResources().getString(R.string.erro), Toast.LENGTH_SHORT).show();
    }

    @Override
    public String getRealPathFromUri(Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = getContentResolver().query(contentUri,  proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private final Handler handlerOp = new Handler(msg -> {
        int opId;
        JSONObject res;
        boolean isSuccess;
        try {
            opId = msg.getData().getInt("opId");
            final String r  = msg.getData().getString("response");
            Objects.requireNonNull(r);
            res = new JSONObject(r);
            isSuccess = msg.getData().getBoolean("success");
        } catch (JSONException e) {
            UTILS.DebugLog("Error", "Error getting handlers params.");
            return false;
        }

        if (isSuccess)
            OnAsyncOperationSuccess(opId, res);
        else
            OnAsyncOperationError(opId, res);

        return false;
    });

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
    public void OnAsyncOperationSuccess(int opId, JSONObject result) {
        // Any opId other than the two save steps is ignored.
        switch (opId) {
            case OP_SET_ATUALIZA_USER_SSO:
                // The second step reuses the params field, which uploadUser filled just before the
                // first step, so both steps send the same table.
                AsyncOperation op = new AsyncOperation(this, 4, OP_SET_ATUALIZA_USER, this, 124);
                op.execute(params);
                break;
            case OP_SET_ATUALIZA_USER:
                userViewModel.getUser();

                try {
                    // A "msg" key wins over "msg_erro", and the default success text is used only
                    // when neither key is present.
                    if(result.has("msg")) {
                        showMessage(result.getString("msg"));
                    }else if(result.has("msg_erro")){
                        showMessage(result.getString("msg_erro"));
                    }
                    else{
                        showMessage(getString(R.string.sucesso_ao_atualizar));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void OnAsyncOperationError(int opId, JSONObject result) {
        try {
            if (result.has("msg")) {
                showMessage(result.getString("msg"));
            } else if(result.has("msg_erro")){
                showMessage(result.getString("msg_erro"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * An inner class, so findViewById resolves against this activity in the field initializers
     * when the holder is constructed.
     */
    class ViewHolder{
        TextView changePhoto = findViewById(R.id.view_trocar_foto);
        ImageView userImage = findViewById(R.id.img_perfil);
        EditText nome = findViewById(R.id.edt_nome);
        TextView nomeTOP = findViewById(R.id.txt_perfil_nome);
        TextView nivelPerfil = findViewById(R.id.txt_perfil_nivel);
        TextView voltar = findViewById(R.id.voltar);
        EditText email = findViewById(R.id.edt_email);
        EditText nascimento = findViewById(R.id.edt_nascimento);
        EditText telefone = findViewById(R.id.edt_telefone);
        EditText cpf = findViewById(R.id.edt_cpf);
        Spinner genero = findViewById(R.id.edt_genero);
        Spinner cidade = findViewById(R.id.edt_cidade);
        Button upload = findViewById(R.id.btn_concluir);
    }
}
