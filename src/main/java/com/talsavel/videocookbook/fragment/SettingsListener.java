/*
 * Callback that receives the clamped delay and the pending flag after settings are saved.
 */
package com.talsavel.videocookbook.fragment;

public interface SettingsListener {
	public void onSettingsChanged(int delay, boolean isPending);
}
