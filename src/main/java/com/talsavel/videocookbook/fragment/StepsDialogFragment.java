/*
 * Dialog showing a video's cooking steps as a list, plus up to two linked images. newInstance
 * stores the video in the arguments and the full-screen flag in a static field. onCreateView
 * parses each nonblank line of the steps text into a StepItem for a CookStepsAdapter. It loads
 * each image with Picasso when AdUtils yields a nonempty image URL and hides the image view
 * otherwise. In full-screen mode the title bar is removed in onCreateView and onResume sizes the
 * window to the display.
 */
package com.talsavel.videocookbook.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import com.squareup.picasso.Picasso;
import com.talsavel.videocookbook.R;
import com.talsavel.videocookbook.ads.AdUtils;
import com.talsavel.videocookbook.adapters.CookStepsAdapter;
import com.talsavel.videocookbook.models.FoodVideoItem;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StepsDialogFragment extends DialogFragment {
	/**
	 * Static and set by newInstance, so the latest call decides fullScreen for every instance. The
	 * video is read from the arguments in onCreateView.
	 */
	private FoodVideoItem video = null;
	private static boolean fullScreen = true;

	private ArrayList<StepItem> steps;
	private ListView stepsList;
	private CookStepsAdapter adapter;

	private ImageView yahooImage1;
	private ImageView yahooImage2;

	public static StepsDialogFragment newInstance(FoodVideoItem video, boolean full) {
		StepsDialogFragment.fullScreen = full;
		StepsDialogFragment fragment = new StepsDialogFragment();

		// Supply title as an argument.
		Bundle args = new Bundle();
		args.putString("title", video.getTitle());
		args.putSerializable("video", video);
		fragment.setArguments(args);         

		return fragment;
	}

	private void parseSteps(String text) {
		if (text == null) return;
		if (text.trim().equals("")) return;

		String[] stepsArray = text.split("\n");
		// Cleared only when the text is nonblank, so null or blank text leaves the list as it was.
		steps.clear();
		for (int i = 0; i < stepsArray.length; i++) {
			String step = stepsArray[i];
			if (!step.trim().equals("")) {
				steps.add(parseStep(step));
			}
		}
	}

	/**
	 * Splits at the first period. For "3. Mix flour[200g]" the title is the fixed prefix plus "3",
	 * the description is "Mix flour" and the amount is "200g". A line without a period becomes the
	 * description alone, with title and amount null.
	 */
	private StepItem parseStep(String line) {
		StepItem step = new StepItem(this);
		String[] parts = line.split("\\.", 2);
		if (parts.length > 1) {
			// Parse out step #
			step.setTitle("步驟 " + parts[0]);

			String realString = parts[1].trim();
			// "description[amount]"
			Pattern pattern = Pattern.compile("(.*)\\[(.*)\\]");
			Matcher matcher = pattern.matcher(realString);
			try {
				if (matcher.find()) {
					String desc = matcher.group(1);
					String amount = matcher.group(2);
					step.setAmount(amount);
					step.setDescription(desc);
				} else {
					step.setDescription(realString);
				}
			} catch (Exception e) {
				step.setDescription(realString);
			}
		} else {
			step.setDescription(line);
		}
		return step;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_steps, container, false);
		video = (FoodVideoItem) getArguments().getSerializable("video");

		// requestFeature must run before the dialog content is set, so it happens here rather than
		// in onResume.
		if (fullScreen) { 
			getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		}
		steps = new ArrayList<StepItem>();
		adapter = new CookStepsAdapter(getActivity(), steps);

		stepsList = (ListView)v.findViewById(R.id.lvCookStepsList);
		stepsList.setAdapter(adapter);

		parseSteps(video.getSteps());
		adapter.notifyDataSetChanged();  
		
		yahooImage1 = (ImageView)v.findViewById(R.id.ivStepYahooBig1);
		yahooImage2 = (ImageView)v.findViewById(R.id.ivStepYahooBig2);
		
		// Load linked images
		final String img1 = AdUtils.extractImageUrl(video.getYahooBig());
		final String href1 = AdUtils.extractHref(video.getYahooBig());
		// A null or empty image URL hides the view with GONE so it takes no layout space.
		if (img1 != null && !img1.equals("")) {
			Picasso.with(getActivity())
			  .load(img1)
			  .into(yahooImage1);

			// The click listener is given the href extracted from the same getYahooBig value as
			// the image.
			yahooImage1.setOnClickListener(new LinkedImageClickListener(this, href1));
		} else {
			yahooImage1.setVisibility(View.GONE);
		}
		
		final String img2 = AdUtils.extractImageUrl(video.getYahooBig2());
		final String href2 = AdUtils.extractHref(video.getYahooBig2());
		if (img2 != null && !img2.equals("")) {
			Picasso.with(getActivity())
			  .load(img2)
			  .into(yahooImage2);

			yahooImage2.setOnClickListener(new LinkedImageClickListener(this, href2));
		} else {
			yahooImage2.setVisibility(View.GONE);
		}
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (fullScreen) {
			// Done in onResume, once the dialog window is shown, so setLayout can stretch it to
			// the full display size in pixels.
			int width = getResources().getDisplayMetrics().widthPixels;
			int height = getResources().getDisplayMetrics().heightPixels;

			getDialog().getWindow().setLayout(width, height);
		}
	}
}
