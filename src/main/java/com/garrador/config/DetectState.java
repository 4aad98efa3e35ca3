/*
 * Mutable result record for one detection pass: detected and verified flags, image bytes, a result
 * text and a score, starting as false, null and 0.0f. The image accessors pass the array reference
 * itself, so later writes by either side show in both.
 */
package com.garrador.config;

public class DetectState {
	private boolean detected;
	private boolean verified;
	private byte[] imageData;
	private String resultText;
	private float score;

	public void setScore(float score) {
		this.score = score;
	}

	public void setResultText(String resultText) {
		this.resultText = resultText;
	}

	public void setDetected(boolean detected) {
		this.detected = detected;
	}

	public void setImageData(byte[] imageData) {
		this.imageData = imageData;
	}

	public boolean isDetected() {
		return detected;
	}

	public void setVerified(boolean verified) {
		this.verified = verified;
	}

	public boolean isVerified() {
		return verified;
	}

	public byte[] getImageData() {
		return imageData;
	}

	public String getResultText() {
		return resultText;
	}

	public float getScore() {
		return score;
	}

}
