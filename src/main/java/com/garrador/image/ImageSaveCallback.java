package com.garrador.image;

/**
 * Told when a picture file has been written.
 */
public interface ImageSaveCallback {

	void onImageSaved(String path, String mimeType);
}
