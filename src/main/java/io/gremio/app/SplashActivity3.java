/*
 * Starts SplashActivity with all extras from its own launch intent. It neither sets a layout nor
 * finishes itself afterwards.
 */
package io.gremio.app;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class SplashActivity3 extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, SplashActivity.class);
        intent.putExtras(getIntent());
        startActivity(intent);
    }
}
