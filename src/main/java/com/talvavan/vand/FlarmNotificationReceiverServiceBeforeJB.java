/*
 * Same accessibility service as FlashNotificationReceiverService under another class name; adds
 * nothing.
 */
package com.talvavan.vand;

public class FlarmNotificationReceiverServiceBeforeJB extends FlashNotificationReceiverService {
}
