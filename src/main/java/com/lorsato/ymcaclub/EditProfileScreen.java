/*
 * Edit-profile form that loads the user's profile with GetUserTask when created, lets the user
 * change it, and sends it with UpdateUserTask. Both tasks report back through the ResultCallback
 * methods. Gender comes from a list dialog and the birth date from a DatePickerDialog, whose
 * starting day, month and year are shared fields. Each task has at most one instance at a time;
 * dismissing the loading dialog, destroying the activity or leaving cancels them.
 */
package com.lorsato.ymcaclub;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorsato.club.analytics.ScreenTracker;
import com.lorsato.club.model.GenderItem;
import com.lorsato.club.model.UserProfile;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.DateUtils;
import com.lorsato.club.utility.FontUtils;
import com.lorsato.club.utility.ResultCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class EditProfileScreen extends ActionBarActivity implements DialogInterface.OnDismissListener, View.OnClickListener, ResultCallback
{

	private String fragmentTag = "EditProfileScreenTag";
	/**
	 * Private preferences "ClubSharedpreferences", read for the login id ("sp_loginid") and the
	 * user status ("sp_userstatus").
	 */
	SharedPreferences preferences = null;
	
	EditText fullName = null;
	private EditText emailId = null;
	private EditText genderInput = null;
	EditText phoneNo = null;
	EditText memberId = null;
	EditText birthDate = null;
			
	/**
	 * 0 means no gender chosen; 1 is Male and 2 is Female, the same ids used by showGenderDialog
	 * and populateProfile.
	 */
	int genderCode = 0;
			
	void applyGender(GenderItem gender)
	{
		// A null item is ignored, keeping the earlier text and code.
		if(gender != null)
		{
			genderInput.setText(gender.getTitle());
			genderCode = gender.getId();
		}
	}
	
	void populateProfile(UserProfile userProfile)
	{
		if(!TextUtils.isEmpty(userProfile.getFullName()) && userProfile.getFullName() != null)
			fullName.setText(""+userProfile.getFullName());
		
		// The email field always shows the stored login id rather than a profile value, or stays
		// empty when none is stored.
		emailId.setText(preferences.getString("sp_loginid", ""));
		
		genderCode = userProfile.getGender();
		// Any code other than 1 or 2 is still stored in genderCode but leaves the gender field's
		// text unchanged.
		if (genderCode == 1)
			genderInput.setText("Male");
		else if(genderCode == 2)
			genderInput.setText("Female");
		
		
		if(!TextUtils.isEmpty(userProfile.getPhoneNo()) && userProfile.getPhoneNo() != null)
			phoneNo.setText(""+userProfile.getPhoneNo());
		
		memberId.setText(""+userProfile.getMemberId());
		
		String birthdate = userProfile.getBirthDate();
		if(!TextUtils.isEmpty(birthdate))
		{
			try {
				// Profile dates use yyyy-MM-dd and are shown as dd-MM-yyyy; for example,
				// "1990-03-07" gives dayOfMonth 7, month 2 (Calendar months start at 0) and year
				// 1990, and is shown as "07-03-1990". Storing the parts makes the date picker open
				// on this date. If parsing fails, the trace is printed and the fields keep their
				// earlier values.
				Date date = DateUtils.parseDate("yyyy-MM-dd", birthdate);
				Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
				calendar.setTime(date);
				dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
				month = calendar.get(Calendar.MONTH);
				year = calendar.get(Calendar.YEAR);

				birthDate.setText(DateUtils.format("dd-MM-yyyy", DateUtils.getDate(year, month, dayOfMonth)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Every empty field shakes and a single "blank field" toast is shown. The phone length check
	 * then runs on its own, so a short number causes a second shake and a toast.
	 */
	private boolean validateInput()
	{
		boolean isValid = true;
		
		boolean invalid = false;
		if(TextUtils.isEmpty(fullName.getText().toString().trim()))
		{
			invalid = true; 
			fullName.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
		}
				
		if(TextUtils.isEmpty(emailId.getText().toString().trim()))
		{
			invalid = true;
			emailId.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
		}
				
		if(TextUtils.isEmpty(genderInput.getText().toString().trim()))
		{
			invalid = true;
			genderInput.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
		}
		
		if(TextUtils.isEmpty(phoneNo.getText().toString().trim()))
		{
			invalid = true;
			phoneNo.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
		}
		
		if(TextUtils.isEmpty(memberId.getText().toString().trim()))
		{
			invalid = true; 
			memberId.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
		}

		if(TextUtils.isEmpty(birthDate.getText().toString().trim()))
		{
			invalid = true;
			birthDate.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
		}
		
		if(invalid)
			{
				isValid = false;
				   AppUtils.showToast(getApplicationContext(), "Please fill blank field.", Toast.LENGTH_LONG,
						Gravity.CENTER | Gravity.TOP, getResources().getDimension(R.dimen.yOffset));
			}
		
		
		
		// Only the length is checked: "98765" (5 characters) fails, and any 10 or more characters
		// pass, digits or not. An empty phone number is skipped here because the blank check above
		// already flagged it.
		if(phoneNo.getText().toString().trim().length() < 10 && !TextUtils.isEmpty(phoneNo.getText().toString().trim()))
		{
			isValid = false;
			phoneNo.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
			
			AppUtils.showToast(getApplicationContext(), "Mobile No required 10 digit.", Toast.LENGTH_LONG,
					Gravity.CENTER | Gravity.TOP, getResources().getDimension(R.dimen.yOffset));
		}
		
		
		return isValid;
	}
	
	/**
	 * Set to today in onCreate and replaced by the profile's birth date when one parses; the
	 * picker always opens on these values.
	 */
	int dayOfMonth = 0;
	int month = 0;
	int year = 0;
	
	/**
	 * Created as the activity is built and passed to every DatePickerDialog that showDatePicker
	 * opens.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new BirthDateSetListener(this);
	
	private void showDatePicker() {
		DatePickerDialog datePickerDialog = new DatePickerDialog(EditProfileScreen.this, dateSetListener, year, month, dayOfMonth);
		datePickerDialog.setTitle(FontUtils.applyFont(this, "Select BirthDate", "Roboto_Medium.ttf"));
		datePickerDialog.show();
	}
	
	UpdateUserTask updateUserTask = null;
	
	/**
	 * StartUpdateUser
	 */
	private synchronized void startUpdateUser() 
	{
		// While a task reference is held, a second call does nothing, not even the network alert,
		// so repeated taps cannot start two updates. From Honeycomb on, the thread pool executor
		// lets the task run alongside GetUserTask instead of waiting for it.
		if (updateUserTask == null && AppUtils.isNetworkAvailable(this))
		{
			updateUserTask = new UpdateUserTask(EditProfileScreen.this);
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
			{
				updateUserTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"UpdateUser"});
			}
			else 
				updateUserTask.execute(new String[]{"UpdateUser"});
		} 
		else if(updateUserTask == null){
			AppUtils.checkConnection(this);
		}
	}
	
	/**
	 * CancelUpdateUser Task
	 */
	private synchronized void cancelUpdateUser() 
	{
		if (updateUserTask != null && !updateUserTask.isCancelled()) 
		{
			// Clearing the reference after cancel lets startUpdateUser create a fresh task later.
			updateUserTask.cancel(true);
			updateUserTask = null;
		}
	}
			
	/**
	 * While false, dismissing the loading dialog cancels both network tasks in onDismiss.
	 */
	boolean dismissed = false;
	
	final ProgressDialog showLoadingDialog()
	{
		ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(FontUtils.applyFont(this, "Loading...", "Roboto_Regular.ttf"));
		progressDialog.setIndeterminate(true);
		// Back can cancel the dialog but a touch outside cannot; either way the dismissal reaches
		// onDismiss, which stops the running tasks.
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setOnDismissListener(this);
		progressDialog.show();
		return progressDialog;
	}
	
	GetUserTask getUserTask = null;
	
	/**
	 * StartGetUser
	 */
	private synchronized void startGetUser() {
		// It follows the same single-task and no-network rules as startUpdateUser.
		if (getUserTask == null && AppUtils.isNetworkAvailable(this)) {
			getUserTask = new GetUserTask(EditProfileScreen.this);
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
				getUserTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { "GetUser" });
			else 
				getUserTask.execute(new String[] { "GetUser" });
		} else if(getUserTask == null) {
			AppUtils.checkConnection(this);
		}
	}
	
	private synchronized void cancelGetUser() 
	{
		if (getUserTask != null &&  !getUserTask.isCancelled()) 
		{
			getUserTask.cancel(true);
			getUserTask = null;
		}
	}
	
	
	private void showGenderDialog()
	{
		// Ids 1 and 2 here must match the codes that populateProfile maps back to "Male" and
		// "Female".
		ArrayList<GenderItem> genderList = new ArrayList<GenderItem>();
		
		GenderItem gender = new GenderItem();
		gender.setIconResId(R.drawable.ic_male);
		gender.setTitle("Male");
		gender.setId(1);
		genderList.add(gender);
		
		gender = new GenderItem();
		gender.setIconResId(R.drawable.ic_female);
		gender.setTitle("Female");
		gender.setId(2);
		genderList.add(gender);
		
		GenderAdapter adapter = new GenderAdapter(EditProfileScreen.this, this, genderList);
		
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(EditProfileScreen.this);
		alertDialog.setTitle(FontUtils.applyFont(this, "Select Gender", "Roboto_Medium.ttf"));
		alertDialog.setAdapter(adapter, new GenderSelectionListener(EditProfileScreen.this, genderList));		
		alertDialog.show();
	}
	
	public void closeScreen()
	{
		finish();
	}
	
	@Override
	public void onEmptyResult(Object object) 
	{
	
	}

	@Override
	public void onRequestDone(boolean updated, Object object) 
	{
		// A result that arrives after the activity has started finishing is ignored, so
		// closeScreen is not called twice.
		if(this.isFinishing()) return;
		if(updated)
			closeScreen();
	}

	@Override
	public void onRequestResult(boolean userSet, Object object) 
	{
		if(this.isFinishing()) return;
		if(userSet)
			closeScreen();
	}

	
	@Override
	public void onClick(View view) 
	{
		// Taps on the update layout start the task only after validateInput passes; the gender and
		// birth date fields open their pickers instead of taking typed input.
		if(view.getId() == R.id.llay_update)
		{
			if(validateInput())
			{
				startUpdateUser();
			}
		}
		else
		{
			if(view.getId() == R.id.edt_gender)
				showGenderDialog();
			else if(view.getId() == R.id.edt_birthdate)
				showDatePicker();
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ScreenTracker.trackScreen("Edit Profile Screen");
		
		setContentView(R.layout.activity_editprofile_screen);
		
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		getSupportActionBar().setTitle(FontUtils.applyFont(this, "Edit Profile", "Roboto_Regular.ttf"));
		
		preferences = getSharedPreferences("ClubSharedpreferences" , MODE_PRIVATE);
		
		Typeface typeFace = FontUtils.getTypeface(getResources(), "Roboto_Regular.ttf");
		
		// Today's date becomes the picker's default until the loaded profile gives a birth date.
		Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
		dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		month = calendar.get(Calendar.MONTH);
		year = calendar.get(Calendar.YEAR);
		
		fullName = (EditText)findViewById(R.id.edt_fullname);
		fullName.setTypeface(typeFace);
		
		emailId = (EditText)findViewById(R.id.edt_emailid);
		emailId.setTypeface(typeFace);
				
		genderInput = (EditText)findViewById(R.id.edt_gender);
		genderInput.setTypeface(typeFace);
		genderInput.setOnClickListener(this);
		
		phoneNo = (EditText)findViewById(R.id.edt_phoneno);
		phoneNo.setTypeface(typeFace);
		
		memberId = (EditText)findViewById(R.id.edt_memberid);
		memberId.setTypeface(typeFace);
		
		birthDate = (EditText)findViewById(R.id.edt_birthdate);
		birthDate.setTypeface(typeFace);
		birthDate.setOnClickListener(this);
		
		Button button = (Button)findViewById(R.id.btn_update);
		button.setTypeface(typeFace);
		
		LinearLayout updateLayout = (LinearLayout)findViewById(R.id.llay_update);
		updateLayout.setOnClickListener(this);
		
		// A missing status reads as 0 and hides the update control, so such users can view the
		// profile but not submit changes.
		if(preferences.getInt("sp_userstatus", 0) == 0)
			updateLayout.setVisibility(View.GONE);
		else
			updateLayout.setVisibility(View.VISIBLE);

		/**
		 * getUser CAll
		 */
		startGetUser();
	}	
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// Both tasks are cancelled so none keeps running for a destroyed screen; their callbacks
		// also check isFinishing.
		cancelUpdateUser();
		cancelGetUser();
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) 
	{
		if(!dismissed) 
		{
			Log.d("Club", "onDismiss StopUpdateUser OR StopGetUser");
			cancelUpdateUser();
			cancelGetUser();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
    { 
        // Back goes through closeScreen, the same path as the up button.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
 		 closeScreen();
		 return true;
        }
        return super.onKeyDown(keyCode, event);
    }


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {		
		switch (item.getItemId()) {
		case android.R.id.home:
			closeScreen();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

}
