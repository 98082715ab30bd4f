/*
 * Only sets the plans layout; everything else comes from MainActivity.
 */
package io.gremio.app;

import android.os.Bundle;

public class SocioTorcedorPlansActivity extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_socio_torcedor_plans);
    }
}
