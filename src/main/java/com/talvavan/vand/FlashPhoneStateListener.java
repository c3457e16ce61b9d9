/*
 * PhoneStateListener with empty handlers; FlashCaseService overrides onCallStateChanged in an
 * anonymous subclass to drive call flashing.
 */
package com.talvavan.vand;

import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;

public class FlashPhoneStateListener extends PhoneStateListener {

	private String TAG = "FlashCallCatcher";
    @Override
    public void onCallStateChanged(int state, String incomingNumber) {

	}

	@Override
	public void onServiceStateChanged(ServiceState serviceState) {

	}
}
