/*
 * Shows a feedback form as a dialog. Submit starts a single background FeedbackTask on the thread
 * pool, and closing or dismissing the dialog cancels any task still running. sendFeedback and
 * cancelFeedback are synchronized and share feedbackTask, so a send cannot start while another is
 * pending. The spinner from createProgressDialog can be cancelled, and its dismissal cancels the
 * send only while taskFinished is false.
 */
package com.lorsato.club.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import com.lorsato.club.analytics.ScreenTracker;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.FontUtils;
import com.lorsato.ymcaclub.R;

/** App feedback form; Submit sends it by FeedbackTask (AppFeedback.ashx). */
public class FeedbackDialogFragment extends DialogFragment implements View.OnClickListener
{
	SharedPreferences prefs = null;
	EditText nameField = null, emailField = null, phoneField = null, feedbackField = null;
	/**
	 * Read by the progress dialog's dismiss listener, which cancels the send only while this is
	 * false; it starts as true.
	 */
	boolean taskFinished = true;
	/**
	 * Set by sendFeedback and cleared by cancelFeedback; while it is non-null, sendFeedback starts
	 * nothing.
	 */
	FeedbackTask feedbackTask = null;

	private synchronized void sendFeedback()
	{
		// Repeated taps on Submit start only one task, and nothing starts when
		// AppUtils.checkConnection returns false.
		if (feedbackTask == null && AppUtils.checkConnection(getActivity()))
		{
			feedbackTask = new FeedbackTask(this);
			// THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks instead of queuing
			// behind them on the default serial executor.
			feedbackTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "AppFeedback");
		}
	}

	final synchronized void cancelFeedback()
	{
		if (feedbackTask != null && !feedbackTask.isCancelled())
		{
			// Interrupts the running task and drops the reference, so a later Submit can create a
			// fresh task.
			feedbackTask.cancel(true);
			feedbackTask = null;
		}
	}

	final ProgressDialog createProgressDialog()
	{
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage(FontUtils.applyFont(getActivity(), "Loading...", "Roboto_Regular.ttf"));
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		// The back key can dismiss the spinner, but a touch outside it cannot, so a send is not
		// cancelled by a stray tap.
		dialog.setCanceledOnTouchOutside(false);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			public void onDismiss(DialogInterface dialog)
			{
				if (!taskFinished)
					cancelFeedback();
			}
		});
		dialog.show();
		return dialog;
	}

	@Override
	public void onClick(View view)
	{
		if (view.getId() == R.id.btn_submit)
		{
			sendFeedback();
		}
		else if (view.getId() == R.id.img_close)
			dismiss();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		prefs = getActivity().getSharedPreferences("ClubSharedpreferences", Context.MODE_PRIVATE);
		ScreenTracker.trackScreen("App Feedback Screen");
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View layout = inflater.inflate(R.layout.dialog_feedback, container, false);
		nameField = (EditText) layout.findViewById(R.id.edt_fullname);
		emailField = (EditText) layout.findViewById(R.id.edt_emailid);
		phoneField = (EditText) layout.findViewById(R.id.edt_phoneno);
		feedbackField = (EditText) layout.findViewById(R.id.edt_feedback);
		for (EditText field : new EditText[] { nameField, emailField, phoneField, feedbackField })
			field.setTypeface(FontUtils.getTypeface(getResources(), "Roboto_Regular.ttf"));
		layout.findViewById(R.id.btn_submit).setOnClickListener(this);
		layout.findViewById(R.id.img_close).setOnClickListener(this);
		return layout;
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		super.onDismiss(dialog);
		// Cancelling here stops a pending send from outliving the dialog that started it.
		cancelFeedback();
	}
}
