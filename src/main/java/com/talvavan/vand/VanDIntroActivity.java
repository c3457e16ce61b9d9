/*
 * Shows a splash screen. Two images fade in, then a task posted with a delay hides them, opens
 * FlashCaseActivity and finishes this screen. Pressing back cancels that pending task.
 */
package com.talvavan.vand;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class VanDIntroActivity extends Activity {
	
	Context mContext;
	
	ImageView mIntro;
	ImageView mIntroText;
	
	/**
	 * Delay in milliseconds before leaving the splash: 2000 ms leaves 1000 ms of still images
	 * after the 1000 ms fade.
	 */
	int mIntroDuration = 2000;
	
	Handler mHandler;
	Runnable mRunnable;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //화면 세로고정
        
        mContext = this;
        
        // Must run before setContentView, since Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.vand_intro);
        
        mHandler = new Handler();
        mRunnable = new Runnable() {
			
			@Override
			public void run() {
				
				mIntro.setVisibility(View.INVISIBLE);
				mIntroText.setVisibility(View.INVISIBLE);
				
				Intent mainIntent = new Intent(mContext, FlashCaseActivity.class); //인트로를 띄운 후, 메인화면으로 이동
				startActivity(mainIntent);
						
				finish();
			}
		};
        
        mIntro = (ImageView)findViewById(R.id.vanDSplashImg);
        mIntroText = (ImageView)findViewById(R.id.vanDSplashText);
        
        Animation alphaAni = AnimationUtils.loadAnimation(this, R.anim.fadein);
        // Overrides the duration from the fadein resource; both images share this one Animation,
        // so they fade together.
        alphaAni.setDuration(1000);
        mIntro.startAnimation(alphaAni);
        mIntroText.startAnimation(alphaAni);
        
        mHandler.postDelayed(mRunnable , mIntroDuration);
    }
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Without this, the delayed task would still open the main screen after the user backed
		// out.
		mHandler.removeCallbacks(mRunnable);
	}
}
