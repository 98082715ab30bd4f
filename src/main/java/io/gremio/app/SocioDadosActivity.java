/*
 * Shows the signed-in member's personal data and address and offers buttons to edit each. onCreate
 * sets the layout and then builds the ViewHolder. bindViewModel gives the SocioViewModel a
 * repository, asks it for the member data and observes the result. Each usable result goes to
 * initUser, which fills the personal fields, turns the income and scholarity codes into labels,
 * and then calls initEndereco for the address block.
 */
package io.gremio.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import java.util.Objects;

import models.socio.SocioAddressModel;
import models.socio.SocioTorcedorUserModel;

import repository.socio.SocioRepository;

import utils.MaskEditUtil;

import galvinex.socio.SocioViewModel;

public class SocioDadosActivity extends MainActivity {

    private ViewHolder mHolder;
    private SocioViewModel socioViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_socio_dados);
        // Must come after setContentView: ViewHolder's field initializers call findViewById, which
        // finds no views before the layout is set.
        mHolder = new ViewHolder();
    }


    @Override
    public void bindViewModel() {
        super.bindViewModel();
        // The repository is built from the activity and prefs fields of MainActivity and is handed
        // to the view model before getSocioData is called and before the LiveData is observed.
        SocioRepository repository = new SocioRepository(activity, prefs);
        socioViewModel = new ViewModelProvider(this).get(SocioViewModel.class);
        socioViewModel.setmRepository(repository, activity);
        socioViewModel.getSocioData();
        socioViewModel.socioTorcedor().observe(this, socio -> {
            // Only a result with a non-null income fills the screen; otherwise the views keep what
            // they showed before.
            if (socio.getIncome() != null) {
                initUser(socio);
            }
        });
    }


    @Override
    public void unBindViewModel() {
        super.unBindViewModel();
    }

    void initUser(SocioTorcedorUserModel model) {
        mHolder.nome.setText(model.getFullName());
        mHolder.data.setText(model.getBirthdate());
        // Both masks have eleven '#' slots, one for each digit of a phone number or CPF.
        mHolder.telefone.setText(MaskEditUtil.mask(model.getPhone(), "(##) #####-####"));
        mHolder.cpf.setText(MaskEditUtil.mask(model.getCpf(), "###.###.###-##"));
        // Concatenating with "" turns the income into the String key that getRenda switches on, so
        // income 3 becomes "3" and shows renda_2005_8640. The check in the observer means "null"
        // is never passed here.
        mHolder.renda.setText(getRenda(model.getIncome() + ""));
        mHolder.escolaridade.setText(getEscolaridade(model.getScholarity()));
        mHolder.manequim.setText(model.getMannequim());
        // Set again on every emission, each time replacing the previous listener.
        mHolder.alterarDados.setOnClickListener(c ->
                startActivity(new Intent(this, EditarPerfilSocioActivity.class))
        );
        // The address object must not be null, since initEndereco calls its getters directly; only
        // its individual fields may be null.
        initEndereco(model.getAddress());
    }

    // Maps the income code to its display label; unknown codes give an empty text
    String getRenda(String income) {
        switch (income) {
            case "1":
                return getString(R.string.renda_0_1254);
            case "2":
                return getString(R.string.renda_1255_2004);
            case "3":
                return getString(R.string.renda_2005_8640);
            case "4":
                return getString(R.string.renda_8_651_11261);

            case "5":
                return getString(R.string.acima_De_11262);


            case "6":
                return getString(R.string.nao_desejo_declarar);
        }
        return "";
    }

    // Maps the scholarity code to its display label; unknown codes are shown as they are
    String getEscolaridade(String value) {
        // A switch on a null String throws NullPointerException, so value must not be null. For
        // example, "10" gives mestrado_completo, and "14" falls through and is shown as "14".
        switch (value) {
            case "1":
                return getString(R.string.funcamental_completo);

            case "2":
                return getString(R.string.fundamental_incompleto);

            case "3":
                return getString(R.string.medio_icompleto);

            case "4":
                return getString(R.string.medio_completo);

            case "5":
                return getString(R.string.superior_incompleto);

            case "6":
                return getString(R.string.superior_completo);

            case "7":
                return getString(R.string.pos_graduacao_incompleto);

            case "8":
                return getString(R.string.pos_graduacao_completo);

            case "9":
                return getString(R.string.mestrado_incomleto);

            case "10":
                return getString(R.string.mestrado_completo);

            case "11":
                return getString(R.string.doutorado_incompleto);

            case "12":
                return getString(R.string.doutorado_completo);

            case "13":
                return getString(R.string.sem_escolaridade);

        }
        return value;
    }

    void initEndereco(SocioAddressModel address) {
        // A null field is shown empty.
        mHolder.rua.setText(Objects.toString(address.getAddress(), ""));
        mHolder.numero.setText(Objects.toString(address.getNumber(), ""));
        mHolder.bairro.setText(Objects.toString(address.getNeighborhood(), ""));
        mHolder.complemento.setText(Objects.toString(address.getComplement(), ""));
        mHolder.cidade.setText(Objects.toString(address.getCity(), ""));
        mHolder.estado.setText(Objects.toString(address.getState(), ""));
        mHolder.pais.setText(Objects.toString(address.getCountry(), ""));
        // Opens the address editor, while alterarDados opens the profile editor.
        mHolder.altedarEndereco.setOnClickListener(v -> {
            startActivity(new Intent(this, EditarEnderecoSocioActivity.class));
        });
    }


    /**
     * As an inner class, its findViewById calls resolve against the enclosing activity's layout,
     * and each view is looked up once when the holder is constructed.
     */
    class ViewHolder {

        TextView nome = findViewById(R.id.nome);
        TextView data = findViewById(R.id.nascimento);
        TextView telefone = findViewById(R.id.telefone);
        TextView cpf = findViewById(R.id.cpf);

        TextView renda = findViewById(R.id.renda);
        TextView escolaridade = findViewById(R.id.escolaridade);
        TextView manequim = findViewById(R.id.manequim);

        /**
         * Typed as View because the code only attaches a click listener and sets no text.
         */
        View alterarDados = findViewById(R.id.alterar_dados);


        TextView rua = findViewById(R.id.logradouro);
        TextView numero = findViewById(R.id.numero);
        TextView bairro = findViewById(R.id.bairro);
        TextView complemento = findViewById(R.id.complemento);
        TextView cidade = findViewById(R.id.cidade);
        TextView estado = findViewById(R.id.estado);
        TextView pais = findViewById(R.id.pais);

        View altedarEndereco = findViewById(R.id.alterar_endereco);
    }
}
