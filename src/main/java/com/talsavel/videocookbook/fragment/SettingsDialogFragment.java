/*
 * Settings dialog for a delay in seconds, an auto-pending video flag and a done-beep flag, all
 * stored as strings in CookPreferences. onCreateView binds the views and calls loadSettings to
 * fill them. onDestroy calls saveSettings, which writes the clamped and normalized values back and
 * then tells the optional SettingsListener the delay and pending flag. Settings are therefore
 * saved whenever the dialog is destroyed, with no separate confirm step.
 */
package com.talsavel.videocookbook.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;

import com.talsavel.videocookbook.R;
import com.talsavel.videocookbook.core.CookPreferences;

public class SettingsDialogFragment extends DialogFragment {
	private SettingsListener listener = null; 
	
	private EditText delayInput = null;
	private CheckBox pendingCheck = null;
	private CheckBox beepCheck = null;
	
	public CookPreferences settings = null;
	 
	/**
	 * Leaves listener null, so saves notify nobody unless setListener is called.
	 */
	public SettingsDialogFragment() {
	}

	public SettingsDialogFragment(SettingsListener listener) {
        this.setListener(listener);
    }

    public SettingsListener getListener() {
		return listener;
	}

	public void setListener(SettingsListener listener) {
		this.listener = listener;
	}
    
	private void loadSettings() {
		String delay = settings.getString("delay_sec", String.valueOf(0));
		String pending = settings.getString("video_auto_pending", String.valueOf(0));
		String beep = settings.getString("is_done_beep", String.valueOf(0));
		
		// append adds to any text the field already holds rather than replacing it.
		delayInput.append(delay);
		
		// Any stored value other than "0" counts as pending, while beep below needs exactly "1".
		boolean isPending = !pending.equals("0");
		pendingCheck.setChecked(isPending);
		
		boolean isBeep = beep.equals("1");
		beepCheck.setChecked(isBeep);
	}
	
	private void saveSettings() {
		// validate
		int delay = 0;
		// Empty or non-numeric input leaves delay at 0.
		try {
			delay = Integer.valueOf(delayInput.getText().toString());
		} catch (NumberFormatException e) {
		}
		
		// Clamped to 0..1000, so 1500 becomes 1000 and -5 becomes 0.
		if (delay > 1000) {
			delay = 1000;
		} else if (delay < 0) {
			delay = 0;
		}
		settings.putString("delay_sec", String.valueOf(delay));
		
		boolean isPending = pendingCheck.isChecked();
		if (isPending) {
			settings.putString("video_auto_pending", "1");
		} else {
			settings.putString("video_auto_pending", "0");
		}
		
		boolean isBeep = beepCheck.isChecked();
		if (isBeep) {
			settings.putString("is_done_beep", "1");
		} else {
			settings.putString("is_done_beep", "0");
		}
		
		if (getListener() != null) {
			// The listener gets the clamped delay, not the raw text.
			getListener().onSettingsChanged(delay, isPending);
		}
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Disable the dialog title bar
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		View v = inflater.inflate(R.layout.activity_settings, container, false);
		
		settings = new CookPreferences(getActivity());
		
		delayInput = (EditText)v.findViewById(R.id.edDelaySec);
		pendingCheck = (CheckBox)v.findViewById(R.id.cbVideoPending);
		beepCheck = (CheckBox)v.findViewById(R.id.cbIsBeep);
		
		loadSettings();
		
		return v;
    }
	
	@Override
	public void onDestroy() {
		// save settings
		saveSettings();
		super.onDestroy();
	}
}
