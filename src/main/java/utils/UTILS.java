package utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.Gson;

import org.ocpsoft.prettytime.PrettyTime;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import data.ServerCustomData;
import informations.UserInformation;
import io.gremio.app.MainActivity;
import io.gremio.app.R;
import models.user.UserModel;
import repository.user.UserRepository;

/**
 * Static helpers: logging, image loading, date formats, input checks, local session data and
 * bitmap work.
 */
public class UTILS {

    private static final String TAG = "UTILS";
    private static final Locale BR = new Locale("pt", "BR");

    // Date forms the server sends, tried in this order.
    private static final String[] DB_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "dd/MM/yyyy"};

    private static boolean appRunning = false;
    private static boolean userLoggedIn = false;

    //region - LOG
    public static void DebugLog(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void DebugLog(String tag, Exception e) {
        Log.d(tag, String.valueOf(e.getMessage()), e);
    }
    //endregion

    //region - IMAGES
    /**
     * Loads a remote image into the view with Glide.
     */
    public static void getImageAt(Context context, String url, ImageView target) {
        Glide.with(context).load(url).into(target);
    }

    public static void getImageAt(Context context, String url, ImageView target, RequestOptions options) {
        Glide.with(context).load(url).apply(options).into(target);
    }
    //endregion

    //region - DATES
    // Parses a server date, or returns null when no known form matches.
    private static Date parseDate(String date) {
        if (date == null) {
            return null;
        }
        for (String pattern : DB_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setLenient(false);
            try {
                return format.parse(date.trim());
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    // Formats a server date with the pattern, or gives the text back when it cannot be read.
    private static String format(String date, String pattern) {
        Date parsed = parseDate(date);
        if (parsed == null) {
            return date == null ? "" : date;
        }
        return new SimpleDateFormat(pattern, BR).format(parsed);
    }

    /**
     * "2024-05-01 16:00:00" -> "01/05/2024".
     */
    public static String formatDateFromDB(String dbDate) {
        return format(dbDate, "dd/MM/yyyy");
    }

    /**
     * Event time "HH:mm" -> "16h00".
     */
    public static String formatDateFromDBEvent(String hour) {
        try {
            SimpleDateFormat in = new SimpleDateFormat("HH:mm", Locale.US);
            return new SimpleDateFormat("HH'h'mm", BR).format(in.parse(hour));
        } catch (ParseException e) {
            return hour;
        }
    }

    /**
     * Hour of a match date: "2024-05-01 16:00:00" -> "16h00".
     */
    public static String formatHourFromDBEvent(String dbDate) {
        return format(dbDate, "HH'h'mm");
    }

    /**
     * "2000-02-01" -> "01-02-2000"; callers swap the dashes.
     */
    public static String formatDate(String date) {
        return format(date, "dd-MM-yyyy");
    }

    /**
     * Typed birth date "01/02/2000" -> "2000-02-01", the form the server keeps.
     */
    public static String formatBirthDate(String date) {
        try {
            SimpleDateFormat in = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
            in.setLenient(false);
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(in.parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * Date of a past match: "2024-05-01 16:00:00" -> "01/05/2024 16h00".
     */
    public static String getFormattedDate(String dbDate) {
        return format(dbDate, "dd/MM/yyyy HH'h'mm");
    }

    /**
     * "Posted at" label of an audio: "01/05/2024 às 16h00".
     */
    public static String getDatePost(String dbDate) {
        return format(dbDate, "dd/MM/yyyy 'às' HH'h'mm");
    }

    /**
     * News date relative to now in the screen's language, e.g. "2 horas atrás".
     */
    public static String dataConvert(String date, Context context) {
        Date parsed = parseDate(date);
        if (parsed == null) {
            return date;
        }
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return new PrettyTime(locale).format(parsed);
    }

    /**
     * Tab title of a game day: "Hoje" for today, else day and month ("01/05").
     */
    public static String isToday(Context context, String formattedDate) {
        String today = new SimpleDateFormat("dd/MM/yyyy", BR).format(new Date());
        if (today.equals(formattedDate)) {
            return "Hoje";
        }
        return formattedDate.length() >= 5 ? formattedDate.substring(0, 5) : formattedDate;
    }

    /**
     * Age in years from a birth date, -1 when the date cannot be read.
     */
    public static int getBirthByDate(String birthDate) {
        Date parsed = parseDate(birthDate);
        if (parsed == null) {
            return -1;
        }
        Calendar birth = Calendar.getInstance();
        birth.setTime(parsed);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // Month and day, not day of the year: that one shifts by a day after February in leap years.
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH) && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }
    //endregion

    //region - APP STATE
    public static boolean isAppRunning() {
        return appRunning;
    }

    public static void setAppRunning(boolean running) {
        appRunning = running;
    }

    public static boolean isUserLoggedIn() {
        return userLoggedIn;
    }

    public static void setUserLoggedIn(boolean loggedIn) {
        userLoggedIn = loggedIn;
    }

    public static void setIdUser(String seqAut) {
        UserInformation.setUserId(seqAut);
    }

    /**
     * Logout: removes the stored user, tokens and links, and forgets the cached ones.
     */
    public static void ClearInformations(Context context) {
        SecurePreferences prefs = MainActivity.prefs;
        prefs.removeValue("prts:user:11FsERsC$*sdaQ!2");
        prefs.removeValue("prts:socio:user:FJFQ!&*72easd8919d!@");
        prefs.removeValue("prts_autologin_data");
        prefs.removeValue("prts_token_user");
        prefs.removeValue("prts_id_user");
        prefs.removeValue("prts_cod_gremista_user");
        prefs.removeValue("prts_linked_token_user");
        prefs.removeValue("prts_linked_access_token_user");
        TRACKING.clearTokenUser();
        UserRepository.savedUser = null;
        UserInformation.setUserData(null);
        UserInformation.setUserId(null);
        UserInformation.setUserToken(null);
        setUserLoggedIn(false);
    }
    //endregion

    //region - USER
    /**
     * Level label: members get "nível sócio", everyone else "torcedor".
     */
    public static String generateLevel(UserModel user, Context context) {
        return context.getResources().getString(user.isSocioTorcedor() ? R.string.nivel_socio : R.string.torcedor);
    }

    /**
     * The member card needs a complete profile: name, CPF and birth date.
     */
    public static boolean canHaveCard(UserModel user) {
        return user != null
                && user.getNome() != null && !user.getNome().isEmpty()
                && user.getCpf() != null && !user.getCpf().isEmpty()
                && user.getDn() != null && !user.getDn().isEmpty();
    }

    /**
     * Device id: ANDROID_ID, or a generated one kept in the preferences when there is none.
     */
    public static String generateSecureID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null || id.isEmpty()) {
            id = MainActivity.prefs.getString("prts_device_id", "");
            if (id.isEmpty()) {
                id = UUID.randomUUID().toString();
                MainActivity.prefs.put("prts_device_id", id);
            }
        }
        return id;
    }
    //endregion

    //region - SERVERS
    /**
     * API host at the selected index (serverId) of the stored server list, the first one when
     * that index is out of range, or serverAddress while there is no list.
     */
    public static String getApiServerSelected() {
        ServerCustomData data = UserInformation.getServerData();
        if (data != null && data.getApi() != null && !data.getApi().isEmpty()) {
            int index = data.getServerId();
            return data.getApi().get(index >= 0 && index < data.getApi().size() ? index : 0);
        }
        return CONSTANTS.serverAddress;
    }

    /**
     * First field of the tracking header: platform and its version.
     */
    public static String getApiHeaderValue() {
        return "android/" + Build.VERSION.SDK_INT;
    }

    public static void salvarServidor(ServerCustomData data) {
        MainActivity.prefs.put("prts_rserver", new Gson().toJson(data));
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean checkGooglePlayServiceAvailability(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }
    //endregion

    //region - CHECKS AND LABELS
    public static boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * CPF check: 11 digits, not all equal, and both check digits right.
     */
    public static boolean isValidCPF(String cpf) {
        String digits = cpf.replaceAll("\\D", "");
        if (digits.length() != 11 || digits.matches("(\\d)\\1{10}")) {
            return false;
        }
        for (int check = 9; check <= 10; check++) {
            int sum = 0;
            for (int i = 0; i < check; i++) {
                sum += (digits.charAt(i) - '0') * (check + 1 - i);
            }
            int digit = (sum * 10) % 11;
            if (digit == 10) {
                digit = 0;
            }
            if (digit != digits.charAt(check) - '0') {
                return false;
            }
        }
        return true;
    }

    public static int parseColorByString(String color) {
        return Color.parseColor(color.startsWith("#") ? color : "#" + color);
    }

    /**
     * Label of a payment type, method or status code; unknown codes are shown as they come.
     */
    public static String getPaymentType(String code) {
        switch (code.toUpperCase(Locale.US)) {
            case "AWAITING":
                return "Aguardando pagamento";
            case "PAID":
                return "Pago";
            case "CANCELED":
            case "CANCELLED":
                return "Cancelado";
            case "EXPIRED":
                return "Expirado";
            case "CREDIT_CARD":
                return "Cartão de crédito";
            case "BOLETO":
            case "BANK_SLIP":
                return "Boleto";
            case "PIX":
                return "Pix";
            case "MEMBERSHIP":
                return "Mensalidade";
            default:
                return code;
        }
    }

    /**
     * Money label: "59.9" -> "R$ 59,90".
     */
    public static String getValor(String amount) {
        try {
            return String.format(BR, "R$ %.2f", Double.parseDouble(amount));
        } catch (NumberFormatException e) {
            return "R$ " + amount;
        }
    }

    /**
     * The audio address inside an HTML field (src or href), or the field's text without tags.
     */
    public static String getHtmlContent(String html) {
        if (html == null) {
            return "";
        }
        Matcher matcher = Pattern.compile("(?:src|href)\\s*=\\s*[\"']([^\"']+)[\"']").matcher(html);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString().trim();
    }
    //endregion

    //region - VIEWS AND FILES
    /**
     * Tints the TextView's compound drawables with the colour resource.
     */
    public static void changeDrawableColor(TextView view, Context context, int colorRes) {
        int color = ContextCompat.getColor(context, colorRes);
        for (Drawable drawable : view.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.mutate().setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            }
        }
    }

    public static void copyFile(File source, File destination) throws IOException {
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(destination)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    /**
     * File path of a picked Uri: file Uris directly, media documents and content Uris through the
     * media store. Null when there is none.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)
                && "com.android.providers.media.documents".equals(uri.getAuthority())) {
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id=?", new String[]{split[split.length - 1]});
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        return null;
    }

    /**
     * Path of a content Uri from the content resolver's data column, or null.
     */
    public static String getRealPathFromURI(Context context, Uri uri) {
        return getDataColumn(context, uri, null, null);
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] args) {
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, args, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            DebugLog(TAG, e);
        }
        return null;
    }

    /**
     * Draws the view into a bitmap at the view's own size (the caller passes 0 for both sizes).
     */
    public static Bitmap createBitmapFromView(View view, int width, int height) {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Turns a photo upright according to its EXIF orientation.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int exifOrientation) {
        Matrix matrix = new Matrix();
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.setRotate(180);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90);
                break;
            default:
                return bitmap;
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Mirrors a photo: mode 1 upside down (vertical flip), mode 2 left to right (horizontal flip).
     */
    public static Bitmap flip(Bitmap bitmap, int mode) {
        Matrix matrix = new Matrix();
        if (mode == 1) {
            matrix.preScale(1.0f, -1.0f);
        } else {
            matrix.preScale(-1.0f, 1.0f);
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
    //endregion
}
