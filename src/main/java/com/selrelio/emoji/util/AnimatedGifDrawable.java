/*
 * Decodes a GIF stream with GifDecoder and adds each frame, with its own delay, to this
 * AnimationDrawable. Beside the built-in animation it keeps its own frame index: nextFrame
 * advances it and calls the listener, while getFrameDuration and getDrawable read the frame and
 * delay at that index.
 */
package com.selrelio.emoji.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

public class AnimatedGifDrawable extends AnimationDrawable {

	private UpdateListener mListener;
	private int mCurrentIndex = 0;

	public interface UpdateListener {
		void update();
	}

	public AnimatedGifDrawable(Resources resources, int h, InputStream is,
			UpdateListener listener) {
		mListener = listener;

		GifDecoder gd = new GifDecoder();
		gd.read(is);
		for (int i = 0; i < gd.getFrameCount(); i++) {
			Bitmap bm = gd.getFrame(i);
			BitmapDrawable d = new BitmapDrawable(resources, bm);
			// A positive h draws every frame as an h by h square; otherwise the bitmap's own size
			// is used.
			if (h > 0)
				d.setBounds(0, 0, h, h);
			else
				d.setBounds(0, 0, bm.getWidth(), bm.getHeight());
			this.addFrame(d, gd.getDelay(i));
			if (i == 0) {
				if (h > 0)
					d.setBounds(0, 0, h, h);
				else
					d.setBounds(0, 0, bm.getWidth(), bm.getHeight());
			}
		}
	}

	public void nextFrame() {
		// The index wraps around: with 3 frames, index 2 goes back to 0.
		mCurrentIndex = (mCurrentIndex + 1) % this.getNumberOfFrames();
		if (mListener != null) {
			mListener.update();
		}
	}

	public int getFrameDuration() {
		return getDuration(mCurrentIndex);
	}

	public Drawable getDrawable() {
		return getFrame(mCurrentIndex);
	}
}
