/*
 * Runs on the UI thread once AppLabelLoader has posted every label: it marks the status as
 * finished, fills the arc, clears the name and analysis texts, saves the finish time and puts a
 * back button into the main container.
 */
package bateria.aymcorp.com.bateristicas.views;

import android.util.Log;
import android.util.TypedValue;
import android.widget.Button;

import bateria.aymcorp.com.bateristicas.R;

class FinishRunnable implements Runnable {
    final AppLabelLoader loader;

    FinishRunnable(AppLabelLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        String fin_proceso = loader.fragment.getString(R.string.app_status) + " " + loader.fragment.getString(R.string.app_status_fin);
        loader.fragment.appCountView.setText(fin_proceso);
        loader.progress.setProgress(loader.progress.getMax());

        loader.fragment.appNameView.setText("");
        loader.fragment.analyzeText.setText("");

        // commit writes synchronously; OptimiceFragment later reads this millisecond timestamp and
        // turns it into the number of days since the last run.
        loader.fragment.prefsEditor.putLong("ultima_actualizacion", System.currentTimeMillis())
                .commit();

        loader.fragment.actionButton = new Button(loader.fragment);
        loader.fragment.actionButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
        loader.fragment.actionButton.setBackground(loader.fragment.getDrawable(R.drawable.bordes_redondeados));
        loader.fragment.actionButton.setOnClickListener(loader.fragment);
        loader.fragment.actionButton.setTextColor(loader.fragment.getResources().getColor(android.R.color.white));
        loader.fragment.actionButton.setText(loader.fragment.getString(R.string.btn_volver));
        loader.fragment.actionButton.setOnClickListener(new BackClickListener(this));

        try {
            // After start_optimization the children are the status text, the arc, the analysis
            // text and, at index 3, the holder of the app name, so this drops that holder;
            // getChildAt returns null when no child sits at index 3.
            if (loader.fragment.mainContainer.getChildAt(3) != null) {
                loader.fragment.mainContainer.removeViewAt(3);
            }
        } catch (Exception er) {
            Log.e("Error", "No se ha quitar el botón de volver");
        }

        loader.fragment.mainContainer.addView(loader.fragment.actionButton);
    }
}
