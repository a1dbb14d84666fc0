/*
 * Click handler for the back button that FinishRunnable builds: it asks the activity to show an
 * interstitial and then goes back, and if either step throws, it shows an error snackbar on the
 * activity's content view instead.
 */
package bateria.aymcorp.com.bateristicas.views;

import android.view.View;

import bateria.aymcorp.com.bateristicas.R;

import com.google.android.material.snackbar.Snackbar;

class BackClickListener implements View.OnClickListener {
    final FinishRunnable finishRunnable;

    BackClickListener(FinishRunnable finishRunnable) {
        this.finishRunnable = finishRunnable;
    }

    @Override
    public void onClick(View v) {
        try {
            finishRunnable.loader.fragment.showInterstitialAd();
            finishRunnable.loader.fragment.onBackPressed();
        } catch (Exception _e) {
            Snackbar.make(finishRunnable.loader.fragment.getView(), R.string.error_inexperado, Snackbar.LENGTH_LONG).show();
        }
    }
}
