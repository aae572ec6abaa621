/*
 * Holds the phone number and text shown in the SMS confirmation dialog.
 */
package com.privatra.web;

class SmsMessage {
	public String phoneNumber;
	public String content;

    final JSHandler jsHandler;
    SmsMessage(final JSHandler jsHandler){
        this.jsHandler = jsHandler;
    }
}
