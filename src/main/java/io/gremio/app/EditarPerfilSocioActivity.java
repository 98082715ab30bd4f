/*
 * Lets a supporter edit their member profile: birth date, phone, income, schooling and mannequim
 * size. bindViewModel asks SocioViewModel for the stored profile and shows each value as a field
 * hint or spinner choice; the save button validates the typed values and uploads a model built by
 * passUserInfos. When the view model then posts a message, refreshSocio copies the same form
 * values into newUser and saves it through SocioRepository. The trigger flag and the renda,
 * escolaridade and manequim fields are shared between the spinner listeners, checkInfos and
 * passUserInfos.
 */
package io.gremio.app;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import models.socio.SocioTorcedorUserModel;

import repository.socio.SocioRepository;

import utils.MaskEditUtil;

import galvinex.socio.SocioViewModel;

public class EditarPerfilSocioActivity extends MainActivity {

    private ViewHolder mHolder;
    private SocioTorcedorUserModel newUser;
    private SocioRepository socioRepository;
    private String manequim;
    private SocioViewModel socioViewModel;
    private String renda;
    private String escolaridade;
    /**
     * Stays false until the manequim spinner reports its first selection, so choices made while
     * the screen is being laid out are not recorded as edits.
     */
    private boolean trigger = false;

    /**
     * Método que chama as actions da Activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Gives newUser an empty model before anything else runs; it is replaced when profile data
        // with an income arrives.
        newUser = new SocioTorcedorUserModel();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editar_perfil_socio);
        // Built after setContentView because ViewHolder looks up its views in its field
        // initializers, which would find nothing before the layout is set.
        mHolder = new ViewHolder();
        initActions();
    }

    @Override
    public void bindViewModel() {
        super.bindViewModel();


        // activity and prefs are inherited from MainActivity; the view model uses this repository
        // both to fetch and to upload.
        socioRepository = new SocioRepository(activity, prefs);
        socioViewModel = new ViewModelProvider(this).get(SocioViewModel.class);
        socioViewModel.setmRepository(socioRepository, activity);
        socioViewModel.getSocioData();
        socioViewModel.socioTorcedor().observe(this, socioTorcedorUserModel -> {
            // A model without an income is ignored, so the screen keeps its previous hints and
            // newUser is not replaced.
            if(socioTorcedorUserModel.getIncome() != null) {
                newUser = socioTorcedorUserModel;
                initUser(newUser);

            }
        });

        socioViewModel.getMessage().observe(this, messageModel -> {
            // A message is taken as a successful upload: the edited values are merged into newUser
            // and stored locally before the text is shown.
            refreshSocio();
            showMessage(messageModel.getMsg());
        });
        socioViewModel.getError().observe(this, errorModel -> {
            showMessage(errorModel.getMsg());
        });
    }

    @Override
    public void unBindViewModel() {
        super.unBindViewModel();
        // Removes exactly the three observers added in bindViewModel.
        socioViewModel.socioTorcedor().removeObservers(this);
        socioViewModel.getMessage().removeObservers(this);
        socioViewModel.getError().removeObservers(this);
    }

    void initActions(){
        mHolder.voltar.setOnClickListener(view -> finish());

        mHolder.salvar.setOnClickListener(view -> {
            if(checkInfos()) {
                // Digits only, so "25/12/1990" becomes "25121990" and passes the 8-digit check; an
                // empty field skips the check.
                String nNascimento = MaskEditUtil.unmask(mHolder.nascimento.getText().toString());
                String nTelefone = MaskEditUtil.unmask(mHolder.telefone.getText().toString());
                // A phone needs at least 10 digits, e.g. "(11) 9876-5432" unmasks to 10 digits and
                // is accepted.
                if (nNascimento.length() > 0 && nNascimento.length() != 8) {
                    mHolder.nascimento.setError(getResources().getString(R.string.data_invalida));
                } else if(nTelefone.length() > 0 && nTelefone.length() < 10){
                    mHolder.telefone.setError(getResources().getString(R.string.telefone_invalido));
                }else {
                    changeUser();
                }
            }

        });
        
        mHolder.renda.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Only records a choice after the manequim listener has set trigger.
                if(trigger) {
                    renda = adapterView.getItemAtPosition(i).toString();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        
        mHolder.escolaridade.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if(trigger) {
                    escolaridade = adapterView.getItemAtPosition(i).toString();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The first selection event comes from the initial layout; only later ones count as user edits
        mHolder.manequim.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if(trigger) {
                    manequim = adapterView.getItemAtPosition(i).toString();
                }
                // Set after the check, so the first manequim event is ignored and every later one
                // is recorded.
                trigger = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        
        mHolder.nascimento.addTextChangedListener(MaskEditUtil.mask(mHolder.nascimento, "##/##/####"));
        mHolder.telefone.addTextChangedListener(MaskEditUtil.mask(mHolder.telefone, "(##) #####-####"));
        ArrayAdapter<CharSequence> renda = new ArrayAdapter<CharSequence>(this, R.layout.spinner_item, getResources().getStringArray(R.array.rendas));
        ArrayAdapter<CharSequence> escola = new ArrayAdapter<CharSequence>(this, R.layout.spinner_item, getResources().getStringArray(R.array.escolaridades));
        ArrayAdapter<CharSequence> manequim = new ArrayAdapter<CharSequence>(this, R.layout.spinner_item, getResources().getStringArray(R.array.manequim));
        mHolder.renda.setAdapter(renda);
        mHolder.escolaridade.setAdapter(escola);
        mHolder.manequim.setAdapter(manequim);
    }

    void refreshSocio(){
        // refresh is the same object as newUser, so the cached model is updated in place before
        // being saved.
        SocioTorcedorUserModel refresh = newUser;
        SocioTorcedorUserModel set = passUserInfos();
        refresh.setBirthdate(set.getBirthdate());
        refresh.setPhone(set.getPhone());
        refresh.setIncome(set.getIncome());
        refresh.setScholarity(set.getScholarity());
        refresh.setMannequim(set.getMannequim());

        socioRepository.saveSocioUser(refresh);
    }

    void initUser(SocioTorcedorUserModel user){
        // Current values go into hints, not text, so an empty field still means "unchanged" to
        // checkInfos and passUserInfos.
        mHolder.nome.setHint(user.getFullName());
        mHolder.cpf.setHint(MaskEditUtil.mask(user.getCpf(), "###.###.###-##"));
        mHolder.nascimento.setHint(user.getBirthdate());
        mHolder.telefone.setHint(MaskEditUtil.mask(user.getPhone(), "(##) #####-####"));
        setSpinSize(mHolder.renda, user.getIncome());
        setSpinSize(mHolder.escolaridade, user.getScholarity());
        // Mannequim is matched by label, while income and schooling are stored as positions.
        setSpinText(mHolder.manequim, user.getMannequim());
    }

    /**
     * Selects the first item whose label starts with text and leaves the selection as it is if
     * none matches; an empty text matches the first item and a null text throws
     * NullPointerException.
     */
    public void setSpinText(Spinner spin, String text)
    {
        for (int i = 0; i < spin.getAdapter().getCount(); i++)
        {
            if (spin.getAdapter().getItem(i).toString().startsWith(text))
            {
                spin.setSelection(i);
                break;
            }
        }
    }

    /**
     * size is a 1-based position string, so "3" selects index 2; a non-numeric value throws
     * NumberFormatException.
     */
    public void setSpinSize(Spinner spin, String size)
    {
        spin.setSelection(Integer.parseInt(size) - 1);
    }

    void changeUser(){
        socioViewModel.uploadSocio(passUserInfos());
    }

    /**
     * Returns true as soon as one text field holds input or one spinner choice has been recorded;
     * otherwise shows a toast and blocks the save.
     */
    boolean checkInfos(){
        if(!mHolder.nascimento.getText().toString().isEmpty()){
            return true;
        }else if(!mHolder.telefone.getText().toString().isEmpty()){
            return true;
        }else if(renda != null){
            return true;
        }else if(escolaridade != null){
            return true;
        }else if(manequim != null){
            return true;
        }else{
            Toast.makeText(this, getResources().getString(R.string.edite_algum_item), Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * Builds a fresh model holding only the partner token and the fields to send, taking unchanged
     * values from the hints or spinners.
     */
    SocioTorcedorUserModel passUserInfos(){
        SocioTorcedorUserModel user = new SocioTorcedorUserModel();

        user.setPartnerToken(newUser.getPartnerToken());

        if(mHolder.telefone.getText().toString().isEmpty()){
            // An empty field falls back to the hint, i.e. the stored phone with its mask removed;
            // typed text equal to the stored phone leaves the phone unset.
            user.setPhone(MaskEditUtil.unmask(mHolder.telefone.getHint().toString()));
        }else if(!mHolder.telefone.getText().toString().equals(newUser.getPhone()))
            user.setPhone(MaskEditUtil.unmask(mHolder.telefone.getText().toString()));

        if (mHolder.nascimento.getText().toString().isEmpty()) {
            // The birth date is sent as shown, slashes included, unlike the phone which is
            // unmasked.
            user.setBirthdate(mHolder.nascimento.getHint().toString());
        }else if(!mHolder.nascimento.getText().toString().equals(newUser.getBirthdate()))
            user.setBirthdate(mHolder.nascimento.getText().toString());

        // Stored income is a position string, so it is compared with the selected label and, when
        // different, the 1-based position is sent, e.g. index 1 becomes "2".
        if (!newUser.getIncome().equals(mHolder.renda.getSelectedItem().toString()))
            user.setIncome(String.valueOf(mHolder.renda.getSelectedItemPosition() + 1));
        if(!newUser.getScholarity().equals(mHolder.escolaridade.getSelectedItem().toString()))
            user.setScholarity(String.valueOf(mHolder.escolaridade.getSelectedItemPosition() + 1));
        // Mannequim is always sent as the selected label, changed or not.
        user.setMannequim(mHolder.manequim.getSelectedItem().toString());
        return user;
    }

    /**
     * Each field resolves its view when the holder is constructed, so one instance serves the
     * whole lifetime of the layout.
     */
    class ViewHolder{
        EditText nome = findViewById(R.id.edt_nome);
        EditText cpf = findViewById(R.id.edt_cpf);
        EditText nascimento = findViewById(R.id.edt_nascimento);
        EditText telefone = findViewById(R.id.edt_telefone);
        Spinner renda = findViewById(R.id.renda);
        Spinner escolaridade = findViewById(R.id.escolaridade);
        Spinner manequim = findViewById(R.id.manequim);
        Button salvar = findViewById(R.id.btn_concluir);
        TextView voltar = findViewById(R.id.txt_voltar);
    }
}
