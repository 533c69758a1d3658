/*
 * Collects a member's name, email, password, gender, phone, member id and birth date, checks them
 * locally, and starts one background RegisterTask when a connection exists. The activity
 * implements ResultCallback and opens HomeScreen when a success result arrives. Gender and birth
 * date are picked from dialogs rather than typed, through GenderSelectionListener and
 * BirthDateSetListener, both built with this activity. registerTask is read and written only in the
 * synchronized start and cancel methods. Dismissing the progress dialog or destroying the screen
 * cancels a running request, and back and up lead to HomeScreen.
 */
package com.lorsato.ymcaclub;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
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
import android.widget.Toast;

import com.lorsato.club.analytics.ScreenTracker;
import com.lorsato.club.model.GenderItem;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.FontUtils;
import com.lorsato.club.utility.ResultCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class RegistrationScreen extends ActionBarActivity implements DialogInterface.OnDismissListener,View.OnClickListener,ResultCallback{
	
	private String registrationTag ="RegistrationScreenTag";
	
	SharedPreferences prefs = null;
	EditText fullNameField = null;
	EditText emailField = null;
	EditText passwordField = null;
	private EditText genderField = null;
	EditText phoneField = null;
	EditText memberIdField = null;
	EditText birthDateField = null;
	/**
	 * Stays 0 until a gender is chosen; the gender dialog offers id 1 for Male and 2 for Female.
	 */
	int selectedGenderId = 0;
	/**
	 * Used as the starting date of the picker. onCreate replaces the zeros with today's date, and
	 * birthMonth is zero-based like Calendar.MONTH.
	 */
	int birthDay = 0;
	int birthMonth = 0;
	int birthYear = 0;
	/**
	 * Created once per activity instance and shared by every date picker that showDatePicker
	 * opens.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new BirthDateSetListener(this);
	RegisterTask registerTask = null;
	boolean registrationCompleted = false;
	
	/**
	 * A null item leaves both the field text and selectedGenderId unchanged; otherwise the shown
	 * title and the stored id change together.
	 */
	void showGender(GenderItem genderModel) {
		if (genderModel != null) {
			genderField.setText(genderModel.getTitle());
			selectedGenderId = genderModel.getId();
		}
	}
	
	/**
	 * Every check runs, so all blank fields shake at once and several toasts may appear. Gender
	 * and birth date count as blank until they are chosen in their dialogs. The format checks skip
	 * blank values, so a blank field is reported only by the shared toast.
	 */
	private boolean validateInputs() {
		boolean isOk = true;
		boolean isBlank = false;
		if (TextUtils.isEmpty(fullNameField.getText().toString().trim())) {
			fullNameField.startAnimation(AnimationUtils.loadAnimation(this,R.anim.shake));
			isBlank = true;
		}
		if (TextUtils.isEmpty(emailField.getText().toString().trim())) {
			emailField.startAnimation(AnimationUtils.loadAnimation(this,R.anim.shake));
			isBlank = true;
		}
		if (TextUtils.isEmpty(passwordField.getText().toString().trim())) {
			passwordField.startAnimation(AnimationUtils.loadAnimation(this,R.anim.shake));
			isBlank = true;
		}
		if (TextUtils.isEmpty(genderField.getText().toString().trim())) {
			genderField.startAnimation(AnimationUtils.loadAnimation(this,R.anim.shake));
			isBlank = true;
		}
		if (TextUtils.isEmpty(phoneField.getText().toString().trim())) {
			phoneField.startAnimation(AnimationUtils.loadAnimation(this,R.anim.shake));
			isBlank = true;
		}
		if (TextUtils.isEmpty(memberIdField.getText().toString().trim())) {
			memberIdField.startAnimation(AnimationUtils.loadAnimation(this,R.anim.shake));
			isBlank = true;
		}
		if (TextUtils.isEmpty(birthDateField.getText().toString().trim())) {
			birthDateField.startAnimation(AnimationUtils.loadAnimation(this,R.anim.shake));
			isBlank = true;
		}
		if (isBlank) {
			AppUtils.showToast(getApplicationContext(),"Please fill blank field.",Toast.LENGTH_LONG,Gravity.TOP | Gravity.CENTER_HORIZONTAL,getResources().getDimension(R.dimen.yOffset));
			isOk = false;
		}
		if (passwordField.getText().toString().trim().length() < 6 && !TextUtils.isEmpty(passwordField.getText().toString().trim())) {
			passwordField.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
			AppUtils.showToast(getApplicationContext(),"Password required minimum 6 character.",Toast.LENGTH_LONG,Gravity.TOP | Gravity.CENTER_HORIZONTAL,getResources().getDimension(R.dimen.yOffset));
			isOk = false;
		}
		if (!AppUtils.isValidEmail(emailField.getText().toString().trim()) && !TextUtils.isEmpty(emailField.getText().toString().trim())) {
			emailField.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
			AppUtils.showToast(getApplicationContext(),"Please enter your right email address.",Toast.LENGTH_LONG,Gravity.TOP | Gravity.CENTER_HORIZONTAL,getResources().getDimension(R.dimen.yOffset));
			isOk = false;
		}
		// Only a minimum length is checked on the trimmed text: "12345" fails, while "98765 4321"
		// has 10 characters and passes, as does any longer value.
		if (phoneField.getText().toString().trim().length() < 10 && !TextUtils.isEmpty(phoneField.getText().toString().trim())) {
			phoneField.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
			AppUtils.showToast(getApplicationContext(),"Mobile No required 10 digit.",Toast.LENGTH_LONG,Gravity.TOP | Gravity.CENTER_HORIZONTAL,getResources().getDimension(R.dimen.yOffset));
			isOk = false;
		}
		return isOk;
	}
	
	/**
	 * The picker opens at birthYear, birthMonth and birthDay, which is today's date with the
	 * values set in onCreate. The date the user picks goes to dateSetListener.
	 */
	private void showDatePicker() {
		DatePickerDialog datePickerDialog = new DatePickerDialog(this,dateSetListener, birthYear, birthMonth, birthDay);
		datePickerDialog.setTitle(FontUtils.applyFont(this, "Select BirthDate","Roboto_Medium.ttf"));
		datePickerDialog.show();
	}
	
	/**
	 * A second click while a task exists does nothing; the no-connection message appears only when
	 * nothing is running and there is no connection.
	 */
	private synchronized void startRegistration() {
		if (registerTask == null && AppUtils.isNetworkAvailable(this)) {
			registerTask = new RegisterTask(this);
			// From API 11 on, execute() runs tasks one at a time on a single shared thread, so the
			// thread pool is named explicitly to run alongside other AsyncTasks.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				registerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { "RegisterUser" });
			} else {
				registerTask.execute(new String[] { "RegisterUser" });
			}
		} else if (registerTask == null) {
			AppUtils.checkConnection(this);
		}
	}
	
	/**
	 * cancel(true) may interrupt the worker thread; setting the field to null lets a later Sign Up
	 * click start again.
	 */
	private synchronized void cancelRegistration() {
		if (registerTask != null && !registerTask.isCancelled()) {
			registerTask.cancel(true);
			registerTask = null;
		}
	}
	
	/**
	 * The dialog can be cancelled with back but not by touching outside it, and every dismissal
	 * reaches onDismiss. The no-title feature is requested before show(), because window features
	 * cannot be requested after the content is set.
	 */
	final ProgressDialog showProgressDialog() {
		ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(FontUtils.applyFont(this,"Loading...","Roboto_Regular.ttf"));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setOnDismissListener(this);
		progressDialog.show();
		return progressDialog;
	}
	
	/**
	 * The two options are built fresh each time. The same list is given to the adapter that draws
	 * the rows and to GenderSelectionListener, so the row positions match the list the listener
	 * receives.
	 */
	private void showGenderDialog() {
		List<GenderItem> items = new ArrayList<GenderItem>();
		GenderItem male = new GenderItem();
		male.setIconResId(R.drawable.ic_male);
		male.setTitle("Male");
		male.setId(1);
		items.add(male);

		GenderItem female = new GenderItem();
		female.setIconResId(R.drawable.ic_female);
		female.setTitle("Female");
		female.setId(2);
		items.add(female);
		
		GenderAdapter genderAdapter = new GenderAdapter(this,this, items);
		new AlertDialog.Builder(this)
		.setTitle(FontUtils.applyFont(this,"Select Gender", "Roboto_Medium.ttf"))
		.setAdapter(genderAdapter, new GenderSelectionListener(this,items))
		.show();
	}
	
	/**
	 * Finishing here and in LoginScreen's openRegistration keeps the two screens from stacking as
	 * the user switches between them.
	 */
	public void openLogin() {
		Intent intent = new Intent(this, LoginScreen.class);
		startActivity(intent);
		finish();
	}
	
	@Override
	public void onEmptyResult(Object data) {
	}
	
	/**
	 * Only a true result moves on to HomeScreen. The isFinishing check ignores a callback that
	 * arrives after the screen has already been left.
	 */
	@Override
	public void onRequestDone(boolean result, Object data) {
		if (! isFinishing() && result) {
			openHome();
		}
	}
	
	public void openHome() {
		Intent intent = new Intent(this, HomeScreen.class);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Same handling as onRequestDone; the data is not used.
	 */
	@Override
	public void onRequestResult(boolean result, Object data) {
		if (! isFinishing() && result) {
			openHome();
		}
	}
	
	/**
	 * The gender and birth-date fields are EditTexts, but a click on them opens a dialog instead
	 * of starting typing.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_signup) {
			if (validateInputs()) {
				startRegistration();
			}
		} else if (v.getId() == R.id.btn_signin) {
			openLogin();
		} else if (v.getId() == R.id.edt_gender) {
			showGenderDialog();
		} else if (v.getId() == R.id.edt_birthdate) {
			showDatePicker();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenTracker.trackScreen("Registration Screen");
		setContentView(R.layout.activity_registration_screen);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(FontUtils.applyFont(this,"Member Registration","Roboto_Regular.ttf"));
		prefs = getSharedPreferences("ClubSharedpreferences", Context.MODE_PRIVATE);
        // Today's date in the device time zone becomes the first date shown by the picker.
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
		birthDay = calendar.get(Calendar.DAY_OF_MONTH);
		birthMonth = calendar.get(Calendar.MONTH);
		birthYear = calendar.get(Calendar.YEAR);
		Typeface fontRegular = FontUtils.getTypeface(getResources(), "Roboto_Regular.ttf");
		fullNameField = (EditText) findViewById(R.id.edt_fullname);
		fullNameField.setTypeface(fontRegular);
		emailField = (EditText) findViewById(R.id.edt_emailid);
		emailField.setTypeface(fontRegular);
		passwordField = (EditText) findViewById(R.id.edt_newpassword);
		passwordField.setTypeface(fontRegular);
		genderField = (EditText) findViewById(R.id.edt_gender);
		genderField.setTypeface(fontRegular);
		genderField.setOnClickListener(this);
		phoneField = (EditText) findViewById(R.id.edt_phoneno);
		phoneField.setTypeface(fontRegular);
		memberIdField = (EditText) findViewById(R.id.edt_memberid);
		memberIdField.setTypeface(fontRegular);
		birthDateField = (EditText) findViewById(R.id.edt_birthdate);
		birthDateField.setTypeface(fontRegular);
		birthDateField.setOnClickListener(this);
		Button btnRegister = (Button) findViewById(R.id.btn_signup);
		btnRegister.setTypeface(fontRegular);
		btnRegister.setOnClickListener(this);
		Button btnLogin = (Button) findViewById(R.id.btn_signin);
		btnLogin.setTypeface(fontRegular);
		btnLogin.setOnClickListener(this);
	}
	
	/**
	 * Stops any running request so it does not go on after the screen is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		cancelRegistration();
	}
	
	// Dismissing the progress dialog before registration finished cancels the request
	@Override
	public void onDismiss(DialogInterface dialog) {
		if (!registrationCompleted) {
			Log.d("Club", "onDismiss StopRegisterUser");
			cancelRegistration();
		}
	}
	
	/**
	 * Back is consumed and always leads to HomeScreen rather than to the previous screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			openHome();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * The up arrow enabled in onCreate behaves the same as back.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			openHome();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
