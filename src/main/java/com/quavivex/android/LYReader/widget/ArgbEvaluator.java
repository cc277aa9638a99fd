/*
 * Interpolates between two ARGB colours channel by channel. The constructor splits both colours
 * once into 0–255 alpha, red, green and blue, and evaluate mixes them for a fraction.
 */
package com.quavivex.android.LYReader.widget;

public class ArgbEvaluator {

	private int startColor;
	private int endColor;

	private int startAlpha;
	private int startRed;
	private int startGreen;
	private int startBlue;

	private int endAlpha;
	private int endRed;
	private int endGreen;
	private int endBlue;

	public ArgbEvaluator(int startColor,int endColor) {
		this.startColor = startColor;
		this.endColor = endColor;

		// The & 0xFF masks sign extension, so the alpha of 0xFF000000 comes out as 255 and not -1.
		startAlpha = (startColor >> 24) & 0xFF;
		startRed = (startColor >> 16) & 0xFF;
		startGreen = (startColor >> 8) & 0xFF;
		startBlue = startColor & 0xFF;

		endAlpha = (endColor >> 24) & 0xFF;
		endRed = (endColor >> 16) & 0xFF;
		endGreen = (endColor >> 8) & 0xFF;
		endBlue = endColor & 0xFF;
	}

	public int evaluate(float fraction) {
		// Fractions at or past either end return the exact input colours. Inside the range, each
		// channel adds the truncated share of its difference: black to opaque white at 0.5 gives
		// 127 per colour channel, 0xFF7F7F7F.
		if (fraction <= 0) {
			return startColor;
		} else if (fraction >= 1) {
			return endColor;
		} else {
			return (startAlpha + (int) ((endAlpha - startAlpha) * fraction)) << 24
					| (startRed + (int) ((endRed - startRed) * fraction)) << 16
					| (startGreen + (int) ((endGreen - startGreen) * fraction)) << 8
					| (startBlue + (int) ((endBlue - startBlue) * fraction));
		}
	}
}
