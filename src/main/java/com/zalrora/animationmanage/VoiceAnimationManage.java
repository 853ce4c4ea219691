/*
 * Runs voice-message icon animations through one shared instance, so only one frame animation runs
 * at a time: each start method stops the previous one before loading a new one. The restore
 * methods only swap in a still image and leave the running animation alone; stopAnimation stops
 * it. The load spinner is separate, a rotation applied to the view itself.
 */
package com.zalrora.animationmanage;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.yx.straightline.R;

public class VoiceAnimationManage {
	private AnimationDrawable mVoiceAnimation;
	/**
	 * Created lazily under a class lock, and the null check is repeated inside the lock so two
	 * racing callers still get one instance.
	 */
	private static VoiceAnimationManage mInstance;
	private VoiceAnimationManage(){}
	private Animation sendingAnim;
	public static VoiceAnimationManage getInstance(){
		if(mInstance == null){
			synchronized (VoiceAnimationManage.class) {
				if(mInstance == null){
					mInstance = new VoiceAnimationManage();
				}
			}
		}
		return mInstance;
	}

	public void startTextVoiceAnimation(ImageView imageView) {
		stopAnimation();
		imageView.setImageResource(R.anim.text_voice_new);
		// The cast needs the resource to inflate to an AnimationDrawable, which is kept so the
		// next start call or stopAnimation can stop it.
		mVoiceAnimation = (AnimationDrawable) imageView.getDrawable();
		mVoiceAnimation.start();
	}

	public void startLeftVoiceAnimation(ImageView imageView) {
		stopAnimation();
		imageView.setImageResource(R.anim.voice_receive);
		mVoiceAnimation = (AnimationDrawable) imageView.getDrawable();
		mVoiceAnimation.start();
	}

	public void restoreLeftVoiceAnimation(ImageView imageView) {
		imageView.setImageResource(R.drawable.receive_3);
	}

	public void startRightVoiceAnimation(ImageView imageView) {
		stopAnimation();
		imageView.setImageResource(R.anim.voice_send);
		mVoiceAnimation = (AnimationDrawable) imageView.getDrawable();
		mVoiceAnimation.start();
	}

	public void restoreRightVoiceAnimation(ImageView imageView) {
		imageView.setImageResource(R.drawable.send_3);
	}

	public void restoreTextVoiceAnimation(ImageView imageView) {
		imageView.setImageResource(R.drawable.text_voice_static);
	}

	public void startTextVoiceLoadAnimation(ImageView p) {
		if (p != null) {
			p.clearAnimation();
			// The rotation is loaded once, with the first view's context, and that same Animation
			// object is reused for every view afterward.
			if (sendingAnim == null) {
				sendingAnim = AnimationUtils.loadAnimation(p.getContext(), R.anim.rotate);
				LinearInterpolator lin = new LinearInterpolator();
				sendingAnim.setInterpolator(lin);
			}
			p.setVisibility(View.VISIBLE);
			p.startAnimation(sendingAnim);
		}

	}


	public void restoreTextVoiceLoadAnimation(ImageView p) {

			// Unlike the start method, this one has no null check, so p must not be null.
			p.clearAnimation();
			p.setVisibility(View.INVISIBLE);



	}

	public void stopAnimation(){
		if(mVoiceAnimation != null){
			mVoiceAnimation.stop();
		}
	}
}
