/*
 * Registers payment-result receivers on the application context and remembers, for each one, the
 * screen that asked for it. A receiver leaves the map either alone through unregisterReceiver or
 * with every other receiver of its screen through clearReceiver. All three methods are static and
 * synchronized on the class, so the map is never changed by two threads at once.
 */
package com.privatra.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Keeps the receivers that wait for the result of a payment SMS. They are registered on the
 * application and remembered with the screen that sent the SMS, so the screen can drop the ones
 * still waiting when it closes.
 */
public class PayHelper {
	/**
	 * Maps each registered receiver to the screen Context that registered it. Registering the same
	 * receiver again replaces the screen stored for it.
	 */
	private static final Map<BroadcastReceiver, Context> receivers = new HashMap<BroadcastReceiver, Context>();

	public static synchronized void registerReceiver(Context context, BroadcastReceiver receiver,
			IntentFilter filter) {
		Context app = context.getApplicationContext();
		// The overload taking RECEIVER_NOT_EXPORTED exists from API 33; older releases only have
		// the two-argument form.
		if (Build.VERSION.SDK_INT >= 33) {
			app.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			app.registerReceiver(receiver, filter);
		}
		receivers.put(receiver, context);
	}

	public static synchronized void unregisterReceiver(BroadcastReceiver receiver) {
		// Removing from the map first means an unknown receiver, or a second call for the same
		// one, does nothing. This avoids unregistering a receiver that is no longer registered,
		// which Android rejects with an IllegalArgumentException.
		Context context = receivers.remove(receiver);
		if (context != null) {
			context.getApplicationContext().unregisterReceiver(receiver);
		}
	}

	/**
	 * Unregisters every receiver still waiting for an SMS sent from this screen.
	 */
	public static synchronized void clearReceiver(Context context) {
		Iterator<Map.Entry<BroadcastReceiver, Context>> it = receivers.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<BroadcastReceiver, Context> entry = it.next();
			// Compares by reference, so only receivers stored with this exact Context object
			// match.
			if (entry.getValue() == context) {
				context.getApplicationContext().unregisterReceiver(entry.getKey());
				// Removing through the iterator avoids a ConcurrentModificationException while the
				// map is being walked.
				it.remove();
			}
		}
	}
}
