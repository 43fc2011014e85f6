/*
 * Animates two caller-owned matrices toward target matrices by linearly interpolating scale X/Y
 * and translate X/Y. Each frame is written straight into those matrices, not into the
 * Transformation. Start and end values are captured once in the constructor, so whatever draws
 * with the shared matrices sees the updated values as the animation runs.
 */
package com.pelvaro.commoncomponents.screenviewing.rendering;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class TensileAnimation extends Animation {
	
	public TensileAnimation(Matrix scaleMatrix, Matrix translateMatrix, Matrix targetScaleMatrix, Matrix targetTranslateMatrix) {						
		
		_scaleMatrix = scaleMatrix;
		_translateMatrix = translateMatrix;
		
		// The snapshots are taken at construction, not at animation start, and the target matrices
		// are read only here, so later edits to the targets have no effect.
		_scaleMatrix.getValues(_beginScaleValues);
		targetScaleMatrix.getValues(_endScaleValues);
		
		_translateMatrix.getValues(_beginTranslateValues);
		targetTranslateMatrix.getValues(_endTranslateValues);
	}
	
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		
		// Reading the current values first keeps every entry except the two being interpolated.
		// Example: scale X going from 1 to 3 at interpolatedTime 0.5 gives 1 + (3 - 1) * 0.5 = 2.
		_scaleMatrix.getValues(_tempMatrixValues);
		_tempMatrixValues[MathUtils.MATRIX_SCALE_X_INDEX] = _beginScaleValues[MathUtils.MATRIX_SCALE_X_INDEX] + (_endScaleValues[MathUtils.MATRIX_SCALE_X_INDEX] - _beginScaleValues[MathUtils.MATRIX_SCALE_X_INDEX]) * interpolatedTime;
		_tempMatrixValues[MathUtils.MATRIX_SCALE_Y_INDEX] = _beginScaleValues[MathUtils.MATRIX_SCALE_Y_INDEX] + (_endScaleValues[MathUtils.MATRIX_SCALE_Y_INDEX] - _beginScaleValues[MathUtils.MATRIX_SCALE_Y_INDEX]) * interpolatedTime;		
		_scaleMatrix.setValues(_tempMatrixValues);

		_translateMatrix.getValues(_tempMatrixValues);		
		_tempMatrixValues[MathUtils.MATRIX_TRANSLATE_X_INDEX] = _beginTranslateValues[MathUtils.MATRIX_TRANSLATE_X_INDEX] + (_endTranslateValues[MathUtils.MATRIX_TRANSLATE_X_INDEX] - _beginTranslateValues[MathUtils.MATRIX_TRANSLATE_X_INDEX]) * interpolatedTime;
		_tempMatrixValues[MathUtils.MATRIX_TRANSLATE_Y_INDEX] = _beginTranslateValues[MathUtils.MATRIX_TRANSLATE_Y_INDEX] + (_endTranslateValues[MathUtils.MATRIX_TRANSLATE_Y_INDEX] - _beginTranslateValues[MathUtils.MATRIX_TRANSLATE_Y_INDEX]) * interpolatedTime;		
		_translateMatrix.setValues(_tempMatrixValues);		
	}
	
	/**
	 * Both overrides return false because the result lives in the shared matrices; the
	 * Transformation passed to applyTransformation is never modified.
	 */
	@Override
	public boolean willChangeTransformationMatrix() {
		return false;
	}
	
	@Override
	public boolean willChangeBounds() {
		return false;
	}
	
	private Matrix _scaleMatrix;
	private Matrix _translateMatrix;
	
	private float[] _tempMatrixValues = new float[MATRIX_NUM_ELEMENTS];
	private float[] _beginScaleValues = new float[MATRIX_NUM_ELEMENTS];
	private float[] _endScaleValues = new float[MATRIX_NUM_ELEMENTS];
	private float[] _beginTranslateValues = new float[MATRIX_NUM_ELEMENTS];
	private float[] _endTranslateValues = new float[MATRIX_NUM_ELEMENTS];
	
	private static final int MATRIX_NUM_ELEMENTS = 9;
}
