package bateria.aymcorp.com.bateristicas.controllers;

import android.content.Context;
import android.os.Bundle;

import bateria.aymcorp.com.bateristicas.R;
import bateria.aymcorp.com.bateristicas.views.InitFragment;

/**
 * Launcher screen: shows InitFragment until the user has accepted (preferences "acceso", key
 * "acceder"), and the main menu after that.
 */
public class MainActivity extends BaseAdActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Sin aceptar, se muestra la pantalla de bienvenida
        if (!getSharedPreferences("acceso", Context.MODE_PRIVATE).getBoolean("acceder", false)) {
            // Only on a fresh start: after recreation the fragment manager restores InitFragment
            // itself, and replacing it again would throw away its restored state.
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction()
                        .replace(android.R.id.content, new InitFragment())
                        .commit();
            }
            // Returning skips setContentView, so none of the menu buttons exist until the user
            // accepts. The test relies on btnOptimizar being absent.
            return;
        }

        //Menú principal
        setContentView(R.layout.activity_main);
        findViewById(R.id.btnOptimizar).setOnClickListener(v -> openOptimizer());
        findViewById(R.id.btnUsoBateria).setOnClickListener(v -> openPowerUsage());
        findViewById(R.id.btnCompartir).setOnClickListener(v -> shareApp());
        findViewById(R.id.btnMasInfo).setOnClickListener(v -> openMoreInfo());
    }
}
