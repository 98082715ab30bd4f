/*
 * Builds a member card view showing a QR code, the user's photo, name and a date line, sized from
 * the screen width. The constructor only inflates and attaches the layout. The caller must call
 * initValues with a UserModel afterwards to fill it in. The sizes of the card, background and
 * photo frame are all derived from one card height.
 */
package viewpresenter;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.request.RequestOptions;

import io.gremio.app.R;

import models.user.UserModel;

import utils.UTILS;
import utils.qrcode.QRCodeController;

public class CarteirinhaPresenter extends MainViewPresenter {
    ViewHolder mHolder;

    /**
     * Takes an AppCompatActivity, and unlike the sibling presenters it binds no data here.
     */
    public CarteirinhaPresenter(AppCompatActivity context, int layout, ViewGroup viewHolder) {
        this.context = context;
        this.viewHolder = viewHolder;

        initView(layout, viewHolder);
    }

    @Override
    protected View initView(int layout, ViewGroup viewHolder) {
        View v = super.initView(layout, viewHolder);
        mHolder = new ViewHolder(v);
        viewHolder.removeAllViews();
        viewHolder.addView(v);

        return v;
    }

    /**
     * Needs mHolder, so it only works after the constructor has run initView.
     */
    public  void initValues(UserModel userModel){

       //-------------- Qr Code
        Bitmap qrcode = new QRCodeController().generate(userModel);
        // Only setting the bitmap is guarded. A failure there is printed, and the sizing and text
        // steps still run.
        try{
            mHolder.userQrCode.setImageBitmap(qrcode);
        } catch (Exception e) { e.printStackTrace(); }

        // card height is 65% of the screen width
        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Dividing before multiplying drops the remainder under 100 px: a width of 1080 gives
        // 10*65 = 650, and 1099 also gives 650.
        int cardHeight = (metrics.widthPixels/100)*65;

        // The params object is edited in place, and requestLayout makes the new height take effect
        // on the next layout pass.
        ViewGroup.LayoutParams params = mHolder.mainView.getLayoutParams();
        params.height = cardHeight;
        mHolder.mainView.requestLayout();

        // The background image gets the same height so it fills the resized card.
        mHolder.bg.getLayoutParams().height =cardHeight;
        mHolder.bg.requestLayout();


        // The photo frame is a square a quarter of the card height, with a top margin of a fifth.
        // For a card of 650 that is 162 px each way and a margin of 130.
        mHolder.fm_img.getLayoutParams().width = cardHeight/4;
        mHolder.fm_img.getLayoutParams().height = cardHeight/4;
        ((ViewGroup.MarginLayoutParams)mHolder.fm_img.getLayoutParams()).topMargin = cardHeight/5;
        mHolder.fm_img.requestLayout();


        // The user icon serves as both placeholder and error image, so a missing or failing photo
        // still shows an icon.
        UTILS.getImageAt(context, userModel.getImg(), mHolder.userImage, new RequestOptions()
                .placeholder(R.drawable.ic_menu_user)
                .error(R.drawable.ic_menu_user));

        mHolder.userName.setText(userModel.getNome());

        // A null or empty date shows the sempre string instead of a date.
        if (userModel.getDn() != null && !userModel.getDn().isEmpty()) {
            // Dashes are stripped from the formatted date and the first four characters are
            // dropped for display. substring(4) throws if fewer than four characters remain.
            String date = UTILS.formatDate(userModel.getDn()).replace("-", "");
            Log.d("Async", date);
            mHolder.userDate.setText(date.substring(4));
        } else {
            mHolder.userDate.setText(context.getResources().getString(R.string.sempre));
        }
    }

    /**
     * Caches every view that initValues resizes or fills.
     */
    static class ViewHolder {
        View mainView;
        LinearLayout infos;
        FrameLayout fm_img;
        ImageView bg;
        ImageView userImage;
        ImageView userQrCode;
        TextView userName;
        TextView userDate;

        public ViewHolder(View v) {
            this.mainView = v.findViewById(R.id.main);
            this.infos = v.findViewById(R.id.content_infos);
            this.fm_img = v.findViewById(R.id.frame_img);
            this.bg = v.findViewById(R.id.bg_carteira);
            this.userImage = v.findViewById(R.id.img_user);
            this.userQrCode = v.findViewById(R.id.img_qrcode);
            this.userName = v.findViewById(R.id.txt_nome);
            this.userDate = v.findViewById(R.id.txt_idade);
        }
    }
}
