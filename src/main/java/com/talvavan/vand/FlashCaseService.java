/*
 * Blinks the camera flash for incoming calls and notifications, but only while the screen is off.
 * Each start reads the settings from the "saveData" preferences, and a bound client can change
 * them later through the binder. A receiver registered at run time picks a duration and blink mode
 * for each broadcast action and runs a FlashOperationThread on a new Thread. Call flashing is
 * instead driven by the phone-state listener that the receiver attaches. The receiver, the
 * listener and onDestroy share mFlashBeingOn, mFlashOpThread and mIsLCDOn, and onDestroy stops a
 * call blink and removes both hooks.
 */
package com.talvavan.vand;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

public class FlashCaseService extends Service {

	/**
	 * Same tag string that FlashOperationThread, FlashPhoneStateListener and FlashReceiver log
	 * with, so their lines filter together.
	 */
	final String TAG = "FlashCallCatcher";
	final String CallAction = "android.intent.action.PHONE_STATE";
	final String SMSAction = "android.provider.Telephony.SMS_RECEIVED";
	/**
	 * These are broadcast actions, not package names: FlashNotificationReceiverService sends
	 * intents with the same strings, and onStartCommand adds the Line, KakaoTalk and GMail ones to
	 * the receiver's filter.
	 */
	private final String LinePackageName = "flarm.jp.naver.line.android";
	private final String KakaoTalkPackageName = "flarm.com.kakao.talk";
	private final String MyPeoplePackageName = "flarm.net.daum.android.air";
	private final String GMailPackageName = "flarm.com.google.android.gm";
	
	/**
	 * Half-periods in milliseconds: the thread keeps the torch on this long and then off this
	 * long, so the 250 default gives a 500 ms cycle, or two blinks a second.
	 */
	private long mCallDuration = 0;
	private long mSMSDuration = 0;
	private long mLineDuration = 0;
	private long mKakaoDuration = 0;
	private long mGMailDuration = 0;
	private long mMyPeopleDuration = 0;
	
	/**
	 * Checked by the receiver each time a broadcast arrives, so a change applies to the next event
	 * without restarting anything.
	 */
	private boolean mEnableCall = false;
	private boolean mEnableSMSMMS = false;
	private boolean mEnableLine = false;
	private boolean mEnableKakao = false;
	private boolean mEnableEmail = false;
	
	/**
	 * Returned from onBind; its methods only forward to the setters, so a new duration applies to
	 * the next flash started, not to one already running.
	 */
	private final IBinder mBinder = new FlashCaseServiceBinder();
	/**
	 * Makes registerReceiver run once even though onStartCommand runs on every start.
	 */
	private boolean mRegistered = false;

	/**
	 * Screen state sampled from PowerManager when a broadcast arrives; a flash starts only while
	 * this is false.
	 */
	private boolean mIsLCDOn = false;
	
	/**
	 * Thread for the latest flash runnable, replaced each time a new flash starts.
	 */
	Thread mThread = null;

	/**
	 * Its methods are package-private, so only code in this package that binds and casts the
	 * IBinder can call them.
	 */
	public class FlashCaseServiceBinder extends Binder {
		
		void CallDurationSetting(long duration) {
			setCallDuration(duration);
		}
		
		void SMSDurationSetting(long duration) {
			setSMSDuration(duration);
		}

		void LineDurationSetting(long duration) {
			setLineDuration(duration);
		}
		
		void KakaoDurationSetting(long duration) {
			setKakaoDuration(duration);
		}

		void GMailDurationSetting(long duration) {
			setGMailDuration(duration);
		}

		void MyPeopleDurationSetting(long duration) {
			setMyPeopleDuration(duration);
		}

		void EnableCallSetting(boolean call) {
			setEnableCall(call);
		}
		
		void EnableSMSMMSSetting(boolean smsMMS) {
			setEnableSMSMMS(smsMMS);
		}
		
		void EnableLineSetting(boolean line) {
			setEnableLine(line);
		}

		void EnableKakaoSetting(boolean kakao) {
			setEnableKakao(kakao);
		}

		void EnableEmailSetting(boolean email) {
			setEnableEMail(email);
		}
	}


	/**
	 * Latest runnable started; the listener and onDestroy stop a call blink through this
	 * reference, so it has to be the one started on RINGING.
	 */
	FlashOperationThread mFlashOpThread = null;
	/**
	 * Both are built once in onStartCommand as anonymous subclasses, and the same listener object
	 * is passed to listen with LISTEN_CALL_STATE and later with LISTEN_NONE.
	 */
	FlashReceiver mFlashBroadCastReceiver = null;
	FlashPhoneStateListener mFlashPhoneStateListener = null;
	
	//To prevent multiple call while flash operation
	private boolean mFlashBeingOn = false;
	
	/**
	 * Plain accessors with no range check: a zero duration makes the loop toggle without pausing,
	 * and a negative one makes Thread.sleep throw, which FlashOperationThread catches and then
	 * stops.
	 */
	public long getCallDuration() {
		return mCallDuration;
	}

	public void setCallDuration(long callDuration) {
		mCallDuration = callDuration;
	}

	public long getSMSDuration() {
		return mSMSDuration;
	}

	public void setSMSDuration(long smsDuration) {
		mSMSDuration = smsDuration;
	}

	public void setLineDuration(long lineDuration) {
		mLineDuration = lineDuration;
	}

	public void setKakaoDuration(long kakaoDuration) {
		mKakaoDuration = kakaoDuration;
	}

	public long getKakaoDuration() {
		return mKakaoDuration;
	}
	
	public long getGMailDuration() {
		return mGMailDuration;
	}

	public void setGMailDuration(long gmailDuration) {
		mGMailDuration = gmailDuration;
	}
	
	public long getMyPeopleDuration() {
		return mMyPeopleDuration;
	}

	public void setMyPeopleDuration(long mypeopleDuration) {
		mMyPeopleDuration = mypeopleDuration;
	}

	public void setEnableCall(boolean call) {
		mEnableCall = call; 
	}
	public void setEnableSMSMMS(boolean smsMms) {
		mEnableSMSMMS = smsMms; 
	}
	public void setEnableLine(boolean line) {
		mEnableLine = line; 
	}
	public void setEnableKakao(boolean kakao) {
		mEnableKakao = kakao; 
	}
	public void setEnableEMail(boolean email) {
		mEnableEmail = email; 
	}

	/**
	 * Replaces every switch and duration, including values set earlier through the binder;
	 * switches default to false and durations to 250 ms.
	 */
	private void loadSettingValue() {
		SharedPreferences settingValue = getSharedPreferences("saveData", MODE_PRIVATE);
		mEnableCall = settingValue.getBoolean("enable_call", false);
		mEnableSMSMMS = settingValue.getBoolean("enable_smsmms", false);
		mEnableLine = settingValue.getBoolean("enable_line", false);
		mEnableKakao = settingValue.getBoolean("enable_kakao", false);
		mEnableEmail = settingValue.getBoolean("enable_email", false);
	
		mCallDuration = settingValue.getLong("call_duration", 250);
		mSMSDuration = settingValue.getLong("sms_duration", 250);
		mLineDuration = settingValue.getLong("line_duration", 250);
		mKakaoDuration = settingValue.getLong("kakao_duration", 250);
		mGMailDuration = settingValue.getLong("gmail_duration", 250);
		mMyPeopleDuration = settingValue.getLong("mypeople_duration", 250);
	
		Log.i(TAG, "loadSettingValue");
		Log.i(TAG, "mCallDuration : " + mCallDuration );
		Log.i(TAG, "mSMSDuration : " + mSMSDuration );
		Log.i(TAG, "mLineDuration : " + mLineDuration );
		Log.i(TAG, "mKakaoDuration : " + mKakaoDuration );
		Log.i(TAG, "mGMailDuration : " + mGMailDuration );
		Log.i(TAG, "mMyPeopleDuration : " + mMyPeopleDuration );
	}
	
    public void onCreate()  
    {  
        super.onCreate();
        
        Log.i(TAG, "Flash Service onCreate");
    }  

    /**
     * Runs on every startService call, so settings saved to preferences take effect at the next
     * start; the result is whatever the base Service returns.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {  

        Log.i(TAG, "Flash Service onStartCommand");
        
        //loadSettingValue info from sharedpreferences
        loadSettingValue();

    	// Call flashing runs from this listener, not the broadcast: it starts on RINGING and stops
    	// on IDLE or OFFHOOK. It and the receiver below are made on the first start only, so a
    	// restart keeps the ones that telephony holds and that are registered, and onDestroy
    	// removes those.
    	if(mFlashPhoneStateListener == null)
    	mFlashPhoneStateListener = new FlashPhoneStateListener() {
			// RINGING starts an endless blink that only IDLE, OFFHOOK or onDestroy stop; checking
			// mFlashBeingOn first keeps repeated RINGING events from starting a second thread.
			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				switch(state) {
				case TelephonyManager.CALL_STATE_IDLE:
					Log.i(TAG, "MyPhoneStateListener->onCallStateChanged() -> CALL_STATE_IDLE " + incomingNumber);
					// mFlashBeingOn is set only by a RINGING start, so IDLE with no blink running
					// does nothing, and the timed notification blinks are not stopped here.
					if(mFlashBeingOn) {
						Log.i(TAG, "mFlashBeingOn --> false");
						mFlashOpThread.setRunning(false);
						mFlashBeingOn = false;
					}
					break;
				case TelephonyManager.CALL_STATE_RINGING:
					Log.i(TAG, "MyPhoneStateListener->onCallStateChanged() -> CALL_STATE_RINGING " + incomingNumber );
					// mIsLCDOn is the value the receiver last stored, not a fresh reading.
					if(!mFlashBeingOn && !mIsLCDOn) {
						mFlashOpThread = new FlashOperationThread();
						mFlashOpThread.setRunning(true);
						mFlashOpThread.setSpeed(mCallDuration);
						// false selects the endless on/off loop, in which the 0 expiry is never
						// read.
						mFlashOpThread.setOperation(false, 0);
						mThread = new Thread(mFlashOpThread);
						mThread.start();
						mFlashBeingOn = true;
						Log.i(TAG, "mFlashBeingOn --> true");
					}

					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					Log.i(TAG, "MyPhoneStateListener->onCallStateChanged() -> CALL_STATE_OFFHOOK " + incomingNumber);
					if(mFlashBeingOn) {
						Log.i(TAG, "mFlashBeingOn --> false");
						mFlashOpThread.setRunning(false);
						mFlashBeingOn = false;
					}
					
					break;
				default:
					Log.i(TAG, "MyPhoneStateListener->onCallStateChanged() -> default -> " + Integer.toString(state));
					break;
				}
				
			}
    	};

    	if(mFlashBroadCastReceiver == null)
    	mFlashBroadCastReceiver = new FlashReceiver() {

    		@Override
    		public void onReceive(Context context, Intent intent) {
    			// Each branch checks its switch first and then samples the screen; call broadcasts
    			// only attach the listener, which does the flashing, while the others start a
    			// timed blink at once.
    			if(intent.getAction().equals(CallAction)) {
    				if(mEnableCall) {
    					TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    					telManager.listen(mFlashPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    					
    					PowerManager powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
						mIsLCDOn = powerManager.isScreenOn();
    					Log.e(TAG, "Phone State isScreenOn : " + mIsLCDOn);
    					Log.i(TAG, "CALL Received!!!!!!!!!!!!");
    				}
    			}
    			else if(intent.getAction().equals(SMSAction)) {
    				if(mEnableSMSMMS) {
    					PowerManager powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
						mIsLCDOn = powerManager.isScreenOn();
    					Log.e(TAG, "SMS State isScreenOn : " + mIsLCDOn);
    					// An event that arrives while a call blink runs or the screen is on is
    					// dropped, not queued.
    					if(!mFlashBeingOn && !mIsLCDOn) {
    						mFlashOpThread = new FlashOperationThread();
    						mFlashOpThread.setRunning(true);
    						mFlashOpThread.setSpeed(mSMSDuration);
    						// Timed mode: the check runs before each cycle, so with exact 500 ms
    						// cycles it passes at 0, 500 … 3000 and gives seven blinks; any
    						// overhead can cut that to six.
    						mFlashOpThread.setOperation(true, 3000);

        					mThread = new Thread(mFlashOpThread);
        					mThread.start();
        					Log.i(TAG, "Flash On/Off for SMS Receivec!!");
    					}
    					Log.i(TAG, "SMS Received!!!!!!!!!!!!");
    				}
    			}
    			else if(intent.getAction().equals(LinePackageName)) {
    				if(mEnableLine) {
    					PowerManager powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
						mIsLCDOn = powerManager.isScreenOn();
    					Log.e(TAG, "Line State isScreenOn : " + mIsLCDOn);
    					if(!mFlashBeingOn && !mIsLCDOn) {
    						mFlashOpThread = new FlashOperationThread();
    						mFlashOpThread.setRunning(true);
    						mFlashOpThread.setSpeed(mLineDuration);
    						// With the 250 ms default, the 1500 ms window passes at 0, 500, 1000
    						// and 1500, so about four blinks.
    						mFlashOpThread.setOperation(true, 1500);
    						mThread = new Thread(mFlashOpThread);
    						mThread.start();
    						Log.i(TAG, "Flash On/Off for Line Receivec!!");
    					}
    					Log.i(TAG, "Line notification Received!!!!!!!!!!!!");
    				}
    			}
    			else if(intent.getAction().equals(KakaoTalkPackageName)) {
    				if(mEnableKakao) {
    					PowerManager powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
						mIsLCDOn = powerManager.isScreenOn();
    					Log.e(TAG, "KakaoTalk State isScreenOn : " + mIsLCDOn);
    					if(!mFlashBeingOn && !mIsLCDOn) {
    						mFlashOpThread = new FlashOperationThread();
    						mFlashOpThread.setRunning(true);
    						mFlashOpThread.setSpeed(mKakaoDuration);
    						mFlashOpThread.setOperation(true, 1500);
    						mThread = new Thread(mFlashOpThread);
    						mThread.start();
    						Log.i(TAG, "Flash On/Off for Kakao talk Receivec!!");
    					}
    					Log.i(TAG, "Kakao talk notification Received!!!!!!!!!!!!");
    				}
    			}
    			else if(intent.getAction().equals(GMailPackageName)) {
    				if(mEnableEmail) {
    					PowerManager powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
						mIsLCDOn = powerManager.isScreenOn();
    					Log.e(TAG, "Email State isScreenOn : " + mIsLCDOn);
    					if(!mFlashBeingOn && !mIsLCDOn) {
    						mFlashOpThread = new FlashOperationThread();
    						mFlashOpThread.setRunning(true);
    						mFlashOpThread.setSpeed(mGMailDuration);
    						// With the 250 ms default, the 1000 ms window gives about three
    						// blinks.
    						mFlashOpThread.setOperation(true, 1000);
    						mThread = new Thread(mFlashOpThread);
    						mThread.start();
    						Log.i(TAG, "Flash On/Off for Gmail Receivec!!");
    					}
    					Log.i(TAG, "Gmail notification Received!!!!!!!!!!!!");
    				}
    			}
    		}
    	};
        // The filter holds the two system actions plus the custom ones that arrive from
        // FlashNotificationReceiverService's sendBroadcast.
        if(!mRegistered) {
        	IntentFilter intentFilter = new IntentFilter();

        	intentFilter.addAction(CallAction);
        	intentFilter.addAction(SMSAction);
        	intentFilter.addAction(LinePackageName);
        	intentFilter.addAction(KakaoTalkPackageName);
        	intentFilter.addAction(GMailPackageName);
        	registerReceiver(mFlashBroadCastReceiver, intentFilter);
        	mRegistered = true;
        } 

        
    	return super.onStartCommand(intent, flags, startId);  
        
    }
 
    /**
     * Removes the listener with LISTEN_NONE and unregisters the receiver; a timed blink that is
     * already running is not stopped and ends at its own expiry.
     */
    public void onDestroy() {
        super.onDestroy();

        // A call blink would go on until the call ends, so it is stopped here.
        if(mFlashBeingOn) {
        	mFlashOpThread.setRunning(false);
        	mFlashBeingOn = false;
        }
        mFlashOpThread = null;
        mThread = null;
        ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).listen(mFlashPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        unregisterReceiver(mFlashBroadCastReceiver);
        
        Log.i(TAG, "Flash Service onDestroy");
    }
    
    /**
     * Binding loads no settings and registers nothing, so a client that only binds sees the field
     * defaults until the service is started.
     */
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "Flash Service onBind");

    	return mBinder;  
    }

    /**
     * Returns the base result, which does not ask for onRebind.
     */
    public boolean onUnbind (Intent intent) {
        Log.i(TAG, "Flash Service onUnBind");

    	return super.onUnbind(intent);
    }
}
