/*
 * Runnable that blinks the camera flash by switching torch mode, opening the camera on the thread
 * that runs it and releasing it when the loop ends. Callers call setRunning(true), setSpeed and
 * setOperation before passing it to a Thread, and stop it with setRunning(false) from another
 * thread; mRunning is volatile for that handoff. In endless mode it loops until stopped, and in
 * timed mode it ends itself once the summed cycle time passes the expiry.
 */
package com.talvavan.vand;

import android.hardware.Camera;
import android.util.Log;

public class FlashOperationThread implements Runnable {
	private final String TAG = "FlashCallCatcher";
	private Camera mCamera;
	private Camera.Parameters mCameraParam;
	private volatile boolean mRunning = false;
	private long mSpeed = 0;
	private boolean mGoAndStopOperation = false;
	
	private long mExpireTime = 0;
	private long mBeforeTime = 0;
	private long mAfterTime = 0;
	private long mCurrentTime = 0;

	private boolean mCameraInit = false;
	
	public void run() {
		while (mRunning) {
			try {
				if (!mCameraInit) {
					mCamera = Camera.open();
					mCamera.startPreview();
					mCameraInit = true;
				}
				if (!mGoAndStopOperation) {
					flashTurnOn();
					Thread.sleep(mSpeed);
					flashTurnOff();
					Thread.sleep(mSpeed);

				} else if (mGoAndStopOperation) {
					mBeforeTime = System.currentTimeMillis();

					// mCurrentTime grows only after a full on/off cycle, so the test runs before
					// each cycle and the last one can end past mExpireTime.
					if (mCurrentTime <= mExpireTime) {
						flashTurnOn();
						Thread.sleep(mSpeed);
						flashTurnOff();
						Thread.sleep(mSpeed);

						mAfterTime = System.currentTimeMillis();
						mCurrentTime += (mAfterTime - mBeforeTime);
					} else {
						break;
					}

				}
			}
			catch(InterruptedException e) {
				// Either exception ends the loop with mCameraInit true, so the block after the
				// loop releases a camera that was opened.
				mCameraInit = true;
				mRunning = false;
				Log.i(TAG, "[exception] FlashOperation Thread  InterruptedException");
				continue;

			}catch(RuntimeException e) {
				mCameraInit = true;
				mRunning = false;
				Log.i(TAG, "[exception] FlashOperation Thread RuntimeException");
				continue;
			}
		}
		
    	// Release runs only when the camera is marked initialised; setRunning(false) and the
    	// exceptions above set that mark.
    	if(mCameraInit && mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
    	}
	}

	/**
	 * Clearing mCameraInit on start makes run open the camera on its first pass.
	 */
	public void setRunning(boolean running) {
		mRunning = running;

		if (mRunning) {
			mCameraInit = false;
		} else {
			mCameraInit = true;
		}
	}

	public void setSpeed(long speed) {
		mSpeed = speed;
	}

	public void setOperation(boolean goAndStop, long msec) {
		mGoAndStopOperation = goAndStop;
		mExpireTime = msec;

		mBeforeTime = 0;
		mAfterTime = 0;
		mCurrentTime = 0;
	}

	/**
	 * Reads the current parameters and writes torch only when the mode is off, so a repeated call
	 * changes nothing.
	 */
	protected void flashTurnOn() {
		mCameraParam = mCamera.getParameters();
		if(mCameraParam.getFlashMode().equals(Camera.Parameters.FLASH_MODE_OFF)) {
			mCameraParam.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			mCamera.setParameters(mCameraParam);				
		}
	}

	protected void flashTurnOff() {
		mCameraParam = mCamera.getParameters();
		if(mCameraParam.getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH)) {
			mCameraParam.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			mCamera.setParameters(mCameraParam);				
		}
	}


}
