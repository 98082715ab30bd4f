/*
 * Shows the signed-in user's profile as hints in read-only fields, lists regulation documents, and
 * offers change-password and edit-profile actions. bindViewModel connects UserViewModel and
 * RegulamentoViewModel to their repositories and observes their LiveData; unBindViewModel removes
 * every one of those observers. User data fills the fields through uploadUser, and the document
 * list builds one clickable row per entry. A row tap asks for that document's regulation, which is
 * shown only while hasRequested is set.
 */
package io.gremio.app;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;

import data.PositonData;

import java.util.List;
import java.util.Objects;

import models.user.UserModel;

import repository.user.UserRepository;
import repository.utils.RegulamentoRepository;

import utils.AsyncOperation;
import utils.MaskEditUtil;
import utils.UTILS;

import galvinex.user.UserViewModel;
import galvinex.utils.RegulamentoViewModel;

public class ConfigurationActivity extends MainActivity{

    private UserViewModel userViewModel;
    private RegulamentoViewModel regulamentoViewModel;

    private ViewHolder mHolder;
    /**
     * Set when a regulation is asked for and cleared when it arrives. It blocks a second request
     * while one is pending, and it ignores regulation values delivered without a request, such as
     * the latest value LiveData re-sends to a new observer.
     */
    boolean hasRequested = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configuration);
        mHolder = new ViewHolder();

        initActions();
    }

    @Override
    public void bindViewModel(){
        super.bindViewModel();

        UserRepository mRepository = new UserRepository(activity, prefs);
        //Usuário ViewModel
        userViewModel = new ViewModelProvider(this).get(UserViewModel.class);
        userViewModel.setmRepository(mRepository, activity);

        userViewModel.getUserData().observe(this, this::uploadUser);
        // After the first message is shown, this observer replaces itself with one that only shows
        // messages.
        userViewModel.getMessage().observe(this, userModelMessageModel -> {
            showMessage(userModelMessageModel.getMsg());
            userViewModel.getMessage().removeObservers(this);
            userViewModel.getMessage().observe(this, userMessageModel -> showMessage(userMessageModel.getMsg()));
        });
        userViewModel.getError().observe(this, errorModelMessageModel -> showMessage(errorModelMessageModel.getMsg()));
        userViewModel.getUser(false);

        //Regulamento ViewModel
        RegulamentoRepository rRepository = new RegulamentoRepository(activity, prefs);
        regulamentoViewModel = new ViewModelProvider(this).get(RegulamentoViewModel.class);
        regulamentoViewModel.setmRepository(rRepository);

        // Shows the regulation only if it was asked for through getRegulamento.
        regulamentoViewModel.getRegulamento().observe(this, p -> {
            if(hasRequested){
                showRegulamento(p);
                hasRequested = false;
            }
        });

        regulamentoViewModel.getDocs().observe(this, this::initDocs);
    }

    @Override
    public void unBindViewModel(){
        super.unBindViewModel();
        userViewModel.getUserData().removeObservers(this);
        userViewModel.getMessage().removeObservers(this);
        userViewModel.getError().removeObservers(this);

        regulamentoViewModel.getRegulamento().removeObservers(this);
        regulamentoViewModel.getDocs().removeObservers(this);
    }

    void initActions(){

        mHolder.voltar.setOnClickListener(view -> {
            // report the tapped action
            AsyncOperation asyncOperation = new AsyncOperation(activity, 6, 999, emptyAsync, 116);
            asyncOperation.execute();
            finish();
        });

        mHolder.alterar.setOnClickListener(view -> {
            AsyncOperation asyncOperation = new AsyncOperation(activity, 6, 999, emptyAsync, 118);
            asyncOperation.execute();
            openEditPerfil();
        });

        mHolder.mudarSenha.setOnClickListener(view -> {
            AsyncOperation asyncOperation = new AsyncOperation(activity, 6, 999, emptyAsync, 117);
            asyncOperation.execute();
            initPopupSenha();
        });
    }

    /**
     * Writes values as hints, not text. The phone number is unmasked and then remasked to "(##)
     * #####-####". The CPF keeps only its first three digits, so "12345678901" becomes
     * "123.***.***-**". The password field always shows seven asterisks.
     */
    void uploadUser(UserModel user){

        if(user.getNome()!=null) mHolder.name.setHint(user.getNome());
        if(user.getEmail()!=null) mHolder.email.setHint(user.getEmail());

        if(user.getCelular()!=null) {
            if(!user.getCelular().isEmpty()){
                String aux = user.getCelular();
                aux = MaskEditUtil.unmask(aux);
                aux = MaskEditUtil.mask(aux, "(##) #####-####");
                mHolder.telefone.setHint(aux);
            }
        }

        if(user.getCpf()!=null) {
            if(!user.getCpf().isEmpty()){
                String aux = user.getCpf();
                aux = MaskEditUtil.unmask(aux);
                mHolder.cpf.setHint(aux.substring(0, 3) + ".***.***-**");
            }
        }

        mHolder.password.setHint("*******");

        // Chooses the gender label by first letter (F, M or O); any other value leaves the hint
        // unchanged.
        if(user.getSexo()!=null) {
            String sexo = user.getSexo();
            if (sexo.startsWith("F")) {
                mHolder.genero.setHint(getResources().getString(R.string.feminino));
            } else if (sexo.startsWith("M")) {
                mHolder.genero.setHint(getResources().getString(R.string.masculino));
            } else if (sexo.startsWith("O")) {
                mHolder.genero.setHint(getResources().getString(R.string.outro));
            }
        }

        if(user.getDn()!=null) {
            // Hyphens in the formatted date are replaced by slashes, so "01-02-2000" is shown as
            // "01/02/2000".
            String data = UTILS.formatDate(user.getDn());
            data = data.replace("-","/");
            mHolder.data.setHint(data);
        }

    }

    /**
     * Asks the view model only when no request is pending; the result arrives through the
     * getRegulamento observer.
     */
    void getRegulamento(int id){

        if(!hasRequested){
            regulamentoViewModel.getRegulamento(id);
            hasRequested = true;
        }
    }

    /**
     * Clears the container first, so a repeated delivery of the list does not duplicate rows. Each
     * row stores its document id for the tap handler.
     */
    void initDocs(final List<PositonData> docs) {

        mHolder.termos.removeAllViews();

        for (PositonData data : docs) {

            View view = LayoutInflater.from(this).inflate(R.layout.include_term_item, null, false);

            TextView term = view.findViewById(R.id.txt_term_item);
            term.setText(data.getTipo());

            int id = data.getId();
            view.setOnClickListener(view1 -> {

                AsyncOperation asyncOperation = new AsyncOperation(activity, 6, 999, emptyAsync, 120, id);
                asyncOperation.execute();

                getRegulamento(id);
            });

            mHolder.termos.addView(view);
        }
    }

    /**
     * Builds a dialog from dialog_trocar_senha. The button sends both entered passwords to
     * changeSenha and dismisses the dialog right away; feedback can only reach the user through
     * the view model's message and error observers.
     */
    void initPopupSenha() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_trocar_senha, null);

        EditText nova_senha = view.findViewById(R.id.edt_nova_senha);
        EditText repetir = view.findViewById(R.id.edt_repetir_senha);

        Button trocar = view.findViewById(R.id.btn_trocar_senha);

        builder.setView(view);

        final AlertDialog alertDialog = builder.create();

        trocar.setOnClickListener(view1 -> {

            AsyncOperation asyncOperation = new AsyncOperation(activity, 6, 999, emptyAsync, 122);
            asyncOperation.execute();

            String novaSenha = nova_senha.getText().toString();
            String senhaRepetida = repetir.getText().toString();

            userViewModel.changeSenha(novaSenha, senhaRepetida);
            try{
                alertDialog.dismiss();
            } catch (Exception e){
                e.printStackTrace();
            }
        });

        // Uses a transparent window background, so only the layout's own background shows.
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
    }

    void openEditPerfil() {

        Intent intent = new Intent(this, EditarPerfilActivity.class);

        startActivity(intent);

    }

    /**
     * Looks up its views when constructed, so it must be created after setContentView.
     */
    class ViewHolder{

        TextView voltar = findViewById(R.id.voltar);

        TextView name = findViewById(R.id.txt_conf_nome);
        TextView email = findViewById(R.id.txt_conf_email);
        TextView password = findViewById(R.id.txt_conf_senha);
        TextView genero = findViewById(R.id.txt_conf_genero);
        TextView data = findViewById(R.id.txt_conf_data);
        TextView telefone = findViewById(R.id.txt_conf_telefone);
        TextView cpf = findViewById(R.id.txt_conf_cpf);

        View alterar = findViewById(R.id.view_alterar_dados);
        View mudarSenha = findViewById(R.id.view_alterar_senha);

        LinearLayout termos = findViewById(R.id.view_terms);

    }
}
