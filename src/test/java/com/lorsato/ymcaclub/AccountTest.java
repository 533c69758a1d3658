/*
 * Drives the login, registration, password and profile screens against the stub server, checking
 * what the screens show and what the server and shared preferences hold afterwards. Small helpers
 * type into views, click and pump the looper, read the latest dialog, and name the next started
 * activity. Server-side state is checked by posting straight to the stub with the stored token.
 * Several tests seed preferences first, through loginAsDemo or direct edits, because the screens
 * read the session from there. The last test walks through the refusals in order, reading the
 * latest dialog and toast after each step.
 */
package com.lorsato.ymcaclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.lorsato.club.utility.AppUtils;
import com.lorsato.testing.AppTest;

public class AccountTest extends AppTest {

	/**
	 * Sets the text directly, with no key events or focus change, and casts the found view to
	 * TextView.
	 */
	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/**
	 * Runs the looper after the click so that dialogs and posted work exist before the next step.
	 */
	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	/**
	 * The most recent dialog shown in the process; any dialog shown later replaces it here.
	 */
	private static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		idle();
	}

	/**
	 * The empty-string prefix turns a null message into the text "null" instead of throwing.
	 */
	private static String message() {
		return "" + shadowOf(dialog()).getMessage();
	}

	/**
	 * The short class name is relative to the package, as in ".HomeScreen"; it throws when no
	 * activity was started.
	 */
	private static String opened(Activity from) {
		return shadowOf(from).getNextStartedActivity().getComponent().getShortClassName();
	}

	/**
	 * Only starts the sign-in; callers wait for the result themselves.
	 */
	private LoginScreen login(String email, String password) {
		LoginScreen screen = start(LoginScreen.class, new Intent());
		type(screen, R.id.edt_emailid, email);
		type(screen, R.id.edt_password, password);
		click(screen, R.id.btn_signin);
		return screen;
	}

	/**
	 * Picks the member registration menu item on a fresh HomeScreen; where it leads depends on the
	 * stored session.
	 */
	private HomeScreen memberItem() {
		HomeScreen home = start(HomeScreen.class, new Intent());
		home.onOptionsItemSelected(new RoboMenuItem(R.id.menuitem_member_registration));
		idle();
		return home;
	}

	@Test
	public void loginStoresTheSessionAndOpensHome() throws Exception {
		LoginScreen screen = login("demo@club.example", "secret1");
		// Success shows up as the screen finishing and asking for HomeScreen next.
		waitUntil(screen::isFinishing);
		assertEquals(".HomeScreen", opened(screen));
		String token = prefs().getString("sp_token", "0");
		// The stored token is checked by asking the stub for the user it belongs to.
		assertTrue(post("GetUser.ashx", "Token=" + token).getBoolean("success"));
		assertEquals("demo@club.example", prefs().getString("sp_loginid", ""));
		assertEquals("secret1", prefs().getString("sp_password", ""));
		assertEquals(1, prefs().getInt("sp_userstatus", -1));
		assertEquals(1, AppUtils.getUserId(prefs()));
	}

	@Test
	public void registrationWithPickedGenderAndBirthDateStoresTheSessionAndOpensHome() throws Exception {
		RegistrationScreen screen = start(RegistrationScreen.class, new Intent());
		type(screen, R.id.edt_fullname, "Nina New");
		type(screen, R.id.edt_emailid, "nina@club.example");
		type(screen, R.id.edt_newpassword, "nina123");
		type(screen, R.id.edt_phoneno, "9988776655");
		type(screen, R.id.edt_memberid, "M2001");
		click(screen, R.id.edt_gender);
		// Item 1 of the gender list shows Female, and the server stores it as gender 2.
		shadowOf(dialog()).clickOnItem(1);
		click(screen, R.id.edt_birthdate);
		DatePickerDialog picker = (DatePickerDialog) dialog();
		// Months are zero-based, so month 5 is June: the field shows 03-06-1992 and the server
		// gets 1992-06-03.
		picker.updateDate(1992, 5, 3);
		press(picker, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Female", ((TextView) screen.findViewById(R.id.edt_gender)).getText().toString());
		assertEquals("03-06-1992", ((TextView) screen.findViewById(R.id.edt_birthdate)).getText().toString());
		click(screen, R.id.btn_signup);
		waitUntil(screen::isFinishing);
		assertEquals(".HomeScreen", opened(screen));
		JSONObject user = post("GetUser.ashx", "Token=" + prefs().getString("sp_token", "0")).getJSONObject("data");
		assertEquals("Nina New", user.getString("fullName"));
		assertEquals(2, user.getInt("gender"));
		assertEquals("1992-06-03", user.getString("birthDate"));
		assertEquals("nina123", prefs().getString("sp_password", ""));
		// The stub gives the new member user id 4.
		assertEquals(4, AppUtils.getUserId(prefs()));
	}

	@Test
	public void forgotPasswordAndResetPasswordFromSettings() throws Exception {
		ForgotPasswordScreen forgot = start(ForgotPasswordScreen.class, new Intent());
		type(forgot, R.id.edt_emailid, "demo@club.example");
		click(forgot, R.id.btn_submit);
		waitUntil(forgot::isFinishing);
		// The forgot-password request is recorded in passwordMails with the entered address.
		assertEquals("demo@club.example", server.passwordMails.get(0).get("Email"));
		assertEquals("Your password has been sent to demo@club.example.", ShadowToast.getTextOfLatestToast());

		loginAsDemo();
		SettingsScreen settings = start(SettingsScreen.class, new Intent());
		// The reset link is visible once a session is stored.
		assertEquals(View.VISIBLE, settings.findViewById(R.id.txt_reset_password).getVisibility());
		click(settings, R.id.txt_reset_password);
		ResetPasswordScreen reset = (ResetPasswordScreen) next(settings);
		// The reset screen arrives prefilled with the stored login id.
		assertEquals("demo@club.example", reset.emailField.getText().toString());
		type(reset, R.id.edt_current_password, "secret1");
		type(reset, R.id.edt_newpassword, "secret9");
		type(reset, R.id.edt_confirm_password, "secret9");
		click(reset, R.id.btn_submit);
		waitUntil(reset::isFinishing);
		// A successful reset also updates the stored password, and the server accepts the new one
		// at login.
		assertEquals("secret9", prefs().getString("sp_password", ""));
		assertTrue(post("UserLogin.ashx", "Email=demo@club.example&Password=secret9").getBoolean("success"));
	}

	@Test
	public void memberItemLogsInAgainAndShowsTheStatusDialogThatOpensEditProfile() throws Exception {
		loginAsDemo();
		HomeScreen home = memberItem();
		// The dialog tagged UserStatus appears only after the repeated login returns.
		waitUntil(() -> home.getSupportFragmentManager().findFragmentByTag("UserStatus") != null);
		AlertDialog status = (AlertDialog) ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("UserStatus")).getDialog();
		// The message puts name, login id and status text on separate lines.
		assertEquals("Demo Member\ndemo@club.example\nStatus: Verified member", "" + shadowOf(status).getMessage());
		press(status, DialogInterface.BUTTON_POSITIVE);
		assertEquals(".EditProfileScreen", opened(home));
	}

	@Test
	public void editProfileLoadsTheProfileAndUpdateSavesIt() throws Exception {
		loginAsDemo();
		EditProfileScreen screen = start(EditProfileScreen.class, new Intent());
		waitUntil(() -> screen.fullName.getText().length() > 0);
		assertEquals("Male", ((TextView) screen.findViewById(R.id.edt_gender)).getText().toString());
		// The server's 1985-04-12 is shown in day-month-year order.
		assertEquals("12-04-1985", screen.birthDate.getText().toString());
		assertEquals("M1001", screen.memberId.getText().toString());
		type(screen, R.id.edt_fullname, "Demo Renamed");
		// Only the name is edited; the birth date goes back in the server's year-first form.
		click(screen, R.id.llay_update);
		waitUntil(screen::isFinishing);
		JSONObject user = post("GetUser.ashx", "Token=" + prefs().getString("sp_token", "0")).getJSONObject("data");
		assertEquals("Demo Renamed", user.getString("fullName"));
		assertEquals("1985-04-12", user.getString("birthDate"));
	}

	@Test
	public void homeDropsAHalfStoredSessionAndRenewsAStaleOne() throws Exception {
		// Token "0" together with a login id is a half session, and opening HomeScreen removes the
		// login id.
		prefs().edit().putString("sp_token", "0").putString("sp_loginid", "demo@club.example").commit();
		start(HomeScreen.class, new Intent());
		assertFalse(prefs().contains("sp_loginid"));
		// A stale token with an id and password stored is renewed by logging in again, which
		// brings back user id 1.
		prefs().edit().putString("sp_token", "stale").putString("sp_loginid", "demo@club.example").putString("sp_password", "secret1").commit();
		start(HomeScreen.class, new Intent());
		waitUntil(() -> !prefs().getString("sp_token", "").equals("stale"));
		assertTrue(post("GetUser.ashx", "Token=" + prefs().getString("sp_token", "")).getBoolean("success"));
		assertEquals(1, AppUtils.getUserId(prefs()));
	}

	@Test
	public void loggedOutMeansTokenZeroAndNoStoredIdAndPassword() throws Exception {
		// With nothing stored, the member item opens registration.
		HomeScreen home = memberItem();
		assertEquals(".RegistrationScreen", opened(home));

		HomeScreen again = start(HomeScreen.class, new Intent());
		// Preferences change after the screen started, so the item reads them when selected; token
		// "0" with stored credentials leads to a new login and no activity start.
		prefs().edit().putString("sp_token", "0").putString("sp_loginid", "demo@club.example").putString("sp_password", "secret1").commit();
		again.onOptionsItemSelected(new RoboMenuItem(R.id.menuitem_member_registration));
		waitUntil(() -> !prefs().getString("sp_token", "0").equals("0"));
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void validationsAndServerRefusals() throws Exception {
		// Empty fields give the blank-field toast; the next click shows both the password-length
		// and e-mail toasts, and no loginTask is left.
		LoginScreen login = login("", "");
		assertTrue(ShadowToast.showedToast("Please fill blank field."));
		type(login, R.id.edt_emailid, "demo@club");
		type(login, R.id.edt_password, "abc");
		click(login, R.id.btn_signin);
		assertTrue(ShadowToast.showedToast("Password required minimum 6 character."));
		assertTrue(ShadowToast.showedToast("Please enter your right email address."));
		assertNull(login.loginTask);

		// Wrong password: the custom alert shows the server's message, the screen stays open and
		// the token stays "0".
		login = login("demo@club.example", "wrong12");
		waitUntil(() -> dialog() instanceof com.lorsato.club.utility.CustomAlertDialog);
		assertEquals("Invalid e-mail or password.", message());
		assertFalse(login.isFinishing());
		assertEquals("0", prefs().getString("sp_token", "0"));

		RegistrationScreen reg = start(RegistrationScreen.class, new Intent());
		type(reg, R.id.edt_fullname, "Demo");
		type(reg, R.id.edt_emailid, "demo@club.example");
		type(reg, R.id.edt_newpassword, "secret1");
		// Gender and birth date are typed into the fields instead of being picked.
		type(reg, R.id.edt_gender, "Male");
		type(reg, R.id.edt_birthdate, "01-01-1990");
		type(reg, R.id.edt_memberid, "M1");
		type(reg, R.id.edt_phoneno, "12345");
		click(reg, R.id.btn_signup);
		assertTrue(ShadowToast.showedToast("Mobile No required 10 digit."));
		type(reg, R.id.edt_phoneno, "1234567890");
		click(reg, R.id.btn_signup);
		// Registering a taken e-mail is refused by the server with a message starting "This
		// e-mail", and the screen stays open.
		waitUntil(() -> reg.registerTask == null && message().startsWith("This e-mail"));
		assertFalse(reg.isFinishing());

		loginAsDemo();
		ResetPasswordScreen reset = start(ResetPasswordScreen.class, new Intent());
		type(reset, R.id.edt_current_password, "secret1");
		type(reset, R.id.edt_newpassword, "secret8");
		// The mismatch is caught before any request; then the server refuses the wrong current
		// password and the stored password keeps its old value.
		type(reset, R.id.edt_confirm_password, "secret9");
		click(reset, R.id.btn_submit);
		assertTrue(ShadowToast.showedToast("Confirm Password not match with the New Password."));
		type(reset, R.id.edt_current_password, "wrong99");
		type(reset, R.id.edt_confirm_password, "secret8");
		click(reset, R.id.btn_submit);
		waitUntil(() -> reset.resetTask == null && message().equals("The current password is wrong."));
		assertEquals("secret1", prefs().getString("sp_password", ""));

		ForgotPasswordScreen forgot = start(ForgotPasswordScreen.class, new Intent());
		type(forgot, R.id.edt_emailid, "nobody@club.example");
		click(forgot, R.id.btn_submit);
		// An unregistered e-mail is refused by the server, and the screen stays open.
		waitUntil(() -> forgot.forgotPasswordTask == null && message().equals("This e-mail is not registered."));
		assertFalse(forgot.isFinishing());

		// Status 0 hides the update button on the profile screen.
		prefs().edit().putInt("sp_userstatus", 0).commit();
		EditProfileScreen edit = start(EditProfileScreen.class, new Intent());
		assertEquals(View.GONE, edit.findViewById(R.id.llay_update).getVisibility());
		// Lets the profile fetch end before the network is turned off.
		waitUntil(() -> edit.getUserTask == null);

		offline();
		login("demo@club.example", "secret1");
		// Offline, signing in shows the internet toast.
		assertEquals("Please turn on internet,\nThen try again!", ShadowToast.getTextOfLatestToast());
	}
}
