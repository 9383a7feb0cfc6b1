/*
 * Callbacks for a picture's file path, an image upload and its category.
 */
package com.pelmerel.theatre.inter;

public interface OnUpImage {
	void onPicture(String filePath);
	void onUpimage();
	/***
	 * 上传图片后的类别
	 * @param subject
	 */
	void onCatery(String subject);
}
