package bateria.aymcorp.com.bateristicas.views;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import bateria.aymcorp.com.bateristicas.R;
import bateria.aymcorp.com.bateristicas.controllers.BaseAdActivity;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

/**
 * Shows a scan of the installed packages, then a percentage to "optimize", then a timed run over
 * the same list driven by AppLabelLoader.
 */
public class OptimiceFragment extends BaseAdActivity implements Animation.AnimationListener, View.OnClickListener{
    //Se declaran las vistas del layout
    TextView appNameView;
    private DonutProgress progressView;
    private LinearLayout dataContainer;
    LinearLayout mainContainer;
    TextView appCountView;
    TextView analyzeText;

    //variable que almacena las aplicaciones intaladas en el teléfono
    List<PackageInfo> installedPackages;

    //Si la animación a sido llamada o no
    private boolean animationDone = false;

    //SharedPreferences y editor
    private SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    Button actionButton;

    //Anuncio
    private AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before enlazarVistas, which looks the views up in it.
        setContentView(R.layout.optimice_fragment);

        //Se enlazan las vistas
        enlazarVistas();

        //Se muestra el boton de back y se configura la ventana
        setupToolbar();

        //Se carga el anuncio
        loadAdView();

        //Se cargan las preferencias de usuario
        loadPreferences();

        //Escanea todas las aplicaciones que se han instalado
        try{
            // loadPreferences must run before this line, because the results shown after the scan
            // read prefs.
            list_installed_apps();
        } catch (Exception _ex){
            if(getView() != null)
                Snackbar.make(getView(), R.string.error_inexperado, Snackbar.LENGTH_LONG).show();
            else
                Toast.makeText(this, R.string.error_inexperado, Toast.LENGTH_LONG).show();
        }
    }

    //Se hace accesible a las clases del paquete
    @Override
    protected void showInterstitialAd() {
        // Overridden only so that classes in this package, such as BackClickListener, can call it.
        super.showInterstitialAd();
    }

    private void animateMainContainer(){
        //0,0 --> px-width, 0
        TranslateAnimation contenedorAnimate = new TranslateAnimation(0 - mainContainer.getWidth(), 0, 0, 0);
        contenedorAnimate.setDuration(1000);
        contenedorAnimate.setRepeatCount(0);
        contenedorAnimate.setFillAfter(true);
        contenedorAnimate.setFillBefore(true);
        contenedorAnimate.setFillEnabled(true);
        OvershootInterpolator overshootInterpolator = new OvershootInterpolator();
        contenedorAnimate.setInterpolator(overshootInterpolator);
        mainContainer.startAnimation(contenedorAnimate);
    }

    //REALIZA EL ESCANEO DE LAS APLICACIONES INSTALADAS EN EL SISTEMA
    private void list_installed_apps(){
        //Se enumeran las aplicaciones instaladas en el dispositivo
        installedPackages = getPackageManager().getInstalledPackages(PackageManager.GET_ACTIVITIES);

        //El máximo de la barra de progreso es el número de aplicaciones
        progressView.setMax(installedPackages.size());

        //Se pondrá vacio el sufijo del contador
        progressView.setSuffixText("");

        //Se hará en segundo plano para que la interfaz no se quede congelada
        new Thread(new Runnable() {
            @Override
            public void run() {
                //Para todos los paquetes en la lista
                for(PackageInfo aplicacion : installedPackages) {
                    try {
                        //Se actualiza la interfaz con la aplicación actual
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    //Se muestra el nombre en la tarjeta de 'Aplicaciones'
                                    appNameView.setText(getPackageManager().getApplicationLabel(aplicacion.applicationInfo));

                                    //Se incrementa en '1' el progreso
                                    progressView.setProgress(progressView.getProgress() + 1);

                                    //Se muestra el texto de aplicaciones instaladas
                                    appCountView.setText(getString(R.string.aplicaciones_instaladas));
                                } catch (Exception _ex) { }
                            }
                        });
                    } catch(Exception _e) {
                        // Leaves the loop if posting to the UI thread throws; the final step below
                        // still runs.
                        break;
                    }
                    try{
                        Thread.sleep(50);
                    } catch (Exception _ex) {}
                }
                //En caso de analizar todas las aplicaciones de forma corecta, pasa a la siguiente vista
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //Eliminamos el nombre de la appp
                            appNameView.setText("");
                            // The fade out ends in onAnimationEnd, which builds the results
                            // screen.
                            animar_ocultar_progreso();
                        }
                    });
                } catch (Exception _ex){}
            }
        }).start();
    }

    //Carga el anuncio
    private void loadAdView(){
        //El anuncio se carga en el hilo de la interfaz
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The view is looked up again here because this runnable runs after enlazarVistas.
                adView = findViewById(R.id.adViewOptimize);
                adView.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    //EFECTO DE ANIMACIÓN - FADE OUT APP ALREADY PROGRESS BAR (FASE 01)
    private void animar_ocultar_progreso(){
        //Creamos la animación que se va a usar
        AlphaAnimation animacionFadeOutBarraProgreso;

        // La barra de progreso pasará de ser totalmente visible a no visible
        animacionFadeOutBarraProgreso = new AlphaAnimation(1f, 0f);

        //La animación llevará 1 segundos de duración para el 'Fade Out'
        animacionFadeOutBarraProgreso.setDuration(1000);

        //Al acabar la animación se mantiene este resultado
        animacionFadeOutBarraProgreso.setFillAfter(true);

        //Antes de comenzar la animación se aplica su estado inicial
        animacionFadeOutBarraProgreso.setFillBefore(true);
        //Se habilita el relleno de la animación
        animacionFadeOutBarraProgreso.setFillEnabled(true);

        //Numero de repeticiones
        animacionFadeOutBarraProgreso.setRepeatCount(0);

        //La actividad escucha los eventos de la animación
        animacionFadeOutBarraProgreso.setAnimationListener(this);

        // The same animation object is started on three views, so onAnimationEnd can fire more
        // than once; animationDone makes the results get built only once.
        dataContainer.startAnimation(animacionFadeOutBarraProgreso);
        progressView.startAnimation(animacionFadeOutBarraProgreso);
        appCountView.startAnimation(animacionFadeOutBarraProgreso);
    }

    //ENALAZO VARIABLES DE LA VISTA CON LAS DECALADAS PREVIAMENTE
    private void enlazarVistas(){
        //Enlazo las views con las variables
        appNameView = findViewById(R.id.tvAplicaciones);
        progressView = findViewById(R.id.pbAplicaciones);
        dataContainer = findViewById(R.id.contenedorDatos);
        mainContainer = findViewById(R.id.contendorPrincipal);
        appCountView = findViewById(R.id.tvCuentaAplicaciones);
        analyzeText = findViewById(R.id.tvAnalice);

        //su valor inicial es CERO
        progressView.setProgress(0);

        //Se enlaza el anuncio
        adView = findViewById(R.id.adViewOptimize);

        //El título del activity se establece
        setTitle(R.string.optimice_title);
    }

    //Se carga la configuración del usuario
    @SuppressLint({"ApplySharedPref", "CommitPrefEdits"})
    private void loadPreferences(){
        prefs = getSharedPreferences("app_config", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // Commits with no changes; the editor is kept in prefsEditor for FinishRunnable to write
        // the last run time.
        prefsEditor.commit();
    }

    /**
     * MÉTODO QUE INVOCA EVENTOS CUANDO LA ANIMACIÓN FINALIZA
     * Fin de todas las animaciones
     * @param animation - Animación que se ha obtenido
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        /*
        *Si la animación no a sido llamada
        */
        if(!animationDone){
            //Se modifica el valor de 'animationDone' a TRUE
            animationDone = true;
            //Todas las vistas se eliminan del contenedor principal
            mainContainer.removeAllViews();
            //Se pinta cada una de las vistas obtenidas
            mostrar_resultados();
        }
    }

    /**
     * Muestra los resultados de la optimización
     */
    private void mostrar_resultados(){
        //FASE 02 - contenedor principal
        animateMainContainer();
        //Textview - 'Se puede optimizar'
        add_optimizable_text();
        //Textview - Porcentaje que se puede optimizar
        add_last_update_view();
        //Se crea el botón de acción
        add_optimize_button();
    }

    @Override
    public void onAnimationStart(Animation animation) {
        //Sin uso
    }

    /**
     * MÉTODO QIE INVOCA LAS ANIMACIONES QUE SE REPITEN
     * @param animation - Animación realizada que ahora se repite
     */
    @Override
    public void onAnimationRepeat(Animation animation){
        //Sin uso
    }

    /*Configuración para el botón 'home' del actionBar
     * y de la ventana a pantalla completa*/
    private void setupToolbar() {
        //El botón back del actionBar
        if(getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Asks for full screen and keeps the screen on while the scan and the run are shown.
        try{
            //Activación de pantalla completa
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            //Evita que la pantalla se apague
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }catch (Exception _e){
            Log.e("Error", _e.getMessage());
        }
    }

    //Se detecta la pulsación sobre el botón de acxión
    @Override
    public void onClick(View v) {
        //Si se ha pulsado el botón de acción
        if(v == actionButton){
            //Se muestra un alertDialog de confirmación
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            /**
             * Se carga la vista de forma personalizada
             */
            View view = getLayoutInflater().inflate(R.layout.dialog_optimize, null, false);

            //El diálogo no se puede cancelar
            builder.setView(view);
            builder.setCancelable(false);
            builder.setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    //Se invoca al método 'showInterstitialAd()' que se encarga de los anuncios de la aplicación
                    showInterstitialAd();
                    //Se hará un proceso quew mostrara la optimización de la batería
                    try{
                        start_optimization();
                    } catch (Exception _ex){
                        if(getView() != null){
                            Snackbar snackbar = Snackbar.make(getView(), R.string.error_inexperado, Snackbar.LENGTH_INDEFINITE);
                            snackbar.setAction(R.string.acceder, null);
                            snackbar.show();
                        } else {
                            Toast.makeText(OptimiceFragment.this, R.string.error_inexperado, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
            //Botón negativo no hace nada
            builder.setNegativeButton(getString(R.string.dialog_cancel), null);
            builder.show();
        }
    }

    //Se genera el proceso de optimización de la batería
    private void start_optimization(){
        //Se borran las vistas de los contenedores
        mainContainer.removeAllViews();
        dataContainer.removeAllViews();

        //Se muestra el estado actual de la app
        String current_progress_db = getString(R.string.app_status)+" "+
                getString(R.string.app_status_running);
        appCountView.setText(current_progress_db);
        // appCountView, analyzeText and appNameView were removed from their parents above with
        // removeAllViews, so they can be added here again.
        mainContainer.addView(appCountView);

        ArcProgress arcProgressView = new ArcProgress(this);
        arcProgressView.setMax(100);
        arcProgressView.setProgress(0);
        // The arc takes the donut's size.
        arcProgressView.setLayoutParams(progressView.getLayoutParams());
        arcProgressView.setUnfinishedStrokeColor(Color.WHITE);
        arcProgressView.setFinishedStrokeColor(getResources().getColor(R.color.colorAccent));
        arcProgressView.setTextColor(Color.WHITE);
        arcProgressView.setSuffixText("%");
        mainContainer.addView(arcProgressView);

        //Se muestra el texto de 'Trabajando con'
        analyzeText.setText(getString(R.string.working_with));
        mainContainer.addView(analyzeText);

        //El textview del nombre de la aplicación se añade directamente al contenedor principal
        LinearLayout contenedor = new LinearLayout(this);
        LinearLayout.LayoutParams parametros = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // 50 dp in pixels: density is the scale factor (2.625 at 420 dpi gives 131 px).
        float scale = getResources().getDisplayMetrics().density;
        parametros.height = (int) (50 * scale);

        int padding = 10;
        parametros.setMargins(padding, padding, padding, padding);
        contenedor.setLayoutParams(parametros);
        appNameView.setLayoutParams(parametros);
        contenedor.addView(appNameView);
        // After this the container holds, in order: status text (0), arc (1), "working with" text
        // (2), name holder (3).
        mainContainer.addView(contenedor);

        try {
            //Se realiza el proceso de optimización en segundo plano
            new Thread(new AppLabelLoader(this, arcProgressView)).start();
        } catch (Exception ex) {
            showErrorDialog();
        }
    }

    /**
     * Draws whole numbers 0 to 99 until one is strictly between the limits; for (70, 100) the
     * result is 71 to 99. If no number in 0 to 99 fits, the loop never ends.
     */
    public int randomBetween(int limit_inf, int limit_sup){
        int numero = 0;
        do{
            numero = (int) ((Math.random() * 100));
        }while(!(numero > limit_inf && numero < limit_sup));
        return numero;
    }

    //Permite agregar algún botón con más funcionalidad
    //ANIMACIÓN DEL BOTÓN DE ACCIÓN DISPARADO CUANDO SE PASA AL EVENTO
    private void add_optimize_button(){
        actionButton = new Button(this);
        actionButton.setText(getString(R.string.optimizar_ahora));
        actionButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
        actionButton.setBackground(getDrawable(R.drawable.bordes_redondeados));
        actionButton.setOnClickListener(this);
        actionButton.setTextColor(getResources().getColor(android.R.color.white));

        //Se construye una animación para la muestra del botón de acción
        AlphaAnimation animacion;
        animacion = new AlphaAnimation(0.0f, 1.0f);
        OvershootInterpolator overshootInterpolator = new OvershootInterpolator();

        //El efecto es añadido a la animación
        animacion.setInterpolator(overshootInterpolator);

        //Duración de la animación
        animacion.setDuration(500);
        // Offsets of 1000 and 1500 ms make the percentage appear first and then the button.
        animacion.setStartOffset(1500);
        actionButton.startAnimation(animacion);
        mainContainer.addView(actionButton);
    }

    //FASE 02 MUESTRA EL PORCENTAJE QUE SE PUEDE OPTIMIZAR
    //SE DARÁ UN NUMERO AL AZAR SI LA FECHA ES INVALIDA
    private void add_last_update_view(){
        //Se carga el valor de la configuración del usuario la última actualización
        Long fecha_anterior = prefs.getLong("ultima_actualizacion", 0);

        String text_final;

        //Si la fecha anterior es cero hasta este momento no se ha optimizado
        if(fecha_anterior == 0){
            // Shown when no run has finished yet.
            text_final = "67%";
        } else {
            //Se tindría el numero de días que han pasado desde la ultima actualización
            long dias_2_Optimize = System.currentTimeMillis() - fecha_anterior;
            // Milliseconds to whole days: 1000 * 60 * 60 * 24 = 86,400,000; three and a half days
            // give 3.
            dias_2_Optimize /= (1000 * 60 * 60 * 24);

            //Si no hay un valor correcto se pone uno al azar sino se muestra el valor obtenido
            if(!(dias_2_Optimize >= 0 && dias_2_Optimize <= 100)){
                dias_2_Optimize = randomBetween(70, 100);
            }

            text_final = String.valueOf(dias_2_Optimize)+"%";
        }

        //Textview con el valor del porcentaje
        TextView tvPercent = new TextView(this);
        //Se cambia el color del numero
        tvPercent.setTextColor(getResources().getColor(android.R.color.holo_green_light));
        //Se cambia el tamaño del texto del tvPercent
        tvPercent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 60);
        tvPercent.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        tvPercent.setText(text_final);

        //Se agrega la view de tvPorcentaje
        mainContainer.addView(tvPercent);

        //Se construye una animación para el texto de porcentaje
        AlphaAnimation animacion;
        animacion = new AlphaAnimation(0.0f, 1.0f);
        OvershootInterpolator overshootInterpolator = new OvershootInterpolator();

        //El efecto es añadido a la animación
        animacion.setInterpolator(overshootInterpolator);

        //Duración de la animación
        animacion.setDuration(500);
        animacion.setStartOffset(1000);
        tvPercent.startAnimation(animacion);
    }

    //TV CON EL TEXTO DE - Se puede optimizar
    private void add_optimizable_text(){
        TextView _textView = new TextView(OptimiceFragment.this);
        _textView.setText(getString(R.string.se_puede_optimizar));
        _textView.setTextColor(getResources().getColor(android.R.color.darker_gray));
        _textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        _textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        mainContainer.addView(_textView);
    }

    /*SE MUESTRAN UN ALERT CUANDO EXISTA ALGÚN PROBLEMA EN EL ESCANEO DE
    LAS APPLICACIONES O FALLO DE APP*/
    private void showErrorDialog(){
        //Clase utilidad AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.fallo_app_title));
        builder.setMessage(getString(R.string.fallo_app_message));
        builder.setPositiveButton(R.string.positive_fallo, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent email = new Intent(Intent.ACTION_SEND);
                email.setType("text/html");
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{"soporte@mail.example"});
                email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.subject_support_mail));
                email.putExtra(Intent.EXTRA_TEXT, getString(R.string.help_hint));
                try{
                    startActivity(email);
                } catch (Exception _e){
                    Snackbar.make(getView(), R.string.error_inexperado, Snackbar.LENGTH_LONG).show();
                }
            }
        });
        builder.setNegativeButton(R.string.negative_fallo, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try{
                    // Ends the whole process with status 1 when the user declines to send the
                    // support mail.
                    System.exit(1);
                } catch (Exception _e){
                    Snackbar.make(getView(), R.string.error_inexperado, Snackbar.LENGTH_LONG).show();
                }
            }
        });
        //Se muestra el AlertDialog
        builder.show();
    }

    //Manejo del botón 'Atrás' o volver
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //Se hacen todo tipos de comprobaciones de error
        try{
            //Según el botón de volver
            switch (item.getItemId()){
                //Si se le da al botón de volver se vuelve atrás
                case android.R.id.home:
                    // The home button acts like back; the super call still runs afterwards.
                    onBackPressed();
                    break;
            }
            //Al final se regresa el item que se a selecionado o el primero
            return super.onOptionsItemSelected(item);
        }catch (Exception errorException){
            //Si llega aquí no hay salvación para la aplicación
            try{
                //Se retorna el item
                return super.onOptionsItemSelected(item);
            } catch(Exception _ex){
                //Se retorna false
                return false;
            }
        }
    }
}
