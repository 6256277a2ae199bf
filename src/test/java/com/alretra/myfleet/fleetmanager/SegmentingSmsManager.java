/*
 * Shadows SmsManager.divideMessage so that texts sent in tests are split into GSM-sized parts by
 * character count.
 */
package com.alretra.myfleet.fleetmanager;

import android.telephony.SmsManager;

import java.util.ArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * A phone's SmsManager splits a long text into parts; the host's has no SMS service to ask, so
 * this does it as a GSM phone would: one part of up to 160 characters, or parts of 153.
 */
@Implements(SmsManager.class)
public class SegmentingSmsManager extends ShadowSmsManager {

	@Implementation
	protected ArrayList<String> divideMessage(String text) {
		// Text of at most 160 characters gives one part; 161 characters give parts of 153 and 8;
		// empty text gives an empty list.
		int size = text.length() > 160 ? 153 : 160;
		ArrayList<String> parts = new ArrayList<String>();
		for (int i = 0; i < text.length(); i += size) {
			parts.add(text.substring(i, Math.min(text.length(), i + size)));
		}
		return parts;
	}
}
