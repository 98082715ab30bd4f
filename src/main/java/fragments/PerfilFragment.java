/*
 * Shows a user profile screen with the user's picture, name, coin count, level, notification count
 * and a paged grid of badges, fed by a UserViewModel and a BadgeViewModel that bindViewModel wires
 * up and unBindViewModel detaches. Tapping the picture offers a camera shot or a gallery pick. An
 * ImagePresenter drives that flow through the ImageContract.View methods here, and the result
 * comes back through onActivityResult to uploadPhoto, which passes the photo URI to the user view
 * model. Badge pages are requested one at a time as the grid reaches its end, and tapping a badge
 * opens a detail screen over a blurred capture of this one. AsyncOperation replies reach
 * CallHandler, are reposted to a Handler, and any returned message is kept for showDialog.
 */
package fragments;

import adapter.BadgesAdapter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.transition.Fade;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import data.BadgeData;

import io.gremio.app.CameraActivity;
import io.gremio.app.CarteiraTorcedorActivity;
import io.gremio.app.ConfigurationActivity;
import io.gremio.app.MainActivity;
import io.gremio.app.NotificationActivity;
import io.gremio.app.R;
import io.gremio.app.ShowBadgeActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Objects;

import jp.wasabeef.blurry.Blurry;

import models.user.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

import picker.ImageContract;
import picker.ImagePresenter;

import repository.badges.BadgeRepository;
import repository.user.UserRepository;

import utils.AsyncOperation;
import utils.UTILS;

import galvinex.badges.BadgeViewModel;
import galvinex.user.UserViewModel;

/**
 * Acts both as the view half of the image picker contract, answering the presenter's calls, and as
 * the callback target for AsyncOperation results.
 */
public class PerfilFragment extends MainFragment implements ImageContract.View, AsyncOperation.IAsyncOpCallback{
    /**
     * Null means the badge grid has to be rebuilt from page 1; bindViewModel only requests the
     * first page while this is null.
     */
    BadgesAdapter adapter;
    ViewHolder mHolder;

    /**
     * Last badge page requested; initBadges resets it to 1 when it builds a new adapter and
     * OnEndOfList advances it.
     */
    int page = 1;
    /**
     * Remembers which picker action the user chose ("foto" or "galeria") so showPermissionDialog
     * can repeat that action once permissions are granted.
     */
    String type = "";
    /**
     * Set when the badge observer receives null, which stops OnEndOfList from asking for more
     * pages; cleared when a new adapter is built.
     */
    private boolean lastData = false;
    /**
     * Cleared just before a badge detail screen opens, so the onStop caused by that screen keeps
     * the adapter and its loaded pages; any other stop drops the adapter.
     */
    private boolean trigger = true;

    /**
     * Mirrors UTILS.canHaveCard for the last user shown; the card button checks it before opening
     * the card screen.
     */
    boolean isCardOK = true;

    /**
     * Request codes that onActivityResult and uploadPhoto use to tell a camera result from a
     * gallery result.
     */
    public static final int REQUEST_TAKE_PHOTO = 101;
    public static final int REQUEST_GALLERY_PHOTO = 102;
    private UserViewModel userViewModel;
    private BadgeViewModel badgeViewModel;
    /**
     * Holds the camera target file URI set in startCamera, or the copied gallery file path set in
     * uploadPhoto; it is the URI that gets uploaded.
     */
    Uri photoURI;
    private ImagePresenter mPresenter;

    // permission model
    static String[] permissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    // async operations handling
    private final Handler handlerOp = new Handler(msg -> {
        // Runs on the looper of the thread that built the fragment, so the result callbacks below
        // touch fields and views from that thread and not from the thread that called CallHandler.
        String message;
        JSONObject response;
        boolean success;
        int opId;

        try {
            opId = msg.getData().getInt("opId");
            message = msg.getData().getString("response");
            // A missing response string stops here before any JSON parsing.
            Objects.requireNonNull(message);
            response = new JSONObject(message);
            success = msg.getData().getBoolean("success");
        } catch (JSONException e) {
            UTILS.DebugLog("Error", "Error getting handlers params.");
            return false;
        }

        // The success flag picks the callback, and both callbacks get the same parsed JSON and
        // operation id.
        if (success) {
            OnAsyncOperationSuccess(opId, response);
        } else {
            OnAsyncOperationError(opId, response);
        }

        return false;
    });

    public PerfilFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_perfil, container, false);

        // Looks up every view once, so later code reaches them through mHolder without repeated
        // findViewById calls.
        mHolder = new ViewHolder(view);
        Hashtable<String, String> param = new Hashtable<>();
        param.put("t","1");

        // The presenter keeps this fragment as its view and calls back into startCamera,
        // chooseGallery, checkPermission and the other contract methods.
        mPresenter = new ImagePresenter(this);

        initActions();
        return view;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Reports the back press through an AsyncOperation whose reply goes to
        // MainActivity.emptyAsync rather than to this fragment's callbacks.
        new AsyncOperation(activity, 6, 999, MainActivity.emptyAsync, 129).execute(new Hashtable[0]);
    }

    @Override
    public void bindViewModel() {
        super.bindViewModel();

        UserRepository repository = new UserRepository(activity, MainActivity.prefs);
        userViewModel = new ViewModelProvider(requireActivity()).get(UserViewModel.class);
        // The view model is scoped to the activity, so the repository is handed over again on each
        // bind before any request is made.
        userViewModel.setmRepository(repository, activity);
        // Each user update refreshes the header through uploadUser, which also hides the loading
        // overlay.
        userViewModel.getUserData().observe(this, this::uploadUser);

        // Asks for the user data; the false argument is passed through as given and the answer
        // arrives through the observer registered above.
        userViewModel.getUser(false);

        // Both a message and an error only hide the loading overlay; the view shows nothing else
        // for them.
        userViewModel.getMessage().observe(this, messageModel -> {
            mHolder.load.setVisibility(View.GONE);
        });

        userViewModel.getError().observe(this, errorModel -> {
            mHolder.load.setVisibility(View.GONE);
        });

        BadgeRepository badgeRepository = new BadgeRepository(activity);
        badgeViewModel = new ViewModelProvider(requireActivity()).get(BadgeViewModel.class);
        badgeViewModel.setmRepository(badgeRepository);
        // A non-null list is either appended or used to build a fresh grid in initBadges; null is
        // read as the end of the data and blocks further paging.
        badgeViewModel.getBadges().observe(this, badgeData -> {
            if (badgeData != null){
                initBadges(badgeData);
            }else {
                lastData = true;
            }
        });

        // When the adapter survived the last stop, its pages are still loaded and the first page
        // is not fetched again.
        if (adapter == null){
            badgeViewModel.getBadges(1);
        }
    }

    @Override
    public void onStop(){
        super.onStop();

        // A badge click sets trigger to false, so the adapter is kept only across that one stop;
        // resetting trigger afterwards makes the next ordinary stop drop it.
        if (trigger){
            adapter = null;
        }
        trigger = true;
    }

    @Override
    public void unBindViewModel(){
        super.unBindViewModel();

        // Each removal sits in its own try block, so a failure on one LiveData, such as a view
        // model that was never bound, does not leave the other observers attached.
        try {
            userViewModel.getUserData().removeObservers(this);
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            userViewModel.getMessage().removeObservers(this);
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            userViewModel.getError().removeObservers(this);
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            badgeViewModel.getBadges().removeObservers(this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored; only RESULT_OK reaches uploadPhoto.
        if (resultCode == Activity.RESULT_OK) {
            try {
                uploadPhoto(requestCode, resultCode, data);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    void initActions(){
        mHolder.userImage.setOnClickListener(view -> {

            // The picture tap is reported through AsyncOperation before the picker dialog opens;
            // the reply goes to MainActivity.emptyAsync.
            new AsyncOperation(activity, 6, 999, MainActivity.emptyAsync, 131).execute(new Hashtable[0]);

            selectImage();
        });

        mHolder.config.setOnClickListener(view -> {
            new AsyncOperation(activity, 6, 999, MainActivity.emptyAsync, 130).execute(new Hashtable[0]);

            startActivity(new Intent(activity, ConfigurationActivity.class));
        });

        mHolder.carteirinha.setOnClickListener(view -> {
            new AsyncOperation(activity, 6, 999, MainActivity.emptyAsync, 138).execute(new Hashtable[0]);

            // If the profile does not meet UTILS.canHaveCard the card screen stays closed and a
            // short toast asks the user to complete the profile.
            if (isCardOK){
                startActivity(new Intent(activity, CarteiraTorcedorActivity.class));
            }else{
                Toast.makeText(activity, R.string.complete_seu_perfil, Toast.LENGTH_SHORT).show();
            }
        });

        mHolder.notification.setOnClickListener(view -> {
            // The notification screen is started on the hosting activity, so its result goes to
            // that activity and not to this fragment's onActivityResult.
            activity.startActivityForResult(new Intent(activity, NotificationActivity.class), 762);
        });
    }

    /**
     * Lists three choices and matches the tapped one by comparing its text with the same string
     * resources.
     */
    void selectImage() {
        final CharSequence[] options = {getString(R.string.tirar_foto), getString(R.string.pegar_da_galeria), getString(R.string.cancel)};

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setItems(options, (dialog, item) -> {
            // Storing type after cameraClick still works when the presenter first asks for
            // permissions, because the Dexter callback that reads type arrives later.
            if (options[item].equals(getString(R.string.tirar_foto))) {
                mPresenter.cameraClick();
                type = "foto";

                new AsyncOperation(activity, 6, 999, MainActivity.emptyAsync, 132).execute(new Hashtable[0]);
            } else if (options[item].equals(getString(R.string.pegar_da_galeria))) {
                mPresenter.ChooseGalleryClick();
                type = "galeria";

                new AsyncOperation(activity, 6, 999, MainActivity.emptyAsync, 133).execute(new Hashtable[0]);
            } else if (options[item].equals(getString(R.string.cancel))) {
                dialog.dismiss();

                new AsyncOperation(activity, 6, 999, MainActivity.emptyAsync, 134).execute(new Hashtable[0]);
            }
        });

        builder.show();
    }

    /**
     * Works out which URI to upload and whether anything should be uploaded at all; isTake guards
     * the upload and isCamera tells the view model the image came from the camera.
     */
    void uploadPhoto(int requestCode, int resultCode, Intent data) throws IOException {
        boolean isCamera = false;
        boolean isTake = false;
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_TAKE_PHOTO) {
                // For a camera shot the URI comes from the result intent's data and replaces the
                // target URI that startCamera stored.
                photoURI = data.getData();
                isCamera = true;
                isTake = true;
            } else if (requestCode == REQUEST_GALLERY_PHOTO) {
                Objects.requireNonNull(data);
                isTake = true;

                // A gallery pick is copied to a fixed temp.jpg, overwriting the previous one. The
                // path is resolved first with UTILS.getPath and then with
                // UTILS.getRealPathFromURI. If both fail, nothing is uploaded.
                Uri uri = data.getData();
                if (null != uri) {
                    try {
                        File file = new File(Objects.requireNonNull(UTILS.getPath(activity, uri)));
                        Log.d("path", UTILS.getPath(activity, uri));

                        File newFile = new File("/storage/emulated/0/Android/data/io.gremio.app/files/Pictures/temp.jpg");
                        UTILS.copyFile(file, newFile);
                        photoURI = Uri.parse(newFile.getPath());
                    }
                    catch (Exception e) {
                        try {
                            File file = new File(Objects.requireNonNull(UTILS.getRealPathFromURI(activity, uri)));

                            File newFile = new File("/storage/emulated/0/Android/data/io.gremio.app/files/Pictures/temp.jpg");
                            UTILS.copyFile(file, newFile);
                            photoURI = Uri.parse(newFile.getPath());
                        } catch (Exception e1) {
                            Log.d("FragmentController", "" + e1.getMessage());
                            isTake = false;
                        }
                    }
                }
            }
        }

        int cam = 0;

        // The optional "cam" extra defaults to 0 when the result carries no extras or no such key.
        if(data.getExtras() != null) {
            try {
                cam = data.getExtras().getInt("cam", 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (userViewModel == null){
            Log.d("FragmentController", "userViewModel");
        }
        // Upload failures are only printed, so the header keeps its old picture until the view
        // model reports new user data.
        if (isTake) {
            try {
                userViewModel.uploadPhoto(photoURI, cam, isCamera);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    void uploadUser(UserModel user){
        mHolder.load.setVisibility(View.GONE);

        // The card button stays enabled either way; alpha 1 or 0.3 only shows whether tapping it
        // will open the card or show the toast.
        isCardOK = UTILS.canHaveCard(user);
        if (isCardOK){
            mHolder.carteirinha.setAlpha(1);
        }else{
            mHolder.carteirinha.setAlpha(.3f);
        }
        mHolder.carteirinha.requestLayout();

        // Loads the picture as a circle, and the placeholder user drawable covers both the loading
        // and the failure case.
        UTILS.getImageAt(activity, user.getImg(), mHolder.userImage, new RequestOptions().circleCrop().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).placeholder(R.drawable.ic_placeholderuser).error(R.drawable.ic_placeholderuser));

        mHolder.userName.setText(user.getNome());
        mHolder.userPontos.setText(String.valueOf(user.getMoedas()));
        // Singular or plural label comes from the number just set: 0 or 1 coins give the "moeda"
        // string and 2 or more give "moedas".
        if (Integer.parseInt(mHolder.userPontos.getText().toString()) <= 1) {
            mHolder.userMoedasDesc.setText(activity.getResources().getString(R.string.moeda));
        } else {
            mHolder.userMoedasDesc.setText(activity.getResources().getString(R.string.moedas));
        }
        // The counter bubble is shown only for a positive count and hidden for zero or less.
        if (user.getNotifications() > 0){
            mHolder.notificationCount.setVisibility(View.VISIBLE);
            mHolder.notificationCount.setText(String.valueOf(user.getNotifications()));
        }else {
            mHolder.notificationCount.setVisibility(View.GONE);
        }

        mHolder.userNivel.setText(UTILS.generateLevel(user, activity));
    }

    void initBadges(List<BadgeData> data){
        // An adapter attached to the grid means this list is a later page and is appended;
        // otherwise a new adapter starts the paging over from page 1.
        if (adapter != null && mHolder.medalsView.getAdapter() != null){
            if (data != null){
                adapter.addBadges(data);
            }
        }else{
            lastData = false;
            page = 1;

            adapter = new BadgesAdapter(
                activity,
                data,
                new BadgesAdapter.Listener() {
                    @Override
                    public void OnClick(BadgeData data, ImageView img) {
                        new AsyncOperation(activity, 6, 999, MainActivity.emptyAsync, 136, data.getId()).execute(new Hashtable[0]);

                        // Keeps the adapter through the onStop caused by the detail screen that
                        // showBadge opens, so returning does not reload the grid.
                        trigger = false;

                        showBadge(data, img);
                    }

                    @Override
                    public void OnEndOfList() {
                        // Example: after pages 1 and 2 have loaded, reaching the end asks for page
                        // 3; once a null list has arrived lastData is true and no request is made.
                        if (!lastData){
                            page = page+1;
                            badgeViewModel.getBadges(page);
                        }
                    }
                }
            );

            mHolder.medalsView.setAdapter(adapter);
            // Four badges per row.
            mHolder.medalsView.setLayoutManager(new GridLayoutManager(activity, 4));
        }
    }

    /**
     * Holds the looked-up profile views; container is the area that gets blurred as the badge
     * screen's background, and load is the loading overlay.
     */
    static class ViewHolder{
        ImageView userImage;
        TextView userName;
        TextView userPontos;
        TextView userMoedasDesc;
        TextView userNivel;

        ImageView config;
        View carteirinha;

        View notification;
        TextView notificationCount;

        ConstraintLayout load;
        ImageView blurry;
        RelativeLayout container;
        RecyclerView medalsView;

        public ViewHolder(View view){
            userImage = view.findViewById(R.id.img_perfil);
            userName = view.findViewById(R.id.txt_perfil_nome);
            userPontos = view.findViewById(R.id.txt_club_points);
            userMoedasDesc = view.findViewById(R.id.txt_moedas_des);
            userNivel = view.findViewById(R.id.txt_perfil_nivel);

            config = view.findViewById(R.id.btn_option);
            carteirinha = view.findViewById(R.id.btn_carteirinha);

            notification = view.findViewById(R.id.notification);
            notificationCount = view.findViewById(R.id.txt_notification);

            load = view.findViewById(R.id.load);
            blurry = view.findViewById(R.id.blurry);
            container = view.findViewById(R.id.container);
            medalsView = view.findViewById(R.id.recycler_perfil_medals);
        }
    }

    void showBadge(BadgeData data, ImageView img){
        // The fade leaves the status bar, navigation bar and action bar container out of the
        // window transition, so those stay still while the badge screen fades in and out.
        Fade fade = new Fade();
        View decor = activity.getWindow().getDecorView();
        fade.excludeTarget(android.R.id.statusBarBackground, true);
        fade.excludeTarget(decor.findViewById(R.id.action_bar_container), true);
        fade.excludeTarget(android.R.id.navigationBarBackground, true);

        activity.getWindow().setEnterTransition(fade);
        activity.getWindow().setExitTransition(fade);

        // Blurs a capture of the profile container (radius 8, sampling 5) off the main thread,
        // then saves it as the backdrop for the badge screen.
        Blurry.with(activity)
                .radius(8)
                .sampling(5)
                .capture(mHolder.container)
                .getAsync(bitmap -> {
                    try {
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        bitmap
                                .compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                        byte[] byteArray = bytes.toByteArray();
                        // The blurred image always goes to the same cache file, so each opened
                        // badge replaces the previous backdrop; only its path is passed in the
                        // intent.
                        File file = new File(activity.getCacheDir() + "/" + File.separator + "temporary_badge.jpg");
                        file.createNewFile();
                        if (!file.exists()) {
                            file.mkdir();
                        }

                        OutputStream os = new FileOutputStream(file);
                        os.write(byteArray);
                        bytes.close();
                        os.close();

                        Intent intent = new Intent(activity, ShowBadgeActivity.class);
                        intent.putExtra("img", data.getImg());
                        intent.putExtra("title", data.getNome());
                        intent.putExtra("desc", data.getDesc());
                        intent.putExtra("back", file.getPath());
                        intent.putExtra("id", data.getId());
                        // The tapped badge image view is the shared element for the transition
                        // under the name "shared_element", so the detail screen has to use that
                        // name for the animation to match.
                        startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(activity, img, "shared_element").toBundle());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                });
    }

    // ImageContract.View implementation

    @Override
    public void startCamera(File file) {
        Intent intent = new Intent(activity, CameraActivity.class);
        // Nothing starts when no activity can handle the intent or the presenter has no file; in
        // both cases no request is sent at all.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            if (file != null) {
                // The target file URI is kept and also sent as the intent data, so uploadPhoto has
                // it when the result arrives.
                photoURI = Uri.fromFile(file);
                intent.setData(photoURI);
                activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
            }
        }
    }

    @Override
    public void chooseGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The gallery result reaches uploadPhoto as REQUEST_GALLERY_PHOTO, where the picked
        // content URI is copied to a local file before upload.
        activity.startActivityForResult(intent, REQUEST_GALLERY_PHOTO);
    }

    @Override
    public void displayImagePreview(Uri uri) {

    }

    @Override
    public void displayImagePreview(String filePath) {

    }

    @Override
    public boolean checkPermission() {
        // Returns false at the first permission that is denied, so the camera and the storage
        // permission must both be held for true.
        for (String permission: permissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void showPermissionDialog() {

        // Asks for both permissions. When all are granted the remembered action in type is
        // repeated through the presenter, a permanent denial of either leads to the settings
        // dialog, and request errors show the error toast.
        Dexter.withActivity(activity)
                .withPermissions(permissions)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // check if all permissions are granted
                        if (report.areAllPermissionsGranted()) {
                            if (type.equals("foto")) {
                                mPresenter.cameraClick();
                            } else if (type.equals("galeria")) {
                                mPresenter.ChooseGalleryClick();
                            }
                        }

                        // check for permanent denial of any permission
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            // show alert dialog navigating to Settings
                            showSettingsDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Asks again without showing any explanation first.
                        token.continuePermissionRequest();
                    }
                })
                .withErrorListener(error -> showErrorDialog())
                .onSameThread()
                .check();
    }

    @Override
    public File getFilePath() {
        return activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    }

    public void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
        builder.setTitle(R.string.precisa_de_permissao);
        builder.setMessage(R.string.de_permissao);
        // The positive button sends the user to this app's system settings page, where a
        // permanently denied permission can be turned on.
        builder.setPositiveButton(R.string.escolha, (dialog, which) -> {
            openSettings();
            dialog.cancel();
        });
        builder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> dialog.cancel());
        builder.show();
    }

    @Override
    public void openSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        // Unlike the picker intents this starts from the fragment, so any result comes back to
        // onActivityResult with the camera request code.
        startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    @Override
    public void showNoSpaceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
        builder.setTitle(R.string.erro);
        builder.setMessage(R.string.sem_espaco);
        builder.setPositiveButton(getString(R.string.ok), (dialog, which) -> dialog.cancel());

        builder.show();
    }

    @Override
    public int availableDisk() {
        // Free space of the pictures directory in whole megabytes, rounded down by integer
        // division; for example 5,767,168 free bytes divided by 1,048,576 gives 5.
        long bytesRemaining = getFilePath().getFreeSpace();
        return Math.round((int) (bytesRemaining / (1024 * 1024)));
    }

    @Override
    public File newFile() {
        // The name is the current time in milliseconds plus ".jpeg", so two calls within the same
        // millisecond produce the same name.
        String imageFileName = Calendar.getInstance().getTime().getTime() + ".jpeg";
        File storageDir = getFilePath();
        File photo;
        try {
            photo = new File(storageDir.getAbsolutePath(), imageFileName);
            // The file is created empty right away; if that fails the method returns null and
            // startCamera starts nothing.
            photo.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return photo;
    }

    @Override
    public void showErrorDialog() {
        Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.erro), Toast.LENGTH_SHORT).show();
    }

    @Override
    public String getRealPathFromUri(Uri uri) {
        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            // Reads the MediaStore DATA column from the first row of the query; the finally block
            // closes the cursor whether the read works or throws.
            cursor = activity.getContentResolver().query(uri, proj, null, null, null);
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(columnIndex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Shows the informational dialog with a transparent background inset 30 pixels on each side,
     * and puts the message saved by the last successful async reply into its description text.
     */
    public void showDialog() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View dialogView = inflater.inflate(R.layout.dialog_informativo_ranking, null);

        android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(activity);
        dialogBuilder.setView(dialogView).create();
        android.app.AlertDialog alertDialog = dialogBuilder.show();

        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);
        InsetDrawable inset = new InsetDrawable(back, 30);
        alertDialog.getWindow().setBackgroundDrawable(inset);

        alertDialog.setCancelable(true);

        alertDialog.findViewById(R.id.menu_itm_ialog_ranking).setOnClickListener(v -> alertDialog.dismiss());

        // The txt_description view is hidden; the text goes into txt_desc.
        alertDialog.findViewById(R.id.txt_description).setVisibility(View.GONE);

        TextView mTxtDesc = alertDialog.findViewById(R.id.txt_desc);
        mTxtDesc.setText(txtInfo);
    }

    /**
     * Message shown by showDialog: set from a successful reply's "msg" field, cleared on an error
     * or an unreadable field, and left unchanged by a success that has no "msg".
     */
    private String txtInfo = "";

    /*
     * implement here async operation callbacks
     * */

    @Override
    public void CallHandler(int opId, JSONObject response, boolean success) {
        // Packs the operation id, the JSON as a string and the success flag into a Bundle, because
        // the message is unpacked and the JSON parsed again by handlerOp on its own thread.
        Message msg = new Message();

        Bundle data = new Bundle();
        data.putInt("opId", opId);
        data.putString("response", response.toString());
        data.putBoolean("success", success);
        msg.setData(data);

        handlerOp.sendMessage(msg);
    }

    @Override
    public void OnAsyncOperationSuccess(int operationId, JSONObject response) {
        // A success reply without "msg" keeps the earlier text; one whose "msg" cannot be read as
        // a string clears it.
        if (response.has("msg")) {
            try {
                txtInfo = response.getString("msg");
            } catch (JSONException e) {
                e.printStackTrace();
                txtInfo = "";
            }
        }
    }

    @Override
    public void OnAsyncOperationError(int operationId, JSONObject response) {
        // Any failed operation clears the message, whatever its id, so showDialog then shows empty
        // text.
        txtInfo = "";
    }
}
