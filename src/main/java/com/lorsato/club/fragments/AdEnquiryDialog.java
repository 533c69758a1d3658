/*
 * Collects a full name, email address and mobile number in a titleless dialog and, when the submit
 * button is tapped, checks them before starting one background EnquiryTask with the argument
 * "AdEnquiry". The task reference in enquiryTask is shared by submitEnquiry, cancelEnquiry and
 * onDismiss, so only one task runs at a time, and closing the dialog in any way cancels it.
 * createProgressDialog builds a shown spinner whose dismissal is handed to StopAdDismissListener
 * along with this fragment.
 */
package com.lorsato.club.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsato.club.analytics.ScreenTracker;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.FontUtils;
import com.lorsato.ymcaclub.R;

public class AdEnquiryDialog extends DialogFragment implements View.OnClickListener {
    SharedPreferences prefs = null;
    /**
     * The three input fields are assigned in onCreateView, so validateFields and onClick only work
     * once the view has been inflated.
     */
    EditText edt_Fullname = null;
    EditText edt_Email_ID = null;
    EditText edt_MobileNo = null;
    /**
     * Non-null while a task is in flight; submitEnquiry starts a new one only when this is null,
     * and cancelEnquiry clears it.
     */
    EnquiryTask enquiryTask = null;
    boolean enquiryFinished = false;

    // Validate name, email and mobile number fields...
    private boolean validateFields() {
        // Every check runs even after one fails, so each bad field shakes and the user sees all
        // the problems at once.
        boolean retVal = true;
        boolean isBlankAny = false;

        // The text is trimmed first, so a field holding only spaces counts as blank.
        if (TextUtils.isEmpty(edt_Fullname.getText().toString().trim())) {
            Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
            edt_Fullname.startAnimation(shake);
            isBlankAny = true;
        }

        if (TextUtils.isEmpty(edt_Email_ID.getText().toString().trim())) {
            Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
            edt_Email_ID.startAnimation(shake);
            isBlankAny = true;
        }

        if (TextUtils.isEmpty(edt_MobileNo.getText().toString().trim())) {
            Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
            edt_MobileNo.startAnimation(shake);
            isBlankAny = true;
        }

        // One toast covers any number of blank fields, however many of the three were empty.
        if(isBlankAny) {
            AppUtils.showToast(getActivity(), "Please fill blank field.", Toast.LENGTH_LONG,
                    Gravity.TOP|Gravity.CENTER, getResources().getDimension(R.dimen.yOffset));
            retVal = false;
        }

        if(!AppUtils.isValidEmail(edt_Email_ID.getText().toString().trim())) {
            // The format check applies only to a non-blank email, so a blank field gets the
            // blank-field toast alone, while "abc" shakes and shows the email toast.
            if (!TextUtils.isEmpty(edt_Email_ID.getText().toString().trim())) {
                Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
                edt_Email_ID.startAnimation(shake);
                AppUtils.showToast(getActivity(), "Please enter your right email address.", Toast.LENGTH_LONG,
                        Gravity.TOP|Gravity.CENTER, getResources().getDimension(R.dimen.yOffset));
                retVal = false;
            }
        }

        // Only the trimmed character count is checked, with no upper bound: "12345" has 5
        // characters and fails, while an 11-character entry passes.
        if(edt_MobileNo.getText().toString().trim().length() < 10) {
            if(!TextUtils.isEmpty(edt_MobileNo.getText().toString().trim())) {
                Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
                edt_MobileNo.startAnimation(shake);
                AppUtils.showToast(getActivity(), "Mobile No required 10 digit.", Toast.LENGTH_LONG,
                        Gravity.TOP|Gravity.CENTER, getResources().getDimension(R.dimen.yOffset));
                retVal = false;
            }
        }

        return retVal;
    }

    // Start the enquiry task if a connection is possible...
    private synchronized void submitEnquiry() {
        // If a task is already running, the tap does nothing; a new task starts only when none is
        // running and the connection check passes.
        if(enquiryTask == null && AppUtils.isNetworkAvailable(getActivity())) {
            enquiryTask = new EnquiryTask(this);
            // On API 11 and above the task goes to the thread pool, so it runs alongside other
            // AsyncTasks instead of queuing behind them on the default serial executor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                enquiryTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"AdEnquiry"});
            } else {
                enquiryTask.execute(new String[]{"AdEnquiry"});
            }
        } else if(enquiryTask == null) {
            AppUtils.checkConnection(getActivity());
        }
    }

    // Cancel Async Task...
    final synchronized void cancelEnquiry() {
        if(enquiryTask != null && !enquiryTask.isCancelled()) {
            // cancel(true) may interrupt the worker thread, and clearing the reference lets a
            // later submit start a fresh task.
            enquiryTask.cancel(true);
            enquiryTask = null;
        }
    }

    // Set Progress Wheel ProgressDialog...
    final ProgressDialog createProgressDialog() {
        // The dialog is returned already showing, and the caller must dismiss it; the back key
        // cancels it, but a touch outside does not.
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(FontUtils.applyFont(getActivity(), "Loading...", "Roboto_Regular.ttf"));
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setOnDismissListener(new StopAdDismissListener(this));
        dialog.show();
        return dialog;
    }

    // Get clicked view id and perform Event...
    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.btn_submit) {
            boolean isValid = validateFields();
            if(isValid) {
                submitEnquiry();
            }
        } else if (view.getId() == R.id.img_close) {
            // dismiss() leads to onDismiss, which also cancels any running task.
            dismiss();
        }
    }

    // Load preferences and track the screen...
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getActivity().getSharedPreferences("ClubSharedpreferences", Context.MODE_PRIVATE);

        // Screen tracking...
        ScreenTracker.trackScreen("Ad Enquiry Screen");
    }

    // Create Dialog Style...
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature is requested before DialogFragment attaches the content view;
        // requesting it later would throw.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Outside touches are ignored so a half-filled form is not lost, though back still closes
        // the dialog.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    // Inflate xml layout resource and get Views unique ids to access from code-behind...
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because DialogFragment places the returned view in the dialog
        // itself.
        View layout = inflater.inflate(R.layout.fragment_adenquiry_screen, container, false);

        // Dialog Title...
        TextView txt_title = (TextView)layout.findViewById(R.id.txt_Title);
        txt_title.setTypeface(FontUtils.getTypeface(getResources(), "Roboto_Regular.ttf"));

        // EditText...
        edt_Fullname = (EditText)layout.findViewById(R.id.edt_fullname);
        edt_Fullname.setTypeface(FontUtils.getTypeface(getResources(), "Roboto_Regular.ttf"));
        edt_Email_ID = (EditText)layout.findViewById(R.id.edt_emailid);
        edt_Email_ID.setTypeface(FontUtils.getTypeface(getResources(), "Roboto_Regular.ttf"));
        edt_MobileNo = (EditText)layout.findViewById(R.id.edt_phoneno);
        edt_MobileNo.setTypeface(FontUtils.getTypeface(getResources(), "Roboto_Regular.ttf"));

        // Submit Button...
        Button btn_submit = (Button)layout.findViewById(R.id.btn_submit);
        btn_submit.setTypeface(FontUtils.getTypeface(getResources(), "Roboto_Regular.ttf"));
        // Both the submit button and the close image use this fragment as their listener, and
        // onClick tells them apart by id.
        btn_submit.setOnClickListener(this);

        // Close Button...
        ImageView img_close = (ImageView)layout.findViewById(R.id.img_close);
        img_close.setOnClickListener(this);

        return layout;
    }

    // This method will be invoked when the dialog is dismissed...
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        Log.d("Club", "onDismiss AdEnquiryDialogFragment");
        // Cancelling here stops the background work from outliving the dialog, whether it closed
        // by the button, back or dismiss().
        cancelEnquiry();
    }
}
