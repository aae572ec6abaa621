package com.privatra;

import java.util.TimerTask;

/**
 * Runs on the Timer's own thread and hands each tick to the reader's handler, because turning a
 * page may cross a chapter or end the book with a dialog, which only the UI thread may do.
 */
class AutoPageTimerTask extends TimerTask
{

	final ShowContent content;

	AutoPageTimerTask(ShowContent content)
	{
		this.content = content;
	}

	@Override
	public void run()
	{
		this.content.handler.sendEmptyMessage(ShowContent.MSG_AUTOSCROLL_TICK);
	}
}
