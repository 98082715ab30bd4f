/*
 * Lays out eleven tappable selector views over a field view and moves them to spots given by a
 * named formation scheme. onCreateView inflates the field, empties the seletores list and refills
 * it through createSelectors, which adds the views hidden. A later call to changeEsquema picks one
 * of seventeen position tables through getCampoMethod. changeSelectorPositions then turns each
 * slot's fractions of the field into pixels, and putButton centres each view on its spot and shows
 * it. The seletores list and relativeLayout are the state these steps share, and changeEsquema
 * must come after the field has been laid out, because it reads the field's width and height.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import io.gremio.app.R;

import java.util.ArrayList;
import java.util.List;

public class CampoFragment extends MainFragment
{
    /**
     * Receives taps from every selector button; while it is null, taps are ignored.
     */
    OnClickListener onClickListener;

    View view;
    /**
     * Container for the selector views; its width and height are the pixel scale that every
     * fractional position is multiplied by.
     */
    RelativeLayout relativeLayout;
    /**
     * Filled in creation order, so after createSelectors the entry at index k holds slot id k + 1.
     */
    List<CampoFragment.Seletor> seletores = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_campo, container, false);
        relativeLayout = view.findViewById(R.id.relative_campo);

        // A new view gets its own selectors; the old ones belong to the view it replaces.
        seletores.clear();
        createSelectors();
        return view;
    }

    /**
     * Adds selectors only when fewer than eleven exist, and then adds a full set of eleven. Each
     * one is inflated, wired to the listener, hidden and recorded in seletores.
     */
    void createSelectors()
    {
        if(seletores.size() < 11){
            for(int i = 0; i < 11; i++)
            {
                // Inflating against relativeLayout without attaching gives the view that parent's
                // layout params; addView below attaches it once it is set up.
                View seletor = LayoutInflater.from(getActivity()).inflate(R.layout.include_campo_selector, relativeLayout, false);

                final Button button = seletor.findViewById(R.id.btn_selector);

                // The lambda needs an effectively final copy of the loop index. Taps report 0 to
                // 10, which is one less than the slot id used for position lookups.
                final int id = i;
                button.setOnClickListener( view -> {

                    if(onClickListener != null)
                        onClickListener.OnClick(id);
                });

                // Kept invisible until putButton moves it, so no selector is seen at its default
                // spot in the container.
                seletor.setAlpha(0f);

                relativeLayout.addView(seletor);

                // Slot ids run 1 to 11 to match the case labels of the position tables; the
                // position (0,0) is only a placeholder until the first scheme is applied.
                seletores.add(new Seletor(i + 1, seletor, new Vector2(0,0)));
            }
        }
    }

    /**
     * Must run after relativeLayout has been laid out. Before that its width and height are 0, so
     * every selector would end up near the top-left corner. A scheme string that getCampoMethod
     * does not list yields null instead of a table.
     */
    public void changeEsquema(String esquema)
    {
        CampoInterface campo = getCampoMethod(esquema);

        changeSelectorPositions(campo);
    }

    /**
     * For each selector, looks up its slot in the chosen table, scales the fractions to pixels and
     * places the view. A slot missing from the table gives a null Vector2.
     */
    void changeSelectorPositions(CampoInterface campo) {

        for(int i = 0; i < seletores.size(); i++)
        {
            // Relative positions are converted to pixels, with y measured from the bottom of the field
            Vector2 pos = campo.GetPos(seletores.get(i).id);
            float x = getMargin(relativeLayout.getWidth(), pos.x);
            // With a 1000 by 1600 field and slot (0.5, 0.45), x is 500 and y is about 1600 × 0.5 =
            // 800. The goalkeeper slot (0.5, 0.06) lands about 89% of the way down, and the
            // highest slots, at 0.82, land about 13% down.
            float y = getMargin(relativeLayout.getHeight(), 0.95f - pos.y);

            seletores.get(i).setPos(new Vector2(x, y));

            putButton(seletores.get(i));
        }
    }

    /**
     * Shows the selector and centres it on its stored pixel position by offsetting half of its own
     * measured size.
     */
    void putButton(Seletor seletor)
    {
        seletor.view.setAlpha(1f);
        // Integer halves: for an 80 by 80 view at (500, 800), setX gets 460 and setY gets 760. A
        // view not yet measured reports 0, so its corner sits on the point instead.
        int widthHalf = seletor.view.getWidth() / 2;
        int heightHalf = seletor.view.getHeight() / 2;

        seletor.view.setX(seletor.pos.x - widthHalf);
        seletor.view.setY(seletor.pos.y - heightHalf);
    }

    /**
     * Maps a scheme string to a method reference of the matching table. Matching is exact and
     * case-sensitive, and any other string returns null.
     */
    CampoInterface getCampoMethod(String esquema)
    {
        switch (esquema)
        {
            case "442":
                return this::get442;

            case "451":

                return this::get451;

            case "433":

                return this::get433;

            case "433falso9":

                return this::get433falso9;

            case "343":
                return this::get343;

            case "424":
                return this::get424;

            case "4411":
                return this::get4411;

            case "4141":
                return this::get4141;

            case "4231":
                return this::get4231;

            case "523":
                return this::get523;

            case "4131":
                // The key "4131" is served by the get4132 table.
                return this::get4132;

            case "352":
                return this::get352;

            case "532":
                return this::get532;

            case "541":
                return this::get541;

            case "5212":
                return this::get5212;

            case "4222":
                return this::get4222;

            case "41212":
                return this::get41212;

            default:
                return null;
        }
    }

    /**
     * Each table maps slot ids 1 to 11 to fractions of the field, with x across its width and y up
     * from the bottom, and returns null for any other id. In every table slot 1 is (0.5, 0.06),
     * and the x values are mirror pairs summing to 1. Here slots 2 to 5 share the 0.22 to 0.25
     * band, 6 to 9 sit at 0.50 and 10 and 11 at 0.78.
     */
    Vector2 get442(int i)
    {
        switch(i){
            case 1:
                return new Vector2(0.5f, 0.06f);

            case 2:
                return new Vector2(0.11f, 0.25f);

            case 3:
                return new Vector2(0.35f, 0.22f);

            case 4:
                return new Vector2(0.65f, 0.22f);

            case 5:
                return new Vector2(0.89f, 0.25f);

            case 6:
                return new Vector2(0.11f, 0.50f);

            case 7:
                return new Vector2(0.35f, 0.50f);

            case 8:
                return new Vector2(0.65f,0.50f);

            case 9:
                return new Vector2(0.89f,0.50f);

            case 10:
                return new Vector2(0.32f, 0.78f);

            case 11:
                return new Vector2(0.68f,0.78f);
        }

        return null;
    }

    /**
     * Four back slots, slots 6 to 10 spread between 0.45 and 0.54, and one centred slot at 0.78.
     */
    Vector2 get451(int i)
    {

        switch(i){
            case 1:
                return new Vector2(0.5f, 0.06f);

            case 2:
                return new Vector2(0.11f, 0.25f);

            case 3:
                return new Vector2(0.35f, 0.22f);

            case 4:
                return new Vector2(0.65f, 0.22f);

            case 5:
                return new Vector2(0.89f, 0.25f);

            case 6:
                return new Vector2(0.11f, 0.50f);

            case 7:
                return new Vector2(0.33f, 0.54f);

            case 8:
                return new Vector2(0.5f,0.45f);

            case 9:
                return new Vector2(0.67f,0.54f);

            case 10:
                return new Vector2(0.89f, 0.50f);

            case 11:
                return new Vector2(0.5f,0.78f);
        }

        return null;
    }

    /**
     * Four back slots, three slots around 0.45 to 0.52, and three at 0.75 to 0.80 with the centre
     * one highest.
     */
    Vector2 get433(int i)
    {

        switch(i){
            case 1:
                return new Vector2(0.5f, 0.06f);

            case 2:
                return new Vector2(0.11f, 0.25f);

            case 3:
                return new Vector2(0.35f, 0.22f);

            case 4:
                return new Vector2(0.65f, 0.22f);

            case 5:
                return new Vector2(0.89f, 0.25f);

            case 6:
                return new Vector2(0.31f, 0.52f);

            case 7:
                return new Vector2(0.5f, 0.45f);

            case 8:
                return new Vector2(0.69f,0.52f);

            case 9:
                return new Vector2(0.2f,0.75f);

            case 10:
                return new Vector2(0.5f, 0.8f);

            case 11:
                return new Vector2(0.8f,0.75f);
        }

        return null;
    }

    /**
     * Same as get433 except slot 10, which drops to 0.71, below the two flanking slots at 0.75.
     */
    Vector2 get433falso9(int i)
    {

        switch(i){
            case 1:
                return new Vector2(0.5f, 0.06f);

            case 2:
                return new Vector2(0.11f, 0.25f);

            case 3:
                return new Vector2(0.35f, 0.22f);

            case 4:
                return new Vector2(0.65f, 0.22f);

            case 5:
                return new Vector2(0.89f, 0.25f);

            case 6:
                return new Vector2(0.31f, 0.52f);

            case 7:
                return new Vector2(0.5f, 0.45f);

            case 8:
                return new Vector2(0.69f,0.52f);

            case 9:
                return new Vector2(0.2f,0.75f);

            case 10:
                return new Vector2(0.5f, 0.71f);

            case 11:
                return new Vector2(0.8f,0.75f);
        }

        return null;
    }

    /**
     * Three back slots level at 0.25, four across at 0.50 and three at 0.75 to 0.80.
     */
    Vector2 get343(int i)
    {

        switch(i){
            case 1:
                return new Vector2(0.5f, 0.06f);

            case 2:
                return new Vector2(0.2f, 0.25f);

            case 3:
                return new Vector2(0.5f, 0.25f);

            case 4:
                return new Vector2(0.8f, 0.25f);

            case 5:
                return new Vector2(0.11f, 0.50f);

            case 6:
                return new Vector2(0.35f, 0.50f);

            case 7:
                return new Vector2(0.65f, 0.50f);

            case 8:
                return new Vector2(0.89f,0.50f);

            case 9:
                return new Vector2(0.2f,0.75f);

            case 10:
                return new Vector2(0.5f, 0.80f);

            case 11:
                return new Vector2(0.8f,0.75f);
        }

        return null;
    }

    /**
     * Four back slots, two central slots at 0.50 and four high slots, with the outer two at 0.78
     * and the inner two at 0.82.
     */
    Vector2 get424(int i)
    {

        switch(i){
            case 1:
                return new Vector2(0.5f, 0.06f);

            case 2:
                return new Vector2(0.11f, 0.25f);

            case 3:
                return new Vector2(0.35f, 0.22f);

            case 4:
                return new Vector2(0.65f, 0.22f);

            case 5:
                return new Vector2(0.89f, 0.25f);

            case 6:
                return new Vector2(0.33f, 0.50f);

            case 7:
                return new Vector2(0.67f, 0.50f);

            case 8:
                return new Vector2(0.11f,0.78f);

            case 9:
                return new Vector2(0.35f,0.82f);

            case 10:
                return new Vector2(0.65f, 0.82f);

            case 11:
                return new Vector2(0.89f,0.78f);
        }

        return null;
    }

    /**
     * Four back slots, four across at 0.50, then two centred slots stacked at 0.62 and 0.80.
     */
    Vector2 get4411(int i)
    {

        switch(i){
            case 1:
                return new Vector2(0.5f, 0.06f);

            case 2:
                return new Vector2(0.11f, 0.25f);

            case 3:
                return new Vector2(0.35f, 0.22f);

            case 4:
                return new Vector2(0.65f, 0.22f);

            case 5:
                return new Vector2(0.89f, 0.25f);

            case 6:
                return new Vector2(0.11f, 0.50f);

            case 7:
                return new Vector2(0.35f, 0.50f);

            case 8:
                return new Vector2(0.65f, 0.50f);

            case 9:
                return new Vector2(0.89f,0.50f);

            case 10:
                return new Vector2(0.5f,0.62f);

            case 11:
                return new Vector2(0.5f,0.80f);
        }

        return null;
    }

    /**
     * Four back slots, one centred slot at 0.41, four across at 0.60 and one centred at 0.80.
     */
    Vector2 get4141(int i)
    {

        switch(i){
            case 1:
                return new Vector2(0.5f, 0.06f);

            case 2:
                return new Vector2(0.11f, 0.25f);

            case 3:
                return new Vector2(0.35f, 0.22f);

            case 4:
                return new Vector2(0.65f, 0.22f);

            case 5:
                return new Vector2(0.89f, 0.25f);

            case 6:
                return new Vector2(0.5f, 0.41f);

            case 7:
                return new Vector2(0.11f, 0.60f);

            case 8:
                return new Vector2(0.35f,0.60f);

            case 9:
                return new Vector2(0.65f,0.60f);

            case 10:
                return new Vector2(0.89f,0.60f);

            case 11:
                return new Vector2(0.5f, 0.80f);
        }

        return null;
    }

    /**
     * Four back slots, two at 0.42, three at 0.63 and one centred at 0.82.
     */
    Vector2 get4231(int i)
    {

        switch(i){
            case 1:
                return new Vector2(0.5f, 0.06f);

            case 2:
                return new Vector2(0.11f, 0.25f);

            case 3:
                return new Vector2(0.35f, 0.22f);

            case 4:
                return new Vector2(0.65f, 0.22f);

            case 5:
                return new Vector2(0.89f, 0.25f);

            case 6:
                return new Vector2(0.33f, 0.42f);

            case 7:
                return new Vector2(0.67f, 0.42f);

            case 8:
                return new Vector2(0.22f,0.63f);

            case 9:
                return new Vector2(0.5f,0.63f);

            case 10:
                return new Vector2(0.78f, 0.63f);

            case 11:
                return new Vector2(0.5f, 0.82f);
        }

        return null;
    }

    /**
     * Five back slots arched from 0.25 at the sides to 0.18 in the middle, two at 0.44 and three
     * at 0.73 to 0.78.
     */
    Vector2 get523(int i)
    {

        switch(i){
            case 1:
                return new Vector2(0.5f, 0.06f);

            case 2:
                return new Vector2(0.11f, 0.25f);

            case 3:
                return new Vector2(0.32f, 0.22f);

            case 4:
                return new Vector2(0.5f, 0.18f);

            case 5:
                return new Vector2(0.68f, 0.22f);

            case 6:
                return new Vector2(0.89f, 0.25f);

            case 7:
                return new Vector2(0.33f, 0.44f);

            case 8:
                return new Vector2(0.67f, 0.44f);

            case 9:
                return new Vector2(0.20f,0.73f);

            case 10:
                return new Vector2(0.5f, 0.78f);

            case 11:
                return new Vector2(0.80f, 0.73f);
        }

        return null;
    }

    /**
     * Four back slots, one centred at 0.43, three at 0.62 and two at 0.82.
     */
    Vector2 get4132(int i)
    {
        switch(i){
            case 1:
                return new Vector2(0.5f, 0.06f);

            case 2:
                return new Vector2(0.11f, 0.25f);

            case 3:
                return new Vector2(0.35f, 0.22f);

            case 4:
                return new Vector2(0.65f, 0.22f);

            case 5:
                return new Vector2(0.89f, 0.25f);

            case 6:
                return new Vector2(0.5f, 0.43f);

            case 7:
                return new Vector2(0.20f, 0.62f);

            case 8:
                return new Vector2(0.5f, 0.62f);

            case 9:
                return new Vector2(0.80f, 0.62f);

            case 10:
                return new Vector2(0.32f, 0.82f);

            case 11:
                return new Vector2(0.68f, 0.82f);
        }

        return null;
    }

    /**
     * Slot numbers do not follow height here: slot 10 sits centred at 0.63, below slots 9 and 11
     * at 0.82.
     */
    Vector2 get352(int i)
    {
        switch(i){
            case 1:
                return new Vector2(0.5f, 0.06f);

            case 2:
                return new Vector2(0.2f, 0.25f);

            case 3:
                return new Vector2(0.5f, 0.25f);

            case 4:
                return new Vector2(0.8f, 0.25f);

            case 5:
                return new Vector2(0.11f, 0.50f);

            case 6:
                return new Vector2(0.35f, 0.50f);

            case 7:
                return new Vector2(0.65f, 0.50f);

            case 8:
                return new Vector2(0.89f,0.50f);

            case 9:
                return new Vector2(0.32f,0.82f);

            case 10:
                return new Vector2(0.5f, 0.63f);

            case 11:
                return new Vector2(0.68f,0.82f);
        }

        return null;
    }

    /**
     * Five back slots, three around 0.48 to 0.50 and two at 0.78.
     */
    Vector2 get532(int i)
    {
        switch(i){
            case 1:
                return new Vector2(0.5f, 0.06f);

            case 2:
                return new Vector2(0.11f, 0.25f);

            case 3:
                return new Vector2(0.32f, 0.22f);

            case 4:
                return new Vector2(0.5f, 0.18f);

            case 5:
                return new Vector2(0.68f, 0.22f);

            case 6:
                return new Vector2(0.89f, 0.25f);

            case 7:
                return new Vector2(0.2f, 0.50f);

            case 8:
                return new Vector2(0.5f, 0.48f);

            case 9:
                return new Vector2(0.8f,0.50f);

            case 10:
                return new Vector2(0.33f,0.78f);

            case 11:
                return new Vector2(0.67f,0.78f);
        }

        return null;
    }

    /**
     * Five back slots, four across at 0.50 and one centred at 0.78.
     */
    Vector2 get541(int i)
    {
        switch(i){
            case 1:
                return new Vector2(0.5f, 0.06f);

            case 2:
                return new Vector2(0.11f, 0.25f);

            case 3:
                return new Vector2(0.32f, 0.22f);

            case 4:
                return new Vector2(0.5f, 0.18f);

            case 5:
                return new Vector2(0.68f, 0.22f);

            case 6:
                return new Vector2(0.89f, 0.25f);

            case 7:
                return new Vector2(0.11f, 0.50f);

            case 8:
                return new Vector2(0.35f, 0.50f);

            case 9:
                return new Vector2(0.65f,0.50f);

            case 10:
                return new Vector2(0.89f,0.50f);

            case 11:
                return new Vector2(0.5f,0.78f);
        }

        return null;
    }

    /**
     * Five back slots, two at 0.44, one centred at 0.62 and two at 0.78.
     */
    Vector2 get5212(int i)
    {
        switch(i){
            case 1:
                return new Vector2(0.5f, 0.06f);

            case 2:
                return new Vector2(0.11f, 0.25f);

            case 3:
                return new Vector2(0.32f, 0.22f);

            case 4:
                return new Vector2(0.5f, 0.18f);

            case 5:
                return new Vector2(0.68f, 0.22f);

            case 6:
                return new Vector2(0.89f, 0.25f);

            case 7:
                return new Vector2(0.33f, 0.44f);

            case 8:
                return new Vector2(0.67f, 0.44f);

            case 9:
                return new Vector2(0.5f,0.62f);

            case 10:
                return new Vector2(0.32f,0.78f);

            case 11:
                return new Vector2(0.68f,0.78f);
        }

        return null;
    }

    /**
     * Four back slots, then pairs at 0.42, 0.63 and 0.82.
     */
    Vector2 get4222(int i)
    {
        switch(i){
            case 1:
                return new Vector2(0.5f, 0.06f);

            case 2:
                return new Vector2(0.11f, 0.25f);

            case 3:
                return new Vector2(0.35f, 0.22f);

            case 4:
                return new Vector2(0.65f, 0.22f);

            case 5:
                return new Vector2(0.89f, 0.25f);

            case 6:
                return new Vector2(0.33f, 0.42f);

            case 7:
                return new Vector2(0.67f, 0.42f);

            case 8:
                return new Vector2(0.22f,0.63f);

            case 9:
                return new Vector2(0.78f,0.63f);

            case 10:
                return new Vector2(0.33f, 0.82f);

            case 11:
                return new Vector2(0.67f, 0.82f);
        }

        return null;
    }

    /**
     * Four back slots, with slots 6, 7, 9 and 8 forming a diamond from 0.41 up to 0.65, and two
     * slots at 0.82.
     */
    Vector2 get41212(int i)
    {
        switch(i){
            case 1:
                return new Vector2(0.5f, 0.06f);

            case 2:
                return new Vector2(0.11f, 0.25f);

            case 3:
                return new Vector2(0.35f, 0.22f);

            case 4:
                return new Vector2(0.65f, 0.22f);

            case 5:
                return new Vector2(0.89f, 0.25f);

            case 6:
                return new Vector2(0.5f, 0.41f);

            case 7:
                return new Vector2(0.25f, 0.53f);

            case 8:
                return new Vector2(0.5f,0.65f);

            case 9:
                return new Vector2(0.75f,0.53f);

            case 10:
                return new Vector2(0.32f, 0.82f);

            case 11:
                return new Vector2(0.68f, 0.82f);
        }

        return null;
    }

    /**
     * Scales a field size by a fraction and truncates toward zero: getMargin(1000, 0.5f) is 500,
     * and 0.35 of 101 pixels, about 35.35, gives 35.
     */
    int getMargin(int main, float fraction)
    {
        return (int) (main * fraction);
    }


    /**
     * Mutable pair of floats, used both for fractional table positions and for pixel positions.
     */
    static class Vector2
    {
        public float x, y;

        public Vector2(float x, float y)
        {
            this.x = x;
            this.y = y;
        }
    }

    /**
     * Ties a slot id, its inflated view and the pixel centre that changeSelectorPositions last
     * computed for it.
     */
    static class Seletor
    {
        public int id;
        public View view;
        public Vector2 pos;

        public int getId() {return id;}
        public void setId(int id) {this.id = id;}

        public View getView() {return view;}
        public void setView(View view) {this.view = view;}

        public Vector2 getPos() {return pos;}
        public void setPos(Vector2 pos) {this.pos = pos;}

        public Seletor(int id, View view, Vector2 pos) {
            this.id = id;
            this.view = view;
            this.pos = pos;
        }
    }

    /**
     * Called with the zero-based index of the tapped selector.
     */
    public interface OnClickListener
    {
        void OnClick(int id);
    }

    /**
     * Position table for one scheme: takes a slot id and returns its fractional spot, or null for
     * an id the table lacks.
     */
    public interface CampoInterface
    {
        Vector2 GetPos(int i);
    }
}
