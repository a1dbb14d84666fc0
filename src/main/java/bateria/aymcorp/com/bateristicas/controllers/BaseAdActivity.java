package bateria.aymcorp.com.bateristicas.controllers;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import bateria.aymcorp.com.bateristicas.R;
import bateria.aymcorp.com.bateristicas.views.OptimiceFragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Base for screens that show an interstitial ad; subclasses call loadInterstitialAd and
 * showInterstitialAd, and onCreate starts the first load.
 */
public abstract class BaseAdActivity extends AppCompatActivity {
    private InterstitialAd interstitialAd;
    private boolean new_interstitial = false, cargando = false,  anuncios_activos = true;
    private Toast toast;

    /**
     * Returns the content view, trying the window's decor view if the direct lookup gives null;
     * may still return null, and callers check for that before building a Snackbar.
     */
    public View getView(){
        View vista = null;
        try {
            vista = findViewById(android.R.id.content);
            if(vista == null) {
                vista = this.getWindow().getDecorView().findViewById(android.R.id.content);
            }
        } catch (Exception _e) {}
        return vista;
    }

    protected void openMoreInfo(){
        startActivity(new Intent(this, MoreInfoFragment.class));
    }

    protected void openOptimizer(){
        startActivity(new Intent(this, OptimiceFragment.class));
    }

    protected void shareApp(){
        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        //Variables para ser utilizadas
        String url_application = getString(R.string.url_app);
        String send_message = getString(R.string.send_message);

        shareIntent.putExtra(Intent.EXTRA_TEXT, send_message+" "+url_application);
        shareIntent.setType("text/plain");

        startActivity(shareIntent);
    }

    protected void openPowerUsage(){
        Intent ussageSum = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
        try{
            startActivity(ussageSum);
        }catch (Exception _e){
            // The toast is built once and reused, so repeated failures replace the shown message
            // instead of stacking new ones.
            if(toast == null){
                toast = Toast.makeText(this, R.string.ussage_summary_error, Toast.LENGTH_LONG);
            }
            try{
                // Cancelling first makes show() restart the long duration when the toast is
                // already on screen.
                toast.cancel();
                toast.show();
            }catch (Exception _ex){
                toast.show();
            }
        }
    }

    //Método para la carga del intersticial
    protected void loadInterstitialAd(){
        //Se crea la tarea de carga del intersticial
        new Thread(new Runnable() {
            @Override
            public void run() {
                //La primera vez se carga directamente, las siguientes se esperan 10 segundos
                if(!cargando){
                    // The first call loads at once; every later call, including the ones from the
                    // ad listener, waits 10 seconds first so a failing load does not retry in a
                    // tight loop.
                    cargando = true;
                } else {
                    try{
                        //Se duerme el hilo durante 10 segundos
                        Thread.sleep(10000);
                    } catch(Exception ex){}
                }
                // The ad and its listener are created only once; later calls only request a new ad
                // for the same object.
                if(interstitialAd == null){
                    //Crea un anuncio
                    interstitialAd = new InterstitialAd(BaseAdActivity.this);

                    //Se carga el ID del anuncio
                    interstitialAd.setAdUnitId(getString(R.string.inter_ad_unit_id));

                    //Se escuchan los eventos
                    interstitialAd.setAdListener(new AdListener(){
                        @Override
                        public void onAdClicked() {
                            //Se comprueba que estemos vivos y se recarga el anuncio
                            if(anuncios_activos)
                                runOnUiThread(() -> loadInterstitialAd());
                        }

                        @Override
                        public void onAdClosed() {
                            //Se comprueba que estemos vivos y se recarga el anuncio
                            if(anuncios_activos)
                                runOnUiThread(() -> loadInterstitialAd());
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            //Se comprueba que estemos vivos y se intenta cargar el anuncio
                            if(anuncios_activos)
                                runOnUiThread(() -> loadInterstitialAd());
                        }
                    });
                }
                // Create an ad request.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Start loading the ad in the background, unless the activity has been destroyed meanwhile.
                        if(interstitialAd != null && anuncios_activos)
                            interstitialAd.loadAd(new AdRequest.Builder().build());
                    }
                });
            }
        }).start();
    }

    /**
     * Se muestran los intersticiales
     * @see #loadInterstitialAd()
     */
    protected void showInterstitialAd(){
        if(interstitialAd == null){
            //Se ha fallado por no cargar el anuncio
            loadInterstitialAd();
            // new_interstitial lets this retry itself only once when no ad exists yet, so it
            // cannot recurse forever; the load runs on another thread, so the retry usually still
            // sees null and shows nothing.
            if(!new_interstitial) {
                new_interstitial = true;
                showInterstitialAd();
            }
        } else {
            //Se monstrará alguna vez
            new_interstitial = false;
            // Nothing is shown until a load has finished; a call before that is ignored and not
            // queued.
            if(interstitialAd.isLoaded()){
                try{
                    interstitialAd.show();
                }catch(Exception ex){Log.e("Error", "No se ha podido mostar el intersticial");}
            }
        }
    }

    //Se carga el inicio de las analiticas de uso de la app y mostramos los intersticiales
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseAnalytics.getInstance(this).a();
        // The first interstitial load starts with the activity so an ad can be ready by the time
        // one is requested.
        loadInterstitialAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Read by the ad listener before every reload and by the loader before every load.
        anuncios_activos = false;
    }
}
