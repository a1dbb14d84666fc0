/*
 * Runs on the UI thread for one package, updating the arc and showing that package's name.
 */
package bateria.aymcorp.com.bateristicas.views;

import android.util.Log;

class ProgressUpdater implements Runnable {
    final AppLabelLoader loader;
    final int index;
    final String label;

    ProgressUpdater(AppLabelLoader loader, int index, String label) {
        this.loader = loader;
        this.index = index;
        this.label = label;
    }

    @Override
    public void run() {
        // The index is scaled to an integer percent: with 4 packages, indices 0 to 3 give 0, 25,
        // 50 and 75, and FinishRunnable then fills the arc to its maximum.
        loader.progress.setProgress(index * 100 / loader.fragment.installedPackages.size());
        try {
            loader.fragment.appNameView.setText(label);
        } catch (Exception e) {
            Log.e("Error", "No se ha podido capturar el nombre de la app.");
        }
    }
}
