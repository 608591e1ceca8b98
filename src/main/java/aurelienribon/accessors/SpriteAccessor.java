/*
 * Lets the Tween engine animate a libGDX Sprite's scale. For SCALE, getValues reports the current
 * x scale as a single value, and setValues applies the tweened value to both axes.
 */
package aurelienribon.accessors;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.g2d.Sprite;

/**
 * Tweenエンジン用のSpriteアクセサ。
 */
public class SpriteAccessor implements TweenAccessor<Sprite> {
	/** 拡大率 */
	public static final int SCALE = 5;

	@Override
	public int getValues(Sprite target, int tweenType, float[] returnValues) {
		switch (tweenType) {
		case SCALE:
			returnValues[0] = target.getScaleX();
			// Returning 1 tells the engine that exactly one float was written into returnValues.
			return 1;
		default:
			// Any other tween type writes nothing and returns -1.
			return -1;
		}
	}

	@Override
	public void setValues(Sprite target, int tweenType, float[] newValues) {
		switch (tweenType) {
		case SCALE:
			// Any other tween type leaves the sprite untouched.
			target.setScale(newValues[0]);
			break;
		}
	}
}
