/*
 * One-shot TimerTask that reruns the controller's covered check for one view on the Timer's
 * thread; each check that still finds the view covered schedules its own successor.
 */
package pelvarix;

import android.view.View;

import java.util.TimerTask;

class CoveredCheckTask extends TimerTask {

	View view;
	final NativeAdController outerController;
	public CoveredCheckTask(NativeAdController controller, View view) {
		this.outerController = controller;
		this.view = view;
	}
	
	@Override
	public void run() {
		outerController.scheduleCoveredCheck(view);

	}

}
