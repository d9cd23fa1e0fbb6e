/*
 * Dialog for writing a personal note on one video. newInstance packs the video into the arguments,
 * and onCreateView reads it back, binds the views, wires the save, Facebook and camera listeners,
 * and loads any stored note for the video's URL into the edit box. The note field is shared with
 * SaveClickListener, which saves on demand with a toast. onDestroy saves again silently, so
 * closing the dialog also stores the text. Each save stamps the current time and the user name and
 * id from CookPreferences.
 */
package com.talsavel.videocookbook.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talsavel.videocookbook.R;
import com.talsavel.videocookbook.core.CookPreferences;
import com.talsavel.videocookbook.models.FoodVideoItem;
import com.talsavel.videocookbook.models.VideoNote;

import java.text.SimpleDateFormat;

public class NoteDialogFragment extends DialogFragment {
	private static NoteDialogFragment instance = null;
	/**
	 * Read in onCreateView from the arguments newInstance sets, so each instance shows and saves to
	 * its own video.
	 */
	private FoodVideoItem video = null;
	
	private TextView titleView = null;
	private EditText noteEdit = null;
	private ImageView saveButton = null;
	private ImageView facebookButton = null;
	private ImageView cameraButton = null;
	
	private CookPreferences userStore = null;
	
	/**
	 * Package-visible so SaveClickListener can pass it to saveNote; null until a stored note is
	 * found or the first save creates one.
	 */
	VideoNote note = null;
	
	public static NoteDialogFragment newInstance(FoodVideoItem video) {
		instance = new NoteDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("video", video);
        instance.setArguments(args);
         
        return instance;
	}
	
	private VideoNote findNote(final String videoUrl){
		return VideoNote.getNoteByVideo(videoUrl);
	}
	
	private void setupListeners() {
		saveButton.setOnClickListener(new SaveClickListener(this));
		
		facebookButton.setOnClickListener(new FacebookClickListener(this));

		cameraButton.setOnClickListener(new CameraClickListener(this));
	}
	
	/**
	 * A null note is replaced by a new VideoNote, kept in the note field so later saves update it.
	 */
	final void saveNote(VideoNote note, boolean isSilent) {
		if (note == null) {
			note = this.note = new VideoNote();
		}

		// userStore, noteEdit and video are assigned in onCreateView, so saveNote relies on that
		// having run first.
		String nickName = userStore.getUsername();
		String userId = userStore.getUserId();
		// The text is written even when empty, replacing whatever the stored note held.
		note.setNote(noteEdit.getText().toString());
		note.setVideoUrl(video.getVideo());
		// Milliseconds since the epoch; the next onCreateView formats this into the dialog title.
		note.setLastModifyTime(System.currentTimeMillis());
		note.setUserId(userId);
		note.setNickName(nickName);
		note.save();
		
		if (!isSilent) {
			Toast.makeText(getActivity(), "筆記儲存成功！", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
    public void onActivityResult( int requestCode, int resultCode, Intent data ) {
    	super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Disable the dialog title bar
		View v = inflater.inflate(R.layout.fragment_note, container, false);
		// requestFeature has to run before the dialog's content view is set, which is why it is
		// done here in onCreateView.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		titleView = (TextView) v.findViewById(R.id.tvNoteTitle);
		noteEdit = (EditText) v.findViewById(R.id.edVideoNote);
		saveButton = (ImageView) v.findViewById(R.id.ivNoteSave);
		facebookButton = (ImageView) v.findViewById(R.id.ivNoteFacebook);
		cameraButton = (ImageView) v.findViewById(R.id.ivNoteCamera);

		// The title starts as the video title and is replaced below by the note's last-modified
		// time when a stored note exists.
		video = (FoodVideoItem) getArguments().getSerializable("video");
		titleView.setText(video.getTitle());

		userStore = new CookPreferences(getActivity());

		setupListeners();

		// Load current note
		note = findNote(video.getVideo());
		if (note != null) {
			// An empty stored note leaves the edit box empty instead of setting empty text.
			if (!note.getNote().equals("")) {
				noteEdit.setText(note.getNote());
			}
			java.sql.Timestamp date = new java.sql.Timestamp(note.getLastModifyTime());
			// Formats as year/month/day hour:minute in the device's default time zone.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			titleView.setText(sdf.format(date));
		}

		// Set focus on the note edit text
		noteEdit.requestFocus();
		// Focus goes to the edit box, but the soft keyboard stays hidden until the user taps it.
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Set cursor position at last character
		noteEdit.setSelection(noteEdit.getText().toString().length());

		return v;
    }
	
	/**
	 * Saves with isSilent true, so no toast appears while the fragment is torn down; a new note is
	 * created if none was loaded.
	 */
	@Override
	public void onDestroy() {
		// save note
		saveNote(note, true);
		super.onDestroy();
	}
}
