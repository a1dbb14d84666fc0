/*
 * Reads each installed package's label on a background thread and posts a ProgressUpdater for it,
 * then one FinishRunnable, to the UI thread; these posts queue in order, so the finish step runs
 * after every update. A random pause of 0 to 800 ms follows each package except the first.
 */
package bateria.aymcorp.com.bateristicas.views;

import com.github.lzyzsd.circleprogress.ArcProgress;

class AppLabelLoader implements Runnable {
    final OptimiceFragment fragment;
    final ArcProgress progress;

    AppLabelLoader(OptimiceFragment fragment, ArcProgress progress) {
        this.fragment = fragment;
        this.progress = progress;
    }

    @Override
    public void run() {
        for (int i = 0; i < fragment.installedPackages.size(); i++) {
            final String label = fragment.getPackageManager()
                    .getApplicationLabel(fragment.installedPackages.get(i).applicationInfo).toString();
            fragment.runOnUiThread(new ProgressUpdater(this, i, label));
            if (i > 0) {
                try {
                    Thread.sleep((long) (Math.random() * 800));
                } catch (Exception e) {
                }
            }
        }
        fragment.runOnUiThread(new FinishRunnable(this));
    }
}
