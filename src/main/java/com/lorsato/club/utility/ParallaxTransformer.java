/* Page transformer that shifts the configured child view against the page scroll. */
package com.lorsato.club.utility;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ParallaxTransformer implements ViewPager.PageTransformer {
	private ParallaxConfig config;

	public ParallaxTransformer setConfig(ParallaxConfig config) {
		this.config = config;
		return this;
	}

	@Override
	public void transformPage(View page, float position) {
		View view = config == null ? null : page.findViewById(config.viewId);
		if (view == null)
			return;
		if (position <= -1 || position >= 1)
			view.setTranslationX(0);
		else
			view.setTranslationX(-position * page.getWidth() / (position < 0 ? config.leftFactor : config.rightFactor));
	}
}
