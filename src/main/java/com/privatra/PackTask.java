/*
 * Runnable that calls BookDataSync.syncClientSource with the context given at construction, on
 * whichever thread runs it.
 */
package com.privatra;

import android.content.Context;

import com.privatra.util.BookDataSync;

class PackTask implements Runnable {   
	private final Context context;
    final PackReceiver receiver;
    PackTask(PackReceiver packreceiver,Context context){
    	this.receiver=packreceiver;
    	this.context=context;
    }
	
	@Override
	public void run() {
		BookDataSync.syncClientSource(context);		
	}

}
