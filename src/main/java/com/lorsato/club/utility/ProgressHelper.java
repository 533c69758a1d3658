/* Switches between a progress container and a content container, fading like ListFragment.setListShown. */
package com.lorsato.club.utility;

import android.app.Activity;
import android.view.View;
import android.view.animation.AnimationUtils;

public class ProgressHelper {
	private final View progress;
	private final View list;

	public ProgressHelper(View progress, View list) {
		this.progress = progress;
		this.list = list;
	}

	public void setListShown(boolean shown, Activity activity) {
		show(shown, true);
	}

	public void setListShownNoAnimation(boolean shown, Activity activity) {
		show(shown, false);
	}

	private void show(boolean shown, boolean animate) {
		View in = shown ? list : progress, out = shown ? progress : list;
		if (animate) {
			if (in.getVisibility() != View.VISIBLE)
				in.startAnimation(AnimationUtils.loadAnimation(in.getContext(), android.R.anim.fade_in));
			if (out.getVisibility() == View.VISIBLE)
				out.startAnimation(AnimationUtils.loadAnimation(out.getContext(), android.R.anim.fade_out));
		} else {
			in.clearAnimation();
			out.clearAnimation();
		}
		in.setVisibility(View.VISIBLE);
		out.setVisibility(View.GONE);
	}
}
