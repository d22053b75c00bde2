/*
 * Makes one pass through the inbox plugin helper and prints each step. Two messages are written,
 * and all of them are serialised. The first is clicked, so the unclicked count goes from 2 to 1,
 * and the second is deleted. Last, the remaining promo message is fetched by tag on a background
 * task.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.moengage.inbox.core.MoEInboxHelper;
import com.moengage.inbox.core.internal.InboxDbHelper;
import com.moengage.plugin.base.inbox.InboxPluginHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The inbox plugin helper's example: the push side writes two messages, then the plugin calls the
 * helper as a cross-platform plugin would, under Robolectric.
 * Run it with: mvn -B -q test -Dtest=InboxExample
 */
@RunWith(RobolectricTestRunner.class)
public class InboxExample {

	@Test
	public void run() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		InboxDbHelper pushSide = new InboxDbHelper(context);
		SQLiteDatabase db = pushSide.getWritableDatabase();
		// Each row is a tag and a title; the table fills in id and clicked.
		for (String[] row : new String[][] {{"promo", "Winter sale"}, {"news", "New branch open"}}) {
			ContentValues values = new ContentValues();
			values.put("tag", row[0]);
			values.put("payload", new JSONObject().put("title", row[1]).toString());
			db.insert("inbox_messages", null, values);
		}
		pushSide.close();

		InboxPluginHelper helper = new InboxPluginHelper();
		JSONObject all = helper.serialiseInboxMessages(helper.fetchAllMessages(context));
		System.out.println("messages: " + all);

		System.out.println("unclicked before: " + helper.getUnClickedMessagesCount(context));
		// Clicks the first serialised message, promo, so the count prints 2 and then 1.
		helper.trackMessageClicked(context, all.getJSONArray("messages").getJSONObject(0).toString());
		System.out.println("unclicked after: " + helper.getUnClickedMessagesCount(context));

		// Deletes the second message, news, passing the JSONObject rather than a string.
		helper.deleteMessage(context, all.getJSONArray("messages").getJSONObject(1));
		System.out.println("left: " + helper.serialiseInboxMessages(helper.fetchAllMessages(context)));

		boolean[] done = {false};
		MoEInboxHelper.getInstance().fetchMessagesByTag(context, "promo", messages -> {
			System.out.println("listener got for tag promo: " + helper.serialiseInboxMessages(messages));
			done[0] = true;
		});
		// The listener is posted to the main looper, so the looper is idled until the listener has
		// run or about five seconds have passed.
		for (int i = 0; i < 500 && !done[0]; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
