/*
 * Stand-in for the outside email library's com.android.emailcommon.utility.EmailAsyncTask (no
 * registry serves it): an AsyncTask whose result reaches onSuccess on the main thread, and whose
 * Tracker lets a new task cancel the earlier ones of its class.
 */
package com.android.emailcommon.utility;

import android.os.AsyncTask;

import java.util.ArrayList;

public abstract class EmailAsyncTask<Params, Progress, Result> {

    /** The running tasks of one owner, such as a screen. */
    public static class Tracker {
        private final ArrayList<EmailAsyncTask<?, ?, ?>> mTasks =
                new ArrayList<EmailAsyncTask<?, ?, ?>>();

        synchronized void add(EmailAsyncTask<?, ?, ?> task) {
            mTasks.add(task);
        }

        synchronized void remove(EmailAsyncTask<?, ?, ?> task) {
            mTasks.remove(task);
        }

        synchronized void cancelOthersOfClass(EmailAsyncTask<?, ?, ?> current) {
            for (EmailAsyncTask<?, ?, ?> task : new ArrayList<EmailAsyncTask<?, ?, ?>>(mTasks)) {
                if (task != current && task.getClass() == current.getClass()) {
                    task.mInnerTask.cancel(true);
                    mTasks.remove(task);
                }
            }
        }
    }

    private final Tracker mTracker;
    private final InnerTask mInnerTask = new InnerTask();

    public EmailAsyncTask(Tracker tracker) {
        mTracker = tracker;
        if (mTracker != null) {
            mTracker.add(this);
        }
    }

    protected abstract Result doInBackground(Params... params);

    /** Runs on the main thread with the result, unless the task was cancelled. */
    protected void onSuccess(Result result) {
    }

    @SafeVarargs
    public final EmailAsyncTask<Params, Progress, Result> cancelPreviousAndExecuteParallel(
            Params... params) {
        if (mTracker != null) {
            mTracker.cancelOthersOfClass(this);
        }
        mInnerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        return this;
    }

    @SafeVarargs
    public final EmailAsyncTask<Params, Progress, Result> executeSerial(Params... params) {
        mInnerTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, params);
        return this;
    }

    /** The framework AsyncTask delivers its results through the main Looper. */
    private class InnerTask extends AsyncTask<Params, Progress, Result> {
        @Override
        protected Result doInBackground(Params... params) {
            return EmailAsyncTask.this.doInBackground(params);
        }

        @Override
        protected void onPostExecute(Result result) {
            unregister();
            onSuccess(result);
        }

        @Override
        protected void onCancelled(Result result) {
            unregister();
        }
    }

    private void unregister() {
        if (mTracker != null) {
            mTracker.remove(this);
        }
    }
}
