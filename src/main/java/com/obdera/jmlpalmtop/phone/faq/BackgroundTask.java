/*
 * Runs onPreExecute on the calling thread, then doInBackground on a new thread for each execute
 * call, and hands the result to onPostExecute through a Handler.
 */
package com.obdera.jmlpalmtop.phone.faq;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
public abstract class BackgroundTask<Params, Result> {
	/**
	 * Bound to the Looper of the thread that constructs the task, which is where onPostExecute
	 * runs.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			onPostExecute((Result) msg.obj);
		}
	};

	public void execute(final Params params) {
		onPreExecute();
		  new Thread()  {
             @Override
             public void run()  {
                 final Result result = doInBackground(params);
                 handler.sendMessage(handler.obtainMessage(888, result));
             }

         }.start();

	}

	public abstract void onPreExecute();

	public abstract void onPostExecute(Result result);

	public abstract Result doInBackground(Params params);
}
