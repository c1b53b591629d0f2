/*
 * Base class for background work with an optional blocking progress dialog. Subclasses implement
 * the no-argument doInBackground, which may throw. The final varargs override runs it, records any
 * Throwable for getError and returns null on failure. The dialog is shown in onPreExecute and
 * dismissed in onPostExecute or onCancelled, so subclasses that override those must call super.
 */
package com.ixvavel.IxvavelMobileApp.concurrent;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.ixvavel.IxvavelMobileApp.R;

public abstract class WCAsyncTask<ResultType> extends AsyncTask<Void, Void, ResultType> {

    private final static int DEFAULT_PROGRESS_DIALOG_MESSAGE_RES_ID = R.string.KPleaseWait;

    private final Context mContext;
    private final boolean mShowProgress;
    private final String mProgressTitle;
    private final String mProgressMessage;

    private ProgressDialog mProgressDialog;
    private Throwable mError;

    public WCAsyncTask(Context context) {
        this(context, false, null, null);
    }

    public WCAsyncTask(Context context, boolean showProgress) {
        this(context, showProgress, null, null);
    }

    /**
     * Resolves both strings at construction, so the context must already be able to load
     * resources.
     */
    public WCAsyncTask(Context context, int progressTitleResId, int progressMessageResId) {
        this(context, true,
                context.getString(progressTitleResId),
                context.getString(progressMessageResId));
    }

    public WCAsyncTask(Context context, String progressTitle, String progressMessage) {
        this(context, true, progressTitle, progressMessage);
    }

    public WCAsyncTask(Context context, boolean showProgress, String progressTitle,
                       String progressMessage) {
        mContext = context;
        mShowProgress = showProgress;
        // With the dialog off, title and message are forced to null. With it on, a null or empty
        // message becomes the KPleaseWait text, while a null title is kept.
        mProgressTitle = !showProgress ? null : progressTitle;
        if (showProgress) {
            if (progressMessage == null || progressMessage.length() <= 0) {
                progressMessage = context.getString(DEFAULT_PROGRESS_DIALOG_MESSAGE_RES_ID);
            }
        } else {
            progressMessage = null;
        }
        mProgressMessage = progressMessage;
    }

    protected final Context getContext() {
        return mContext;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (mShowProgress) {
            try {
                // Indeterminate and not cancelable, so the user cannot close it with back. A
                // failure to show it is logged, and the task still runs.
                mProgressDialog = ProgressDialog.show(mContext,
                        mProgressTitle,
                        mProgressMessage, true, false);
            } catch (Throwable t) {
                Log.e("WCApplication", t.getMessage(), t);
            }
        }
    }

    @Override
    protected void onPostExecute(ResultType result) {
        super.onPostExecute(result);

        dismissProgressDialog();
    }

    @Override
    protected void onCancelled(ResultType result) {
        super.onCancelled(result);
        dismissProgressDialog();
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            try {
                mProgressDialog.dismiss();
            } catch (Throwable t) {
                Log.e("WCApplication", t.getMessage(), t);
            } finally {
                // Cleared in finally, so a second dismiss call does nothing even if the first
                // threw.
                mProgressDialog = null;
            }
        }
    }

    protected abstract ResultType doInBackground() throws Throwable;

    @Override
    protected final ResultType doInBackground(Void... params) {
        try {
            return doInBackground();
        } catch (Throwable t) {
            mError = t;
            Log.e("WCApplication", t.getMessage(), t);
        }
        // A null here means either a failure or a real null result, and getError tells them apart.
        return null;
    }

    protected final Throwable getError() {
        return mError;
    }
}
