/*
 * Drives a portrait screen that turns the camera torch into a sound-reactive light, a strobe or a
 * steady lamp, chosen by mode buttons and switched by a power button. mCurState holds the mode,
 * and the power click calls flashOnOperation or flashOffOperation, which start a VanDBeatTask,
 * start a VanDStrobeTask or light the torch directly. Both tasks read activity fields such as
 * mCamera, mSndSensitivity and mStrobeFrequency, so slider changes reach a running task. The
 * fourth mode hands control to FlArmSettingActivity, and onActivityResult restores the mode it
 * returns. onResume opens the camera and loads saved settings, while onPause saves them and
 * releases the camera unless the beat mode is kept running in the background.
 */
package com.talvavan.vand;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

public class FlashCaseActivity extends Activity {

	final String TAG = "FlashCallCatcher";
	
	private Context mContext;
	private ImageView mImageView;
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private Paint mPaint;
    /**
     * Request code for the settings activity, matched again in onActivityResult.
     */
    private static final int FLARM_SETTING_ACTIVITY=0;
	Animation mAniForSettingUp;
	Animation mAniForSettingDown;
	/**
	 * True from the start to the end of either settings slide; the toggle button and onBackPressed
	 * start no new slide while it is set.
	 */
	boolean mIsAnimating = false;
	
    /**
     * One id for the background notification, so unRegisterNotification cancels the same
     * notification that registerNotification posted.
     */
    final int mNotificationID = 111;
    
    /**
     * Set by onUserLeaveHint and cleared in onResume; onPause posts the background notification
     * only when it is true.
     */
    boolean mIsHomeKeyPressed = false;
    /**
     * Set by onBackPressed and cleared in onResume; onPause keeps the beat mode running only when
     * it is false.
     */
    boolean mIsBackKeyPressed = false;
    
     private final int STATE_BEAT = 1;  
     private final int STATE_STROBE = 2;
     private final int STATE_LIGHT = 3;
     private final int STATE_FLARM = 4;
     /**
      * Starts in the beat mode, which matches onCreate selecting the beat button and showing the
      * EQ image.
      */
     private int mCurState = STATE_BEAT;
	
	 private ImageView mMainBackgroundBG = null;
     private ImageView mMainBG = null;
     private int mMainBGOriginalW = 720;
     /**
      * Design-size values that onCreate overwrites with pixel sizes scaled to the screen, so after
      * onCreate they hold pixels.
      */
     private int mMainBGOriginalH = 1000;
     
	 private ImageButton mBeatBtn = null;
     private ImageButton mStrobeBtn = null;
     private ImageButton mLightBtn = null;
     private ImageButton mFlarmBtn = null;
     private ImageButton mSelectedBtn = null;
	 private TextView mBeatBtnTextView = null;
	 private TextView mStrobeBtnTextView = null;
	 private TextView mLightBtnTextView = null;
	 private TextView mFlarmBtnTextView = null;
     private TextView mSelectedBtnTextView = null;
     private final int mNormalTextColor =   0xFFC1C1C1;
     private final int mPressedTextColor =   0xFFFFFFFF;
     /**
      * Text colors for an idle, a touched and the active mode label.
      */
     private final int mSelectedTextColor =  0xFF00A4FF;
     
	 private ImageButton mOnOffBtn = null;
     private int mPwrOnOffBtnW = 172;
     /**
      * Design size of the power button, scaled to the screen width in onCreate.
      */
     private int mPwrOnOffBtnH = 172;
     
	 private ImageView mEQImageView = null;
	 private int mEQImageIdx = 0;
     /**
      * Design height of the EQ image, scaled to the screen height in onCreate.
      */
     private int mEQImageOriginalH = 254;
     
     /**
      * Power state. It survives mode switches, and each mode handler restarts the new mode's
      * output when it is true.
      */
     private boolean mFlashOnOffState = false;
     private boolean mSettingOn = false;

     /**
      * Set when the settings activity returns Light. onActivityResult runs before onResume, when
      * onPause may have released the camera, so lightOn waits until onResume has reopened it.
      */
     private boolean mReturnLight = false;
          
     private ScrollView mSettingScrollView = null;
     private ImageButton mSettingUpDownBtn = null;
     private SeekBar mSndSensitivitySeekBar = null;
     private SeekBar mStrobeFrequencySeekBar = null;
     private CheckBox mSndBackGroundCB = null;
     /**
      * The user's choice from the checkbox, saved in onPause and reloaded in onResume.
      */
     private boolean mIsSndBackGround = false;
     /**
      * Whether the beat mode is actually kept running during this pause; onPause sets it and
      * onResume clears it together with the notification.
      */
     private boolean mUseSndBackGround = false;
     
     private int mSndSensitivityProgress = 50;
     /**
      * Slider positions; the formulas below treat them as percentages.
      */
     private int mStrobeFrequencyProgress = 30;
     
     private final int mSndSensitivityMin = 40;
     private final int mSndSensitivityMax = 20;
     /**
      * Beat threshold for the mean sample level. It starts at 30, which is what the formula in the
      * sensitivity listener gives for the default progress of 50.
      */
     private int mSndSensitivity = 30;
     private final int mAgcAveragingMin = 0;
     private final int mAgcAveragingMax = 0;
     private final int mStrobeFrequencyMin = 300;
     private final int mStrobeFrequencyMax = 2000;
     /**
      * Full strobe cycle in milliseconds, since the strobe task sleeps half of it per phase. The
      * default 30 percent gives 2000 * 0.3 = 600 ms, so 300 ms on and 300 ms off.
      */
     private int mStrobeFrequency = (int) (mStrobeFrequencyMax * (mStrobeFrequencyProgress / 100.0F));
     
     int mSettingUpDownScrollViewHeight = 0;
     /**
      * Height of the visible handle of the settings panel, multiplied by the density factor in
      * onCreate.
      */
     int mSettingUpDownBtnHeight = 30;
     int mSettingUpDownBtnSize = 30; 
     /**
      * Recomputed in onCreate as 70 percent of the scaled power button height.
      */
     int mPwrOnOffBtnBottomMargin = 110;
     
     /**
      * A new task is made for each start because an AsyncTask instance can be executed only once.
      */
     VanDStrobeTask mStrobeAsyncTask = null;
     public VanDBeatTask mBeatAsyncTask = null;

     int mDevicePixelW = 0;
     /**
      * Screen size in pixels, filled in onCreate and read by the slide listeners at animation end.
      */
     int mDevicePixelH = 0;
     
     private Camera.Parameters mCameraParam;
     /**
      * Opened in onResume and released in onPause or onDestroy. It stays null when opening fails,
      * and every torch switch needs it.
      */
     private Camera mCamera = null;
     private final int mResourceOriginW = 720;
     /**
      * Reference screen size; layout sizes are scaled by the device size over these values.
      */
     private final int mResourceOriginH = 1280;
     
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 Log.i(TAG,"Main Activity OnCreate");
		 // The portrait lock keeps the layout math in onCreate, which treats heightPixels as the
		 // long side, valid.
		 this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		 setContentView(R.layout.activity_vand_main);
		 mContext = this;
		 
		 mImageView = new ImageView(this);
		 
		 // A 256 by 100 ARGB bitmap backs an extra ImageView added on top of the main frame
		 // layout; mCanvas draws into that bitmap, and mPaint is set to opaque green.
		 mBitmap = Bitmap.createBitmap(256, 100, Bitmap.Config.ARGB_8888);
		 mCanvas = new Canvas(mBitmap);
		 mPaint = new Paint();
		 mPaint.setColor(0xFF00FF00);

		 mImageView.setImageBitmap(mBitmap);
		 FrameLayout mainFrameLayout = (FrameLayout)findViewById(R.id.vanDMainLayout);
		 mainFrameLayout.addView(mImageView);
		 
		 mMainBackgroundBG = (ImageView) findViewById(R.id.vanDBackgroundBgImg);
		 mMainBG = (ImageView) findViewById(R.id.vanDMainBgImg);
		 
         // These two animations slide the settings panel up and down; their listeners then move
         // the panel's real layout to where the slide ended.
         mAniForSettingUp = AnimationUtils.loadAnimation(mContext, R.anim.translate);
         mAniForSettingDown = AnimationUtils.loadAnimation(mContext, R.anim.translate1);
         // At the end of the up slide the translation is cleared and the bottom margin is raised
         // by half the screen height, so the panel stays where the animation left it. The
         // mIsAnimating check makes sure the margin moves only once per slide.
         mAniForSettingUp.setAnimationListener(new Animation.AnimationListener() {
  			public void onAnimationEnd(Animation arg0) {
  				if(mIsAnimating){
  		            mSettingScrollView.clearAnimation();
  		            RelativeLayout.LayoutParams settingParams = (RelativeLayout.LayoutParams)mSettingScrollView.getLayoutParams();
  		            // mDevicePixelH is read here at animation end, after onCreate has already
  		            // filled it in.
  		            settingParams.bottomMargin += mDevicePixelH/2;
  		            mSettingScrollView.setLayoutParams(settingParams);
  		            mIsAnimating = false;
  				}
  			}
  			public void onAnimationRepeat(Animation arg0) {
  			  
  			}
  			public void onAnimationStart(Animation arg0) {
  				if(!mIsAnimating){
  					mIsAnimating = true;
  				}
  			}
  		});
         
         // Mirror of the up listener: at the end of the down slide, the bottom margin drops by
         // half the screen height and the panel returns to showing only its handle.
         mAniForSettingDown.setAnimationListener(new Animation.AnimationListener() {
  			
  			public void onAnimationStart(Animation arg0) {
  				Log.i(TAG, "Down mIsAnimating : " + Boolean.toString(mIsAnimating));
  				if(!mIsAnimating){
  					mIsAnimating = true;
  				}
  				
  			}
  			
  			public void onAnimationRepeat(Animation arg0) {
  				
  			}
  			
  			public void onAnimationEnd(Animation arg0) {
  				if(mIsAnimating){
  		            mSettingScrollView.clearAnimation();
  		            RelativeLayout.LayoutParams settingParams = (RelativeLayout.LayoutParams)mSettingScrollView.getLayoutParams();
  		            settingParams.bottomMargin -= mDevicePixelH/2;
  		            mSettingScrollView.setLayoutParams(settingParams);
  		            mIsAnimating = false;
  		            
  				}
  			}
  		});
		 
		 initCategoryBtn();
		 mEQImageView = (ImageView)findViewById(R.id.vanDEQImageView);
		
		 initOnOffBtn();
		 initSetting();
	
		 // This needs mSettingScrollView, mOnOffBtn and mEQImageView, so it must run after
		 // initSetting, initOnOffBtn and the EQ lookup above. The portrait lock in onCreate makes
		 // heightPixels the long side.
		 DisplayMetrics disMetrics = new DisplayMetrics();
		 getWindowManager().getDefaultDisplay().getMetrics(disMetrics);
		 mDevicePixelW = disMetrics.widthPixels;
		 mDevicePixelH = disMetrics.heightPixels;
		 RelativeLayout.LayoutParams  settingParams = (RelativeLayout.LayoutParams)mSettingScrollView.getLayoutParams();
		 RelativeLayout.LayoutParams  onOffParams = (RelativeLayout.LayoutParams )mOnOffBtn.getLayoutParams();
		 RelativeLayout.LayoutParams mainBGParams = (RelativeLayout.LayoutParams )mMainBG.getLayoutParams();
		 RelativeLayout.LayoutParams eqParams = (RelativeLayout.LayoutParams )mEQImageView.getLayoutParams();
		 
		 int dpi = disMetrics.densityDpi;
		 // The density factor uses integer division, so 240 dpi gives 1 and 320 dpi gives 2,
		 // turning 30 into 60; any density below 160 gives 0.
		 mSettingUpDownBtnHeight *= (dpi/160);
		 mSettingUpDownScrollViewHeight = disMetrics.heightPixels/2 + mSettingUpDownBtnHeight;
		 settingParams.height = mSettingUpDownScrollViewHeight;
		 // The negative margin pushes the panel below the screen so only the handle shows. For a
		 // 1280-pixel screen at factor 2 the height is 640 + 60 = 700 and the margin is -640; the
		 // up slide then adds 640 and brings the margin to 0.
		 settingParams.bottomMargin = -settingParams.height + mSettingUpDownBtnHeight;
		 mSettingScrollView.setLayoutParams(settingParams);
		 
		 // Power button size scales with the screen width and is kept square; on a 1080-wide
		 // screen 172 * 1080 / 720 = 258.
		 mPwrOnOffBtnW = (mPwrOnOffBtnW*mDevicePixelW)/mResourceOriginW;
		 mPwrOnOffBtnH = mPwrOnOffBtnW;
		 // A negative bottom margin of 70 percent of the height lets the button sit partly below
		 // the bottom edge: 258 * 0.7 gives 180.
		 mPwrOnOffBtnBottomMargin = (int) (mPwrOnOffBtnH * 0.7);
		 onOffParams.width = mPwrOnOffBtnW;
		 onOffParams.height = mPwrOnOffBtnH;
		 onOffParams.bottomMargin = -mPwrOnOffBtnBottomMargin;
		 mOnOffBtn.setLayoutParams(onOffParams);
		 
		 // Width and height are scaled separately, so on a 1080 by 1920 screen the main image
		 // becomes 1080 by 1500.
		 mMainBGOriginalW = (mMainBGOriginalW * mDevicePixelW)/mResourceOriginW;
		 mMainBGOriginalH = (mMainBGOriginalH * mDevicePixelH)/mResourceOriginH;
		 mainBGParams.width = mMainBGOriginalW;
		 mainBGParams.height = mMainBGOriginalH;
		 mMainBG.setLayoutParams(mainBGParams);
		 LinearLayout.LayoutParams paramsSettingBtn = (LinearLayout.LayoutParams)mSettingUpDownBtn.getLayoutParams();
		 // The handle button is square and uses the same density factor as its height in the panel
		 // math.
		 paramsSettingBtn.height = mSettingUpDownBtnSize*(dpi/160);
		 paramsSettingBtn.width = mSettingUpDownBtnSize*(dpi/160);
		 mSettingUpDownBtn.setLayoutParams(paramsSettingBtn);
		 
		 // On a 1920-high screen, 254 * 1920 / 1280 gives 381.
		 mEQImageOriginalH = (mEQImageOriginalH*mDevicePixelH)/mResourceOriginH;
		 eqParams.height = mEQImageOriginalH;
		 mEQImageView.setLayoutParams(eqParams);
		 
		 mMainBG.setBackgroundResource(R.drawable.vand_beat_flash_off_background);
		 mEQImageView.setVisibility(View.VISIBLE);
		 // Records the beat button and label as current, so the first mode switch can deselect
		 // them.
		 mSelectedBtn = mBeatBtn;
		 mSelectedBtnTextView = mBeatBtnTextView;
	 }
	 
	 /**
	  * Wires the power button: each click flips mFlashOnOffState, swaps the button image and
	  * starts or stops the output of the current mode.
	  */
	 private void initOnOffBtn(){
		 mOnOffBtn = (ImageButton) findViewById(R.id.vanDPowerBtn);
	
		 mOnOffBtn.setOnClickListener(new OnClickListener()
		 {
			 @Override
          	public void onClick(View v)
          	{
              	// Clicks do nothing in the fourth mode, whose output is set up by the settings
              	// activity.
              	if(mCurState != STATE_FLARM)
              	{
                  	if(!mFlashOnOffState)
                  	{
                      	mOnOffBtn.setBackgroundResource( R.drawable.btn_power_on);
                      	mFlashOnOffState = true;
                      	flashOnOperation();
                  	}
                  	else
                  	{
                      	mOnOffBtn.setBackgroundResource( R.drawable.btn_power_off);
                      	mFlashOnOffState = false;
                      	flashOffOperation();
                  	}
              	}
              
          	}
		 });
	 }
	 /**
	  * Lights the torch through flashTurnOn. With changeBG true it also paints the screen white
	  * and shows the lit lamp image, and mode switches pass false to the matching lightOff call so
	  * they can change the torch without repainting.
	  */
	 private void lightOn(boolean changeBG)
	 {
	 	
	 	if(changeBG == true)
	 	{
	 		mMainBackgroundBG.setBackgroundColor(Color.argb(255, 255, 255, 255));
	 		mMainBG.setBackgroundResource( R.drawable.vand_light_flash_on_background);
	 	}
	 	mMainBG.invalidate();
	 	flashTurnOn();
	 }
	 
	 /**
	  * Turns the torch off through flashTurnOff, and with changeBG true it repaints the black
	  * background and the unlit lamp image.
	  */
	 private void lightOff(boolean changeBG)
	 {

	 	if(changeBG == true)
	 	{
	 		mMainBackgroundBG.setBackgroundColor(Color.argb(255, 0, 0, 0));
	 		mMainBG.setBackgroundResource( R.drawable.vand_light_flash_off_background);
	 	}
	 	flashTurnOff();
	 }
	 
	 /**
	  * Starts the output of the current mode. mAlive is set before execute so the task's loop runs
	  * from its first pass; the fourth mode starts nothing.
	  */
	 private void flashOnOperation()
	 {
	 	switch(mCurState)
	 	{
	 		case STATE_BEAT:
           		mBeatAsyncTask = new VanDBeatTask();
           		mBeatAsyncTask.mAlive = true;
           		mBeatAsyncTask.execute();
           		break;
          	case STATE_STROBE:
           		mStrobeAsyncTask = new VanDStrobeTask();
           		mStrobeAsyncTask.mAlive = true;
           		mStrobeAsyncTask.execute();
           		break;
       		case STATE_LIGHT:
       			lightOn(true);
           		break;
           	default:
               	break;
	 	}
	 }
	 
	 /**
	  * Stops the output of the current mode. Clearing mAlive ends the beat loop after its next
	  * read, and cancel(true) interrupts the strobe thread's sleep so it drops into its catch
	  * block.
	  */
	 private void flashOffOperation()
	 {
	 	switch(mCurState)
        {
            case STATE_BEAT:
            {
               	if(mBeatAsyncTask != null)
               	{
                   	mBeatAsyncTask.mAlive = false;
                   	mBeatAsyncTask.cancel(true);
               	}
            }
            break;
            case STATE_STROBE:
            {
            	
               	if(mStrobeAsyncTask != null)
               	{
                   	mStrobeAsyncTask.mAlive = false;
                   	mStrobeAsyncTask.cancel(true);
               	}
            }
            break;
            case STATE_LIGHT:
            {
            	lightOff(true);
            }
            break;
            default:
                break;
       }
	 }
	 
	 
	 /**
	  * Sets up the settings panel: its slide toggle, the two sliders and the background checkbox.
	  * The panel itself ignores touches, so only its controls react.
	  */
	 private void initSetting(){
		 
		 mSettingScrollView = (ScrollView)findViewById(R.id.vanDSettingScroll);
		 mSettingScrollView.setVerticalScrollBarEnabled(false);
		 mSettingScrollView.setHorizontalScrollBarEnabled(false);
		 mSettingScrollView.setOnTouchListener(new OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				// Consume touches so the settings panel is not scrolled by hand.
				return true;
			}
		});
		 mSettingUpDownBtn = (ImageButton)findViewById(R.id.vanDSettingUpDownBtn);
		 mSndSensitivitySeekBar = (SeekBar)findViewById(R.id.vanDSndSensitivitySeekBar);
		 // Sets both sliders to their starting values here; onResume sets them again from the
		 // saved settings.
		 mSndSensitivitySeekBar.setThumbOffset(1);
		 mSndSensitivitySeekBar.setProgress(mSndSensitivityProgress);
		 mSndBackGroundCB = (CheckBox)findViewById(R.id.vanDSndRunBackgroundCB);
		 // Each click flips mIsSndBackGround and sets the box to match, so the box and the field
		 // stay in step; onPause saves the field.
		 mSndBackGroundCB.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				if(mIsSndBackGround){
					mSndBackGroundCB.setChecked(false);
					mIsSndBackGround = false;
				}
				else{
					mSndBackGroundCB.setChecked(true);
					mIsSndBackGround = true;
				}
			}
		});
		 mStrobeFrequencySeekBar = (SeekBar)findViewById(R.id.vanDStrobeFrequencySeekBar);
		 mStrobeFrequencySeekBar.setThumbOffset(1);
		 mStrobeFrequencySeekBar.setProgress(mStrobeFrequencyProgress);
		 
		 // The toggle flips mSettingOn right away, while the layout margin moves only when the
		 // slide ends. A click during a running slide is ignored.
		 mSettingUpDownBtn.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					if(mSettingOn){
						if(!mIsAnimating){
							Log.i(TAG, "Start Down Animation ");
							mSettingUpDownBtn.setBackgroundResource(R.drawable.arrow_down);
	                        mSettingScrollView.startAnimation(mAniForSettingDown);
	                        // Returns the panel content to the top as it closes, so it opens at
	                        // the top next time.
	                        mSettingScrollView.scrollTo(0, 0);
	                        
	                        mSettingOn = false;
						}
						
					}
					else{
						if(!mIsAnimating){
							Log.i(TAG, "Start UP Animation ");
							mSettingUpDownBtn.setBackgroundResource(R.drawable.arrow_down_selected);
							mSettingScrollView.startAnimation(mAniForSettingUp);
							mSettingOn = true;
						}
						
					}
				}
			});
		 
		 mSndSensitivitySeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				mSndSensitivityProgress  = progress;
				// Maps progress linearly from 40 at 0 down to 20 at 100, so a higher progress
				// lowers the threshold. For example, 75 gives 40 - 75 * 20 / 100 = 25.
				mSndSensitivity = mSndSensitivityMin - (mSndSensitivityProgress * (mSndSensitivityMin - mSndSensitivityMax) / 100);
			}
		 });
		 
		 mStrobeFrequencySeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
				
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
				
				public void onStartTrackingTouch(SeekBar seekBar) {
				}
				
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					mStrobeFrequencyProgress = progress;
					// For example, progress 50 gives 2000 * 0.5 = 1000 ms per strobe cycle. The
					// running strobe task reads this field on every half cycle.
					mStrobeFrequency = (int) (mStrobeFrequencyMax * (progress / 100.0F));
				}
			 });

	 }
	 
	 /**
	  * Wires the four mode buttons through touch listeners. ACTION_DOWN plays a click and tints
	  * the label, and ACTION_UP switches the mode. Each listener returns false, so the button
	  * still handles the touch itself.
	  */
	 private void initCategoryBtn(){
		 mBeatBtn = (ImageButton)findViewById(R.id.vanDBeatBtn);
		 mBeatBtnTextView = (TextView)findViewById(R.id.vanDBeatBtnTextView);
		 // The beat button starts selected, matching the initial mCurState.
		 mBeatBtnTextView.setTextColor(mSelectedTextColor);
		 mBeatBtn.setSelected(true);
		 mBeatBtn.setOnTouchListener(new OnTouchListener(){
	        	public boolean onTouch(View v, MotionEvent event){
	            	if(event.getAction() == MotionEvent.ACTION_DOWN)
	            	{
	                	 v.playSoundEffect(SoundEffectConstants.CLICK);
	                 	 if(mCurState != STATE_BEAT)
	                 	 {
	                 		 mBeatBtnTextView.setTextColor(mPressedTextColor);
	                 	 }
	            	}
	            	else if(event.getAction() == MotionEvent.ACTION_UP)
	            	{
	            		// Touching the mode that is already active changes nothing.
	            		if(mCurState != STATE_BEAT)
                     	{
                     		if(mSelectedBtn != null)
                     		{
                     			mSelectedBtn.setSelected(false);
                     		}
                     		mBeatBtn.setSelected(true);
                     		mSelectedBtn = mBeatBtn;
                    
                         	mCurState = STATE_BEAT;
                         	if(mSelectedBtnTextView != null)
                         	{
                         		mSelectedBtnTextView.setTextColor(mNormalTextColor);
                         	}
                     		mBeatBtnTextView.setTextColor(mSelectedTextColor);
                     		mSelectedBtnTextView = mBeatBtnTextView;
                     		mMainBackgroundBG.setBackgroundColor(Color.argb(255, 0, 0, 0));
                     		mMainBG.setBackgroundResource( R.drawable.vand_beat_flash_off_background);
                     		mEQImageView.setVisibility(View.VISIBLE);
                     		mEQImageView.setBackgroundResource(R.drawable.eq_bg);
                     		// Stops the strobe before the beat output starts, because both would
                     		// drive the torch.
                     		if(mStrobeAsyncTask != null)
                     		{
                        	 	mStrobeAsyncTask.mAlive = false;
                        	 	mStrobeAsyncTask.cancel(true);	
                     		}
                     		// Turns off any torch left on by the Light mode without repainting,
                     		// since the beat background was set just above.
                     		lightOff(false);
                     		// With power on, the new mode's output starts at once; with power off,
                     		// only the screen changes.
                     		if(mFlashOnOffState)
                     		{
                             	flashOnOperation();
                     		}
                 		}
	            	}
	            
	            	return false;
	        	}
	        	
	    });
		mStrobeBtn = (ImageButton)findViewById(R.id.vanDStrobeBtn);
		mStrobeBtnTextView = (TextView)findViewById(R.id.vanDStrobeBtnTextView);
		mStrobeBtnTextView.setTextColor(mNormalTextColor);
		mStrobeBtn.setOnTouchListener(new OnTouchListener(){
			
        	public boolean onTouch(View v, MotionEvent event){
            	if(event.getAction() == MotionEvent.ACTION_DOWN)
            	{
                	 v.playSoundEffect(SoundEffectConstants.CLICK);
                 	 if(mCurState != STATE_STROBE)
                 	 {
                 		 mStrobeBtnTextView.setTextColor(mPressedTextColor);
                 	 }
            	}
            	else if(event.getAction() == MotionEvent.ACTION_UP)
            	{
            		if(mCurState != STATE_STROBE)
                 	{
            			if(mSelectedBtn != null)
                 		{
                 			mSelectedBtn.setSelected(false);
                 		}
                 		mStrobeBtn.setSelected(true);
                 		mSelectedBtn = mStrobeBtn;
                     	mCurState = STATE_STROBE;
                     	if(mSelectedBtnTextView != null)
                     	{
                     		mSelectedBtnTextView.setTextColor(mNormalTextColor);
                     	}
             			mStrobeBtnTextView.setTextColor(mSelectedTextColor);
                 		mSelectedBtnTextView = mStrobeBtnTextView;
                 		mMainBackgroundBG.setBackgroundColor(Color.argb(255, 0, 0, 0));
                 		mMainBG.setBackgroundResource(R.drawable.vand_strobe_flash_off_background);
                 		mEQImageView.setVisibility(View.INVISIBLE);
                 		// Stops the beat task before the strobe takes over the torch.
                 		if(mBeatAsyncTask != null)
                 		{
                    	 	mBeatAsyncTask.mAlive = false;
                    	 	mBeatAsyncTask.cancel(true);	
                 		}
                 		lightOff(false);
                 		if(mFlashOnOffState)
                 		{
                         	flashOnOperation();
                 		}
             		}
            	}
           
            	return false;
        	}
    	
		});
        
		mLightBtn = (ImageButton)findViewById(R.id.vanDLightBtn);
        mLightBtnTextView = (TextView)findViewById(R.id.vanDLightBtnTextView);
        mLightBtnTextView.setTextColor(mNormalTextColor);
        mLightBtn.setOnTouchListener(new OnTouchListener(){
            public boolean onTouch(View v, MotionEvent event){
                if(event.getAction() == MotionEvent.ACTION_DOWN)
                {
                	 v.playSoundEffect(SoundEffectConstants.CLICK);
                 	if(mCurState != STATE_LIGHT)
                 	{
                 		mLightBtnTextView.setTextColor(mPressedTextColor);
                 	}
                }
                else if(event.getAction() == MotionEvent.ACTION_UP)
                {
                    if(mCurState != STATE_LIGHT)
                     {
                        if(mSelectedBtn != null)
                        {
                            mSelectedBtn.setSelected(false);
                        }                        
                        mLightBtn.setSelected(true);
                        mSelectedBtn = mLightBtn;
                        mCurState = STATE_LIGHT;
                        if(mSelectedBtnTextView != null)
                        {
                            mSelectedBtnTextView.setTextColor(mNormalTextColor);
                        }
                        mLightBtnTextView.setTextColor(mSelectedTextColor);
                        mSelectedBtnTextView = mLightBtnTextView;
                       	// With power on the lit image is left in place, and flashOnOperation below
                       	// repaints it through lightOn(true).
                       	if(mFlashOnOffState == false)
                        {
                        	mMainBG.setBackgroundResource( R.drawable.vand_light_flash_off_background);
                        }
                        mEQImageView.setVisibility(View.INVISIBLE);
                        if(mStrobeAsyncTask != null)
                        {
                     		// mCurState is already STATE_LIGHT here, which the interrupted strobe
                     		// task checks before touching the torch.
                     		mStrobeAsyncTask.cancel(true);
                        }
                        if(mBeatAsyncTask != null)
                 		{
                    	 	mBeatAsyncTask.mAlive = false;
                    	 	mBeatAsyncTask.cancel(true);	
                 		}
                        if(mFlashOnOffState)
                        {
                        	flashOnOperation();
                        }
                     }
                }
            return false;
            }
        	
        });
        
        
        mFlarmBtn = (ImageButton)findViewById(R.id.vanDFlarmBtn);
        mFlarmBtnTextView = (TextView)findViewById(R.id.vanDFlarmBtnTextView);
        mFlarmBtnTextView.setTextColor(mNormalTextColor);
        
        // The fourth button always opens the settings activity, even when its mode is already
        // active.
        mFlarmBtn.setOnTouchListener(new OnTouchListener(){
            public boolean onTouch(View v, MotionEvent event){
                if(event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    v.playSoundEffect(SoundEffectConstants.CLICK);
                    mFlarmBtnTextView.setTextColor(mPressedTextColor);
                }
                else if(event.getAction() == MotionEvent.ACTION_UP)
                {
                	
                    if(mSelectedBtn != null)
                    {
                        mSelectedBtn.setSelected(false);
                    }
                    mFlarmBtn.setSelected(true);
                    
                    mSelectedBtn = mFlarmBtn;
                    if(mSelectedBtnTextView != null)
                    {
                        mSelectedBtnTextView.setTextColor(mNormalTextColor);
                    }
                    mFlarmBtnTextView.setTextColor(mSelectedTextColor);
                    mSelectedBtnTextView = mFlarmBtnTextView;
                    // Holds the name of the mode being left, which is passed to the settings
                    // activity.
                    String selectedMenuString = new String();


            		// Only the three output modes set a name; the switch sets none for any other
            		// state.
            		switch(mCurState)
            		{
            			case STATE_BEAT:
            			{
            				selectedMenuString = "BEAT";
            			}
            			break;
            			case STATE_STROBE:
            			{
            				selectedMenuString = "STROBE";
            			}
            			break;
            			case STATE_LIGHT:
            			{
            				selectedMenuString = "LIGHT";
            			}
            			break;
            			default:
            			{}
            			break;
            		}

                    // All output is stopped before the other activity takes over, and the power
                    // state goes along as the text "true" or "false".
                    mCurState = STATE_FLARM;
                     
                    if(mBeatAsyncTask != null)
            		{
                	 	mBeatAsyncTask.mAlive = false;
                	 	mBeatAsyncTask.cancel(true);	
            		}
                 	if(mStrobeAsyncTask != null)
                 	{
                 		mStrobeAsyncTask.cancel(true);
                 	}
                 	
                 	lightOff(false);
                	Intent flarmSettingIntent = new Intent(mContext,FlArmSettingActivity.class);
                	flarmSettingIntent.putExtra("cur_menu", selectedMenuString);
                	flarmSettingIntent.putExtra("cur_on_off_state", Boolean.toString(mFlashOnOffState));
                	Log.e(TAG, "Selected Btn = " + selectedMenuString);
                	// The result comes back to onActivityResult under this request code.
                	// overridePendingTransition(0, 0) turns off the transition animation.
                	startActivityForResult(flarmSettingIntent,FLARM_SETTING_ACTIVITY);
                    overridePendingTransition(0, 0);
                    
                }
                return false;
            }       
        });
    }
	 
	/**
	 * Reads the result of the settings activity. An OK result must carry the extras
	 * "selected_item", "flash_state" and "back", because each one is compared with equals. Any
	 * other result code leaves mCurState at the fourth mode.
	 */
	@Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 switch (requestCode) {
         case FLARM_SETTING_ACTIVITY:
           if (resultCode == Activity.RESULT_OK) {
               String ret = data.getStringExtra("selected_item");
               String retState = data.getStringExtra("flash_state");
               // The value "exit" closes this activity too; any other value restores the power
               // state and the mode.
               if(data.getStringExtra("back").equals("exit")){
            	   finish();
               }
               else{
            	   if(retState.equals("true")){
                   	mFlashOnOffState = true;
                       mOnOffBtn.setBackgroundResource( R.drawable.btn_power_on);
            	   }
            	   else{
            		   mFlashOnOffState = false;
            		   mOnOffBtn.setBackgroundResource( R.drawable.btn_power_off);
            	   }
            	   
            	   if(mSelectedBtn != null)
                   {
                       mSelectedBtn.setSelected(false);
                   }
            	   mMainBackgroundBG.setBackgroundColor(Color.argb(255, 0, 0, 0));
            	   if(mSelectedBtnTextView != null)
                   {
                       mSelectedBtnTextView.setTextColor(mNormalTextColor);
                   }
            	   // The names expected here are "Beat", "Strobe", "Light" and "Flarm", in a
            	   // different case from the names this activity sends.
            	   if(ret.equals("Beat")){
            		   mSelectedBtn = mBeatBtn;
            		   mBeatBtn.setSelected(true);
            		   mCurState = STATE_BEAT;
            		   mBeatBtnTextView.setTextColor(mSelectedTextColor);
                       mSelectedBtnTextView = mBeatBtnTextView;
                       mMainBG.setBackgroundResource( R.drawable.vand_beat_flash_off_background);
                   	mEQImageView.setVisibility(View.VISIBLE);
                   	mEQImageView.setBackgroundResource( R.drawable.eq_bg);
                   	if(mFlashOnOffState){
                   		flashOnOperation();
                   	}
            	   }
            	   else if(ret.equals("Strobe")){
            		   mSelectedBtn = mStrobeBtn;
            		   mStrobeBtn.setSelected(true);
            		   mCurState = STATE_STROBE;
            		   mStrobeBtnTextView.setTextColor(mSelectedTextColor);
                       mSelectedBtnTextView = mStrobeBtnTextView;
                       mMainBG.setBackgroundResource( R.drawable.vand_strobe_flash_off_background);
                   	mEQImageView.setVisibility(View.INVISIBLE);
                   	if(mFlashOnOffState){
                   		flashOnOperation();
                   	}
            	   }
            	   else if(ret.equals("Light")){
            		   mSelectedBtn = mLightBtn;
            		   mLightBtn.setSelected(true);
            		   mCurState = STATE_LIGHT;
            		   mLightBtnTextView.setTextColor(mSelectedTextColor);
                       mSelectedBtnTextView = mLightBtnTextView;
                       mMainBG.setBackgroundResource( R.drawable.vand_light_flash_off_background);
                   	mEQImageView.setVisibility(View.INVISIBLE);
                   	// The torch is lit later, in onResume, once the camera is open again.
                   	mReturnLight = true;
            	   }
            	   else if(ret.equals("Flarm")){
            		   // Reselects the fourth button but restarts no output and does not change
            		   // the label colors.
            		   mSelectedBtn = mFlarmBtn;
            		   mFlarmBtn.setSelected(true);
            		   mCurState = STATE_FLARM;
            	   }
            	  
               }
           }
       
         break;
		 }
		 
		 super.onActivityResult(requestCode, resultCode, data);
	 }
	 
 	/**
 	 * Decides whether the beat mode keeps running in the background, releases the camera
 	 * otherwise, saves the settings and may post a notification.
 	 */
 	@Override
	protected void onPause(){

		super.onPause();
		Log.i(TAG,"Main Activity OnPause");
		// Background running needs all of these: the beat mode, the checkbox on, leaving by a way
		// other than Back, and power on.
		if(mCurState == STATE_BEAT && mIsSndBackGround)
        {
            if(!mIsBackKeyPressed)
            {
            	if(mFlashOnOffState)
            	{
                	mUseSndBackGround = true;
            	}
            }
        }
		// The camera is kept only for background running, because the beat task still switches the
		// torch.
		if(mCamera != null && mUseSndBackGround == false){
			mCamera.release();
			mCamera = null;
		}
		if(mFlashOnOffState)
		{
			// Without background running, power is turned off, so the user comes back to a stopped
			// screen with the power button off.
			if(mUseSndBackGround == false){
	            flashOffOperation();
	            mOnOffBtn.setBackgroundResource( R.drawable.btn_power_off);
	            mFlashOnOffState = false;
			}
        	else
        	{
        		 switch(mCurState)
                 {
                     case STATE_BEAT:
                     {
                        if(mBeatAsyncTask != null)
                        {
                        	// The beat task keeps recording and flashing; only this flag on it is
                        	// cleared until onResume sets it again.
                        	mBeatAsyncTask.m_uiUpdate = false;
                        }
                     }
                     break;
                     case STATE_STROBE:
                     {
                    	
                     	if(mStrobeAsyncTask != null)
                     	{
                     		mStrobeAsyncTask.mAlive = false;
                     		mStrobeAsyncTask.cancel(true);
                     	}
                     }
                     break;
                     case STATE_LIGHT:
                     {
                     	lightOff(true);
                     }
                     break;
                     default:
                         break;
                }
        	}			
		}
		SharedPreferences vanDSetting = getSharedPreferences("VanDSetting", MODE_PRIVATE);
    	SharedPreferences.Editor editor = vanDSetting.edit();
    	editor.putInt("snd_sensitivity", mSndSensitivityProgress);
    	editor.putInt("strobe_frequency", mStrobeFrequencyProgress);
    	editor.putBoolean("snd_background", mIsSndBackGround);
    	// commit writes the values synchronously, using the same keys that onResume reads.
    	editor.commit();
    	// The notification is posted only when the user left through onUserLeaveHint, as with the
    	// Home key, and the beat mode stays on.
    	if((mUseSndBackGround == true) && (mIsHomeKeyPressed == true) && (mFlashOnOffState == true)){
			registerNotification();
		}
    	
	}
	
	/**
	 * Marks that the platform reported the user choosing to leave, which onPause checks before
	 * posting the notification.
	 */
	@Override
	protected void onUserLeaveHint(){
		super.onUserLeaveHint();
		Log.e(TAG,"Main Activity ");
		mIsHomeKeyPressed = true;
		
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		Log.i(TAG,"Main Activity OnResume");
		mIsHomeKeyPressed = false;
		mIsBackKeyPressed = false;
		
		// Coming back from background running turns UI updates back on, clears the background flag
		// and removes the notification.
		if(mBeatAsyncTask != null){
			if(mBeatAsyncTask.m_uiUpdate == false){
				mBeatAsyncTask.m_uiUpdate = true;
			}
			if(mUseSndBackGround == true){
	        	
	        	mUseSndBackGround = false;
	        	unRegisterNotification();
	        }
			
		}
		// Retry for about a second while another app holds the camera; after that mCamera stays
		// null until the next resume, and the torch calls leave the flash alone.
		for (int tries = 0; this.mCamera == null && tries < 10; tries++)
		{
			// startPreview follows open so the camera is running before the torch is switched.
			try
			{
				this.mCamera = Camera.open();
				this.mCamera.startPreview();
			}
			catch(RuntimeException e)
			{
				Log.i(TAG, "Camera Open Exception!!");
				try{
					Thread.sleep(100);		
				}catch(InterruptedException ie){
					ie.printStackTrace();
				}
				continue;
			}
			break;
		}
		
		// Each read falls back to its default if the key was stored with another type, since the
		// typed getters throw ClassCastException in that case.
		SharedPreferences settingValue = mContext.getSharedPreferences("VanDSetting", MODE_PRIVATE);
		try{
			mSndSensitivityProgress = settingValue.getInt("snd_sensitivity", 50);
		}catch(ClassCastException e){
			mSndSensitivityProgress = 50;
		}
		try{
			mStrobeFrequencyProgress = settingValue.getInt("strobe_frequency", 30);
		}catch(ClassCastException e){
			mStrobeFrequencyProgress = 30;
		}
		try{
			mIsSndBackGround = settingValue.getBoolean("snd_background", false);
		}catch(ClassCastException e){
			mIsSndBackGround = false;
		}
		
		// The period is recomputed here directly, because setProgress with an unchanged value does
		// not call the slider listener.
		mStrobeFrequency = (int) (mStrobeFrequencyMax * (mStrobeFrequencyProgress / 100.0F));
		mSndSensitivitySeekBar.setProgress(mSndSensitivityProgress);
		mStrobeFrequencySeekBar.setProgress(mStrobeFrequencyProgress);
		mSndBackGroundCB.setChecked(mIsSndBackGround);
		// The deferred torch from a Light result is lit only with power on; otherwise mReturnLight
		// stays set.
		if(mReturnLight == true){
			if(mFlashOnOffState)
			{
				lightOn(true);
				mReturnLight = false;
	        }
		}
		
	}
	
	/**
	 * Frees the camera when the activity goes away, including the case where onPause kept it for
	 * background running.
	 */
	@Override
    protected void onDestroy(){
		super.onDestroy();
		Log.i(TAG, "Main Activity onDestroy");
		if(mCamera != null)
		{
			this.mCamera.stopPreview();
			this.mCamera.release();
			this.mCamera = null;
		}
	}

	@Override
	 public boolean onCreateOptionsMenu(Menu menu) {
		 // Inflate the menu; this adds items to the action bar if it is present.
		 getMenuInflater().inflate(R.menu.activity_flash_case, menu);
		 return true;
	}
	
	 /**
	  * Turns on the torch, but only when the current flash mode is off. If the parameters cannot
	  * be read, for example because mCamera is null, it returns and changes nothing. The
	  * parameters it reads stay in mCameraParam, which the beat task edits later.
	  */
	 protected void flashTurnOn(){
		 try{
			 mCameraParam = mCamera.getParameters();
		 }catch(Throwable e){
			 Log.i("yun", "flashTurnOn getParameters exception");
			 return;
		 }
		 
	     if(Camera.Parameters.FLASH_MODE_OFF.equals(mCameraParam.getFlashMode())){
	     	mCameraParam.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
	     	mCamera.setParameters(mCameraParam);
	 		}
	 }
	 
	 /**
	  * Turns off the torch, but only when it is currently in torch mode. It returns and changes
	  * nothing when the parameters cannot be read.
	  */
	 protected void flashTurnOff(){
		 try{
			 mCameraParam = mCamera.getParameters();
		 }catch(Throwable e){
			 Log.i("yun", "flashTurnOff getParameters exception");
			 return;
		 }
	     
	     if(Camera.Parameters.FLASH_MODE_TORCH.equals(mCameraParam.getFlashMode())){
	    	 
	    	 mCameraParam.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
	 		mCamera.setParameters(mCameraParam);
	 		}

	 }
	 
	    /**
	     * Records the microphone on a background thread and passes the mean level of each block to
	     * the UI thread. There each level picks an EQ image, and the torch switches on or off
	     * against the sensitivity threshold.
	     */
	    private class VanDBeatTask extends AsyncTask<Void, short[], Void> {

	        private static final int mFrequence = 8000;

	        private int mChannelConfiguration = AudioFormat.CHANNEL_IN_MONO;

	        private int mAudioEncoding = AudioFormat.ENCODING_PCM_16BIT;

	        boolean mFlashOn = false;
	        public boolean mAlive = false;
	        public boolean m_uiUpdate = true;

	        AudioRecord mAudioRecord = null;
	        /**
	         * getMinBufferSize gives a size in bytes, and here the same number is used as the
	         * count of 16-bit samples in mBuffer and in each read.
	         */
	        int mBufferSize = AudioRecord.getMinBufferSize(mFrequence,
	                mChannelConfiguration, mAudioEncoding);
	        
	        short[] mBuffer ;

	        VanDBeatTask(){
	        	mAudioRecord= new AudioRecord(MediaRecorder.AudioSource.MIC, mFrequence,
		                mChannelConfiguration, mAudioEncoding, mBufferSize);
		        
		        mBuffer = new short[mBufferSize];
		        // Gives onProgressUpdate parameters to edit when no torch call has stored them
		        // yet.
		        if(mCameraParam == null && mCamera != null)
				{
					mCameraParam = mCamera.getParameters();
				}
	        }
	        
	        @Override
	        protected void onPostExecute(Void result) {
	            super.onPostExecute(result);
	        }

	        @Override
	        protected void onPreExecute() {
	            super.onPreExecute();
	        }

	        // This function will run on background thread
			@Override
	        protected Void doInBackground(Void... params) {
	            try {
	                
	            	// Recording starts only when the recorder was set up; otherwise the loop reads
	            	// from a recorder that is not recording.
	            	if (AudioRecord.STATE_INITIALIZED == mAudioRecord.getState()) {
	            		mAudioRecord.startRecording();
	            	}
	            	
	                long sum = 0;
	                long avg = 0;
	                long min = Long.MAX_VALUE;
	                long max = 0;

	                while (mAlive) {
	                    mAudioRecord.read(mBuffer, 0, mBufferSize);
	                    sum = 0;
	                    for (int i = 0; i < mBuffer.length; i++) {
	                        sum += Math.abs(mBuffer[i]);
	                    }
	                    // The mean of the samples' magnitudes is the block's level, so the
	                    // positive and negative swings of a sound add up instead of cancelling. For
	                    // example, a sum of 52000 over 1000 samples gives 52.
	                    avg = (short) (sum / mBufferSize);
	                    // The cast to short keeps only the low 16 bits, so a mean above 32767
	                    // comes out negative, and this branch makes it positive again.
	                    if(avg < 0){
	                    	avg *= -1;
	                    }
	                    if(avg < min){
	                    	min = avg;
	                    }
	                    if(avg > max){
	                    	max = avg;
	                    }
	                    // The first sample carries the block's mean amplitude to the UI thread.
	                    mBuffer[0] = (short) avg;
	                    
	                    // The level is passed in an array of its own, since the next read refills
	                    // mBuffer while onProgressUpdate may not have run yet.
	                    publishProgress(new short[] { mBuffer[0] });
	                   
	                }
	                
	                // The loop ends only when mAlive is false, so leaving it always turns the
	                // torch off before recording stops.
	                if(mAlive == false){
	                	flashTurnOff();
					}
	                mAudioRecord.stop();
	                Log.i(TAG, "Recording Stop");
	                return null;
	            } catch (Throwable t) {
	                Log.e(TAG, "Recording Failed");
	            }
	            return null;
	        }

	        /**
	         * Runs on the UI thread for each published level. It picks an EQ image in steps of 26
	         * and then switches the torch and the images.
	         */
	        @Override
	        protected void onProgressUpdate( short[]... buffer) {
	            
	            int resID = R.drawable.eq_bg;
	            // For example, a level of 60 is above 52 and at most 78, so it shows eq_2. A level
	            // of exactly 26 matches no range and keeps eq_bg.
	            int grade = 26;
	            if(buffer[0][0] < grade){
	            	resID = R.drawable.eq_bg;
	            }
	            else if(buffer[0][0] > grade && buffer[0][0] <= grade*2){
	            	resID = R.drawable.eq_1;
	            }
	            else if(buffer[0][0] > grade*2 && buffer[0][0] <= grade*3){
	            	resID = R.drawable.eq_2;
	            }
	            else if(buffer[0][0] > grade*3 && buffer[0][0] <= grade*4){
	            	resID = R.drawable.eq_3;
	            }
	            else if(buffer[0][0] > grade*4 && buffer[0][0] <= grade*5){
	            	resID = R.drawable.eq_4;
	            }
	            else if(buffer[0][0] > grade*5){
	            	resID = R.drawable.eq_5;
	            }
	            // The torch only switches when the level crosses the threshold that the sound
	            // sensitivity bar sets, and mFlashOn records the last mode sent. This means
	            // setParameters runs once per change, not once per audio block.
	            if(buffer[0][0] > mSndSensitivity){
	            	if (!mFlashOn) {
	                    try{
	                    	mCameraParam.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
	                    	mCamera.setParameters(mCameraParam);
	                    	
	                    }catch(NullPointerException e){
	                    	Log.i("yun", "camera null on");
	                    }
	                    finally{
		                    // mFlashOn is set even when the camera call fails, so a missing camera
		                    // is not tried again on every block.
		                    mFlashOn = true;
	                    }
	                }
	            	mEQImageView.setVisibility(View.VISIBLE);
	            	mEQImageView.setBackgroundResource( resID);
	                mMainBG.setBackgroundResource(R.drawable.beat_speaker_on_big);
	            }
	            else{
	            	if (mFlashOn) {
	                	 try{
	                		 mCameraParam.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
	                		 mCamera.setParameters(mCameraParam);
	                	 }catch(NullPointerException e){
	                		 Log.i("yun", "camera null off");
	                	 }
	                	 finally{
		                		mFlashOn = false;
	                	 	}
	                }
	            	// The EQ image keeps following the level while the torch is off, but the
	            	// speaker image returns to its unlit form.
	            	mMainBG.setBackgroundResource( R.drawable.vand_beat_flash_off_background);
	            	mEQImageView.setBackgroundResource( resID);
	            }
	            Log.i("Beat", "onProgressUpdate exit!!");
	        }
	        /**
	         * Runs on the UI thread after cancel(true). It stops and frees the recorder, then
	         * repaints for mCurState. Because mode switches set mCurState before they cancel, it
	         * paints the mode being switched to.
	         */
	        @Override
	        
	    	protected void onCancelled(Void result){
	        	mAlive = false;
	        	// stop is called only on a recorder that was set up, but release and the null
	        	// reset always happen.
	        	if(mAudioRecord.getState() == AudioRecord.STATE_INITIALIZED){
	        		mAudioRecord.stop();
	        	}
	        	mAudioRecord.release();
	        	mAudioRecord = null;
	            switch(mCurState){
	            case STATE_BEAT:
	        		mMainBackgroundBG.setBackgroundColor(Color.argb(255, 0, 0, 0));
	        		mMainBG.setBackgroundResource( R.drawable.vand_beat_flash_off_background);
	        		mEQImageView.setBackgroundResource( R.drawable.eq_bg);
	        		break;
	            case STATE_STROBE:
	            	mMainBackgroundBG.setBackgroundColor(Color.argb(255, 0, 0, 0));
	            	mMainBG.setBackgroundResource( R.drawable.vand_strobe_flash_off_background);
	            	mEQImageView.setVisibility(View.INVISIBLE);
	                break;
	            
	            case STATE_LIGHT:
	            	if(mFlashOnOffState)
	        		{
	        			mMainBG.setBackgroundResource( R.drawable.vand_light_flash_on_background);
	        		}
	        		else
	        		{
	        			mMainBG.setBackgroundResource( R.drawable.vand_light_flash_off_background);
	        		}
	        		mEQImageView.setVisibility(View.INVISIBLE);
	            	break;
	            default:
	                break;
	        	}

	        	super.onCancelled(result);
	    	}

	    	
	    }
	    
	    /**
	     * Flips the torch on and off on a background thread, sleeping half of mStrobeFrequency per
	     * phase; each flip is posted to the UI thread to match the screen. With the default 600 ms
	     * this gives 300 ms lit and 300 ms dark.
	     */
	    private class VanDStrobeTask extends AsyncTask<Void, Boolean, Void> {
	        public boolean mAlive = false;
	        
	        private boolean mStrobeOn = false;
	        
	        @Override
	        protected Void doInBackground(Void... params) {
	            try {
	                while (true) {
	                    // mAlive is checked once per half cycle, so clearing it alone ends the
	                    // loop after the current sleep, and cancel(true) ends it at once by
	                    // interrupting the sleep.
	                    if(mAlive == false){
	                        return null;
	                    }
	                    if(!mStrobeOn){
	                        mStrobeOn = true;
	                        publishProgress(mStrobeOn);
	                        flashTurnOn();
	                        Thread.sleep(mStrobeFrequency/2);
	                    }
	                    else if(mStrobeOn){
	                        mStrobeOn = false;
	                        publishProgress(mStrobeOn);
	                        flashTurnOff();
	                        Thread.sleep(mStrobeFrequency/2);
	                    }
	                    
	                }
	                
	            } catch (Throwable t) {
	            	// A switch to Light has already lit the torch on the UI thread, so it stays on.
	            	if(mCurState != STATE_LIGHT){
	            		flashTurnOff();
	            	}
	            }
	            return null;
	        }
	        
	        /**
	         * true shows the lit strobe image, and false repaints the black background and the
	         * unlit image.
	         */
	        @Override
	        protected void onProgressUpdate(Boolean... progress) {
	          
	        	   if(progress[0] == true){
	                   mMainBG.setBackgroundResource(R.drawable.vand_strobe_flash_on_background);
	               }
	               else if(progress[0] == false){
	            	   mMainBackgroundBG.setBackgroundColor(Color.argb(255, 0, 0, 0));
	                   mMainBG.setBackgroundResource(R.drawable.vand_strobe_flash_off_background);
	               }
	           
	        }
	        
	        /**
	         * Repaints for the mode being switched to, as with the beat task. It does not touch
	         * the torch, which the catch block in doInBackground handles.
	         */
	        @Override
	    	protected void onCancelled(Void result){
	        	mAlive = false;
	            switch(mCurState)
	            {
	                case STATE_BEAT:
	                	mMainBackgroundBG.setBackgroundColor(Color.argb(255, 0, 0, 0));
	                	mMainBG.setBackgroundResource( R.drawable.vand_beat_flash_off_background);
	                    break;
	                case STATE_STROBE:
	                	mMainBackgroundBG.setBackgroundColor(Color.argb(255, 0, 0, 0));
	                    mMainBG.setBackgroundResource(R.drawable.vand_strobe_flash_off_background);
	                    break;
	                case STATE_LIGHT:
	                	if(mFlashOnOffState)
	            		{
	            			mMainBG.setBackgroundResource( R.drawable.vand_light_flash_on_background);
	            		}
	            		else
	            		{
	            			mMainBG.setBackgroundResource( R.drawable.vand_light_flash_off_background);
	            		}
	                    break;
	                default:
	                    break;
	            }
	            
	            super.onCancelled(result);
	        	
	    	}

	    }

	 /**
	  * Back closes an open settings panel instead of leaving. Otherwise it marks the exit as a
	  * Back press, so onPause does not keep the beat mode running.
	  */
	 @Override
	 public void onBackPressed(){
		 if(mSettingOn){
			 // As with the toggle button, a slide that is still running is left to end first.
			 if(!mIsAnimating){
				 mSettingScrollView.startAnimation(mAniForSettingDown);
			     mSettingOn = false;
			     mSettingScrollView.scrollTo(0, 0);
			     mSettingUpDownBtn.setBackgroundResource(R.drawable.arrow_down);
			 }
		 }
		 else{
			 mIsBackKeyPressed = true;
			 super.onBackPressed();
		 }
	 }
	 
    /**
     * Posts the notice shown while the beat mode runs in the background. Tapping it reopens this
     * activity with CLEAR_TOP and SINGLE_TOP, which brings back the existing instance rather than
     * stacking a new one, and auto-cancel removes the notice on that tap.
     */
    protected void registerNotification(){
    	NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent intent = PendingIntent.getActivity(this, 0, new Intent(this, FlashCaseActivity.class)
                			.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP),0);
        Resources res = mContext.getResources();
        Notification.Builder builder = new Notification.Builder(mContext);
        builder.setContentIntent(intent);
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.ic_launcher));
        builder.setTicker("Flarm is using the Camera & Microphone");
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);
        builder.setContentTitle("If you want to use ");
        builder.setContentText("the camera and microphone, kill flarm");
            
        Notification n = builder.build();
        nm.notify(mNotificationID, n);
        
    }
    /**
     * Removes the notice posted under the same id.
     */
    protected void unRegisterNotification(){
    	NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
    	nm.cancel(mNotificationID);
    }
	
	/**
	 * A thread form of the beat flasher: it records at 44100 Hz, adds up the signed samples of
	 * each block and switches the torch, with the camera preview, when the sum exceeds 10000. It
	 * loops until setAlive(false) and then stops recording.
	 */
	private class FlameBeatBlinker extends Thread {
		private static final int mFrequence = 44100;

        private int mChannelConfiguration = AudioFormat.CHANNEL_IN_MONO;

        private int mAudioEncoding = AudioFormat.ENCODING_PCM_16BIT;
        final int blockSize = 640;
        boolean mAlive = true;
        boolean mFlashOn = false;
        AudioRecord mAudioRecord = null;
        int mBufferSize = AudioRecord.getMinBufferSize(mFrequence,
                mChannelConfiguration, mAudioEncoding);
        
        short[] mBuffer ;
   
        FlameBeatBlinker() {
		      
		      mAudioRecord= new AudioRecord(MediaRecorder.AudioSource.MIC, mFrequence,
		              mChannelConfiguration, mAudioEncoding, mBufferSize);
		             
		      mBuffer = new short[mBufferSize];
           // When no parameters are stored yet, mCamera must be open here, or getParameters fails.
           if(mCameraParam == null)
           {
				mCameraParam = mCamera.getParameters();
		  }
           
        }

        public void startRec() {        	 
        	mAudioRecord.startRecording();
        }

        public void stopRec() {
            mAudioRecord.stop();
        }
        
        public void setAlive(boolean alive){
        	mAlive = alive;
        }
        
        public void run() {
            if (AudioRecord.STATE_INITIALIZED == mAudioRecord.getState()) {
                mAudioRecord.startRecording();
            }
            
            long sum ;
            short aver;
            
            while (mAlive) {
               
                    mAudioRecord.read(mBuffer, 0, mBufferSize);
                    sum = 0;
                    for (int i = 0; i < mBuffer.length; i++) {
                        sum += mBuffer[i];
                    }
                    aver = (short) (sum / mBufferSize);
                    
                    Log.i("yun", "sum : " + sum + " aver : " + aver);
                    // The sum adds signed samples, so positive and negative swings offset each
                    // other. The torch turns on only when their total tops 10000.
                    if(sum > 10000){
                    	Log.i("yun", "flash on!!!");
    	            	if (!mFlashOn) {    	            		
	                    	mCameraParam.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
	                    	mCamera.setParameters(mCameraParam);
	                    	// The preview is started with the torch and stopped with it, so the
	                    	// torch and the preview always switch together.
	                    	mCamera.startPreview();
	                    	mFlashOn = true;
    	            	}
    	            }
    	            else{
    	            	if (mFlashOn) {
    	                	mCameraParam.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    	                	mCamera.setParameters(mCameraParam);
    	                	mCamera.stopPreview();
    	                	mFlashOn = false;
    	            	}
    	            }
              
            }
            // Stops recording once the loop ends but does not release the recorder.
            stopRec();
        }
    }
	
}
