/*
 * Clockwise rotation of a video stream in quarter turns, reported through rotationChanged.
 */
package com.pelvaro.video;

public enum EVideoStreamRotation {
	/// Unrotated.
	EVS_ROTATED_NONE,

	EVS_ROTATED_CLOCKWISE_90,

	EVS_ROTATED_CLOCKWISE_180,

	EVS_ROTATED_CLOCKWISE_270
}
