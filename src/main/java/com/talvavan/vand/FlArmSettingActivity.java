/*
 * Settings screen where the user turns flash alerts on or off for five notification sources and
 * sets how long each flash lasts, then hands the choice back to the caller and on to a bound
 * service. onResume loads the saved flags and durations from the "saveData" preferences, turns the
 * durations into 0..100 seek bar positions and binds FlashCaseService. onPause reverses that: it
 * pushes the values through the binder if connected, saves them, unbinds and releases the camera.
 * Releasing a seek bar converts its position to a duration, replaces any running
 * FlarmSettingFreqSimulTask, opens the camera and blinks the torch at that duration for about two
 * seconds as a preview. The three image buttons and the back key close the screen with a result
 * Intent that names the chosen mode or marks an exit.
 */
package com.talvavan.vand;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;

public class FlArmSettingActivity extends Activity {
    
    /* TAG */
    final String TAG = "FlarmSetting";
    
    /* Menu */      
    private ImageButton mBeatBtn = null;
    private ImageButton mStrobeBtn = null;
    private ImageButton mLightBtn = null;
    /**
     * The check boxes only mirror the mEnable* flags below: every handler and onResume set them
     * from the flags, and no code reads their checked state back.
     */
    private CheckBox mIncomingCallCB = null;
    private CheckBox mSMSMMSCB = null;
    private CheckBox mLineCB = null;
    private CheckBox mKakaoTalkCB = null;
    private CheckBox mEMailCB = null;
    /**
     * Row layouts for the sources; initIconRatio sets top margins on all but the incoming-call
     * row.
     */
    private LinearLayout mIncomingLayout = null;
    private LinearLayout mSMSMMSLayout = null; 
    private LinearLayout mLineLayout = null;
    private LinearLayout mKakaoTalkLayout = null;
    private LinearLayout mEmailLayout = null;
    private ImageView mIncomingCallSimulImg; 
    private ImageView mSMSSimulImg; 
    private ImageView mLineSimulImage;
    private ImageView mKakaoSimulImg; 
    private ImageView mEMailSimulImg; 
    /**
     * Fraction of the screen height used as the gap between source rows; on a 1920-pixel-high
     * screen it gives (int)(1920 * 0.04) = 76 px.
     */
    private final float mLayoutHeightRatio = 0.04f;          // layoutHeight/deviceHeight 

    /* duration time */
    private long mCallFlashDuration = 1000;                  
    /**
     * Flash durations in milliseconds, the values saved and sent to the service; onResume
     * overwrites these starting values before anything reads them.
     */
    private long mSMSFlashDuration = 250; 
    private long mLineFlashDuration = 250; 
    private long mKakaoFlashDuration = 250; 
    private long mGmailFlashDuration = 250; 
    /**
     * Has no seek bar or check box and is not sent through the binder; it only round-trips through
     * the preferences under "mypeople_duration".
     */
    private long mMypeopleFlashDuration = 0;
    /**
     * Each min/max pair bounds one source's duration. progressToDuration and durationToProgress
     * need max greater than min.
     */
    private int minCallFlashDuration = 100;
    private int maxCallFlashDuration = 500;
    private int minSMSFlashDuration = 100;
    private int maxSMSFlashDuration = 250;
    private int minLineFlashDuration = 100;              
    private int maxLineFlashDuration = 250;              
    private int minKakaoFlashDuration = 100;              
    private int maxKakaoFlashDuration = 250;              
    private int minGMailFlashDuration = 100;              
    private int maxGMailFlashDuration = 250;
    /**
     * Seek bar positions on a 0..100 scale, kept current by each bar's onProgressChanged; onResume
     * replaces these starting values before initSeekBar applies them.
     */
    private int mCallProgress = 50;      
    private int mSMSProgress = 30; 
    private int mLineProgress = 30;      
    private int mKakaoProgress = 60;      
    private int mGMailProgress = 90;      
    
    /* Enable check */
    private boolean mEnableIncomingCall = false;             
    /**
     * These flags, not the boxes, decide what onPause saves and sends; onResume reloads them and
     * the click handlers flip them.
     */
    private boolean mEnableSMSMMS = false;              
    private boolean mEnableLine = false;              
    private boolean mEnableKakao = false;              
    private boolean mEnableEmail = false;              
    
    /**
     * Display size in pixels, filled by initIconRatio from the default display.
     */
    private int mDevicePixelW = 0;
    private int mDevicePixelH = 0;
    
    /**
     * Extras from the launching Intent; mPrevOnOffState is echoed back as "flash_state" when a
     * mode button closes the screen.
     */
    private String mPrevMenu = null;
    private String mPrevOnOffState = null;
    
    private ScrollView mFlarmScrollView = null;
    /**
     * Paddings above and below the scroll view in pixels at the 1280-pixel reference height;
     * initIconRatio scales them to the real screen.
     */
    private int mFlarmScrollViewPaddingTop = 50;
    private int mFlarmScrollViewPaddingDown = 50;
    
    /**
     * Looked up only on the first initSeekBar call, so they stay null until the first onResume.
     */
    private SeekBar mCallSeekBar = null;
    private SeekBar mSMSSeekBar = null;
    private SeekBar mLineSeekBar = null;
    private SeekBar mKakaoSeekBar = null;
    private SeekBar mGMailSeekBar = null;   
    /**
     * Per-bar thumb drawables; a non-null thumb means initSeekBar has already built that bar's
     * thumb and looked the bar up.
     */
    Drawable mCallThumb = null;
    Drawable mSMSThumb = null;
    Drawable mLineThumb = null;
    Drawable mKakaoThumb = null;
    Drawable mGMailThumb = null;
    
    private int mFlarmStoreOriH = 156;
    /**
     * Reference screen size in pixels that the padding values above are measured against.
     */
    private final int mResourceOriginW = 720;
    private final int mResourceOriginH = 1280;
    
	/* SeekBar Simulation Task */
	FlarmSettingFreqSimulTask mFreqSimulTask;	
	
	/**
	 * Set only by onBackPressed; tells onPause to keep the default exit animation instead of
	 * turning it off.
	 */
	boolean mBackExit = false;

	/* Remote Service */
	private IBinder mBinder;
	
	/**
	 * Held only while a preview is possible; cameraOpen and cameraRelease change it under a lock
	 * on the activity, and mCameraOpen turns true only after both open and startPreview succeed.
	 */
	private Camera mCamera = null;
	private Camera.Parameters mCameraParam;	
	boolean mCameraOpen = false;
	
    /**
     * Keeps mBinder current: set when the bind from onResume completes, cleared when the service
     * connection is lost. Binding is asynchronous, so mBinder can still be null when onPause runs.
     */
    private ServiceConnection mConnection = new ServiceConnection(){

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.i(TAG,"onServiceDiconnected called!!");
			mBinder = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.i(TAG,"onServiceConnected called!!");
			mBinder = service;
		}
    	
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Portrait only; initIconRatio treats heightPixels as the tall side of the screen.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.flarm_setting);
        
        Log.i(TAG,"FlArmSetting Activity OnCreate");
        
        /* getIntent */
        final Intent in = getIntent();
        // cur_on_off_state is not used on this screen except to be handed back in the result by
        // the mode buttons.
        mPrevMenu = in.getStringExtra("cur_menu");     
        mPrevOnOffState = in.getStringExtra("cur_on_off_state");
        Log.e(TAG, "Previous Menu = " + mPrevMenu);
        
        /* Set Menu */      
        mIncomingCallCB = (CheckBox)findViewById(R.id.vanDFlarmCallCB);
        // CheckBox toggles itself before onClick runs; setting it here from the flag overrides
        // that, so the box always ends in the state of mEnableIncomingCall.
        mIncomingCallCB.setOnClickListener(new View.OnClickListener() {           
			@Override
			public void onClick(View v) {
				if(mEnableIncomingCall == true)
				{
					mIncomingCallCB.setChecked(false);
					mEnableIncomingCall = false;
				}
				else
				{
					mIncomingCallCB.setChecked(true);
					mEnableIncomingCall = true;
				}
			}
        });
        
        // Same flag-driven toggle as the call box, with no extra condition for enabling.
        mSMSMMSCB = (CheckBox)findViewById(R.id.vanDFlarmSMSMMSCB);
        mSMSMMSCB.setOnClickListener(new View.OnClickListener() {           
            public void onClick(View v) {
            	if(mEnableSMSMMS == true)
            	{
            		mSMSMMSCB.setChecked(false);				
    				mEnableSMSMMS = false;
            	}
            	else
            	{
            		mSMSMMSCB.setChecked(true);				
    				mEnableSMSMMS = true;
            	}
            }
        });
        
        // Turning off needs nothing, but turning on is allowed only when one of this app's
        // accessibility services is enabled.
        mLineCB = (CheckBox)findViewById(R.id.vanDFlarmLineCB);
        mLineCB.setOnClickListener(new View.OnClickListener() {           
            public void onClick(View v) {
            	if(mEnableLine == true)
            	{
            		mLineCB.setChecked(false);				
    				mEnableLine = false;
            	}
            	else
            	{
            		// Checked again on every enable attempt, so after switching the service on in
            		// system settings and coming back, the next click succeeds.
            		boolean isEnableAccessibility = isVanDAccessibilityEnabled();
            		/* Not Enable Accessibility */
            		if(isEnableAccessibility == false)
            		{
            			// Whatever the dialog answer, the box is forced off and the flag stays
            			// false; OK only opens the system accessibility settings.
            			mLineCB.setChecked(false);      
            			
						AlertDialog.Builder alertDialog = new AlertDialog.Builder(FlArmSettingActivity.this);
	                    
	                    alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Go To Accessibility Setting Menu
								Log.i(TAG, "AlertDialog OK Clicked!!!");
			                    Intent i = new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
			                    startActivity(i);
							}
	                    	
	                    });
	                    
	                    alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog,
									int which) {}               	
	                    });
	                    
	                    alertDialog.setMessage(getString(R.string.accessibility_alert));
	                    
	                    alertDialog.show();
	            		
	                    mEnableLine = false;
				   }
				    /* Already Enabled Accessibility */
            		else
            		{
			            mLineCB.setChecked(true);				
			            mEnableLine = true;
            		}
            	} 	
            }
        });
        
        // Same accessibility-gated toggle as the Line box, acting on mEnableKakao.
        mKakaoTalkCB = (CheckBox)findViewById(R.id.vanDFlarmKakaoCB);
        mKakaoTalkCB.setOnClickListener(new View.OnClickListener() {           
            public void onClick(View v) {
            	if(mEnableKakao == true)
            	{
            		mKakaoTalkCB.setChecked(false);				
    				mEnableKakao = false;
            	}
            	else
            	{
            		boolean isEnableAccessibility = isVanDAccessibilityEnabled();
            		/* Not Enable Accessibility */
            		if(isEnableAccessibility == false)
            		{
            			mKakaoTalkCB.setChecked(false);      
            			
						AlertDialog.Builder alertDialog = new AlertDialog.Builder(FlArmSettingActivity.this);
	                    
	                    alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Go To Accessibility Setting Menu
								Log.i(TAG, "AlertDialog OK Clicked!!!");
			                    Intent i = new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
			                    startActivity(i);
							}
	                    	
	                    });
	                    
	                    alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog,
									int which) {}               	
	                    });
	                    
	                    alertDialog.setMessage(getString(R.string.accessibility_alert));
	                    
	                    alertDialog.show();
	            		
	                    mEnableKakao = false;
				   }
				    /* Already Enabled Accessibility */
            		else
            		{
            			mKakaoTalkCB.setChecked(true);				
            			mEnableKakao = true;
            		}
            	} 	
            }
        });
        
        // Same accessibility-gated toggle as the Line box, acting on mEnableEmail.
        mEMailCB = (CheckBox)findViewById(R.id.vanDFlarmEMailCB);
        mEMailCB.setOnClickListener(new View.OnClickListener() {           
            public void onClick(View v) {
            	if(mEnableEmail == true)
            	{
            		mEMailCB.setChecked(false);				
    				mEnableEmail = false;
            	}
            	else
            	{
            		boolean isEnableAccessibility = isVanDAccessibilityEnabled();
            		/* Not Enable Accessibility */
            		if(isEnableAccessibility == false)
            		{
            			mEMailCB.setChecked(false);      
            			
						AlertDialog.Builder alertDialog = new AlertDialog.Builder(FlArmSettingActivity.this);
	                    
	                    alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Go To Accessibility Setting Menu
								Log.i(TAG, "AlertDialog OK Clicked!!!");
			                    Intent i = new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
			                    startActivity(i);
							}
	                    	
	                    });
	                    
	                    alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog,
									int which) {}               	
	                    });
	                    
	                    alertDialog.setMessage(getString(R.string.accessibility_alert));
	                    
	                    alertDialog.show();
	            		
	                    mEnableEmail = false;
				   }
				    /* Already Enabled Accessibility */
            		else
            		{
			            mEMailCB.setChecked(true);				
			            mEnableEmail = true;
            		}
            	} 	
            }
        });
                
        // Each mode button returns its mode name in "selected_item" and finishes; the result
        // reaches the caller only if this screen was started for a result.
        mBeatBtn = (ImageButton)findViewById(R.id.vanDBeatBtnInFlarmSetting);
        mBeatBtn.setOnClickListener(new View.OnClickListener() {           
        	public void onClick(View v) {
        		Intent in =  new Intent();
        		in.putExtra("selected_item", "Beat");
        		// flash_state is added only when mPrevOnOffState is exactly "true" or "false"; any
        		// other value leaves that extra out.
        		if(mPrevOnOffState.equals("true")){
        			in.putExtra("flash_state", "true");
        		}
        		else if(mPrevOnOffState.equals("false")){
        			in.putExtra("flash_state", "false");
        		}
        		in.putExtra("back", "false");
        		// "back" is "false" here and "exit" in onBackPressed, so the two ways out differ only
        		// in that extra.
        		setResult(RESULT_OK, in);
        		finish();
        	}
        });
        
        // Same as the Beat button except that it returns "Strobe".
        mStrobeBtn = (ImageButton)findViewById(R.id.vanDStrobeBtnInFlarmSetting);
        mStrobeBtn.setOnClickListener(new View.OnClickListener() {           
        	public void onClick(View v) {
        		Intent in =  new Intent();
        		in.putExtra("selected_item", "Strobe");
        		if(mPrevOnOffState.equals("true")){
        			in.putExtra("flash_state", "true");
        		}
        		else if(mPrevOnOffState.equals("false")){
        			in.putExtra("flash_state", "false");
        		}
        		in.putExtra("back", "false");
        		setResult(RESULT_OK, in);
        		finish();
        	}
        });
        
        // Same as the Beat button except that it returns "Light".
        mLightBtn = (ImageButton)findViewById(R.id.vanDLightBtnInFlarmSetting);
        mLightBtn.setOnClickListener(new View.OnClickListener() {           
        	public void onClick(View v) {
        		Intent in =  new Intent();
        		in.putExtra("selected_item", "Light");
        		if(mPrevOnOffState.equals("true")){
        			in.putExtra("flash_state", "true");
        		}
        		else if(mPrevOnOffState.equals("false")){
        			in.putExtra("flash_state", "false");
        		}
        		in.putExtra("back", "false");
        		setResult(RESULT_OK, in);
        		finish();
        	}
        });
        
        mFlarmScrollView = (ScrollView)findViewById(R.id.flarmSettingSV);
       
        mIncomingLayout = (LinearLayout)findViewById(R.id.vanDIncomingLayout);
        mSMSMMSLayout = (LinearLayout)findViewById(R.id.vanDSMSMMSLayout);
        mLineLayout = (LinearLayout)findViewById(R.id.vanDLineLayout);
        mKakaoTalkLayout = (LinearLayout)findViewById(R.id.vanDKakaoTalkLayout);
        mEmailLayout = (LinearLayout)findViewById(R.id.vanDEmailLayout);
        
        mIncomingCallSimulImg = (ImageView)findViewById(R.id.FlarmSettingCallSimulImg); 
        mSMSSimulImg = (ImageView)findViewById(R.id.FlarmSettingSMSSimulImg); 
        mLineSimulImage = (ImageView)findViewById(R.id.FlarmSettingLineSimulImg); 
        mKakaoSimulImg = (ImageView)findViewById(R.id.FlarmSettingKakaoSimulImg); 
        mEMailSimulImg = (ImageView)findViewById(R.id.FlarmSettingEMailSimulImg); 
        
        // The per-source preview images start hidden.
        mIncomingCallSimulImg.setVisibility(View.INVISIBLE);
        mSMSSimulImg.setVisibility(View.INVISIBLE);
        mLineSimulImage.setVisibility(View.INVISIBLE);
        mKakaoSimulImg.setVisibility(View.INVISIBLE);
        mEMailSimulImg.setVisibility(View.INVISIBLE);
        
        // Must run after the views above are looked up, since it edits their layout params.
        initIconRatio();
    }
    
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) 
    {
    	super.onWindowFocusChanged(hasFocus);
    }
    
	/**
	 * Called from each onResume. The first call builds thumbs and looks up the bars; every call
	 * pushes the m*Progress values into the bars and attaches fresh listeners. On the first call
	 * progress is set before any listener exists, so setProgress does not write back into the
	 * m*Progress fields.
	 */
	protected void initSeekBar()
	{
		/* Change Seek Bar Thumb Size */
		Drawable thumb = getResources().getDrawable(R.drawable.seekbar_thumb);
		
		// The cast needs seekbar_thumb to resolve to a bitmap drawable; its bitmap is the source
		// for every scaled thumb.
		Bitmap bitmap = ((BitmapDrawable)thumb).getBitmap();
		
		DisplayMetrics disMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(disMetrics);
		
		int dpi = disMetrics.densityDpi;
		// Thumb edge in dp, turned into pixels below; a 480 dpi screen gives 20 * 480 / 160 = 60
		// px.
		int thumbSize = 20;
		
		/* DPI --> 160 : 20, 240 : 30, 320 : 40*/
		int thumbDPISize = thumbSize * dpi / 160;

		// The null guard means thumbs are built and bars looked up once per activity instance;
		// later onResume calls skip to setting progress.
		if(mCallThumb == null)
		{
			mCallThumb = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap, thumbDPISize, thumbDPISize, true));
			mCallSeekBar = ((SeekBar) findViewById(R.id.FlarmSettingCallSeekBar));
			mCallSeekBar.setThumb(mCallThumb);
			mCallSeekBar.setThumbOffset(1);
		}
		
		if(mSMSThumb == null)
		{
			mSMSThumb = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap, thumbDPISize, thumbDPISize, true));
			mSMSSeekBar = ((SeekBar) findViewById(R.id.FlarmSettingSMSSeekBar));
			mSMSSeekBar.setThumb(mSMSThumb);
			mSMSSeekBar.setThumbOffset(1); 
	    }
	    
		if(mLineThumb == null)
		{
			mLineThumb = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap, thumbDPISize, thumbDPISize, true));
			mLineSeekBar = ((SeekBar) findViewById(R.id.FlarmSettingLineSeekBar));
			mLineSeekBar.setThumb(mLineThumb);
			mLineSeekBar.setThumbOffset(1); 
	    }
	    
		if(mKakaoThumb == null)
		{
			mKakaoThumb = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap, thumbDPISize, thumbDPISize, true));
			mKakaoSeekBar = ((SeekBar) findViewById(R.id.FlarmSettingKakaoSeekBar));
			mKakaoSeekBar.setThumb(mKakaoThumb);
			mKakaoSeekBar.setThumbOffset(1); 
	    }
	    
		if(mGMailThumb == null)
		{
			mGMailThumb = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap, thumbDPISize, thumbDPISize, true));
			mGMailSeekBar = ((SeekBar) findViewById(R.id.FlarmSettingEMailSeekBar));
			mGMailSeekBar.setThumb(mGMailThumb);
			mGMailSeekBar.setThumbOffset(1);
	    }
	    
	    /* Set Default Value */
	    mCallSeekBar.setProgress(mCallProgress);
	    mSMSSeekBar.setProgress(mSMSProgress);
	    mLineSeekBar.setProgress(mLineProgress);
	    mKakaoSeekBar.setProgress(mKakaoProgress);
	    mGMailSeekBar.setProgress(mGMailProgress);
	    
	    // Progress is tracked live, but the duration, the camera and the preview change only when
	    // the finger lifts.
	    mCallSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

	    	@Override
			public void onStopTrackingTouch(SeekBar seekBar) 
	    	{
	    		/* duration setting */
				mCallFlashDuration = progressToDuration(mCallProgress, minCallFlashDuration, maxCallFlashDuration);
				
				// Only one preview runs at a time: the old task is marked dead and interrupted
				// before a new one replaces it, since an AsyncTask can be executed only once.
				if(mFreqSimulTask != null)
				{
					mFreqSimulTask.setAlive(false);
					mFreqSimulTask.cancel(true);
					mFreqSimulTask = null;
				}

				// Opens the camera only if none is held, so repeated releases reuse one camera
				// until onPause.
				cameraOpen();
				mFreqSimulTask = new FlarmSettingFreqSimulTask();
				
				/* Set Task Attribute */
				mFreqSimulTask.setFrequency(mCallFlashDuration);
				// The index is only stored on the task; the blinking depends only on the frequency
				// set above.
				mFreqSimulTask.setSeekBarNum(0);
				mFreqSimulTask.setAlive(true);  
				
				/* Basic Light Simulation */
				mFreqSimulTask.execute();				
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) 
			{
				mCallProgress = progress;
			}	    		
	    });
	    
	    // Same release-to-preview flow as the call bar on the SMS range 100..250: releasing at 30
	    // gives 100 + 150 * 30 / 100 = 145 ms.
	    mSMSSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

	    	@Override
			public void onStopTrackingTouch(SeekBar seekBar) 
	    	{
	    		/* duration setting */
	    		mSMSFlashDuration = progressToDuration(mSMSProgress, minSMSFlashDuration, maxSMSFlashDuration);
				
				if(mFreqSimulTask != null)
				{
					mFreqSimulTask.setAlive(false);
					mFreqSimulTask.cancel(true);
					mFreqSimulTask = null;
				}

				cameraOpen();
				mFreqSimulTask = new FlarmSettingFreqSimulTask();
				
				/* Set Task Attribute */
				mFreqSimulTask.setFrequency(mSMSFlashDuration);
				mFreqSimulTask.setSeekBarNum(1);
				mFreqSimulTask.setAlive(true);  
				
				/* Basic Light Simulation */
				mFreqSimulTask.execute();
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				mSMSProgress = progress;
			}	    		
	    });
	    
	    // Same release-to-preview flow for the Line bar, on its own range fields.
	    mLineSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

	    	@Override
			public void onStopTrackingTouch(SeekBar seekBar) 
	    	{
	    		/* duration setting */
	    		mLineFlashDuration = progressToDuration(mLineProgress, minLineFlashDuration, maxLineFlashDuration);
				
				if(mFreqSimulTask != null)
				{
					mFreqSimulTask.setAlive(false);
					mFreqSimulTask.cancel(true);
					mFreqSimulTask = null;
				}

				cameraOpen();
				mFreqSimulTask = new FlarmSettingFreqSimulTask();
				
				/* Set Task Attribute */
				mFreqSimulTask.setFrequency(mLineFlashDuration);
				mFreqSimulTask.setSeekBarNum(2);
				mFreqSimulTask.setAlive(true);  
				
				/* Basic Light Simulation */
				mFreqSimulTask.execute();		
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				mLineProgress = progress;
			}	    		
	    });
	    
	    mKakaoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

	    	@Override
			public void onStopTrackingTouch(SeekBar seekBar) 
	    	{
	    		/* duration setting */
	    		mKakaoFlashDuration = progressToDuration(mKakaoProgress, minKakaoFlashDuration, maxKakaoFlashDuration);
				
				if(mFreqSimulTask != null)
				{
					mFreqSimulTask.setAlive(false);
					mFreqSimulTask.cancel(true);
					mFreqSimulTask = null;
				}

				cameraOpen();
				mFreqSimulTask = new FlarmSettingFreqSimulTask();
				
				/* Set Task Attribute */
				mFreqSimulTask.setFrequency(mKakaoFlashDuration);
				mFreqSimulTask.setSeekBarNum(2);
				mFreqSimulTask.setAlive(true);  
				
				/* Basic Light Simulation */
				mFreqSimulTask.execute();	
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				mKakaoProgress = progress;
			}	    		
	    });
	    
	    // Last of the five bars; same release-to-preview flow on the GMail range.
	    mGMailSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

	    	@Override
			public void onStopTrackingTouch(SeekBar seekBar) 
	    	{
	    		/* duration setting */
	    		mGmailFlashDuration = progressToDuration(mGMailProgress, minGMailFlashDuration, maxGMailFlashDuration);
				
				if(mFreqSimulTask != null)
				{
					mFreqSimulTask.setAlive(false);
					mFreqSimulTask.cancel(true);
					mFreqSimulTask = null;
				}

				cameraOpen();
				mFreqSimulTask = new FlarmSettingFreqSimulTask();
				
				/* Set Task Attribute */
				mFreqSimulTask.setFrequency(mGmailFlashDuration);
				mFreqSimulTask.setSeekBarNum(3);
				mFreqSimulTask.setAlive(true);  
				
				/* Basic Light Simulation */
				mFreqSimulTask.execute();	
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) 
			{
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				mGMailProgress = progress;
			}	    		
	    });
	}
    
	/**
	 * Sizes the layout from the real display in pixels: equal gaps between the source rows, and a
	 * scroll view that fills the height left below the mode buttons. On a 1920-pixel-high screen
	 * the gap is 76 and each padding is 50 * 1920 / 1280 = 75, so the scroll view starts at button
	 * height + 75 and is 1920 - (button height + 150) tall.
	 */
	private void initIconRatio()
	{
		DisplayMetrics disMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(disMetrics);
		
		mDevicePixelW = disMetrics.widthPixels;
		mDevicePixelH = disMetrics.heightPixels;
		
		/* Setting Parameters */
		LinearLayout.LayoutParams beatBtnParams = (LinearLayout.LayoutParams)mBeatBtn.getLayoutParams();
		LinearLayout.LayoutParams smsMmsParams = (LinearLayout.LayoutParams)mSMSMMSLayout.getLayoutParams();
		LinearLayout.LayoutParams lineParams = (LinearLayout.LayoutParams)mLineLayout.getLayoutParams();
		LinearLayout.LayoutParams kakaoTalkParams = (LinearLayout.LayoutParams)mKakaoTalkLayout.getLayoutParams();
		LinearLayout.LayoutParams emailParams = (LinearLayout.LayoutParams)mEmailLayout.getLayoutParams();
		RelativeLayout.LayoutParams scrollViewParams = (RelativeLayout.LayoutParams)mFlarmScrollView.getLayoutParams();
		
		/* Set Top Margin */
		int layoutMarginTop = (int)(mDevicePixelH * mLayoutHeightRatio);
		
		smsMmsParams.topMargin = layoutMarginTop;
		lineParams.topMargin = layoutMarginTop;
		kakaoTalkParams.topMargin = layoutMarginTop;
		emailParams.topMargin = layoutMarginTop;
		
		// Uses the Beat button's layout height as the menu bar height; a wrap_content or
		// match_parent value would come back as a negative constant, not pixels.
		int menuLayoutH = beatBtnParams.height;
		
		/* Scale the scroll view padding from the resource height to the device height */
		int scrollViewPaddingTop = mFlarmScrollViewPaddingTop * mDevicePixelH / mResourceOriginH;
		int scrollViewPaddingDown = mFlarmScrollViewPaddingDown * mDevicePixelH / mResourceOriginH;
		
		/* ScrollView Parameters setting : Compensation for padding */
		scrollViewParams.height = mDevicePixelH - (menuLayoutH + scrollViewPaddingTop + scrollViewPaddingDown);
		
		/* ScrollView Top Margin */
		scrollViewParams.topMargin = menuLayoutH + scrollViewPaddingTop;
		
		/* Set Layout Parameters */
		mSMSMMSLayout.setLayoutParams(smsMmsParams);
		mLineLayout.setLayoutParams(lineParams);
		mKakaoTalkLayout.setLayoutParams(kakaoTalkParams);
		mEmailLayout.setLayoutParams(emailParams);
		mFlarmScrollView.setLayoutParams(scrollViewParams);
	}
	
    @Override
    protected void onDestroy() 
    {
        super.onDestroy();
        Log.i(TAG,"FlArmSetting Activity OnDestroy");
    }    
    
    /**
     * State goes out here, so each time the screen leaves the foreground the service and
     * preferences get the latest values. Order: push to the service while still bound, write
     * preferences, unbind, stop the preview, then release the camera.
     */
    @Override 
    protected void onPause() 
    {
    	// Turns off the animation for button exits and other pauses; a back-key exit keeps the
    	// default one.
    	if(mBackExit == false)
    	{
    		/* Transition Effect */
    		this.overridePendingTransition(0,0);
    	}
    	
    	super.onPause(); 
    	Log.i(TAG,"FlArmSetting Activity OnPause");

    	// Skipped when the bind has not completed yet; the values then exist only in the
    	// preferences written below.
    	if(mBinder != null)
    	{
    		((FlashCaseService.FlashCaseServiceBinder)mBinder).CallDurationSetting(mCallFlashDuration);
    		((FlashCaseService.FlashCaseServiceBinder)mBinder).SMSDurationSetting(mSMSFlashDuration);
    		((FlashCaseService.FlashCaseServiceBinder)mBinder).LineDurationSetting(mLineFlashDuration); 
    		((FlashCaseService.FlashCaseServiceBinder)mBinder).KakaoDurationSetting(mKakaoFlashDuration); 
    		((FlashCaseService.FlashCaseServiceBinder)mBinder).GMailDurationSetting(mGmailFlashDuration); 
    		
    		((FlashCaseService.FlashCaseServiceBinder)mBinder).EnableCallSetting(mEnableIncomingCall);
    		((FlashCaseService.FlashCaseServiceBinder)mBinder).EnableSMSMMSSetting(mEnableSMSMMS);
    		((FlashCaseService.FlashCaseServiceBinder)mBinder).EnableLineSetting(mEnableLine);
    		((FlashCaseService.FlashCaseServiceBinder)mBinder).EnableKakaoSetting(mEnableKakao);
    		((FlashCaseService.FlashCaseServiceBinder)mBinder).EnableEmailSetting(mEnableEmail);
    	}
    	
		// Same file and keys that onResume reads; commit writes synchronously before the method
		// goes on.
		SharedPreferences saveData = getSharedPreferences("saveData", MODE_PRIVATE);
        SharedPreferences.Editor editor = saveData.edit();
        editor.putBoolean("enable_call", mEnableIncomingCall);
        editor.putBoolean("enable_smsmms", mEnableSMSMMS);
        editor.putBoolean("enable_line", mEnableLine);
        editor.putBoolean("enable_kakao", mEnableKakao);
        editor.putBoolean("enable_email", mEnableEmail);
        editor.putLong("call_duration", mCallFlashDuration);
        editor.putLong("sms_duration", mSMSFlashDuration);
        editor.putLong("line_duration", mLineFlashDuration);
        editor.putLong("kakao_duration", mKakaoFlashDuration);
        editor.putLong("gmail_duration", mGmailFlashDuration);
        editor.putLong("mypeople_duration", mMypeopleFlashDuration);
        editor.commit();
        
    	// Paired with the bindService in onResume; each resume binds again.
    	unbindService(mConnection);
    	
    	// Stops the preview loop before the camera it toggles is released below.
    	if(mFreqSimulTask != null)
    	{
    		mFreqSimulTask.setAlive(false);
			mFreqSimulTask.cancel(true);
			mFreqSimulTask = null;
			
			Log.i(TAG,"OnPause"+"  : mFreqSimulTask.cancel(true)");
    	}
		
		// Comes after the task is cancelled, so nothing toggles the flash on a released camera.
		cameraRelease();
    }    
    
    /**
     * Loads the saved state before initSeekBar so the bars open at the saved values, then starts
     * and binds the service.
     */
    @Override
    protected void onResume() 
    {
        super.onResume();
        Log.i(TAG,"FlArmSetting Activity OnResume");
        
        SharedPreferences settingValue = 
        		getSharedPreferences("saveData", FlArmSettingActivity.MODE_PRIVATE);
        
        /* Read Enable Inforation */
		try
		{
	        // getBoolean and getLong throw ClassCastException when a key holds another type; each
	        // read then falls back to the value in its catch block.
	        mEnableIncomingCall = settingValue.getBoolean("enable_call", false);
		}
		catch (ClassCastException e)
		{
			mEnableIncomingCall = false;
		}
		try
		{
	        mEnableSMSMMS = settingValue.getBoolean("enable_smsmms", false);
		}
		catch (ClassCastException e)
		{
			mEnableSMSMMS = false;
		}
		try
		{
	        mEnableLine = settingValue.getBoolean("enable_line", false);
		}
		catch (ClassCastException e)
		{
			mEnableLine = false;
		}
		try
		{
	        mEnableKakao = settingValue.getBoolean("enable_kakao", false); 
		}
		catch (ClassCastException e)
		{
			mEnableKakao = false;
		}
		try
		{
	        mEnableEmail = settingValue.getBoolean("enable_email", false);
		}
		catch (ClassCastException e)
		{
			mEnableEmail = false;
		}
        
		/* Check Box Refresh */
        mIncomingCallCB.setChecked(mEnableIncomingCall);
        mSMSMMSCB.setChecked(mEnableSMSMMS);
        mLineCB.setChecked(mEnableLine);
		mKakaoTalkCB.setChecked(mEnableKakao);
		mEMailCB.setChecked(mEnableEmail);
 	    
        /* Read Duration Information */
		try
		{
	        // A missing key gets the getLong default (250 for calls, 150 for SMS, Line, Kakao and
	        // GMail); the catch values apply only when the stored type is wrong.
	        mCallFlashDuration = settingValue.getLong("call_duration", 250L);  
		}
		catch (ClassCastException e)
		{
			mCallFlashDuration = 1000;
		}
		try
		{
	        mSMSFlashDuration = settingValue.getLong("sms_duration", 150L);  
		}
		catch (ClassCastException e)
		{
			mSMSFlashDuration = 250;
		}
		try
		{
	        mLineFlashDuration = settingValue.getLong("line_duration", 150L);  
		}
		catch (ClassCastException e)
		{
			mLineFlashDuration = 250;
		}
		try
		{
	        mKakaoFlashDuration = settingValue.getLong("kakao_duration", 150L);  
		}
		catch (ClassCastException e)
		{
			mKakaoFlashDuration = 250;
		}
		try
		{
	        mGmailFlashDuration = settingValue.getLong("gmail_duration", 150L);  
		}
		catch (ClassCastException e)
		{
			mGmailFlashDuration = 250;
		}
		try
		{
	        mMypeopleFlashDuration = settingValue.getLong("mypeople_duration", 250L);  
		}
		catch (ClassCastException e)
		{
			mMypeopleFlashDuration = 250;
		}
		/* Set Progress */
		mCallProgress = durationToProgress((int)mCallFlashDuration, minCallFlashDuration, maxCallFlashDuration);
		mSMSProgress = durationToProgress((int)mSMSFlashDuration, minSMSFlashDuration, maxSMSFlashDuration);
		mLineProgress = durationToProgress((int)mLineFlashDuration, minKakaoFlashDuration, maxKakaoFlashDuration);
		mKakaoProgress = durationToProgress((int)mKakaoFlashDuration, minKakaoFlashDuration, maxKakaoFlashDuration);
		mGMailProgress = durationToProgress((int)mGmailFlashDuration, minGMailFlashDuration, maxGMailFlashDuration);
		
		initSeekBar();
        
		/* Start Remote Service */
		Intent serviceIntent = new Intent(this, FlashCaseService.class);
		// startService keeps the service running after unbind; bindService with BIND_AUTO_CREATE
		// then delivers the binder to mConnection.
		startService(serviceIntent);
		
		bindService(serviceIntent, mConnection, BIND_AUTO_CREATE);
		
		// No camera is held when the screen comes up; one is opened only when a bar is released.
		cameraRelease();

    }
    	
	/**
	 * The result is set before super.onBackPressed finishes the activity, and mBackExit is set
	 * before the onPause that follows.
	 */
	@Override
	public void onBackPressed() 
	{
		/* back key */
		Intent in =  new Intent();
		in.putExtra("back", "exit");	
		mBackExit = true;
		setResult(RESULT_OK, in);
		super.onBackPressed();
	}
		
    /* Check whether accessibility is enabled */
    public boolean isVanDAccessibilityEnabled()
    {
       // True only when accessibility is on globally and the enabled-services list names one of
       // the two component strings below; a missing setting leaves accessibilityEnabled at 0,
       // which counts as off.
       int accessibilityEnabled = 0;
       boolean accessibilityFound = false;

       try 
       {
         accessibilityEnabled = Settings.Secure.getInt(
            this.getContentResolver(),
            android.provider.Settings.Secure.ACCESSIBILITY_ENABLED);
         Log.d(TAG, "ACCESSIBILITY: " + accessibilityEnabled);
       } 
       catch (Settings.SettingNotFoundException e) 
       {
         Log.d(TAG, "Error finding setting, default accessibility to not found: "
              + e.getMessage());
       }
         
       if(accessibilityEnabled == 1)
       {

           String settingValue = Settings.Secure.getString(this.getContentResolver(),
            Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
           
           // The list can be null even with accessibility on; the result then stays false.
           if (settingValue != null)
           {
              TextUtils.SimpleStringSplitter colonSplitter = new TextUtils.SimpleStringSplitter(':');
                     
              colonSplitter.setString(settingValue);
              
         	  /***********************************************************************************************
         	   *      1) setString() 함수로 settingValue를 넣는다. (settingValue에는 접근성가 활성화된 service 리스트가 들어있슴)
         	   *      2) .hasNext() 함수를 호출해서 next() 데이터가 있는지 확인
         	   *      3) hasNext() 데이터가 있으면, .next() 함수를 호출해서 데이터를 읽음 (만약 이 값이 accessibilityService 현재 실행중인 접근성 서비스 패키지/풀네임과 동일하면, accessibilityFound이 리턴된다)
         	   *      4) 위 3번에서 데이터를 읽으면 내부적으로 data index++
         	   *      5) 그러므로 다시 hasNext()를 호출하여 읽을 데이터 여부를 확인해야 함. (data index로 판단) 
         	   ***********************************************************************************************/
              
              while (colonSplitter.hasNext())
              {
                String accessibilityService = colonSplitter.next();

                Log.d(TAG, "Setting: " + accessibilityService);
                /* Before Jelly Bean */
                if (accessibilityService.equalsIgnoreCase("com.talvavan.vand/com.talvavan.vand.FlarmNotificationReceiverServiceBeforeJB"))
                {
                 Log.d(TAG,"[Before Jelly Bean : We've found the correct setting - accessibility is switched on!");
                 accessibilityFound = true;
                }
                
                /* For Jelly Bean */
                else if(accessibilityService.equalsIgnoreCase("com.talvavan.vand/com.talvavan.vand.FlarmNotificationReceiverServiceForJB"))
                {
                 Log.d(TAG,"[For Jelly Bean : We've found the correct setting - accessibility is switched on!");
                 accessibilityFound = true;
                }
              }
           }
       }
       else
       {
         Log.d(TAG, "***ACCESSIBILIY IS DISABLED***");
       }

        return accessibilityFound;
    }
    
    /* Duration, Progress Convert */
    protected int progressToDuration(int progress, int min, int max)
    {
    	// Linear map of 0..100 onto min..max with integer division: on the call range, progress 50
    	// gives 100 + 400 * 50 / 100 = 300. The clamps catch progress outside 0..100.
    	int ret =  min + (max - min) * progress / 100;
    	
    	if(ret < min )
		{
			ret = min;
		}
		else if(ret > max)
		{
			ret = max;
		}
    	
    	return ret;
    }
    protected int durationToProgress(int duration, int min, int max)
    {
    	// Inverse of progressToDuration, clamped to 0..100. max must exceed min, or this divides
    	// by zero. Truncation lets a round trip drift: 250 ms on the call range gives 37, which
    	// maps back to 248.
    	int ret = (duration - min) * 100 / (max - min);
    	
    	if(ret < 0 )
		{
			ret = 0;
		}
		else if(ret > 100)
		{
			ret = 100;
		}
    	
    	return ret;
    }

    /**
     * Does nothing while a camera is held, so only the first bar release after a resume opens one.
     */
    protected void cameraOpen()
    {
    	/* Synchronized */
    	if(mCamera == null && mCameraOpen == false)
    	{
    		synchronized(FlArmSettingActivity.this)
    		{
	    		// Opens the default camera and starts its preview before any preview task toggles
	    		// the torch. Without a back camera, or while another app holds it, mCamera stays
	    		// null and the preview leaves the flash alone.
	    		try
	    		{
	    			mCamera = Camera.open();
	    			mCamera.startPreview();
	    			mCameraOpen = true;
	    		}
	    		catch(RuntimeException e)
	    		{
	    			Log.i(TAG, "Camera Open Exception!!");
	    		}
    		}
    	}
    }
	
	/**
	 * A second call finds mCamera null and returns without doing anything.
	 */
	protected void cameraRelease()
	{
		if(mCamera != null && mCameraOpen == true)
		{
			synchronized(FlArmSettingActivity.this)
			{
				// The preview is stopped before release, matching the startPreview in cameraOpen.
				mCamera.stopPreview();
				mCamera.release();
				mCameraOpen = false;
				mCamera = null;
			}
		}
	}
		
	/* Flachcase Setting Simulation */
	private class FlarmSettingFreqSimulTask extends AsyncTask<Void, Boolean, Void>
	{
		/**
		 * Upper bound for one preview run, in milliseconds of summed loop time; mElapsedTime adds
		 * up across passes.
		 */
		private final long ExpireTime = 2000;
		private long mExpireTime = ExpireTime;
		private long mBeforeTime = 0;
		private long mAfterTime = 0;
		private long mElapsedTime = 0;
		/**
		 * Length of each on or off phase in milliseconds, not a rate.
		 */
		private long mFrequency = 0;
		
		/**
		 * setAlive(false) on its own ends the loop only at its next check; cancel(true) also
		 * interrupts the current sleep.
		 */
		private boolean mAlive = false;
		private int mSeekBarNum = 0;
		
		/* mSimulOn = true --> On, mSimulOn = false --> Off */
		private boolean mSimulOn = false;
		
		public long getFrequency()
		{
			return mFrequency;
		}

		public void setFrequency(long freq)
		{
			mFrequency = freq;
		}	
		
		public boolean isAlive()
		{
			return mAlive;
		}

		public void setAlive(boolean alive)
		{
			mAlive = alive;
		}
		
		public int getSeekBarNum() 
		{
			return mSeekBarNum;
		}
		
		public void setSeekBarNum(int SeekBarNum) 
		{
			mSeekBarNum = SeekBarNum;
		}
		
		/**
		 * Runs on the UI thread through onProgressUpdate. If the parameters can't be read,
		 * including when mCamera is null, it returns with no change; torch mode is set only from
		 * the off state, so a repeated call changes nothing.
		 */
		protected void flashTurnOn()
		{
			try
			{
		    	mCameraParam = mCamera.getParameters();
			}
			catch(Throwable e)
			{
				return;
			}
			
			/* Flashlight Turn On */
			if(Camera.Parameters.FLASH_MODE_OFF.equals(mCameraParam.getFlashMode()))
			{
				mCameraParam.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				mCamera.setParameters(mCameraParam);
			}
		}
		
		/**
		 * Mirror of flashTurnOn: switches to off only from torch mode.
		 */
		protected void flashTurnOff()
		{
			try
			{
		    	mCameraParam = mCamera.getParameters();
			}
			catch(Throwable e)
			{
				return;
			}
			
			/* Flashlight Turn Off */
			if(Camera.Parameters.FLASH_MODE_TORCH.equals(mCameraParam.getFlashMode()))
			{
				mCameraParam.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				mCamera.setParameters(mCameraParam);
			}
		}
		
		@Override
		protected Void doInBackground(Void... arg0) 
		{
			// Each pass is one phase: publish the new on/off state to the UI thread, then sleep
			// for mFrequency. The first pass is on, because mSimulOn starts false.
			while(mAlive == true)
			{
				Log.i(TAG,"mAlive : " + mAlive);
				
				/* mAlive == false || cancel */
				if(isCancelled() == true)
				{
					Log.i(TAG,"isCancelled : true ||  mAlive : " + mAlive);
					mAlive = false;
					break;
				}
				
				mBeforeTime = System.currentTimeMillis();
				if(mSimulOn == false)
				{
					mSimulOn = true;
					publishProgress(mSimulOn);
					
					/* 실제 실행할 쓰레드 동작을 대신 sleep 으로 구현 */					
						try {						
							Thread.sleep(mFrequency);

						} catch (InterruptedException e) 
						{
							// The interrupt comes from cancel(true) in the activity; clearing
							// mAlive ends the loop once this pass finishes.
							mAlive = false;
							e.printStackTrace();
						}
					
				}
				else
				{
					mSimulOn = false;
					publishProgress(mSimulOn);
				
					/* 실제 실행할 쓰레드 동작을 대신 sleep 으로 구현 */					
						try {						
							Thread.sleep(mFrequency);
						} catch (InterruptedException e) 
						{
							e.printStackTrace();
							mAlive = false;
						}				
				}
				
				mAfterTime = System.currentTimeMillis();

				// Real elapsed time, so sleep overshoot and logging count toward the expiry.
				mElapsedTime += (mAfterTime - mBeforeTime);
				
				// The preview stops once the summed loop time passes ExpireTime. With a 300 ms
				// duration that takes seven phases (2100 ms), and the first phase is on, so
				// onPostExecute puts the torch out.
				if(mElapsedTime > mExpireTime)
				{
					mAlive = false;
					break;
				}
			}
			
			Log.i(TAG,"doinbackgroud" + " return : ");
			mAlive = false;
			return null;
		}
		
		/**
		 * Called instead of onPostExecute after cancel, so no final flashTurnOff runs on this
		 * path.
		 */
		@Override
		protected void onCancelled(Void result) 
		{
			super.onCancelled(result);
			Log.i(TAG,"onCancel Called" + " : ");
			mAlive = false;			
		}
		
		/**
		 * Runs on the UI thread after a normal expiry and turns the torch off in case the last
		 * phase was on.
		 */
		@Override
		protected void onPostExecute(Void result) 
		{
			super.onPostExecute(result);
			flashTurnOff();
		}
		
		/**
		 * values[0] is the phase doInBackground has just published.
		 */
		@Override
		protected void onProgressUpdate(Boolean... values) 
		{
			super.onProgressUpdate(values);
			
			if(values[0] == true)
			{
				flashTurnOn();
			}
			else if(values[0] == false)
			{
				flashTurnOff();
			}
		}

	}
	
}
