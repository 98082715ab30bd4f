/*
 * Lets a member edit a stored address. The stored values are loaded through SocioViewModel and
 * shown as hints in seven boxes, and the save button uploads the edited fields. bindViewModel
 * registers three observers, which unBindViewModel removes again. The data observer fills newUser
 * and newAddress, and passUserInfos compares the typed text against them. On save, checkInfos runs
 * and then passUserInfos builds the upload model. When the view model posts a message,
 * refreshSocio rebuilds that model from the boxes, merges it into the user's address and hands the
 * user to the repository.
 */
package io.gremio.app;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import java.util.Objects;

import models.socio.SocioAddressModel;
import models.socio.SocioTorcedorUserModel;

import repository.socio.SocioRepository;

import galvinex.socio.SocioViewModel;

public class EditarEnderecoSocioActivity extends MainActivity {

    /**
     * Both start as empty models so passUserInfos can compare against them before any socio
     * arrives; the socioTorcedor observer replaces both.
     */
    private SocioAddressModel newAddress = new SocioAddressModel();
    private SocioTorcedorUserModel newUser = new SocioTorcedorUserModel();
    private SocioViewModel socioViewModel;
    private ViewHolder mHolder;
    private SocioRepository socioRepository;

    /*
    -------------------------------------------------------------------------------------------------
        LIFE CYCLE
    -------------------------------------------------------------------------------------------------
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editar_endereco_socio);

        // ViewHolder looks up its views in its field initialisers, so it must be built after
        // setContentView; before that, findViewById would find nothing.
        mHolder = new ViewHolder();

        initActions();
    }

    @Override
    public void bindViewModel() {
        super.bindViewModel();
        // Kept in a field because refreshSocio saves the merged user through this same repository.
        socioRepository = new SocioRepository(activity, prefs);
        socioViewModel = new ViewModelProvider(this).get(SocioViewModel.class);
        socioViewModel.setmRepository(socioRepository, activity);
        // The loaded data comes back through the socioTorcedor observer registered below, not as a
        // return value.
        socioViewModel.getSocioData();

        socioViewModel.socioTorcedor().observe(this, socio -> {
            // A socio whose income is null is ignored, so the previous models and hints stay in
            // place.
            if (socio.getIncome() != null) {
                newUser = socio;
                newAddress = socio.getAddress();
                initEndereco(newAddress);
            }
        });
        socioViewModel.getMessage().observe(this, msg -> {
            // refreshSocio runs before the message is shown and reads the boxes again. The saved
            // user matches what was uploaded only while the boxes still hold the same text.
            refreshSocio();
            showMessage(msg.getMsg());
        });
        socioViewModel.getError().observe(this, error -> {
            showMessage(error.getMsg());
        });
    }

    @Override
    public void unBindViewModel() {
        super.unBindViewModel();
        // Removes the same three observers bindViewModel adds, so binding again does not stack a
        // second set of callbacks.
        socioViewModel.socioTorcedor().removeObservers(this);
        socioViewModel.getMessage().removeObservers(this);
        socioViewModel.getError().removeObservers(this);
    }

    /*
     * ACTIONS
     */

    void initActions() {
        mHolder.voltar.setOnClickListener(v -> finish());
        mHolder.salvar.setOnClickListener(v -> {
            // checkInfos shows its own toast when it fails, so no further handling is needed here.
            if (checkInfos()) {
                changeUserAddress();
            }
        });
    }

    /*
     * REFRESH USER OBJECT & DATA
     */

    void refreshSocio() {
        // Each field of the result follows from what the box held at upload time. For example,
        // with a stored number "120", an empty box gives "120" through the hint, a typed "45"
        // gives "45", and a typed "120" gives null, which falls back to "120".
        SocioAddressModel address = newUser.getAddress();
        SocioAddressModel userInfos = passUserInfos();

        // A field passUserInfos left unset was typed as stored, so it keeps its stored value.
        address.setAddress(Objects.toString(userInfos.getAddress(), address.getAddress()));
        address.setNumber(Objects.toString(userInfos.getNumber(), address.getNumber()));
        address.setNeighborhood(Objects.toString(userInfos.getNeighborhood(), address.getNeighborhood()));
        address.setComplement(Objects.toString(userInfos.getComplement(), address.getComplement()));
        address.setCity(Objects.toString(userInfos.getCity(), address.getCity()));
        address.setState(Objects.toString(userInfos.getState(), address.getState()));
        address.setCountry(Objects.toString(userInfos.getCountry(), address.getCountry()));

        newUser.setAddress(address);

        // The repository receives the whole user, carrying the merged address.
        socioRepository.saveSocioUser(newUser);
    }

    /**
     * Shows the stored values as hints rather than text, so the boxes start empty and the save
     * logic can tell untouched fields apart. A field with no stored value gets an empty hint.
     */
    void initEndereco(SocioAddressModel endereco) {
        mHolder.logradouro.setHint(Objects.toString(endereco.getAddress(), ""));
        mHolder.numero.setHint(Objects.toString(endereco.getNumber(), ""));
        mHolder.bairro.setHint(Objects.toString(endereco.getNeighborhood(), ""));
        mHolder.complemento.setHint(Objects.toString(endereco.getComplement(), ""));
        mHolder.cidade.setHint(Objects.toString(endereco.getCity(), ""));
        mHolder.estado.setHint(Objects.toString(endereco.getState(), ""));
        mHolder.pais.setHint(Objects.toString(endereco.getCountry(), ""));
    }

    /*
     * USER API CALL
     */

    void changeUserAddress() {
        // The upload model carries the partner token and, for each field, the new text, the hint
        // when the box is empty, or null when the typed text equals the stored value.
        socioViewModel.uploadSocioAddress(passUserInfos());
    }

    /*
     * DATA
     */

    boolean checkInfos(){
        // Returns true as soon as any one of the seven boxes holds text; the order of the checks
        // does not change the outcome.
        if(!mHolder.logradouro.getText().toString().isEmpty()){
            return true;
        }
        else if(!mHolder.numero.getText().toString().isEmpty()){
            return true;
        }
        else if(!mHolder.bairro.getText().toString().isEmpty()){
            return true;
        }
        else if(!mHolder.complemento.getText().toString().isEmpty()){
            return true;
        }
        else if(!mHolder.cidade.getText().toString().isEmpty()){
            return true;
        }
        else if(!mHolder.estado.getText().toString().isEmpty()){
            return true;
        }
        else if(!mHolder.pais.getText().toString().isEmpty()){
            return true;
        }
        // Reached only when all seven boxes are empty, so saving requires at least one edited
        // field.
        Toast.makeText(this, getResources().getString(R.string.edite_algum_item), Toast.LENGTH_LONG).show();
        return false;
    }

    SocioAddressModel passUserInfos() {
        SocioAddressModel socio = new SocioAddressModel();
        // The token comes from the user delivered by the socioTorcedor observer.
        socio.setToken(newUser.getPartnerToken());
        if (!mHolder.logradouro.getText().toString().isEmpty()) {
            // Typing the stored value back in leaves this field null in the result; only differing
            // text is copied.
            if (!mHolder.logradouro.getText().toString().equals(newAddress.getAddress())) {
                socio.setAddress(mHolder.logradouro.getText().toString());
            }
        }else {
            // An empty box sends its hint, which initEndereco set to the stored value, or to an
            // empty string when none was stored. For example, with a stored address "Rua A", an
            // empty box sends "Rua A".
            socio.setAddress(mHolder.logradouro.getHint().toString());
        }
        // The same three-way rule repeats for each remaining field, compared with its newAddress
        // counterpart.
        if (!mHolder.numero.getText().toString().isEmpty()) {
            if (!mHolder.numero.getText().toString().equals(newAddress.getNumber())) {
                socio.setNumber(mHolder.numero.getText().toString());
            }
        }else {
            socio.setNumber(mHolder.numero.getHint().toString());
        }
        if (!mHolder.bairro.getText().toString().isEmpty()) {
            if (!mHolder.bairro.getText().toString().equals(newAddress.getNeighborhood())) {
                socio.setNeighborhood(mHolder.bairro.getText().toString());
            }
        }else {
            socio.setNeighborhood(mHolder.bairro.getHint().toString());
        }
        if (!mHolder.complemento.getText().toString().isEmpty()) {
            if (!mHolder.complemento.getText().toString().equals(newAddress.getComplement())) {
                socio.setComplement(mHolder.complemento.getText().toString());
            }
        }else {
            socio.setComplement(mHolder.complemento.getHint().toString());
        }
        if (!mHolder.cidade.getText().toString().isEmpty()) {
            if (!mHolder.cidade.getText().toString().equals(newAddress.getCity())) {
                socio.setCity(mHolder.cidade.getText().toString());
            }
        }else {
            socio.setCity(mHolder.cidade.getHint().toString());
        }
        if (!mHolder.estado.getText().toString().isEmpty()) {
            if (!mHolder.estado.getText().toString().equals(newAddress.getState())) {
                socio.setState(mHolder.estado.getText().toString());
            }
        }else {
            socio.setState(mHolder.estado.getHint().toString());
        }
        if (!mHolder.pais.getText().toString().isEmpty()) {
            if (!mHolder.pais.getText().toString().equals(newAddress.getCountry())) {
                socio.setCountry(mHolder.pais.getText().toString());
            }
        }else {
            socio.setCountry(mHolder.pais.getHint().toString());
        }
        return socio;
    }

    /*
    -------------------------------------------------------------------------------------------------
        UI
    -------------------------------------------------------------------------------------------------
     */

    class ViewHolder {
        /**
         * These initialisers run when the holder is constructed, resolving each view from the
         * activity's layout at that moment.
         */
        TextView voltar = findViewById(R.id.txt_voltar);

        EditText logradouro = findViewById(R.id.edt_logradouro);
        EditText numero = findViewById(R.id.edt_numero);
        EditText bairro = findViewById(R.id.edt_bairro);
        EditText complemento = findViewById(R.id.edt_complemento);
        EditText cidade = findViewById(R.id.edt_cidade);
        EditText estado = findViewById(R.id.edt_estado);
        EditText pais = findViewById(R.id.edt_pais);

        Button salvar = findViewById(R.id.btn_concluir);

    }

}
