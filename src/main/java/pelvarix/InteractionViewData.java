/*
 * Holds one registered publisher view and its optional click view list. unregisterView clears
 * every descendant's click listener when the list is null or empty, and otherwise only the listed
 * views' listeners.
 */
package pelvarix;

import android.view.View;

import java.util.List;

public class InteractionViewData {
	private View view;
	private List<View> viewList;
	final NativeAdController outerController;
	
	public InteractionViewData(NativeAdController controller,View view, List<View> viewList) {
		outerController = controller;
		this.view = view;
		this.viewList = viewList;
		
	}

	public View getView() {
		return view;
	}

	List<View> getViewList() {
		return viewList;
	}

}
