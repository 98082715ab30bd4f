/*
 * Positions eleven selector views over a field layout and fills each one with a player image, a
 * name and an optional percentage. Construction inflates the field and builds the selectors hidden
 * inside a RelativeLayout; seletores keeps them in creation order with ids 1 to 11, while click
 * callbacks report the list index 0 to 10. A formation number passed to a changeEsquema variant is
 * turned by getCampoMethod into one of the get methods, whose fractional coordinates are scaled to
 * pixels, stored in each selector and used to center its view. The changeButton methods and
 * removeAtleta then fill or empty one selector by list index and recenter it on that stored point,
 * so a changeEsquema call has to come first for the views to land anywhere but the top-left
 * corner.
 */
package viewpresenter;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.math.MathUtils;

import data.EscalaAtleta;
import data.EscalacaoData;

import io.gremio.app.MainActivity;
import io.gremio.app.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import utils.AsyncOperation;
import utils.UTILS;

/**
 * Extends MainViewPresenter, which supplies the context and viewHolder fields assigned in the
 * constructor and the base initView that inflates the root view.
 */
public class CampoPresenter extends MainViewPresenter {
    /**
     * Pixel width of the field, set once in the constructor; getMargin multiplies every x fraction
     * by it, so a wrong value shifts every selector sideways.
     */
    int width;
    /**
     * Pixel height of the field, set once in the constructor; every y fraction is first flipped
     * against a baseline and then multiplied by this value.
     */
    int height;
    /**
     * Current formation number, understood by getCampoMethod in the range 1 to 17; the default 1
     * maps to get343. It is overwritten by every changeEsquema variant and by changeImageOptions,
     * but positions only move when a changeEsquema variant runs.
     */
    int esquema = 1;
    /**
     * Chooses which of the two coordinate tables every get method reads; true, the default,
     * selects the second table, whose y values sit slightly higher and whose back line is
     * narrower.
     */
    boolean isShareCampo = true;

    /**
     * Parent of all selector views; looked up in initView and emptied at the start of each
     * createSelectors call.
     */
    RelativeLayout relativeLayout;
    /**
     * May stay null, in which case both click handlers in createSelectors do nothing, including
     * the AsyncOperation started from the image.
     */
    OnClickListener onClickListener;

    /**
     * The handlers read onClickListener at click time, so calling this after construction still
     * takes effect for every selector already created.
     */
    public void setClickListenet(OnClickListener onClick){
        onClickListener = onClick;
    }

    /**
     * Maps a selector id (1 to 11) to fractions of the field width and height; getCampoMethod
     * supplies implementations as method references to the get methods.
     */
    public interface CampoInterface{
        public Vector2 GetPos(int id);
    }

    /**
     * Holds fractions between 0 and 1 when returned by a get method and pixel coordinates once
     * stored in Seletor.pos by changeSelectorPositions.
     */
    static class Vector2
    {
        public float x;
        public float y;

        public Vector2(float x, float y)
        {
            this.x = x;
            this.y = y;
        }
    }

    /**
     * Ties a selector's id, its inflated view and the pixel point its view is centered on; pos is
     * replaced, not mutated, on each reposition.
     */
    static class Seletor{
        public int id;
        public View view;
        public Vector2 pos;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public View getView() {
            return view;
        }

        public void setView(View view) {
            this.view = view;
        }

        public Vector2 getPos() {
            return pos;
        }

        public void setPos(Vector2 pos) {
            this.pos = pos;
        }

        /**
         * Used only by createSelectors, which passes id i+1, the inflated root view and a (0,0)
         * position.
         */
        public Seletor(int id, View view, Vector2 pos) {
            this.id = id;
            this.view = view;
            this.pos = pos;
        }
    }

    /**
     * Receives the list index of the tapped selector (0 to 10), the same index that
     * changeButtonNOME, changeButtonImgNome and removeAtleta take.
     */
    public interface OnClickListener{
        public void OnClick(int id);
    }

    /**
     * Index i holds the selector with id i+1 for the views built in createSelectors; every
     * index-based method relies on that order.
     */
    List<Seletor> seletores = new ArrayList<>();

    /**
     * w and h are the pixel size of the field. w is kept in width and scales every x fraction; h
     * scales every y fraction. Selector positions stay (0,0) until a changeEsquema call.
     */
    public CampoPresenter(Activity context, int coreID, ViewGroup viewHolder,int w, int h){
        // Context has to be set before initView runs, because createSelectors inflates every
        // selector view with LayoutInflater.from(context).
        this.context = context;
        this.viewHolder = viewHolder;
        // Width and height are not read during initView; they are kept for the position calls that
        // come later through changeEsquema.
        this.width = w;
        this.height = h;

        Log.d("Campo","w:"+w+"| h :"+h);

        // Builds the field view and its eleven selectors and puts them into viewHolder, so the
        // presenter is on screen once the constructor returns.
        initView(coreID, viewHolder);
    }

    @Override
    protected View initView(int resID, ViewGroup viewHolder) {
        // The base class inflates resID and returns its root; the rest of this method works on
        // that view before it is attached.
        View v = super.initView(resID, viewHolder);

        // The layout given by coreID must contain relative_campo; it becomes the single parent for
        // every selector view.
        relativeLayout = v.findViewById(R.id.relative_campo);
        // Eleven selectors are built here, one for each id handled by the get methods.
        createSelectors(11);

        // Clearing the holder first leaves the field view as its only child, so a second presenter
        // built on the same holder replaces the first one.
        viewHolder.removeAllViews();
        viewHolder.addView(v);

        return v;
    }

    /**
     * Inflates number selector views into relativeLayout, wires both of their click targets to
     * onClickListener and records each one in seletores; views start fully transparent at (0,0).
     */
    public void createSelectors(int number){
        // Every view in the layout is removed before the size check, so only views inflated in
        // this same call are left in the layout afterward.
        relativeLayout.removeAllViews();

        // New views are inflated only when seletores holds fewer than number entries; in that case
        // number views are added in a single pass.
        if(seletores.size()<number){
            for(int i=0;i<number;i++){
                // Inflating with a null root drops the root's layout_ attributes, and addView then
                // gives default parameters; placement comes from setX and setY instead.
                View v = LayoutInflater.from(context).inflate(R.layout.include_campo_selector, null, false);
                View btn = v.findViewById(R.id.btn_selector);
                View img = v.findViewById(R.id.img_atleta);
                // The anonymous listeners can capture only an effectively final value, so i is
                // copied. The reported value is the index, not the id: tapping the third selector
                // reports 2, and seletores.get(2) holds the selector with id 3.
                int finalI = i;
                // Tapping btn forwards the index to onClickListener. changeImageOptions later
                // replaces this listener with a no-op on the selectors it fills.
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(onClickListener!=null)
                            onClickListener.OnClick(finalI);
                    }
                });

                // The image tap starts an AsyncOperation with this index and then forwards the
                // same index, and both happen only while a listener is set.
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(onClickListener!=null) {
                            new AsyncOperation(context,6,999, MainActivity.emptyAsync,58,finalI).execute();
                            onClickListener.OnClick(finalI);
                        }
                    }
                });

                // Transparent until putButton sets alpha to 1, so selectors stay hidden until a
                // formation has placed them.
                v.setAlpha(0);
                relativeLayout.addView(v);
                // Ids start at 1 because the get methods switch on 1 to 11; the (0,0) position
                // holds until changeSelectorPositions replaces it.
                seletores.add(new Seletor(i+1,v,new Vector2(0,0)));
            }
        }
    }

    /**
     * Stores the formation and moves every selector to its table point, shifted left by md as a
     * fraction of the width. With width 1080, md 0.05 and an x fraction of 0.5, the center lands
     * at (int)(1080 * 0.45), about 486 px.
     */
    public void changeEsquema(int esquemaID,float md){
        esquema = esquemaID;
        changeSelectorPositions(getCampoMethod(esquema),md);
    }

    /**
     * Same as changeEsquema with an md, except that my replaces the fixed 0.95 vertical baseline,
     * which lets the caller move the whole formation up or down.
     */
    public void changeEsquemaY(int esquemaID,float md,float my){
        esquema = esquemaID;
        changeSelectorPositionsY(getCampoMethod(esquema),md,my);
    }

    /**
     * Fills every selector from the lineup and then places them for its formation with no
     * horizontal shift.
     */
    public void changeEsquema(EscalacaoData escalacao){
        esquema = escalacao.getEsquema();
        // Content goes in first because changeImageOptions measures each view; putButton then
        // centers each selector using the measured size of its new image and text.
        changeImageOptions(escalacao);
        changeSelectorPositions(getCampoMethod(escalacao.getEsquema()),0);
    }

    /**
     * Writes player i of the lineup into selector i: image or placeholder, colored name and
     * percentage, and the filled look (btn hidden). It then centers each view on its current
     * stored point.
     */
    void changeImageOptions(EscalacaoData escalacao){
        // Only the field is updated here; positions stay as they were until
        // changeSelectorPositions runs.
        esquema = escalacao.getEsquema();

        //cria os seletores caso ainda nao existam
        if(seletores==null || seletores.size()<=0){
            // Builds the eleven selectors when the list is empty, so the loop below has views to
            // fill.
            createSelectors(11);
        }

        if(seletores.size()>0) {
            //dessenha todas as imgs
            for (int i = 0; i < escalacao.getPlayers().size(); i++) {
                // Player order decides the slot: player 0 fills seletores.get(0), whose id 1 takes
                // the first table entry for positioning.
                Seletor seltor = seletores.get(i);
                View v = seltor.view;
                View btn = v.findViewById(R.id.btn_selector);
                TextView txt = v.findViewById(R.id.txt_selector);
                txt.setVisibility(View.VISIBLE);
                final ImageView img = v.findViewById(R.id.img_atleta);
                final ImageView back = v.findViewById(R.id.back_player);
                final ImageView fore = v.findViewById(R.id.fore_player);
                img.setVisibility(View.VISIBLE);
                back.setVisibility(View.VISIBLE);
                fore.setVisibility(View.VISIBLE);
                // A null image path falls back to the placeholder drawable. The RequestOptions
                // asks Glide to decode the image as ARGB_8888.
                if (escalacao.getPlayers().get(i).getImg() != null) {
                    UTILS.getImageAt(context.getApplicationContext(), escalacao.getPlayers().get(i).getImg(), img, new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888));
                    // btn is hidden in both branches, so a filled selector shows only the image,
                    // its frame views and the text.
                    btn.setVisibility(View.INVISIBLE);
                } else {
                    img.setImageResource(R.drawable.player_placeholder);

                    btn.setVisibility(View.INVISIBLE);
                }

                // Text takes the form name, then " | ", then the percentage and a percent sign: a
                // name N with perc 40 shows "N | 40%", the name in solid white and the rest in
                // translucent white.
                EscalaAtleta atleta = escalacao.getPlayers().get(i);

                SpannableStringBuilder sp = new SpannableStringBuilder();

                SpannableString nome = new SpannableString(atleta.getName());
                nome.setSpan(new ForegroundColorSpan(Color.WHITE),0,atleta.getName().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.append(nome);

                // The left operand is already a String, so + '%' appends the percent character
                // rather than its numeric code.
                String temp = " | "+atleta.getPerc()+'%';
                SpannableString perc = new SpannableString(temp);
                // ARGB #99FFFFFF is white with alpha 0x99 (153 of 255, about 60 percent), which
                // dims the percentage next to the name.
                perc.setSpan(new ForegroundColorSpan(Color.parseColor("#99FFFFFF")),0,temp.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.append(perc);

                // SPANNABLE keeps the color spans on the text that TextView stores.
                txt.setText(sp, TextView.BufferType.SPANNABLE);

                int w, h = 0;
                // A measure spec of 0 is UNSPECIFIED, so the view reports the natural size of its
                // new content; half of each size turns the stored center point into the top-left
                // corner passed to setX and setY.
                v.measure(0, 0);
                w = v.getMeasuredWidth() / 2;
                h = v.getMeasuredHeight() / 2;
                // seltor.pos is still the point from the last positioning call here, (0,0) if none
                // ran; changeEsquema(EscalacaoData) moves the views again right after.
                seltor.view.setX(seltor.pos.x - w);
                seltor.view.setY(seltor.pos.y - h);

                //NADA
                btn.setOnClickListener(new View.OnClickListener() {
                    // The empty listener replaces the one set in createSelectors, so taps on btn
                    // of a filled selector no longer reach onClickListener; the image listener is
                    // left in place.
                    @Override
                    public void onClick(View v) {

                    }
                });

                // Stops after index 10, so at most eleven players are drawn, one for each
                // selector.
                if (i==10)
                    break;
            }
        }
    }

    /**
     * For each selector, looks up its id in the formation table and converts the fractions to
     * pixels. x is width * (fx - md), and y is height * (0.95 - fy), which turns fractions
     * measured upward from the bottom into screen coordinates measured downward from the top.
     */
    void changeSelectorPositions(CampoInterface campo,float md){
        for(int i=0;i<seletores.size();i++){
            // Looked up by the selector's id, not its list index, so the list order and the table
            // ids have to stay in step.
            Vector2 v = campo.GetPos(seletores.get(i).id);
            // Truncation in getMargin drops the fraction: width 1080 and an x of 0.11 with md 0
            // gives 118, not 118.8.
            float x = getMargin(width,v.x - md);
            // The flip puts small fractions near the bottom: with height 1000, the (0.5,0.04)
            // entry lands around 910 px from the top, and a y of 0.78 lands around 170 px.
            float y = getMargin(height,0.95f - v.y);
            // A new Vector2 is stored each time, and the changeButton methods and removeAtleta
            // later recenter on this same point.
            seletores.get(i).setPos(new Vector2(x,y));
            // putButton shows the view and centers it on the point just stored.
            putButton(seletores.get(i));
        }
    }

    /**
     * Same loop as changeSelectorPositions, with a caller-chosen baseline in place of 0.95.
     */
    void changeSelectorPositionsY(CampoInterface campo,float md,float my){
        for(int i=0;i<seletores.size();i++){
            Vector2 v = campo.GetPos(seletores.get(i).id);
            float x = getMargin(width,v.x - md);
            // With my equal to 0.95 this matches changeSelectorPositions exactly; a smaller my
            // moves every selector up by (0.95 - my) * height pixels.
            float y = getMargin(height,my - v.y);
            seletores.get(i).setPos(new Vector2(x,y));
            putButton(seletores.get(i));
        }
    }

    /**
     * Makes the selector visible and places its view so that the stored pixel point is the view's
     * center.
     */
    void putButton(Seletor seltor){
        seltor.view.setAlpha(1);
        int w,h = 0;
        // Uses the size from the view's latest measure pass; a view that has not been measured yet
        // reports 0, so its top-left corner sits on the point instead.
        w = seltor.view.getMeasuredWidth() / 2;
        h = seltor.view.getMeasuredHeight() / 2;
        // With t = 1 the interpolation returns its end value, so the view jumps straight to pos
        // minus half its size; the current X and Y have no effect on the result.
        float lerpX = MathUtils.lerp(seltor.view.getX(),seltor.pos.x - w,1f);
        float lerpY = MathUtils.lerp(seltor.view.getY(),seltor.pos.y - h,1f);
        seltor.view.setX(lerpX);
        seltor.view.setY(lerpY);
    }

    /**
     * Marks selector id as holding a player known only by name: placeholder image, plain text and
     * "-" in txt_plus. It then recenters the view on its stored point.
     */
    public void changeButtonNOME(int id, String nome){
        new AsyncOperation(context,6,999, MainActivity.emptyAsync,57,id).execute();

        // id is the list index 0 to 10 reported by the click callbacks, not Seletor.id; a value
        // outside the list makes get throw IndexOutOfBoundsException.
        Seletor seltor = seletores.get(id);
        View v = seltor.view;
        View btn = v.findViewById(R.id.btn_selector);
        TextView txt = v.findViewById(R.id.txt_selector);
        TextView plus = v.findViewById(R.id.txt_plus);
        ImageView img = v.findViewById(R.id.img_atleta);
        ImageView back = v.findViewById(R.id.back_player);
        ImageView fore = v.findViewById(R.id.fore_player);
        // No image path is taken here, so the placeholder is shown even when a photo exists
        // elsewhere.
        img.setImageResource(R.drawable.player_placeholder);
        img.setVisibility(View.VISIBLE);
        back.setVisibility(View.VISIBLE);
        fore.setVisibility(View.VISIBLE);
        // btn's 0.7 alpha persists on the view, so a later removeAtleta shows btn at 0.7 until a
        // changeButtonImgNome call sets it back to 1.
        btn.setVisibility(View.INVISIBLE);
        // "-" marks the slot as filled; removeAtleta sets it back to "+".
        plus.setText("-");

        btn.setAlpha(0.7f);
        txt.setText(nome);
        txt.setVisibility(View.VISIBLE);

        int w,h = 0;
        // Re-measuring after the text change keeps the view centered: a view measured at 200 by
        // 160 px is placed with its top-left at pos minus (100, 80).
        v.measure(0,0);
        w = v.getMeasuredWidth() / 2;
        h = v.getMeasuredHeight() / 2;
        seltor.view.setX(seltor.pos.x - w);
        seltor.view.setY(seltor.pos.y - h);
    }

    /**
     * Fills selector id with a photo when img is non-empty, otherwise the placeholder, and with
     * the name plus an optional percentage. It then places the view 10 px above its centered
     * position.
     */
    public void changeButtonImgNome(int id, String img, String nome, String perc){
        new AsyncOperation(context,6,999, MainActivity.emptyAsync,57,id).execute();

        Seletor seltor = seletores.get(id);
        View v = seltor.view;
        View btn = v.findViewById(R.id.btn_selector);
        TextView txt = v.findViewById(R.id.txt_selector);
        TextView plus = v.findViewById(R.id.txt_plus);
        ImageView iv = v.findViewById(R.id.img_atleta);
        ImageView back = v.findViewById(R.id.back_player);
        ImageView fore = v.findViewById(R.id.fore_player);

        // Both null and empty paths fall back to the placeholder; unlike changeImageOptions, no
        // RequestOptions are passed here.
        if (img!=null && !img.isEmpty()) {
            UTILS.getImageAt(context.getApplicationContext(), img, iv);
        }else{
            iv.setImageResource(R.drawable.player_placeholder);
        }
        iv.setVisibility(View.VISIBLE);
        back.setVisibility(View.VISIBLE);
        fore.setVisibility(View.VISIBLE);
        btn.setVisibility(View.INVISIBLE);
        plus.setText("-");

        btn.setAlpha(1f);

        // A null or empty perc shows the bare name, and the " | " separator and percent sign
        // appear only when a value is given.
        if(perc!=null && !perc.isEmpty()){
            SpannableStringBuilder sp = new SpannableStringBuilder();

            SpannableString name = new SpannableString(nome);
            name.setSpan(new ForegroundColorSpan(Color.WHITE),0,nome.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.append(name);

            String temp = " | "+perc+'%';
            SpannableString percent = new SpannableString(temp);
            // Alpha 0x50 (80 of 255, about 31 percent) makes the percentage dimmer here than the
            // 0x99 used in changeImageOptions.
            percent.setSpan(new ForegroundColorSpan(Color.parseColor("#50FFFFFF")),0,temp.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.append(percent);

            txt.setText(sp, TextView.BufferType.SPANNABLE);
            txt.setVisibility(View.VISIBLE);
        }else {
            txt.setText(nome);
            txt.setVisibility(View.VISIBLE);
        }

        int w,h = 0;
        v.measure(0,0);
        w = v.getMeasuredWidth() / 2;
        // Adding 10 to the half height raises the view 10 px: with a measured height of 160, h is
        // 90 and the top sits 90 px above pos.y instead of 80.
        h = (v.getMeasuredHeight()  / 2) + 10;
        seltor.view.setX(seltor.pos.x - w);
        seltor.view.setY(seltor.pos.y - h);
    }

    /**
     * Same as the four-argument version without a percentage: photo or placeholder, plain name and
     * the same 10 px upward offset.
     */
    public void changeButtonImgNome(int id, String img, String nome){
        new AsyncOperation(context,6,999, MainActivity.emptyAsync,61,id).execute();

        Seletor seltor = seletores.get(id);
        View v = seltor.view;
        View btn = v.findViewById(R.id.btn_selector);
        TextView txt = v.findViewById(R.id.txt_selector);
        TextView plus = v.findViewById(R.id.txt_plus);
        ImageView iv = v.findViewById(R.id.img_atleta);
        ImageView back = v.findViewById(R.id.back_player);
        ImageView fore = v.findViewById(R.id.fore_player);

        if (img!=null && !img.isEmpty()) {
            UTILS.getImageAt(context.getApplicationContext(), img, iv);
        }else{
            iv.setImageResource(R.drawable.player_placeholder);
        }
        iv.setVisibility(View.VISIBLE);
        back.setVisibility(View.VISIBLE);
        fore.setVisibility(View.VISIBLE);
        btn.setVisibility(View.INVISIBLE);
        plus.setText("-");

        btn.setAlpha(1f);
        // Plain text only, so any color spans set by an earlier call are replaced.
        txt.setText(nome);
        txt.setVisibility(View.VISIBLE);

        int w,h = 0;
        v.measure(0,0);
        w = v.getMeasuredWidth() / 2;
        // Same 10 px lift as the four-argument version, so both variants line up vertically at a
        // given slot.
        h = (v.getMeasuredHeight()  / 2) + 10;
        seltor.view.setX(seltor.pos.x - w);
        seltor.view.setY(seltor.pos.y - h);
    }

    /**
     * Returns selector id to its empty state: no image or frame, empty text, btn visible and "+"
     * in txt_plus. It then recenters the view on its stored point.
     */
    public void removeAtleta(int id){
        new AsyncOperation(context,6,999, MainActivity.emptyAsync,61,id).execute();

        Seletor seltor = seletores.get(id);
        View v = seltor.view;
        ImageView iv = v.findViewById(R.id.img_atleta);
        ImageView back = v.findViewById(R.id.back_player);
        ImageView fore = v.findViewById(R.id.fore_player);
        TextView txt = v.findViewById(R.id.txt_selector);
        TextView plus = v.findViewById(R.id.txt_plus);
        View btn = v.findViewById(R.id.btn_selector);
        // Clearing the bitmap drops the shown image, and GONE takes the image, the frame views and
        // the text out of layout, so the measure below reports the smaller size of an empty slot.
        iv.setImageBitmap(null);
        iv.setVisibility(View.GONE);
        back.setVisibility(View.GONE);
        fore.setVisibility(View.GONE);
        // btn becomes tappable again, but if changeImageOptions has replaced its listener with the
        // no-op one, taps still do nothing.
        btn.setVisibility(View.VISIBLE);
        txt.setVisibility(View.GONE);
        txt.setText("");
        plus.setText("+");

        int w,h = 0;
        // Centered without the 10 px lift used by changeButtonImgNome, so an empty slot sits
        // exactly on its stored point.
        v.measure(0,0);
        w = v.getMeasuredWidth() / 2;
        h = v.getMeasuredHeight() / 2;
        seltor.view.setX(seltor.pos.x - w);
        seltor.view.setY(seltor.pos.y - h);
    }

    /**
     * Maps formation numbers 1 to 17 to the get methods as CampoInterface references; any other
     * number returns null. The references are bound to this instance, so isShareCampo is read each
     * time a position is looked up, not when the reference is created.
     */
    CampoPresenter.CampoInterface getCampoMethod(int esquemaID){
        switch (esquemaID){
            case 1:
                return this::get343;
            case 2:
                return this::get352;
            case 3:
                return this::get4132;
            case 4:
                return this::get41212;
            case 5:
                return this::get4141;
            case 6:
                return this::get4222;
            case 7:
                return this::get4231;
            case 8:
                return this::get424;
            case 9:
                return this::get433;
            case 10:
                return this::get433falso9;
            case 11:
                return this::get4411;
            case 12:
                return this::get442;
            case 13:
                return this::get451;
            case 14:
                return this::get5212;
            case 15:
                return this::get523;
            case 16:
                return this::get532;
            case 17:
                return this::get541;
        }
        return null;
    }

    /**
     * Table with three at the back (ids 2 to 4 at y 0.22), four across (5 to 8 at 0.47), 9 and 11
     * wide at 0.72 and 10 central at 0.77. The second table raises every y by 0.01 and pulls 2 and
     * 4 in to x 0.24 and 0.76.
     */
    CampoPresenter.Vector2 get343(int id){
        if(!isShareCampo){
            switch (id){
                case 1: //goleiro
                    return new CampoPresenter.Vector2(0.5f,0.03f);
                case 5:
                    return new CampoPresenter.Vector2(0.11f,0.47f);
                case 3:
                    return new CampoPresenter.Vector2(0.5f,0.22f);
                case 4:
                    return new CampoPresenter.Vector2(0.8f,0.22f);
                case 2:
                    return new CampoPresenter.Vector2(0.2f,0.22f);
                case 8:
                    return new CampoPresenter.Vector2(0.89f,0.47f);
                case 6:
                    return new CampoPresenter.Vector2(0.35f,0.47f);
                case 7:
                    return new CampoPresenter.Vector2(0.65f,0.47f);
                case 9:
                    return new CampoPresenter.Vector2(0.2f,0.72f);
                case 11:
                    return new CampoPresenter.Vector2(0.8f,0.72f);
                case 10:
                    return new CampoPresenter.Vector2(0.5f,0.77000004f);
            }
        }else{
            switch (id){
                case 1: //goleiro
                    return new CampoPresenter.Vector2(0.5f,0.04f);
                case 5:
                    return new CampoPresenter.Vector2(0.11f,0.48f);
                case 3:
                    return new CampoPresenter.Vector2(0.5f,0.23f);
                case 4:
                    return new CampoPresenter.Vector2(0.76f,0.23f);
                case 2:
                    return new CampoPresenter.Vector2(0.24000001f,0.23f);
                case 8:
                    return new CampoPresenter.Vector2(0.89f,0.48f);
                case 6:
                    return new CampoPresenter.Vector2(0.35f,0.48f);
                case 7:
                    return new CampoPresenter.Vector2(0.65f,0.48f);
                case 9:
                    return new CampoPresenter.Vector2(0.2f,0.73f);
                case 11:
                    return new CampoPresenter.Vector2(0.8f,0.73f);
                case 10:
                    return new CampoPresenter.Vector2(0.5f,0.78000003f);
            }
        }

        // Reached only for ids outside 1 to 11, as in every get method below.
        return null;
    }

    /**
     * Same back three and line of four as get343; 10 sits centrally at y 0.6, ahead of that line,
     * and 9 and 11 form a pair at x 0.32 and 0.68 near the top at 0.79. The second table adds 0.01
     * to each y.
     */
    CampoPresenter.Vector2 get352(int id){
        if(!isShareCampo){
            switch (id){
                case 1: //goleiro
                    return new CampoPresenter.Vector2(0.5f,0.03f);
                case 5:
                    return new CampoPresenter.Vector2(0.11f,0.47f);
                case 3:
                    return new CampoPresenter.Vector2(0.5f,0.22f);
                case 4:
                    return new CampoPresenter.Vector2(0.8f,0.22f);
                case 2:
                    return new CampoPresenter.Vector2(0.2f,0.22f);
                case 8:
                    return new CampoPresenter.Vector2(0.89f,0.47f);
                case 6:
                    return new CampoPresenter.Vector2(0.35f,0.47f);
                case 7:
                    return new CampoPresenter.Vector2(0.65f,0.47f);
                case 9:
                    return new CampoPresenter.Vector2(0.32f,0.79f);
                case 11:
                    return new CampoPresenter.Vector2(0.68f,0.79f);
                case 10:
                    return new CampoPresenter.Vector2(0.5f,0.6f);
            }
        }else{
            switch (id){
                case 1: //goleiro
                    return new CampoPresenter.Vector2(0.5f,0.04f);
                case 5:
                    return new CampoPresenter.Vector2(0.11f,0.48f);
                case 3:
                    return new CampoPresenter.Vector2(0.5f,0.23f);
                case 4:
                    return new CampoPresenter.Vector2(0.76f,0.23f);
                case 2:
                    return new CampoPresenter.Vector2(0.24000001f,0.23f);
                case 8:
                    return new CampoPresenter.Vector2(0.89f,0.48f);
                case 6:
                    return new CampoPresenter.Vector2(0.35f,0.48f);
                case 7:
                    return new CampoPresenter.Vector2(0.65f,0.48f);
                case 9:
                    return new CampoPresenter.Vector2(0.32f,0.8f);
                case 11:
                    return new CampoPresenter.Vector2(0.68f,0.8f);
                case 10:
                    return new CampoPresenter.Vector2(0.5f,0.61f);
            }
        }

        return null;
    }

    /**
     * Back four with the wide ids 2 and 5 at y 0.22 and the central ids 3 and 4 slightly deeper at
     * 0.19, id 6 alone at 0.4, ids 7 to 9 across at 0.59 and a pair (10, 11) at 0.79. In the
     * second table the back four narrows to x 0.15, 0.38, 0.62 and 0.85, and most y values rise by
     * 0.01.
     */
    CampoPresenter.Vector2 get4132(int id){
        if(!isShareCampo){
            switch (id){
                case 1: //goleiro
                    return new CampoPresenter.Vector2(0.5f,0.03f);
                case 5:
                    return new CampoPresenter.Vector2(0.89f,0.22f);
                case 3:
                    return new CampoPresenter.Vector2(0.35f,0.19f);
                case 4:
                    return new CampoPresenter.Vector2(0.65f,0.19f);
                case 2:
                    return new CampoPresenter.Vector2(0.11f,0.22f);
                case 8:
                    return new CampoPresenter.Vector2(0.5f,0.59000003f);
                case 6:
                    return new CampoPresenter.Vector2(0.5f,0.4f);
                case 7:
                    return new CampoPresenter.Vector2(0.2f,0.59000003f);
                case 9:
                    return new CampoPresenter.Vector2(0.8f,0.59000003f);
                case 11:
                    return new CampoPresenter.Vector2(0.68f,0.79f);
                case 10:
                    return new CampoPresenter.Vector2(0.32f,0.79f);
            }
        }else{
            switch (id){
                case 1: //goleiro
                    return new CampoPresenter.Vector2(0.5f,0.04f);
                case 5:
                    return new CampoPresenter.Vector2(0.84999996f,0.23f);
                case 3:
                    return new CampoPresenter.Vector2(0.38f,0.20f);
                case 4:
                    return new CampoPresenter.Vector2(0.62f,0.20f);
                case 2:
                    return new CampoPresenter.Vector2(0.15f,0.23f);
                case 8:
                    return new CampoPresenter.Vector2(0.5f,0.60f);
                case 6:
                    return new CampoPresenter.Vector2(0.5f,0.41f);
                case 7:
                    return new CampoPresenter.Vector2(0.2f,0.59000003f);
                case 9:
                    return new CampoPresenter.Vector2(0.8f,0.6f);
                case 11:
                    return new CampoPresenter.Vector2(0.68f,0.8f);
                case 10:
                    return new CampoPresenter.Vector2(0.32f,0.8f);
            }
        }

        return null;
    }

    /**
     * Same back four as get4132; then 6 at the center (0.38), 7 and 9 wide at 0.5, 8 at the center
     * further up (0.62) and a pair at 0.79. The second table uses the narrower back four and adds
     * 0.01 to each y.
     */
    CampoPresenter.Vector2 get41212(int id){
        if(!isShareCampo){
            switch (id){
                case 1: //goleiro
                    return new CampoPresenter.Vector2(0.5f,0.03f);
                case 5:
                    return new CampoPresenter.Vector2(0.89f,0.22f);
                case 3:
                    return new CampoPresenter.Vector2(0.35f,0.19f);
                case 4:
                    return new CampoPresenter.Vector2(0.65f,0.19f);
                case 2:
                    return new CampoPresenter.Vector2(0.11f,0.22f);
                case 8:
                    return new CampoPresenter.Vector2(0.5f,0.62f);
                case 6:
                    return new CampoPresenter.Vector2(0.5f,0.38f);
                case 7:
                    return new CampoPresenter.Vector2(0.25f,0.49999997f);
                case 9:
                    return new CampoPresenter.Vector2(0.75f,0.49999997f);
                case 11:
                    return new CampoPresenter.Vector2(0.68f,0.79f);
                case 10:
                    return new CampoPresenter.Vector2(0.32f,0.79f);
            }
        }else{
            switch (id){
                case 1: //goleiro
                    return new CampoPresenter.Vector2(0.5f,0.04f);
                case 5:
                    return new CampoPresenter.Vector2(0.84999996f,0.23f);
                case 3:
                    return new CampoPresenter.Vector2(0.38f,0.2f);
                case 4:
                    return new CampoPresenter.Vector2(0.62f,0.20f);
                case 2:
                    return new CampoPresenter.Vector2(0.15f,0.23f);
                case 8:
                    return new CampoPresenter.Vector2(0.5f,0.63f);
                case 6:
                    return new CampoPresenter.Vector2(0.5f,0.39f);
                case 7:
                    return new CampoPresenter.Vector2(0.25f,0.51f);
                case 9:
                    return new CampoPresenter.Vector2(0.75f,0.51f);
                case 11:
                    return new CampoPresenter.Vector2(0.68f,0.8f);
                case 10:
                    return new CampoPresenter.Vector2(0.32f,0.8f);
            }
        }

        return null;
    }

    /**
     * Back four, a single id 6 at y 0.38, four across at 0.57 with 7, 8, 9 and 10 from left to
     * right, and 11 alone at the center (0.77). The second table narrows the back four and raises
     * each y by 0.01.
     */
    CampoPresenter.Vector2 get4141(int id){
        if(!isShareCampo){
            switch (id){
                case 1: //goleiro
                    return new CampoPresenter.Vector2(0.5f,0.03f);
                case 5:
                    return new CampoPresenter.Vector2(0.89f,0.22f);
                case 3:
                    return new CampoPresenter.Vector2(0.35f,0.19f);
                case 4:
                    return new CampoPresenter.Vector2(0.65f,0.19f);
                case 2:
                    return new CampoPresenter.Vector2(0.11f,0.22f);
                case 8:
                    return new CampoPresenter.Vector2(0.35f,0.57000005f);
                case 6:
                    return new CampoPresenter.Vector2(0.5f,0.38f);
                case 7:
                    return new CampoPresenter.Vector2(0.11f,0.57000005f);
                case 9:
                    return new CampoPresenter.Vector2(0.65f,0.57000005f);
                case 11:
                    return new CampoPresenter.Vector2(0.5f,0.77000004f);
                case 10:
                    return new CampoPresenter.Vector2(0.89f,0.57000005f);
            }
        }else{
            switch (id){
                case 1: //goleiro
                    return new CampoPresenter.Vector2(0.5f,0.04f);
                case 5:
                    return new CampoPresenter.Vector2(0.84999996f,0.23f);
                case 3:
                    return new CampoPresenter.Vector2(0.38f,0.2f);
                case 4:
                    return new CampoPresenter.Vector2(0.62f,0.20f);
                case 2:
                    return new CampoPresenter.Vector2(0.15f,0.23f);
                case 8:
                    return new CampoPresenter.Vector2(0.35f,0.58000004f);
                case 6:
                    return new CampoPresenter.Vector2(0.5f,0.39f);
                case 7:
                    return new CampoPresenter.Vector2(0.11f,0.58000004f);
                case 9:
                    return new CampoPresenter.Vector2(0.65f,0.58000004f);
                case 11:
                    return new CampoPresenter.Vector2(0.5f,0.78000003f);
                case 10:
                    return new CampoPresenter.Vector2(0.89f,0.58000004f);
            }
        }

        return null;
    }

    /**
     * Back four, then three pairs: 6 and 7 at y 0.39, 8 and 9 wider at 0.6, and 10 and 11 at 0.79.
     * The second table narrows the back four and raises each y by 0.01.
     */
    CampoPresenter.Vector2 get4222(int id){
        if(!isShareCampo){
            switch (id){
                case 1: //goleiro
                    return new CampoPresenter.Vector2(0.5f,0.03f);
                case 5:
                    return new CampoPresenter.Vector2(0.89f,0.22f);
                case 3:
                    return new CampoPresenter.Vector2(0.35f,0.19f);
                case 4:
                    return new CampoPresenter.Vector2(0.65f,0.19f);
                case 2:
                    return new CampoPresenter.Vector2(0.11f,0.22f);
                case 8:
                    return new CampoPresenter.Vector2(0.22f,0.6f);
                case 6:
                    return new CampoPresenter.Vector2(0.33f,0.39f);
                case 7:
                    return new CampoPresenter.Vector2(0.67f,0.39f);
                case 9:
                    return new CampoPresenter.Vector2(0.78f,0.6f);
                case 11:
                    return new CampoPresenter.Vector2(0.67f,0.79f);
                case 10:
                    return new CampoPresenter.Vector2(0.33f,0.79f);
            }
        }else{
            switch (id){
                case 1: //goleiro
                    return new CampoPresenter.Vector2(0.5f,0.04f);
                case 5:
                    return new CampoPresenter.Vector2(0.84999996f,0.23f);
                case 3:
                    return new CampoPresenter.Vector2(0.38f,0.2f);
                case 4:
                    return new CampoPresenter.Vector2(0.62f,0.20f);
                case 2:
                    return new CampoPresenter.Vector2(0.15f,0.23f);
                case 8:
                    return new CampoPresenter.Vector2(0.22f,0.61f);
                case 6:
                    return new CampoPresenter.Vector2(0.33f,0.39999998f);
                case 7:
                    return new CampoPresenter.Vector2(0.67f,0.39999998f);
                case 9:
                    return new CampoPresenter.Vector2(0.78f,0.61f);
                case 11:
                    return new CampoPresenter.Vector2(0.67f,0.8f);
                case 10:
                    return new CampoPresenter.Vector2(0.33f,0.8f);
            }
        }

        return null;
    }

    /**
     * Back four, 6 and 7 at y 0.39, a line of three at 0.6 (8 left, 9 center, 10 right) and 11
     * alone at the center (0.79). The second table narrows the back four and raises each y by
     * 0.01.
     */
    CampoPresenter.Vector2 get4231(int id){
        if(!isShareCampo){
            switch (id){
                case 1: //goleiro
                    return new CampoPresenter.Vector2(0.5f,0.03f);
                case 5:
                    return new CampoPresenter.Vector2(0.89f,0.22f);
                case 3:
                    return new CampoPresenter.Vector2(0.35f,0.19f);
                case 4:
                    return new CampoPresenter.Vector2(0.65f,0.19f);
                case 2:
                    return new CampoPresenter.Vector2(0.11f,0.22f);
                case 8:
                    return new CampoPresenter.Vector2(0.22f,0.6f);
                case 6:
                    return new CampoPresenter.Vector2(0.33f,0.39f);
                case 7:
                    return new CampoPresenter.Vector2(0.67f,0.39f);
                case 9:
                    return new CampoPresenter.Vector2(0.5f,0.6f);
                case 11:
                    return new CampoPresenter.Vector2(0.5f,0.79f);
                case 10:
                    return new CampoPresenter.Vector2(0.78f,0.6f);
            }
        }else{
            switch (id){
                case 1: //goleiro
                    return new CampoPresenter.Vector2(0.5f,0.04f);
                case 5:
                    return new CampoPresenter.Vector2(0.84999996f,0.23f);
                case 3:
                    return new CampoPresenter.Vector2(0.38f,0.2f);
                case 4:
                    return new CampoPresenter.Vector2(0.62f,0.20f);
                case 2:
                    return new CampoPresenter.Vector2(0.15f,0.23f);
                case 8:
                    return new CampoPresenter.Vector2(0.22f,0.61f);
                case 6:
                    return new CampoPresenter.Vector2(0.33f,0.39999998f);
                case 7:
                    return new CampoPresenter.Vector2(0.67f,0.39999998f);
                case 9:
                    return new CampoPresenter.Vector2(0.5f,0.61f);
                case 11:
                    return new CampoPresenter.Vector2(0.5f,0.8f);
                case 10:
                    return new CampoPresenter.Vector2(0.78f,0.61f);
            }
        }

        return null;
    }

    /**
     * Back four, 6 and 7 at y 0.47, then four up front: 8 and 11 wide at 0.75, with 9 and 10
     * inside them slightly higher at 0.79. The second table narrows the back four and raises each
     * y by 0.01.
     */
    CampoPresenter.Vector2 get424(int id){
        if(!isShareCampo){
            switch (id){
                case 1: //goleiro
                    return new CampoPresenter.Vector2(0.5f,0.03f);
                case 5:
                    return new CampoPresenter.Vector2(0.89f,0.22f);
                case 3:
                    return new CampoPresenter.Vector2(0.35f,0.19f);
                case 4:
                    return new CampoPresenter.Vector2(0.65f,0.19f);
                case 2:
                    return new CampoPresenter.Vector2(0.11f,0.22f);
                case 8:
                    return new CampoPresenter.Vector2(0.11f,0.75f);
                case 6:
                    return new CampoPresenter.Vector2(0.33f,0.47f);
                case 7:
                    return new CampoPresenter.Vector2(0.67f,0.47f);
                case 9:
                    return new CampoPresenter.Vector2(0.35f,0.79f);
                case 11:
                    return new CampoPresenter.Vector2(0.89f,0.75f);
                case 10:
                    return new CampoPresenter.Vector2(0.65f,0.79f);
            }
        }else{
            switch (id){
                case 1: //goleiro
                    return new CampoPresenter.Vector2(0.5f,0.04f);
                case 5:
                    return new CampoPresenter.Vector2(0.84999996f,0.23f);
                case 3:
                    return new CampoPresenter.Vector2(0.38f,0.2f);
                case 4:
                    return new CampoPresenter.Vector2(0.62f,0.20f);
                case 2:
                    return new CampoPresenter.Vector2(0.15f,0.23f);
                case 8:
                    return new CampoPresenter.Vector2(0.11f,0.76f);
                case 6:
                    return new CampoPresenter.Vector2(0.33f,0.48f);
                case 7:
                    return new CampoPresenter.Vector2(0.67f,0.48f);
                case 9:
                    return new CampoPresenter.Vector2(0.35f,0.8f);
                case 11:
                    return new CampoPresenter.Vector2(0.89f,0.76f);
                case 10:
                    return new CampoPresenter.Vector2(0.65f,0.8f);
            }
        }

        return null;
    }

    /**
     * Back four; then a midfield of three with 7 deeper at the center (0.42) and 6 and 8 at 0.49,
     * and a front line with 9 and 11 wide at 0.72 and 10 central at 0.77. The second table narrows
     * the back four and raises most y values by 0.01.
     */
    CampoPresenter.Vector2 get433(int id){
        if(!isShareCampo){
            switch (id){
                case 1: //goleiro
                    return new CampoPresenter.Vector2(0.5f,0.03f);
                case 5:
                    return new CampoPresenter.Vector2(0.89f,0.22f);
                case 3:
                    return new CampoPresenter.Vector2(0.35f,0.19f);
                case 4:
                    return new CampoPresenter.Vector2(0.65f,0.19f);
                case 2:
                    return new CampoPresenter.Vector2(0.11f,0.22f);
                case 8:
                    return new CampoPresenter.Vector2(0.69f,0.48999998f);
                case 6:
                    return new CampoPresenter.Vector2(0.31f,0.48999998f);
                case 7:
                    return new CampoPresenter.Vector2(0.5f,0.42f);
                case 9:
                    return new CampoPresenter.Vector2(0.2f,0.72f);
                case 11:
                    return new CampoPresenter.Vector2(0.8f,0.72f);
                case 10:
                    return new CampoPresenter.Vector2(0.5f,0.77000004f);
            }
        }else{
            switch (id){
                case 1: //goleiro
                    return new CampoPresenter.Vector2(0.5f,0.04f);
                case 5:
                    return new CampoPresenter.Vector2(0.84999996f,0.23f);
                case 3:
                    return new CampoPresenter.Vector2(0.38f,0.2f);
                case 4:
                    return new CampoPresenter.Vector2(0.62f,0.20f);
                case 2:
                    return new CampoPresenter.Vector2(0.15f,0.23f);
                case 8:
                    return new CampoPresenter.Vector2(0.69f,0.48999998f);
                case 6:
                    return new CampoPresenter.Vector2(0.31f,0.49999997f);
                case 7:
                    return new CampoPresenter.Vector2(0.5f,0.42999998f);
                case 9:
                    return new CampoPresenter.Vector2(0.2f,0.73f);
                case 11:
                    return new CampoPresenter.Vector2(0.8f,0.73f);
                case 10:
                    return new CampoPresenter.Vector2(0.5f,0.78000003f);
            }
        }

        return null;
    }

    /**
     * Identical to get433 except for id 10, which drops from 0.77 to 0.68, below the 0.72 wide
     * pair, so the central player sits behind the two wide ones. The second table puts 10 at 0.69.
     */
    CampoPresenter.Vector2 get433falso9(int id){
        if(!isShareCampo){
            switch (id){
                case 1: //goleiro
                    return new CampoPresenter.Vector2(0.5f,0.03f);
                case 5:
                    return new CampoPresenter.Vector2(0.89f,0.22f);
                case 3:
                    return new CampoPresenter.Vector2(0.35f,0.19f);
                case 4:
                    return new CampoPresenter.Vector2(0.65f,0.19f);
                case 2:
                    return new CampoPresenter.Vector2(0.11f,0.22f);
                case 8:
                    return new CampoPresenter.Vector2(0.69f,0.48999998f);
                case 6:
                    return new CampoPresenter.Vector2(0.31f,0.48999998f);
                case 7:
                    return new CampoPresenter.Vector2(0.5f,0.42f);
                case 9:
                    return new CampoPresenter.Vector2(0.2f,0.72f);
                case 11:
                    return new CampoPresenter.Vector2(0.8f,0.72f);
                case 10:
                    return new CampoPresenter.Vector2(0.5f,0.68f);
            }
        }else{
            switch (id){
                case 1: //goleiro
                    return new CampoPresenter.Vector2(0.5f,0.04f);
                case 5:
                    return new CampoPresenter.Vector2(0.84999996f,0.23f);
                case 3:
                    return new CampoPresenter.Vector2(0.38f,0.2f);
                case 4:
                    return new CampoPresenter.Vector2(0.62f,0.20f);
                case 2:
                    return new CampoPresenter.Vector2(0.15f,0.23f);
                case 8:
                    return new CampoPresenter.Vector2(0.69f,0.49999997f);
                case 6:
                    return new CampoPresenter.Vector2(0.31f,0.49999997f);
                case 7:
                    return new CampoPresenter.Vector2(0.5f,0.42999998f);
                case 9:
                    return new CampoPresenter.Vector2(0.2f,0.73f);
                case 11:
                    return new CampoPresenter.Vector2(0.8f,0.73f);
                case 10:
                    return new CampoPresenter.Vector2(0.5f,0.69f);
            }
        }

        return null;
    }

    /**
     * Back four, four across at y 0.47 (6, 7, 8, 9 from left to right), 10 at the center (0.59)
     * and 11 at the center further up (0.77). The second table narrows the back four and raises
     * each y by 0.01.
     */
    CampoPresenter.Vector2 get4411(int id){
        if(!isShareCampo){
            switch (id){
                case 1: //goleiro
                    return new CampoPresenter.Vector2(0.5f,0.03f);
                case 5:
                    return new CampoPresenter.Vector2(0.89f,0.22f);
                case 3:
                    return new CampoPresenter.Vector2(0.35f,0.19f);
                case 4:
                    return new CampoPresenter.Vector2(0.65f,0.19f);
                case 2:
                    return new CampoPresenter.Vector2(0.11f,0.22f);
                case 8:
                    return new CampoPresenter.Vector2(0.65f,0.47f);
                case 6:
                    return new CampoPresenter.Vector2(0.11f,0.47f);
                case 7:
                    return new CampoPresenter.Vector2(0.35f,0.47f);
                case 9:
                    return new CampoPresenter.Vector2(0.89f,0.47f);
                case 11:
                    return new CampoPresenter.Vector2(0.5f,0.77000004f);
                case 10:
                    return new CampoPresenter.Vector2(0.5f,0.59000003f);
            }
        }else{
            switch (id){
                case 1: //goleiro
                    return new CampoPresenter.Vector2(0.5f,0.04f);
                case 5:
                    return new CampoPresenter.Vector2(0.84999996f,0.23f);
                case 3:
                    return new CampoPresenter.Vector2(0.38f,0.2f);
                case 4:
                    return new CampoPresenter.Vector2(0.62f,0.20f);
                case 2:
                    return new CampoPresenter.Vector2(0.15f,0.23f);
                case 8:
                    return new CampoPresenter.Vector2(0.65f,0.48f);
                case 6:
                    return new CampoPresenter.Vector2(0.11f,0.48f);
                case 7:
                    return new CampoPresenter.Vector2(0.35f,0.48f);
                case 9:
                    return new CampoPresenter.Vector2(0.89f,0.48f);
                case 11:
                    return new CampoPresenter.Vector2(0.5f,0.78000003f);
                case 10:
                    return new CampoPresenter.Vector2(0.5f,0.6f);
            }
        }

        return null;
    }

    /**
     * Same back four and line of four as get4411, with 10 and 11 as a pair at x 0.32 and 0.68 at y
     * 0.75. The second table narrows the back four and raises each y by 0.01.
     */
    CampoPresenter.Vector2 get442(int id){
        if(!isShareCampo){
            switch (id){
                case 1: //goleiro
                    return new CampoPresenter.Vector2(0.5f,0.03f);
                case 5:
                    return new CampoPresenter.Vector2(0.89f,0.22f);
                case 3:
                    return new CampoPresenter.Vector2(0.35f,0.19f);
                case 4:
                    return new CampoPresenter.Vector2(0.65f,0.19f);
                case 2:
                    return new CampoPresenter.Vector2(0.11f,0.22f);
                case 8:
                    return new CampoPresenter.Vector2(0.65f,0.47f);
                case 6:
                    return new CampoPresenter.Vector2(0.11f,0.47f);
                case 7:
                    return new CampoPresenter.Vector2(0.35f,0.47f);
                case 9:
                    return new CampoPresenter.Vector2(0.89f,0.47f);
                case 11:
                    return new CampoPresenter.Vector2(0.68f,0.75f);
                case 10:
                    return new CampoPresenter.Vector2(0.32f,0.75f);
            }
        }else{
            switch (id){
                case 1: //goleiro
                    return new CampoPresenter.Vector2(0.5f,0.04f);
                case 5:
                    return new CampoPresenter.Vector2(0.84999996f,0.23f);
                case 3:
                    return new CampoPresenter.Vector2(0.38f,0.2f);
                case 4:
                    return new CampoPresenter.Vector2(0.62f,0.20f);
                case 2:
                    return new CampoPresenter.Vector2(0.15f,0.23f);
                case 8:
                    return new CampoPresenter.Vector2(0.65f,0.48f);
                case 6:
                    return new CampoPresenter.Vector2(0.11f,0.48f);
                case 7:
                    return new CampoPresenter.Vector2(0.35f,0.48f);
                case 9:
                    return new CampoPresenter.Vector2(0.89f,0.48f);
                case 11:
                    return new CampoPresenter.Vector2(0.68f,0.76f);
                case 10:
                    return new CampoPresenter.Vector2(0.32f,0.76f);
            }
        }

        return null;
    }

    /**
     * Back four and a midfield of five: 8 at the center (0.42), 6 and 10 wide at 0.47, 7 and 9
     * inside at 0.51. 11 sits alone at the center (0.75). The second table narrows the back four
     * and raises each y by 0.01.
     */
    CampoPresenter.Vector2 get451(int id){
        if(!isShareCampo){
            switch (id){
                case 1: //goleiro
                    return new CampoPresenter.Vector2(0.5f,0.03f);
                case 5:
                    return new CampoPresenter.Vector2(0.89f,0.22f);
                case 3:
                    return new CampoPresenter.Vector2(0.35f,0.19f);
                case 4:
                    return new CampoPresenter.Vector2(0.65f,0.19f);
                case 2:
                    return new CampoPresenter.Vector2(0.11f,0.22f);
                case 8:
                    return new CampoPresenter.Vector2(0.5f,0.42f);
                case 6:
                    return new CampoPresenter.Vector2(0.11f,0.47f);
                case 7:
                    return new CampoPresenter.Vector2(0.33f,0.51000005f);
                case 9:
                    return new CampoPresenter.Vector2(0.67f,0.51000005f);
                case 11:
                    return new CampoPresenter.Vector2(0.5f,0.75f);
                case 10:
                    return new CampoPresenter.Vector2(0.89f,0.47f);
            }
        }else{
            switch (id){
                case 1: //goleiro
                    return new CampoPresenter.Vector2(0.5f,0.04f);
                case 5:
                    return new CampoPresenter.Vector2(0.84999996f,0.23f);
                case 3:
                    return new CampoPresenter.Vector2(0.38f,0.2f);
                case 4:
                    return new CampoPresenter.Vector2(0.62f,0.20f);
                case 2:
                    return new CampoPresenter.Vector2(0.15f,0.23f);
                case 8:
                    return new CampoPresenter.Vector2(0.5f,0.42999998f);
                case 6:
                    return new CampoPresenter.Vector2(0.11f,0.48f);
                case 7:
                    return new CampoPresenter.Vector2(0.33f,0.52000004f);
                case 9:
                    return new CampoPresenter.Vector2(0.67f,0.52000004f);
                case 11:
                    return new CampoPresenter.Vector2(0.5f,0.76f);
                case 10:
                    return new CampoPresenter.Vector2(0.89f,0.48f);
            }
        }

        return null;
    }

    /**
     * Five at the back, with 4 at the center at y 0.2, 3 and 5 at 0.24 and the wide ids 2 and 6 at
     * 0.27; 7 and 8 at 0.41, 9 alone at 0.59, and a pair at 0.75. The second table moves the whole
     * shape further up than in the four-back tables, by 0.02 to 0.07, and narrows the back five
     * slightly.
     */
    CampoPresenter.Vector2 get5212(int id){
        if(!isShareCampo){
            switch (id){
                case 1: //goleiro
                    return new CampoPresenter.Vector2(0.5f,0.03f);
                case 5:
                    return new CampoPresenter.Vector2(0.68f,0.24000001f);
                case 3:
                    return new CampoPresenter.Vector2(0.32f,0.24000001f);
                case 4:
                    return new CampoPresenter.Vector2(0.5f,0.2f);
                case 2:
                    return new CampoPresenter.Vector2(0.11f,0.27f);
                case 8:
                    return new CampoPresenter.Vector2(0.67f,0.41f);
                case 6:
                    return new CampoPresenter.Vector2(0.89f,0.27f);
                case 7:
                    return new CampoPresenter.Vector2(0.33f,0.41f);
                case 9:
                    return new CampoPresenter.Vector2(0.5f,0.59000003f);
                case 11:
                    return new CampoPresenter.Vector2(0.68f,0.75f);
                case 10:
                    return new CampoPresenter.Vector2(0.32f,0.75f);
            }
        }else{
            switch (id){
                case 1: //goleiro
                    return new CampoPresenter.Vector2(0.5f,0.04f);
                case 5:
                    return new CampoPresenter.Vector2(0.66f,0.27f);
                case 3:
                    return new CampoPresenter.Vector2(0.34f,0.27f);
                case 4:
                    return new CampoPresenter.Vector2(0.5f,0.23000002f);
                case 2:
                    return new CampoPresenter.Vector2(0.13f,0.3f);
                case 8:
                    return new CampoPresenter.Vector2(0.67f,0.48f);
                case 6:
                    return new CampoPresenter.Vector2(0.87f,0.3f);
                case 7:
                    return new CampoPresenter.Vector2(0.33f,0.48f);
                case 9:
                    return new CampoPresenter.Vector2(0.5f,0.60999995f);
                case 11:
                    return new CampoPresenter.Vector2(0.68f,0.77f);
                case 10:
                    return new CampoPresenter.Vector2(0.32f,0.77f);
            }
        }

        return null;
    }

    /**
     * Same back five and 7, 8 pair as get5212, then a front three with 9 and 11 wide at 0.7 and 10
     * central at 0.75. The second table keeps the x values and raises the y values by 0.01 to
     * 0.05.
     */
    CampoPresenter.Vector2 get523(int id){
        if(!isShareCampo){
            switch (id){
                case 1: //goleiro
                    return new CampoPresenter.Vector2(0.5f,0.03f);
                case 5:
                    return new CampoPresenter.Vector2(0.68f,0.24000001f);
                case 3:
                    return new CampoPresenter.Vector2(0.32f,0.24000001f);
                case 4:
                    return new CampoPresenter.Vector2(0.5f,0.2f);
                case 2:
                    return new CampoPresenter.Vector2(0.11f,0.27f);
                case 8:
                    return new CampoPresenter.Vector2(0.67f,0.41f);
                case 6:
                    return new CampoPresenter.Vector2(0.89f,0.27f);
                case 7:
                    return new CampoPresenter.Vector2(0.33f,0.41f);
                case 9:
                    return new CampoPresenter.Vector2(0.2f,0.70000005f);
                case 11:
                    return new CampoPresenter.Vector2(0.8f,0.70000005f);
                case 10:
                    return new CampoPresenter.Vector2(0.5f,0.75f);
            }
        }else{
            switch (id){
                case 1: //goleiro
                    return new CampoPresenter.Vector2(0.5f,0.04f);
                case 5:
                    return new CampoPresenter.Vector2(0.68f,0.27f);
                case 3:
                    return new CampoPresenter.Vector2(0.32f,0.27f);
                case 4:
                    return new CampoPresenter.Vector2(0.5f,0.23f);
                case 2:
                    return new CampoPresenter.Vector2(0.11f,0.3f);
                case 8:
                    return new CampoPresenter.Vector2(0.67f,0.46f);
                case 6:
                    return new CampoPresenter.Vector2(0.89f,0.3f);
                case 7:
                    return new CampoPresenter.Vector2(0.33f,0.46f);
                case 9:
                    return new CampoPresenter.Vector2(0.2f,0.71000004f);
                case 11:
                    return new CampoPresenter.Vector2(0.8f,0.71000004f);
                case 10:
                    return new CampoPresenter.Vector2(0.5f,0.76f);
            }
        }

        return null;
    }

    /**
     * Same back five; then a middle three with 8 at the center (0.45) and 7 and 9 wide at 0.47,
     * and a pair (10, 11) at 0.75. The second table raises the middle three to 0.5 and 0.52 and
     * the pair to 0.76.
     */
    CampoPresenter.Vector2 get532(int id){
        if(!isShareCampo){
            switch (id){
                case 1: //goleiro
                    return new CampoPresenter.Vector2(0.5f,0.03f);
                case 5:
                    return new CampoPresenter.Vector2(0.68f,0.24000001f);
                case 3:
                    return new CampoPresenter.Vector2(0.32f,0.24000001f);
                case 4:
                    return new CampoPresenter.Vector2(0.5f,0.2f);
                case 2:
                    return new CampoPresenter.Vector2(0.11f,0.27f);
                case 8:
                    return new CampoPresenter.Vector2(0.5f,0.45f);
                case 6:
                    return new CampoPresenter.Vector2(0.89f,0.27f);
                case 7:
                    return new CampoPresenter.Vector2(0.2f,0.47f);
                case 9:
                    return new CampoPresenter.Vector2(0.8f,0.47f);
                case 11:
                    return new CampoPresenter.Vector2(0.67f,0.75f);
                case 10:
                    return new CampoPresenter.Vector2(0.33f,0.75f);
            }
        }else{
            switch (id){
                case 1: //goleiro
                    return new CampoPresenter.Vector2(0.5f,0.04f);
                case 5:
                    return new CampoPresenter.Vector2(0.68f,0.27f);
                case 3:
                    return new CampoPresenter.Vector2(0.32f,0.27f);
                case 4:
                    return new CampoPresenter.Vector2(0.5f,0.23f);
                case 2:
                    return new CampoPresenter.Vector2(0.11f,0.3f);
                case 8:
                    return new CampoPresenter.Vector2(0.5f,0.5f);
                case 6:
                    return new CampoPresenter.Vector2(0.89f,0.3f);
                case 7:
                    return new CampoPresenter.Vector2(0.2f,0.52f);
                case 9:
                    return new CampoPresenter.Vector2(0.8f,0.52f);
                case 11:
                    return new CampoPresenter.Vector2(0.67f,0.76f);
                case 10:
                    return new CampoPresenter.Vector2(0.33f,0.76f);
            }
        }

        return null;
    }

    /**
     * Same back five; four across at y 0.47 (7, 8, 9, 10 from left to right) and 11 alone at the
     * center (0.75). The second table raises the four to 0.5 and 11 to 0.76.
     */
    CampoPresenter.Vector2 get541(int id){
        if(!isShareCampo){
            switch (id){
                case 1: //goleiro
                    return new CampoPresenter.Vector2(0.5f,0.03f);
                case 5:
                    return new CampoPresenter.Vector2(0.68f,0.24000001f);
                case 3:
                    return new CampoPresenter.Vector2(0.32f,0.24000001f);
                case 4:
                    return new CampoPresenter.Vector2(0.5f,0.2f);
                case 2:
                    return new CampoPresenter.Vector2(0.11f,0.27f);
                case 8:
                    return new CampoPresenter.Vector2(0.35f,0.47f);
                case 6:
                    return new CampoPresenter.Vector2(0.89f,0.27f);
                case 7:
                    return new CampoPresenter.Vector2(0.11f,0.47f);
                case 9:
                    return new CampoPresenter.Vector2(0.65f,0.47f);
                case 11:
                    return new CampoPresenter.Vector2(0.5f,0.75f);
                case 10:
                    return new CampoPresenter.Vector2(0.89f,0.47f);
            }
        }else{
            switch (id){
                case 1: //goleiro
                    return new CampoPresenter.Vector2(0.5f,0.04f);
                case 5:
                    return new CampoPresenter.Vector2(0.68f,0.27f);
                case 3:
                    return new CampoPresenter.Vector2(0.32f,0.27f);
                case 4:
                    return new CampoPresenter.Vector2(0.5f,0.23f);
                case 2:
                    return new CampoPresenter.Vector2(0.11f,0.3f);
                case 8:
                    return new CampoPresenter.Vector2(0.35f,0.5f);
                case 6:
                    return new CampoPresenter.Vector2(0.89f,0.3f);
                case 7:
                    return new CampoPresenter.Vector2(0.11f,0.5f);
                case 9:
                    return new CampoPresenter.Vector2(0.65f,0.5f);
                case 11:
                    return new CampoPresenter.Vector2(0.5f,0.76f);
                case 10:
                    return new CampoPresenter.Vector2(0.89f,0.5f);
            }
        }

        return null;
    }

    /**
     * Scales a fraction to pixels and truncates toward zero: 1080 and 0.11 give 118. A negative
     * fraction, which a large md or my can produce, gives a negative coordinate.
     */
    int getMargin(int max, float percent){
        return (int) (max*percent);
    }
}
