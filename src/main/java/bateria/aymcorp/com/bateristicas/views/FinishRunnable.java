package bateria.aymcorp.com.bateristicas.views;

import android.util.Log;
import android.util.TypedValue;
import android.widget.Button;

import bateria.aymcorp.com.bateristicas.R;

/**
 * Shows the end status, saves the run time and puts a back button in place of the name holder.
 */
class FinishRunnable implements Runnable {
    final AppLabelLoader loader;

    FinishRunnable(AppLabelLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        final AppLabelLoader l = loader;
        String fin_proceso = l.fragment.getString(R.string.app_status) + " " + l.fragment.getString(R.string.app_status_fin);
        l.fragment.appCountView.setText(fin_proceso);
        l.progress.setProgress(l.progress.getMax());

        l.fragment.appNameView.setText("");
        l.fragment.analyzeText.setText("");

        // This time is what add_last_update_view turns into days on the next visit.
        l.fragment.prefsEditor.putLong("ultima_actualizacion", System.currentTimeMillis())
                .commit();

        l.fragment.actionButton = new Button(l.fragment);
        l.fragment.actionButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
        l.fragment.actionButton.setBackground(l.fragment.getDrawable(R.drawable.bordes_redondeados));
        l.fragment.actionButton.setOnClickListener(l.fragment);
        l.fragment.actionButton.setTextColor(l.fragment.getResources().getColor(android.R.color.white));
        l.fragment.actionButton.setText(l.fragment.getString(R.string.btn_volver));
        // Replaces the listener set above, so this button goes back instead of opening the confirm
        // dialog.
        l.fragment.actionButton.setOnClickListener(new BackClickListener(this));

        try {
            if (l.fragment.mainContainer.getChildAt(3) != null) {
                // Index 3 is the name holder added last by start_optimization.
                l.fragment.mainContainer.removeViewAt(3);
            }
        } catch (Exception er) {
            Log.e("Error", "No se ha quitar el botón de volver");
        }

        l.fragment.mainContainer.addView(l.fragment.actionButton);
    }
}
