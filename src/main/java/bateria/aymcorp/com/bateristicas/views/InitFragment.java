/*
 * Builds the intro screen: the logo, texts, container and accept button fade in one after another
 * through staggered start offsets. The link text opens a web page in another app, while the accept
 * button stores a true flag in the private "acceso" preferences and starts the main activity. Both
 * handlers first check that the fragment still has an activity, and they log rather than crash
 * when the launch fails.
 */
package bateria.aymcorp.com.bateristicas.views;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import bateria.aymcorp.com.bateristicas.R;
import bateria.aymcorp.com.bateristicas.controllers.MainActivity;

public class InitFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View vista = inflater.inflate(R.layout.fragment_init, container, false);

        //Creación de la animación para el logo
        AlphaAnimation animacion_logo = new AlphaAnimation(0.0f, 1.0f);
        // The logo fades in over 500 ms after a 500 ms delay, so it is fully visible at 1000 ms.
        animacion_logo.setDuration(500);
        animacion_logo.setStartOffset(500);

        ImageView imageView = vista.findViewById(R.id.imgLogo);
        imageView.startAnimation(animacion_logo);

        //Se crea la animación de los textview
        AlphaAnimation animacion_textview = new AlphaAnimation(0.0f, 1.0f);
        // One animation object serves the title, description, list and link, so all four fade in
        // together from 1500 ms to 2500 ms.
        animacion_textview.setDuration(1000);
        animacion_textview.setStartOffset(1500);

        TextView et_titulo = vista.findViewById(R.id.tvTitle);
        et_titulo.startAnimation(animacion_textview);

        //Carga de los detalles
        TextView et_detalles = vista.findViewById(R.id.tvDesc);
        et_detalles.startAnimation(animacion_textview);

        //Texto con la lista de permisos
        TextView et_lista = vista.findViewById(R.id.tvList);
        et_lista.startAnimation(animacion_textview);

        //Texto con el link de más info
        final TextView et_link = vista.findViewById(R.id.tvReadMore);
        et_link.startAnimation(animacion_textview);

        //Se crea la animación del contenedor
        AlphaAnimation animacion_container = new AlphaAnimation(0.0f, 1.0f);
        // The container starts fading in at 2500 ms, just as the texts finish, and is opaque at
        // 3500 ms.
        animacion_container.setDuration(1000);
        animacion_container.setStartOffset(2500);

        //Se enlaza el linearLayout
        LinearLayout linearLayout = vista.findViewById(R.id.container2);
        linearLayout.startAnimation(animacion_container);

        //Se carga un click listener de la ventana
        et_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //La actividad no es nula?
                if (InitFragment.this.getActivity() != null) {
                    // ACTION_VIEW with an http URI is resolved by the system to whichever
                    // installed app handles web links.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.app-legal.example/aviso-legal/"));

                    // startActivity throws when no app can handle the intent; the catch only logs,
                    // so the tap then does nothing.
                    try {
                        InitFragment.this.getActivity().startActivity(intent);
                    } catch (Exception ex) {
                        Log.e("Error", "No se ha podido lanzar la actividad");
                    }
                }
            }
        });

        AlphaAnimation animacion_botones = new AlphaAnimation(0.0f, 1.0f);
        animacion_botones.setDuration(500);
        // The accept button comes last, fading in from 4000 ms to 4500 ms, after every other
        // element is already shown.
        animacion_botones.setStartOffset(4000);
        final Button button_acept = vista.findViewById(R.id.btnAceptar);
        button_acept.startAnimation(animacion_botones);

        //Se usa un botón de navegación
        button_acept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //La actividad no es nula?
                if (InitFragment.this.getActivity() != null) {
                    //Escribimos un valor positivo en las preferencias
                    SharedPreferences preferences = InitFragment.this.getActivity().getSharedPreferences("acceso", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("acceder", true);
                    // apply writes to disk asynchronously, so the flag may be saved after
                    // MainActivity starts, though the in-memory preferences hold it at once.
                    editor.apply();

                    //Procedemos a lanzar la actividad principal
                    Intent intent = new Intent(InitFragment.this.getActivity(), MainActivity.class);
                    // If a MainActivity already runs in this task, the activities above it are
                    // closed rather than another copy being stacked on top.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    try {
                        InitFragment.this.getActivity().startActivity(intent);
                    } catch (Exception ex) {
                        Log.e("Error", "No se ha podido lanzar la actividad");
                    }
                }
            }
        });

        return vista;
    }
}
