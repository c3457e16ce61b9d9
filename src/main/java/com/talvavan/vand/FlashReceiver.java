/*
 * On a PHONE_STATE broadcast, registers its own FlashPhoneStateListener for call-state changes and
 * logs; on SMS_RECEIVED it only logs. That listener's handlers are empty, so this class flashes
 * nothing by itself, and FlashCaseService subclasses it and replaces onReceive.
 */
package com.talvavan.vand;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

public class FlashReceiver extends BroadcastReceiver {
	private String TAG = "FlashCallCatcher";
	FlashPhoneStateListener phoneListener = new FlashPhoneStateListener();
    

    @Override
    public void onReceive(Context context, Intent intent) {  
    	if(intent.getAction().equals("android.intent.action.PHONE_STATE")) {
    		TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    		telManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
    		Log.i(TAG, "CALL Received!!!!!!!!!!!!");
    	}
    	else if(intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
    		Log.i(TAG, "SMS Received!!!!!!!!!!!!");
    	}
	}
}
