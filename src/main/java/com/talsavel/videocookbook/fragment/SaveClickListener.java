/*
 * Save-button handler that saves the dialog's current note with a confirmation toast, creating the
 * note if none exists yet.
 */
package com.talsavel.videocookbook.fragment;

import android.view.View;

class SaveClickListener implements View.OnClickListener {
    final NoteDialogFragment dialog;
    SaveClickListener(NoteDialogFragment dialog) {this.dialog = dialog;}
    @Override
    public void onClick(View view) {
        dialog.saveNote(dialog.note, false);
    }
}
