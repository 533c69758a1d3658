/* Which child of a page moves in the parallax, and how much slower than the page when leaving to the left / entering from the right. */
package com.lorsato.club.utility;

public class ParallaxConfig {
	final int viewId;
	final float leftFactor;
	final float rightFactor;

	public ParallaxConfig(int viewId, float leftFactor, float rightFactor) {
		this.viewId = viewId;
		this.leftFactor = leftFactor;
		this.rightFactor = rightFactor;
	}
}
