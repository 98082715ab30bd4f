/*
 * Lets the user pick one of several launcher icon variants and switches the app's active launcher
 * entry to match. A pager shows the choices, and each page change updates position and the preview
 * image taken from camisas at the same index. The next and previous arrows move the pager one page
 * at a time. Pressing the change button runs changeIcon, which reads position, enables one
 * activity alias under tPackage and disables the default alias and the other three numbered
 * aliases.
 */
package io.gremio.app;

import adapter.IconsAdapter;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.Hashtable;

import utils.AsyncOperation;

public class IconsActivity extends MainActivity {

    TextView voltar;
    ViewPager viewPager;
    ImageView previusPage,nextPage;
    CardView alterar;
    ImageView camisa;
    /**
     * Index of the page last selected in the pager; changeIcon reads it to choose an alias. It
     * starts at 0, which matches the preview loaded for the first page in initActions.
     */
    int position = 0;
    /**
     * Package part of every ComponentName built here; each alias class name is this prefix plus a
     * suffix such as ".alias2".
     */
    String tPackage = "io.gremio.app";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_icons);
        iniViews();
        initActions();
    }

    private void iniViews(){
        voltar = findViewById(R.id.voltar);
        previusPage = findViewById(R.id.page_pervius);
        viewPager = findViewById(R.id.pager);
        nextPage = findViewById(R.id.page_next);
        camisa = findViewById(R.id.camisa);
        alterar = findViewById(R.id.alterar_icone);
    }

    private void initActions(){
        voltar.setOnClickListener(v ->   {
            // Starts an AsyncOperation with code 207 before closing the screen; the result
            // callback is the inherited emptyAsync, so nothing here waits for or uses a response.
            new AsyncOperation(activity, 6, 999,super.emptyAsync, 207).execute(new Hashtable[0]);
            finish();
        });

        IconsAdapter mAdapter = new IconsAdapter(activity);
        viewPager.setAdapter(mAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int postion) {
                // Stores the new page index so a later changeIcon call enables the alias for the
                // icon now on screen; page i shows camisas[i].
                position = postion;
                Glide.with(activity).load(camisas[postion]).into(camisa);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // ViewPager does not call onPageSelected for the page shown at start, so the first preview
        // is loaded here by hand.
        Glide.with(activity).load(camisas[0]).into(camisa);

        nextPage.setOnClickListener(v->{
            // A forward move is requested only from pages 0 to 3, so the highest page it asks for
            // is 4; ViewPager itself clamps a request past its last page.
            if(viewPager.getCurrentItem() <= 3 ){
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        });

        previusPage.setOnClickListener(v->{
            // Going back is allowed only from page 1 or later, so the pager never gets a negative
            // index.
            if(viewPager.getCurrentItem() >= 1 ){
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            }
        });

        alterar.setOnClickListener(v -> changeIcon());
    }

    /**
     * Preview drawables in page order; index 0 to 3 matches the switch cases in changeIcon and the
     * aliases alias1 to alias4.
     */
    private Integer[] camisas={
            R.drawable.camisa_1,
            R.drawable.camisa_2,
            R.drawable.camisa_3,
            R.drawable.camisa_4
    };

    /**
     * Returns false only for the three disabled states; COMPONENT_ENABLED_STATE_ENABLED and
     * COMPONENT_ENABLED_STATE_DEFAULT both count as enabled, so a component left at its manifest
     * default returns true.
     */
    public boolean checkComponent(PackageManager pm, String appPackage, String activityClass) {
        int componentState = pm.getComponentEnabledSetting(new ComponentName(appPackage, activityClass));
        // se nenhuma dessas retornar um estado o aplicativo está ativado
        return !(componentState == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                || componentState == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                || componentState == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED);
    }


    /**
     * Maps position to one alias: 0 to alias1, 1 to alias2, 2 to alias3, 3 to alias4. For position
     * 2, alias3 is enabled, a toast is shown, then aliasdefault, alias1, alias2 and alias4 are
     * disabled. DONT_KILL_APP keeps the running process alive while components change.
     */
    private void changeIcon(){
        // Sent before the switch with code 208 and the chosen position, so it still runs when
        // position falls outside 0 to 3 and no alias changes.
        new AsyncOperation(activity, 6, 999,super.emptyAsync, 208, position).execute(new Hashtable[0]);
        switch (position){
        case 0:
        // The chosen alias is enabled before any other is disabled, so at no step are all of these
        // aliases disabled at once. This call is outside a try, so if it throws, the toast and the
        // disables below do not run.
        getPackageManager().setComponentEnabledSetting(new ComponentName(tPackage, tPackage + ".alias1"),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        Toast.makeText(activity,getResources().getString(R.string.iconUpadte),Toast.LENGTH_LONG).show();

                // Each disable sits in its own try, so a failure on one alias is logged under that
                // alias's name and the remaining disables still run.
                try {
                getPackageManager().setComponentEnabledSetting(new ComponentName(tPackage, tPackage + ".aliasdefault"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);}
                catch (Exception e){ Log.e("aliasdefault",e.getMessage());}

                try {
                getPackageManager().setComponentEnabledSetting(new ComponentName(tPackage, tPackage + ".alias2"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);}
                 catch (Exception e){ Log.e("alias2",e.getMessage());}

                try {
                getPackageManager().setComponentEnabledSetting(new ComponentName(tPackage, tPackage + ".alias3"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);}
                catch (Exception e){ Log.e("alias3",e.getMessage());}

                try {
                getPackageManager().setComponentEnabledSetting(new ComponentName(tPackage, tPackage + ".alias4"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);}
                 catch (Exception e){ Log.e("alias4",e.getMessage());}

        break;
        case 1:
            getPackageManager().setComponentEnabledSetting(new ComponentName(tPackage, tPackage + ".alias2"),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            Toast.makeText(activity,getResources().getString(R.string.iconUpadte),Toast.LENGTH_LONG).show();


                try { getPackageManager().setComponentEnabledSetting(new ComponentName(tPackage, tPackage + ".aliasdefault"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);}
                catch (Exception e){ Log.e("aliasdefault", e.getMessage());}

                try {  getPackageManager().setComponentEnabledSetting(new ComponentName(tPackage, tPackage + ".alias1"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);}
                catch (Exception e){ Log.e("alias1", e.getMessage());}


                try {  getPackageManager().setComponentEnabledSetting(new ComponentName(tPackage, tPackage + ".alias3"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);}
                 catch (Exception e){ Log.e("alias3", e.getMessage());}

                try {  getPackageManager().setComponentEnabledSetting(new ComponentName(tPackage, tPackage + ".alias4"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);}
                catch (Exception e){ Log.e("alias4", e.getMessage());}


        break;
        case 2:
            getPackageManager().setComponentEnabledSetting(new ComponentName(tPackage, tPackage + ".alias3"),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            Toast.makeText(activity,getResources().getString(R.string.iconUpadte),Toast.LENGTH_LONG).show();

            try {  getPackageManager().setComponentEnabledSetting(new ComponentName(tPackage, tPackage + ".aliasdefault"),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);}
            catch (Exception e){ Log.e("aliasdefault", e.getMessage());}

            try {  getPackageManager().setComponentEnabledSetting(new ComponentName(tPackage, tPackage + ".alias1"),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);}
            catch (Exception e){ Log.e("alias1", e.getMessage());}

            try {  getPackageManager().setComponentEnabledSetting(new ComponentName(tPackage, tPackage + ".alias2"),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);}
            catch (Exception e){ Log.e("alias2", e.getMessage());}

            try {  getPackageManager().setComponentEnabledSetting(new ComponentName(tPackage, tPackage + ".alias4"),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);}
            catch (Exception e){ Log.e("alias4", e.getMessage());}


        break;
        case 3:
            getPackageManager().setComponentEnabledSetting(new ComponentName(tPackage, tPackage + ".alias4"),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            Toast.makeText(activity,getResources().getString(R.string.iconUpadte),Toast.LENGTH_LONG).show();

            try {  getPackageManager().setComponentEnabledSetting(new ComponentName(tPackage, tPackage + ".aliasdefault"),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);}
            catch (Exception e){ Log.e("aliasdefault", e.getMessage());}

            try {  getPackageManager().setComponentEnabledSetting(new ComponentName(tPackage, tPackage + ".alias1"),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);}
            catch (Exception e){ Log.e("alias1", e.getMessage());}

            try {  getPackageManager().setComponentEnabledSetting(new ComponentName(tPackage, tPackage + ".alias2"),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);}
            catch (Exception e){ Log.e("alias2", e.getMessage());}


            try {  getPackageManager().setComponentEnabledSetting(new ComponentName(tPackage, tPackage + ".alias3"),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);}
            catch (Exception e){ Log.e("alias3", e.getMessage());}


        break;
        // Any position other than 0 to 3 changes no component and shows no toast.
        default:
        }
    }


}
