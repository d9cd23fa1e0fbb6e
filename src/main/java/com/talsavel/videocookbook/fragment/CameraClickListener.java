/*
 * Click handler for the note dialog's camera button. It only shows a short toast on the dialog's
 * activity and does nothing else.
 */
package com.talsavel.videocookbook.fragment;

import android.view.View;
import android.widget.Toast;

class CameraClickListener implements View.OnClickListener {
    final NoteDialogFragment dialog;
    CameraClickListener(NoteDialogFragment dialog) {this.dialog = dialog;}
    @Override
    public void onClick(View view) {
        Toast.makeText(dialog.getActivity(), "報告! 梗還沒想出來. 近期推出!", Toast.LENGTH_SHORT).show();
    }
}
