package com.privatra;

import java.util.TimerTask;

/**
 * Runs on the Timer's own thread, so autoChangePageRun is called off the UI thread.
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
		this.content.autoChangePageRun();
	}
}
