package io.gremio.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import models.user.UserModel;

import repository.socio.SocioRepository;
import repository.user.UserRepository;

import viewpresenter.CarteirinhaPresenter;

import galvinex.socio.SocioViewModel;
import galvinex.user.UserViewModel;

/**
 * The member card (photo, name, QR code) drawn by CarteirinhaPresenter from the user's data, and
 * the way into the sócio-torcedor screens: data and address, payments and plans.
 */
public class CarteiraTorcedorActivity extends MainActivity {

    ViewHolder mHolder;
    CarteirinhaPresenter carteirinha;
    private UserViewModel userViewModel;
    private SocioViewModel socioViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carteira_torcedor);

        mHolder = new ViewHolder();

        // The presenter inflates the card into its holder; initValues fills it when the user comes
        carteirinha = new CarteirinhaPresenter(this, R.layout.include_carteirinha, mHolder.carteirinha);

        initAction();
    }

    @Override
    public void bindViewModel() {
        super.bindViewModel();
        socioViewModel = new ViewModelProvider(this).get(SocioViewModel.class);
        socioViewModel.setmRepository(new SocioRepository(activity, prefs), activity);
        // The sócio rows open once the partner data they read is stored
        socioViewModel.socioTorcedor().observe(this, socio -> {
            mHolder.dados.setVisibility(View.VISIBLE);
            mHolder.pagamentos.setVisibility(View.VISIBLE);
        });

        UserRepository repository = new UserRepository(activity, prefs);
        userViewModel = new ViewModelProvider(this).get(UserViewModel.class);
        userViewModel.setmRepository(repository, activity);
        userViewModel.getUserData().observe(this, this::initUser);
        userViewModel.getUser(false);
    }

    @Override
    public void unBindViewModel() {
        super.unBindViewModel();
        userViewModel.getUserData().removeObservers(this);
        socioViewModel.socioTorcedor().removeObservers(this);
    }

    void initAction() {
        mHolder.voltar.setOnClickListener(v -> finish());
        mHolder.dados.setOnClickListener(v -> startActivity(new Intent(activity, SocioDadosActivity.class)));
        mHolder.pagamentos.setOnClickListener(v -> startActivity(new Intent(activity, SocioPaymentActivity.class)));
        mHolder.planos.setOnClickListener(v -> startActivity(new Intent(activity, SocioTorcedorPlansActivity.class)));
    }

    /**
     * Data and payments are only for members, through their partner token (tokenST); everyone
     * sees the plans.
     */
    void initUser(UserModel user) {
        carteirinha.initValues(user);
        if (user.isSocioTorcedor() && user.getTokenST() != null && !user.getTokenST().isEmpty()) {
            socioViewModel.getSocioData(user.getTokenST());
        }
    }

    class ViewHolder {
        TextView voltar = findViewById(R.id.voltar);
        FrameLayout carteirinha = findViewById(R.id.view_carteirinha);
        TextView dados = findViewById(R.id.txt_socio_dados);
        TextView pagamentos = findViewById(R.id.txt_socio_pagamentos);
        TextView planos = findViewById(R.id.txt_socio_planos);
    }
}
