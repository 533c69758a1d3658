/*
 * Handles each incoming push. It fills in a missing title or date, stores the message for the
 * current member, and finds the message's index in that member's list so a detail screen can open
 * at it. notify posts one notification with the fixed id 1, so each push replaces the one before.
 * It then broadcasts, within this app only, a tab refresh and MessagesHost.ACTION_NEW_MESSAGE,
 * plus a wall or event refresh chosen by type.
 */
package com.lorsato.club.gcm;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.lorsato.club.database.DatabaseHelper;
import com.lorsato.club.fragments.MessagesHost;
import com.lorsato.club.model.GalleryItem;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.DateUtils;
import com.lorsato.ymcaclub.ClubApp;
import com.lorsato.ymcaclub.HomeScreen;
import com.lorsato.ymcaclub.NotificationDetailScreen;
import com.lorsato.ymcaclub.R;

import java.util.ArrayList;
import java.util.Date;

/**
 * The app's GCM receiver: stores each push (title, message, date, type "wall"/"event")
 * for the current member, posts a notification (one unread message opens it, several open the
 * Messages tab) and tells the open screens.
 */
public class PushReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String title = intent.getStringExtra("title"), message = intent.getStringExtra("message"), date = intent.getStringExtra("date");
		int type = typeOf(intent.getStringExtra("type"));
		if (TextUtils.isEmpty(title))
			title = context.getString(R.string.app_name);
		if (TextUtils.isEmpty(date))
			date = DateUtils.format("yyyy-MM-dd'T'HH:mm:ss", new Date());
		ClubApp app = (ClubApp) context.getApplicationContext();
		DatabaseHelper helper = app.getDbHelper(app);
		SQLiteDatabase db = app.getDatabase(app);
		int uid = AppUtils.getUserId(context.getSharedPreferences("ClubSharedpreferences", Context.MODE_PRIVATE));
		long id = helper.insertMessage(db, uid, title, message, date, type);
		ArrayList<GalleryItem> messages = helper.getMessages(db, uid);
		int position = 0;
		// Position stays 0 if the inserted id is not found in the reloaded list.
		for (int i = 0; i < messages.size(); i++)
			if (messages.get(i).getId() == id)
				position = i;
		notify(context, title, message, helper.getUnreadCount(db, uid), messages, position);
		send(context, "Notification_TabRefresh");
		send(context, MessagesHost.ACTION_NEW_MESSAGE);
		// Type 0 (unknown or missing) sends neither the wall nor the event refresh.
		if (type == 1)
			send(context, "Wall_notifyDataSetChanged");
		else if (type == 2)
			send(context, "Event_notifyDataSetChanged");
	}

	static int typeOf(String type)
	{
		// equalsIgnoreCase returns false for null, so "WALL" gives 1, "Event" gives 2, and null or
		// any other text gives 0.
		if ("wall".equalsIgnoreCase(type))
			return 1;
		return "event".equalsIgnoreCase(type) ? 2 : 0;
	}

	private static void send(Context context, String action)
	{
		context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()));
	}

	@SuppressLint("NewApi")
	private static void notify(Context context, String title, String message, int unread, ArrayList<GalleryItem> messages, int position)
	{
		Intent open;
		// With two or more unread messages, the notification opens tab 3 of HomeScreen and shows a
		// count. For example, 3 unread gives the title "3 new messages".
		if (unread > 1)
		{
			// A time-based action keeps each Intent distinct under filterEquals, so
			// FLAG_UPDATE_CURRENT does not reuse an older PendingIntent's extras.
			open = new Intent(context, HomeScreen.class).setAction("TabNotification_" + System.currentTimeMillis()).putExtra("tab_index", 3);
			title = unread + " new messages";
			message = context.getString(R.string.app_name);
		}
		else
		{
			Bundle bundle = new Bundle();
			bundle.putString("extra_Title", title);
			// The member's whole message list goes into the bundle, and extra_Position picks the
			// new message in it.
			bundle.putSerializable("extra_Data", messages);
			bundle.putInt("extra_Position", position);
			open = new Intent(context, NotificationDetailScreen.class).setAction("PushNotification_" + System.currentTimeMillis()).putExtra("extra_Bundle", bundle);
		}
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pending = PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			// Android O and later need a channel; creating one that already exists again leaves
			// the user's settings for it unchanged.
			manager.createNotificationChannel(new NotificationChannel("club_messages", "Messages", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, "club_messages");
		}
		else
			builder = new Notification.Builder(context);
		builder.setSmallIcon(R.drawable.ic_messages).setContentTitle(title).setContentText(message).setAutoCancel(true).setContentIntent(pending);
		// The fixed id 1 makes each push replace the previous notification.
		manager.notify(1, builder.build());
	}
}
