package com.gardevik.norm;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Background task: doInBackground runs on a worker thread, the other hooks on the main thread.
 * After cancel, no more progress and no onPostExecute are delivered.
 */
public abstract class AsyncTask<Params, Progress, Result> {
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	private volatile boolean mCancelled = false;
	private boolean mStarted = false;
	private Future<?> mFuture;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	protected abstract Result doInBackground(Params... params);

	protected void onPreExecute() {
	}

	protected void onProgressUpdate(Progress... values) {
	}

	protected void onPostExecute(Result result) {
	}

	/**
	 * Runs onPreExecute on the calling thread, then doInBackground on a worker. A task runs once.
	 */
	public final AsyncTask<Params, Progress, Result> execute(final Params... params) {
		if (mStarted) {
			throw new IllegalStateException("task already executed");
		}
		mStarted = true;
		onPreExecute();
		mFuture = EXECUTOR.submit(new Runnable() {
			@Override
			public void run() {
				final Result done = doInBackground(params);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!mCancelled) {
							onPostExecute(done);
						}
					}
				});
			}
		});
		return this;
	}

	public final boolean cancel(boolean mayInterruptIfRunning) {
		mCancelled = true;
		return mFuture != null && mFuture.cancel(mayInterruptIfRunning);
	}

	protected final void publishProgress(final Progress... values) {
		if (mCancelled) {
			return;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!mCancelled) {
					onProgressUpdate(values);
				}
			}
		});
	}
}
