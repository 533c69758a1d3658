/*
 * Runs the main tabbed screen. onCreate builds five action-bar tabs backed by a ViewPager through
 * TabManager, registers for GCM and for refresh broadcasts, then starts a version check, intent
 * handling and session checks. Member-only actions go through requestAction, which uses the stored
 * token and credentials plus the static loginMode to pick one outcome: a login prompt, a
 * PermissionTask, the action itself or an error dialog. Each background task has its own field,
 * starts only while that field is null, and is cancelled in onDestroy together with the receiver.
 * selectTab depends on the tab order fixed in onCreate to cast fragments and set titles.
 */
package com.lorsato.ymcaclub;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsato.club.fragments.EventsFragment;
import com.lorsato.club.fragments.FacilityListFragment;
import com.lorsato.club.fragments.FeedbackDialogFragment;
import com.lorsato.club.fragments.InformationFragment;
import com.lorsato.club.fragments.NotificationListFragment;
import com.lorsato.club.fragments.WallFragment;
import com.lorsato.club.fragments.UserStatusDialog;
import com.lorsato.club.gcm.GcmRegistrar;
import com.lorsato.club.helper.CategoryUtils;
import com.lorsato.club.model.Article;
import com.lorsato.club.share.ShareHelper;
import com.lorsato.club.tutorial.TutorialStepOne;
import com.lorsato.club.tutorial.TutorialStepTwo;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.CustomAlertDialog;
import com.lorsato.club.utility.DateUtils;
import com.lorsato.club.utility.DeviceFeatures;
import com.lorsato.club.utility.FontUtils;
import com.lorsato.club.utility.ParallaxConfig;
import com.lorsato.club.utility.ParallaxTransformer;
import com.lorsato.club.utility.SessionHelper;
import com.lorsato.club.utility.ViewPagerIntercept;

/**
 * <p>
 * Home screen.
 * </p>
 */
public class HomeScreen extends ActionBarActivity {

	/**
	 * Shared by all instances. UNCHECKED sends the next requestAction through a PermissionTask,
	 * GRANTED runs the action directly, and DENIED shows errorMessage. onDestroy resets it to
	 * UNCHECKED.
	 */
	public static int loginMode = LoginMode.UNCHECKED;
	/**
	 * Shown by requestAction when loginMode is DENIED; if it is empty at that point, it is
	 * replaced with a default text first.
	 */
	public static String errorMessage = null;

	SharedPreferences prefs = null;
	private ViewPagerIntercept viewPager = null;
	TabManager tabManager = null;
	private LayoutInflater inflater = null;
	View eventTabView = null;
	/**
	 * Static handle to the count TextView of the message tab. It is assigned in onCreate and
	 * passed to AppUtils.updateBadge, so it points at the view of the most recently created
	 * HomeScreen.
	 */
	static TextView messageCountView = null;
	private RefreshReceiver refreshReceiver = null;
	HomeTask homeTask = null;
	/**
	 * Each task field doubles as a running flag. The matching start method does nothing while the
	 * field is non-null, and the matching stop method cancels the task.
	 */
	UserLoginTask userLoginTask = null;
	PermissionTask permissionTask = null;
	CheckVersionTask checkVersionTask = null;

	// Handle Action (Post or My Post)
	final synchronized void handleAction(int dest, int value) {
		// dest 1 opens the article screen in normal mode for category value with a new empty
		// Article. dest 2 opens My Articles. Any other dest does nothing.
		if (dest == 1) {
			AppUtils.openArticleScreen(this, "normal",
					value, CategoryUtils.getCategoryName(value),
					null, new Article());
		} else if (dest == 2) {
			AppUtils.openMyArticles(this);
		}
	}

	// Version Checker
	private synchronized void startVersionCheck() {
		// Skipped while a version check is already running or when AppUtils.checkConnection
		// returns false. On API 11 and above the task runs on the thread pool instead of the
		// serial executor.
		if (checkVersionTask == null) {
			if (AppUtils.checkConnection(this)) {
				checkVersionTask = new CheckVersionTask(this);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					checkVersionTask.executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR,
							"CheckVersion");
				} else {
					checkVersionTask.execute("CheckVersion");
				}
			}
		}
	}

	// Stop Version Check
	private synchronized void stopVersionCheck() {
		if (checkVersionTask != null) {
			if (!checkVersionTask.isCancelled()) {
				checkVersionTask.cancel(true);
				checkVersionTask = null;
			}
		}
	}

	// Logged User Status
	final synchronized void showUserStatusDialog() {
		try {
			final FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			final Fragment prev = getSupportFragmentManager()
					.findFragmentByTag("UserStatus");
			// Any earlier dialog with the same tag is removed in the same transaction, so at most
			// one status dialog is attached. Adding the transaction to the back stack lets Back
			// pop the dialog.
			if (prev != null) {
				ft.remove(prev);
			}
			ft.addToBackStack(null);
			final UserStatusDialog statusDialog = new UserStatusDialog();
			statusDialog.show(ft, "UserStatus");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// User Login Authentication
	final synchronized void stopUserLogin() {
		if (userLoginTask != null) {
			if (!userLoginTask.isCancelled()) {
				userLoginTask.cancel(true);
				userLoginTask = null;
			}
		}
	}

	// Check User Permission Before User Action (Post or My Post)
	final synchronized void stopPermissionCheck() {
		if (permissionTask != null) {
			if (!permissionTask.isCancelled()) {
				permissionTask.cancel(true);
				permissionTask = null;
			}
		}
	}

	// Feedback Dialog
	private synchronized void showFeedbackDialog() {
		try {
			final FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			final Fragment prev = getSupportFragmentManager()
					.findFragmentByTag("Feedback");
			// Same single-instance pattern as the status dialog, under the tag Feedback. Failures
			// while showing are only printed.
			if (prev != null) {
				ft.remove(prev);
			}
			ft.addToBackStack(null);
			final FeedbackDialogFragment feedback = new FeedbackDialogFragment();
			feedback.show(ft, "Feedback");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Update count
	public void updateMessageBadge() {
		// Called from every onResume. Posted notifications are cleared before AppUtils.updateBadge
		// refreshes the message tab count.
		AppUtils.clearNotifications(getApplicationContext());
		AppUtils.updateBadge(this, messageCountView);
	}

	// Back Pressed Handling
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back on any page other than the first jumps to page 0 and consumes the key. On page 0,
		// or when viewPager is null, the default handling applies. For example, from Messages
		// (page 3) one Back press shows the wall page and the next press goes to the default
		// handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && viewPager != null) {
			if (viewPager.getCurrentItem() != 0) {
				viewPager.setCurrentItem(0);
				result = true;
			} else {
				result = super.onKeyDown(keyCode, event);
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	// Menu Handler
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		Log.d("Club", "onCreateOptionsMenu HomeScreen");
		getMenuInflater().inflate(R.menu.menu, menu);
		// Member Registration & Login
		MenuItem item = menu.findItem(R.id.menuitem_member_registration);
		item.setTitleCondensed(getString(R.string.member_registration_login));
		item.setTitle(FontUtils.applyFont(this,
				getString(R.string.member_registration_login),
				"Roboto_Regular.ttf"));

		// Share App
		item = menu.findItem(R.id.menuitem_shareapp);
		item.setTitleCondensed(getString(R.string.shareapp));
		item.setTitle(FontUtils.applyFont(this,
				getString(R.string.shareapp),
				"Roboto_Regular.ttf"));
		// When DeviceFeatures.needsMenuKeyCheck is true, this share item is visible only on
		// devices with a permanent menu key. menuitem_shareapp_extra also calls shareApp
		// regardless.
		if (DeviceFeatures.needsMenuKeyCheck()) {
			if (ViewConfiguration.get(this).hasPermanentMenuKey()) {
				item.setVisible(true);
			} else {
				item.setVisible(false);
			}
		}

		// Add Post
		item = menu.findItem(R.id.menuitem_add_article);
		item.setTitleCondensed(getString(R.string.addpost));
		item.setTitle(FontUtils.applyFont(this, getString(R.string.addpost),
				"Roboto_Regular.ttf"));

		// My Post
		item = menu.findItem(R.id.menuitem_myarticle);
		item.setTitleCondensed(getString(R.string.mypost));
		item.setTitle(FontUtils.applyFont(this, getString(R.string.mypost),
				"Roboto_Regular.ttf"));

		// Share App
		item = menu.findItem(R.id.menuitem_shareapp_extra);
		item.setTitleCondensed(getString(R.string.shareapp));
		item.setTitle(FontUtils.applyFont(this,
				getString(R.string.shareapp),
				"Roboto_Regular.ttf"));

		// App Feedback
		item = menu.findItem(R.id.menuitem_appfeedback);
		item.setTitleCondensed(getString(R.string.appfeedback));
		item.setTitle(FontUtils.applyFont(this,
				getString(R.string.appfeedback),
				"Roboto_Regular.ttf"));

		// Tutorial
		item = menu.findItem(R.id.menuitem_tutorial);
		item.setTitleCondensed(getString(R.string.tutorial));
		item.setTitle(FontUtils.applyFont(this,
				getString(R.string.tutorial),
				"Roboto_Regular.ttf"));

		// Settings
		item = menu.findItem(R.id.menuitem_settings);
		item.setTitleCondensed(getString(R.string.settings));
		item.setTitle(FontUtils.applyFont(this,
				getString(R.string.settings),
				"Roboto_Regular.ttf"));

		return true;
	}

	// Option Menu Items Click Listener
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menuitem_member_registration:
			// The user counts as logged out when the token is the default "0" and both the stored
			// login id and password are empty. In that case registration opens and this screen
			// finishes; otherwise a UserLoginTask is started.
			if (prefs.getString("sp_token",
					"0").equalsIgnoreCase("0") &&
					TextUtils.isEmpty(prefs.getString("sp_loginid", "")) &&
					TextUtils.isEmpty(prefs.getString("sp_password", ""))) {
				openRegistration();
			} else {
				startUserLogin();
			}
			break;
		case R.id.menuitem_shareapp:
			shareApp();
			break;
		case R.id.menuitem_directory:
			AppUtils.openDirectory(this);
			break;
		case R.id.menuitem_add_article:
			// Opens the article screen directly with category 2, without the login and permission
			// checks that requestAction applies.
			AppUtils.openArticleScreen(this, "normal",
					2, CategoryUtils.getCategoryName(2),
					null, new Article());
			break;
		case R.id.menuitem_myarticle:
			AppUtils.openMyArticles(this);
			break;
		case R.id.menuitem_shareapp_extra:
			shareApp();
			break;
		case R.id.menuitem_appfeedback:
			showFeedbackDialog();
			break;
		case R.id.menuitem_tutorial:
			// The menu always requests the tutorial with show set to true.
			showTutorial(true);
			break;
		case R.id.menuitem_settings:
			openSettings();
			break;

		// Unknown items go to the superclass; every handled item falls through to return true.
		default:
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	// Intent Handling
	public synchronized void handleIntent(final Intent intent) {
		try {
			if (intent != null) {
				final String action = intent.getAction();
				if (!TextUtils.isEmpty(action)) {
					// Any action beginning with TabNotification selects the tab given by the
					// tab_index extra (0 if absent), both in the action bar and through selectTab
					// for the title and the fragment callback. Nothing happens until tabManager
					// and its action bar exist, so onCreate must call this only after adding the
					// tabs.
					if (action.startsWith("TabNotification")) {
						final int tab_index = intent.getIntExtra(
								"tab_index", 0);
						Log.e("Club", "TAB INDEX = " + tab_index);
						if (tabManager != null) {
							if (tabManager.getActionBar() != null) {
								tabManager.getActionBar().setSelectedNavigationItem(
										tab_index);
								selectTab(tab_index);
							}
						}
					}
				} else {
					Log.e("Club", "ACTION NOT AVAILABLE");
				}
			} else {
				Log.e("Club", "INTENT NOT AVAILABLE");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Refresh Data
	private synchronized void registerRefreshReceiver() {
		// Listens for three refresh actions. The receiver is registered in onCreate and
		// unregistered only in onDestroy, so it also receives these broadcasts while the activity
		// is paused.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("Wall_notifyDataSetChanged");
		intentFilter.addAction("Event_notifyDataSetChanged");
		intentFilter.addAction("Notification_TabRefresh");
		refreshReceiver = new RefreshReceiver(this);
		registerReceiver(refreshReceiver, intentFilter);
	}

	// Stop Refresh Data
	private synchronized void unregisterRefreshReceiver() {
		if (refreshReceiver != null) {
			unregisterReceiver(refreshReceiver);
		}
	}

	// Check and register GCM
	private synchronized void registerGcmIfNeeded() {
		final boolean status = AppUtils
				.checkConnection(getApplicationContext());
		if (status) {
			final String registeredAppVersion = prefs.getString(
					"sp_gcm_register_appversion", "");
			// Registration runs only when a connection is available and the value stored under
			// sp_gcm_register_appversion differs from the current app version.
			if (registeredAppVersion.equals(AppUtils.getAppVersion(getApplicationContext()))) {
			} else {
				Log.d("Club", "GCM Registration Call.");
				GcmRegistrar.register(getApplicationContext());
			}
		}
	}

	// Show Tutorial
	public synchronized void showTutorial(boolean show) {
		try {
			final FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			final Fragment prev = getSupportFragmentManager().findFragmentByTag(
					"Tutorial1");
			if (prev != null) {
				transaction.remove(prev);
			}
			transaction.addToBackStack(null);
			// The show flag goes into TutorialStepOne's constructor. The same single-instance
			// back-stack pattern is used under the tag Tutorial1.
			final TutorialStepOne tutorial = new TutorialStepOne(show);
			tutorial.show(transaction, "Tutorial1");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Reset state (currently does nothing)
	private synchronized void resetState() {
	}

	// Check Version Time
	private synchronized void checkVersionIfDue() {
		// The stamp defaults to 0 when it was never stored. A version check starts when
		// DateUtils.hoursBetween of the stamp and the current time is 12 or more; otherwise only a
		// log line is written.
		final long savedTime = prefs.getLong(
				"sp_checkversiontime_stamp", 0);
		if (DateUtils.hoursBetween(savedTime,
				System.currentTimeMillis()) >= 12) {
			startVersionCheck();
		} else {
			Log.d("Club",
					"CHECKVERSION_TIME_STAMP Time Less Then 12 Hours");
		}
	}

	// Initial Setup
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_screen);
		ActionBar actionBar = getSupportActionBar();
		// Tab navigation mode is set before any tab is added, because TabManager adds its tabs to
		// this action bar.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.setTitle(FontUtils.applyFont(this,
				getString(R.string.app_name),
				"Roboto_Regular.ttf"));
		prefs = getSharedPreferences("ClubSharedpreferences", Context.MODE_PRIVATE);
		registerGcmIfNeeded();
		registerRefreshReceiver();
		inflater = LayoutInflater.from(this);
		viewPager = (ViewPagerIntercept) findViewById(R.id.pager);
		final int viewpageMainMargin = (int) getResources().getDimension(
				R.dimen.viewpageMainMargin);
		viewPager.setPageMargin(viewpageMainMargin);
		ParallaxTransformer ptx = new ParallaxTransformer()
				.setConfig(new ParallaxConfig(R.id.llay_mainpage, 2.0F, 2.0F));
		viewPager.setPageTransformer(true, ptx);
		// With five tabs, a limit of 5 keeps every other page alive, so switching tabs does not
		// recreate the fragments.
		viewPager.setOffscreenPageLimit(5);
		tabManager = new TabManager(this, this, actionBar, viewPager);

		ActionBar.Tab tab;
		// Tabs are added in a fixed order: wall 0, events 1, facilities 2, messages 3, information
		// 4. selectTab relies on this order, and onKeyDown treats page 0 as home. Each tab gets
		// its own tabbar_widget view and empty text, and receives the launch intent's extras.
		View firstTabView = inflater.inflate(R.layout.tabbar_widget, null);
		TextView firstTabCount = (TextView) firstTabView
				.findViewById(R.id.txt_tabcount);
		firstTabCount.setTypeface(FontUtils.getTypeface(getResources(),
				"Roboto_Regular.ttf"));
		ImageView firstTabIcon = (ImageView) firstTabView
				.findViewById(R.id.img_tabicon);
		firstTabIcon.setImageResource(R.drawable.ic_wall);
		tab = actionBar.newTab().setCustomView(firstTabView);
		tab.setText("");
		tabManager.addTab(tab, WallFragment.class,
				getIntent().getExtras());

		eventTabView = inflater.inflate(R.layout.tabbar_widget, null);
		ImageView eventTabIcon = (ImageView) eventTabView
				.findViewById(R.id.img_tabicon);
		eventTabIcon.setImageResource(R.drawable.ic_event);
		tab = actionBar.newTab().setCustomView(eventTabView);
		tab.setText("");
		tabManager.addTab(tab, EventsFragment.class,
				getIntent().getExtras());

		View facilityTabView = inflater.inflate(R.layout.tabbar_widget, null);
		ImageView facilityTabIcon = (ImageView) facilityTabView
				.findViewById(R.id.img_tabicon);
		facilityTabIcon.setImageResource(R.drawable.ic_facility);
		tab = actionBar.newTab().setCustomView(facilityTabView);
		tab.setText("");
		tabManager.addTab(tab, FacilityListFragment.class,
				getIntent().getExtras());

		View messageTabView = inflater.inflate(R.layout.tabbar_widget, null);
		// Only the message tab keeps its count view, stored in the static messageCountView for
		// updateMessageBadge.
		messageCountView = (TextView) messageTabView
				.findViewById(R.id.txt_tabcount);
		messageCountView.setTypeface(FontUtils.getTypeface(getResources(),
				"Roboto_Regular.ttf"));
		ImageView messageTabIcon = (ImageView) messageTabView
				.findViewById(R.id.img_tabicon);
		messageTabIcon.setImageResource(R.drawable.ic_messages);
		tab = actionBar.newTab().setCustomView(messageTabView);
		tab.setText("");
		tabManager.addTab(tab, NotificationListFragment.class,
				getIntent().getExtras());

		View contentTabView = inflater.inflate(R.layout.tabbar_widget, null);
		ImageView contentTabIcon = (ImageView) contentTabView
				.findViewById(R.id.img_tabicon);
		contentTabIcon.setImageResource(R.drawable.ic_content);
		tab = actionBar.newTab().setCustomView(contentTabView);
		tab.setText("");
		tabManager.addTab(tab, InformationFragment.class,
				getIntent().getExtras());

		// Restores the tab index that onSaveInstanceState stored under TAB.
		if (savedInstanceState != null) {
			actionBar
					.setSelectedNavigationItem(savedInstanceState.getInt("TAB"));
		}
		// These calls come after all tabs exist because handleIntent may select a tab through
		// tabManager.
		checkVersionIfDue();
		handleIntent(getIntent());
		SessionHelper.checkSession(this);
		SessionHelper.refreshSession(this);

		// eventTabView is kept in a field because showTutorialPages also hands it to
		// TutorialStepTwo.
		eventTabView.getViewTreeObserver().addOnPreDrawListener(
				new TabPreDrawListener(this));
	}

	// User Login Waiting
	public synchronized void startUserLogin() {
		// Starts a UserLoginTask only when none is running and AppUtils.isNetworkAvailable reports a
		// connection; otherwise AppUtils.checkConnection is called.
		if (userLoginTask == null) {
			if (AppUtils.isNetworkAvailable(this)) {
				userLoginTask = new UserLoginTask(this);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					userLoginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
							"UserLogin");
				} else {
					userLoginTask.execute("UserLogin");
				}
			} else {
				AppUtils.checkConnection(this);
			}
		}
	}

	// Check User Permission Before User Action (Post or My Post)
	public synchronized void startPermissionCheck(int dest, int value) {
		// While a permission check is pending, new requests are dropped along with their dest and
		// value. The running task keeps the values it was created with.
		if (permissionTask == null) {
			if (AppUtils.isNetworkAvailable(this)) {
				permissionTask = new PermissionTask(this, dest, value);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					permissionTask.executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR,
							"UserArticle_CheckPermission");
				} else {
					permissionTask.execute("UserArticle_CheckPermission");
				}
			} else {
				AppUtils.checkConnection(this);
			}
		}
	}

	// Save and Restore Position
	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		final ActionBar actionBar = getSupportActionBar();
		// The selected navigation index is the value onCreate reads back after recreation.
		outState.putInt("TAB", actionBar.getSelectedNavigationIndex());
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateMessageBadge();
	}

	// Tutorial Pages
	public synchronized void showTutorialPages(boolean show) {
		try {
			final FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			final Fragment prev = getSupportFragmentManager().findFragmentByTag(
					"Tutorial2");
			if (prev != null) {
				transaction.remove(prev);
			}
			transaction.addToBackStack(null);
			// Same pattern as showTutorial under the tag Tutorial2, with the events tab view
			// passed along with the show flag.
			final TutorialStepTwo tutorial = new TutorialStepTwo(eventTabView,
					show);
			tutorial.show(transaction, "Tutorial2");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Intent
	@Override
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	// Cleanup all data
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Resetting the shared loginMode makes the next HomeScreen run the permission check
			// again before member actions. The steps are wrapped in one try, so an exception stops
			// the remaining cleanup.
			loginMode = LoginMode.UNCHECKED;
			resetState();
			stopVersionCheck();
			stopUserLogin();
			stopPermissionCheck();
			unregisterRefreshReceiver();
			viewPager = null;
			tabManager = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both getters return null after onDestroy clears these fields.
	 */
	public ViewPagerIntercept getViewPager() {
		return viewPager;
	}

	public TabManager getTabManager() {
		return tabManager;
	}

	// Register
	public synchronized void openRegistration() {
		// finish removes this screen so it does not stay beneath registration. openLogin does the
		// same, while openSettings keeps this screen.
		startActivity(new Intent(this, RegistrationScreen.class));
		finish();
	}

	// Login
	public synchronized void openLogin() {
		startActivity(new Intent(this, LoginScreen.class));
		finish();
	}

	// Settings
	public synchronized void openSettings() {
		startActivity(new Intent(this, SettingsScreen.class));
	}

	// Share Matter
	public synchronized void shareApp() {
		// Parses the literal 8 and passes it to ShareHelper.buildShareText. The resulting text is
		// logged and handed to AppUtils.shareText with the title Share App.
		final int appId = Integer
				.parseInt("8");
		final String shareText = ShareHelper.buildShareText(this, appId);
		Log.i("Club", shareText);
		AppUtils.shareText(getApplicationContext(), shareText,
				"Share App");
	}

	// Select Action Bar Tab
	public synchronized void selectTab(final int tab_index) {
		try {
			Log.e("Club", "TAB INDEX = " + tab_index);
			if (tabManager != null) {
				if (tabManager.getActionBar() != null) {
					// Index 0 only sets the title. Indexes 1 to 4 cast their fragment to the class
					// added at that position in onCreate, call its onTabSelected and then set the
					// title. A null fragment leaves everything unchanged, and any other index does
					// nothing.
					if (tab_index == 0) {
						if (tabManager.getFragment(0) != null) {
							tabManager
									.getActionBar()
									.setTitle(
											FontUtils
													.applyFont(
															this,
															"Post",
															"Roboto_Regular.ttf"));
						}
					} else if (tab_index == 1) {
						if (tabManager.getFragment(1) != null) {
							((EventsFragment) tabManager.getFragment(1))
									.onTabSelected();
							tabManager
									.getActionBar()
									.setTitle(
											FontUtils
													.applyFont(
															this,
															"Events",
															"Roboto_Regular.ttf"));
						}
					} else if (tab_index == 2) {
						if (tabManager.getFragment(2) != null) {
							((FacilityListFragment) tabManager.getFragment(2))
									.onTabSelected();
							tabManager
									.getActionBar()
									.setTitle(
											FontUtils
													.applyFont(
															this,
															"Facilities",
															"Roboto_Regular.ttf"));
						}
					} else if (tab_index == 3) {
						if (tabManager.getFragment(3) != null) {
							((NotificationListFragment) tabManager
									.getFragment(3)).onTabSelected();
							tabManager
									.getActionBar()
									.setTitle(
											FontUtils
													.applyFont(
															this,
															"Messages",
															"Roboto_Regular.ttf"));
						}
					} else if (tab_index == 4) {
						if (tabManager.getFragment(4) != null) {
							((InformationFragment) tabManager.getFragment(4))
									.onTabSelected();
							tabManager
									.getActionBar()
									.setTitle(
											FontUtils
													.applyFont(
															this,
															"Information",
															"Roboto_Regular.ttf"));
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Request Action
	public void requestAction(final int dest, final int value) {
		// Uses the same logged-out test as the member registration menu item. A logged-out user
		// gets a Login Required dialog whose listener is a LoginClickListener bound to this
		// activity.
		if (prefs.getString("sp_token",
				"0").equalsIgnoreCase("0") &&
				TextUtils.isEmpty(prefs.getString("sp_loginid", "")) &&
				TextUtils.isEmpty(prefs.getString("sp_password", ""))) {

			CustomAlertDialog alert = new CustomAlertDialog(HomeScreen.this);
			alert.configure(R.drawable.ic_article,
					"Login Required",
					"You are not logged in to the system to access this feature! Please Login.",
					true, "Login",
					true, "Cancel",
					false, null,
					new LoginClickListener(this));
			alert.show();
		} else {
			// For a logged-in user the shared loginMode decides the outcome. The first request
			// triggers the permission check; later requests either act at once or show the stored
			// denial text.
			if (loginMode == LoginMode.UNCHECKED) {
				startPermissionCheck(dest, value);
			} else if (loginMode == LoginMode.GRANTED) {
				handleAction(dest, value);
			} else if (loginMode == LoginMode.DENIED) {
				if (TextUtils.isEmpty(errorMessage)) {
					errorMessage = "User Denied!";
				}
				CustomAlertDialog alert = new CustomAlertDialog(HomeScreen.this);
				alert.configure(R.drawable.ic_error,
						"Error!",
						errorMessage,
						true, "OK",
						false, "Cancel",
						false, null,
						null);
				alert.show();
			}
		}
	}

}
