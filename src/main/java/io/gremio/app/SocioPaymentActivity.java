/*
 * Lists the member's payments in a vertical list. bindViewModel gives the SocioViewModel a
 * repository and observes socioPayments, but makes no data request itself. A non-empty list is
 * passed to initPagamentos, which builds an adapter and attaches it to the RecyclerView found in
 * onCreate.
 */
package io.gremio.app;

import adapter.SocioPaymentAdapter;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import models.socio.SocioPaymentsModel;

import repository.socio.SocioRepository;

import galvinex.socio.SocioViewModel;

public class SocioPaymentActivity extends MainActivity {
    RecyclerView recyclerView;
    private SocioViewModel socioViewModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_socio_payment);

        recyclerView = findViewById(R.id.recicler_payments);


    }

    @Override
    public void bindViewModel() {
        super.bindViewModel();
        SocioRepository repository = new SocioRepository(activity, prefs);
        socioViewModel = new ViewModelProvider(this).get(SocioViewModel.class);
        socioViewModel.setmRepository(repository, activity);
        socioViewModel.socioPayments().observe(this, socioPaymentsModels -> {
            // A null or empty list is ignored, so any list already shown stays on screen.
            if (socioPaymentsModels != null && socioPaymentsModels.size() > 0) {
                initPagamentos(socioPaymentsModels);
            }
        });

    }

    @Override
    public void unBindViewModel() {
        super.unBindViewModel();
    }

    void initPagamentos(List<SocioPaymentsModel> payments) {
        // Each emission builds a new adapter and layout manager, replacing the earlier ones.
        SocioPaymentAdapter socioPaymentAdapter = new SocioPaymentAdapter(activity, payments);
        recyclerView.setAdapter(socioPaymentAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
    }

}
