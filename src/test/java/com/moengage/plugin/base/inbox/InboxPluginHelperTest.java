/*
 * Robolectric tests of InboxPluginHelper against a real inbox table. setUp writes two rows the way
 * the push side does, promo and then news. Each test reads, clicks or deletes these rows through
 * the helper, or fetches by tag through MoEInboxHelper and waits for the main-thread callback.
 */
package com.moengage.plugin.base.inbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.moengage.inbox.core.MoEInboxHelper;
import com.moengage.inbox.core.internal.InboxDbHelper;
import com.moengage.inbox.core.model.InboxMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InboxPluginHelperTest {

	private final InboxPluginHelper helper = new InboxPluginHelper();
	private Context context;

	/** Writes a row into the inbox table as the push side does. */
	static void pushMessage(SQLiteDatabase db, String tag, String title) throws Exception {
		// Only tag and payload are set; the table fills in id and clicked, so each row starts
		// unclicked.
		ContentValues values = new ContentValues();
		values.put("tag", tag);
		values.put("payload", new JSONObject().put("title", title).toString());
		db.insert("inbox_messages", null, values);
	}

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// A separate helper that is closed after writing; the repository later opens the same
		// database file on its own.
		InboxDbHelper pushSide = new InboxDbHelper(context);
		pushMessage(pushSide.getWritableDatabase(), "promo", "Sale");
		pushMessage(pushSide.getWritableDatabase(), "news", "Update");
		pushSide.close();
	}

	/**
	 * Serialises the current messages and checks the wrapper: a platform of "android" and a
	 * messages array.
	 */
	private JSONArray serialisedMessages() throws Exception {
		JSONObject json = helper.serialiseInboxMessages(helper.fetchAllMessages(context));
		assertNotNull(json);
		assertEquals("android", json.getString("platform"));
		return json.getJSONArray("messages");
	}

	@Test
	public void fetchAllMessagesAndSerialise() throws Exception {
		List<InboxMessage> messages = helper.fetchAllMessages(context);
		assertEquals(2, messages.size());
		assertEquals("promo", messages.get(0).getTag());

		JSONArray array = serialisedMessages();
		assertEquals(2, array.length());
		// The serialised entry reads back through PayloadTransformer with the same id, tag and
		// payload.
		InboxMessage back = new PayloadTransformer().inboxMessageFromJson(array.getJSONObject(1));
		assertEquals(messages.get(1).getId(), back.getId());
		assertEquals("news", back.getTag());
		assertEquals("Update", back.getPayload().getString("title"));
	}

	@Test
	public void trackMessageClickedMarksOnlyThatMessage() throws Exception {
		JSONArray array = serialisedMessages();
		assertEquals(2L, helper.getUnClickedMessagesCount(context));

		// An empty string, JSON without an id, and text that is not JSON are all expected to mark
		// nothing and not to throw.
		helper.trackMessageClicked(context, "");
		helper.trackMessageClicked(context, "{\"tag\":\"promo\"}");
		helper.trackMessageClicked(context, "not json");
		assertEquals(2L, helper.getUnClickedMessagesCount(context));

		// Here the message is passed as a JSON string; further down it is passed as a JSONObject,
		// and both forms mark exactly one row.
		helper.trackMessageClicked(context, array.getJSONObject(0).toString());
		assertEquals(1L, helper.getUnClickedMessagesCount(context));
		// Index 0 is the promo row, because fetches come back in id order.
		assertTrue(helper.fetchAllMessages(context).get(0).isClicked());

		helper.trackMessageClicked(context, array.getJSONObject(1));
		assertEquals(0L, helper.getUnClickedMessagesCount(context));
	}

	@Test
	public void deleteMessageRemovesIt() throws Exception {
		// Deleting the first serialised message, promo, leaves only news.
		helper.deleteMessage(context, serialisedMessages().getJSONObject(0).toString());

		List<InboxMessage> left = helper.fetchAllMessages(context);
		assertEquals(1, left.size());
		assertEquals("news", left.get(0).getTag());
	}

	/**
	 * Collects whatever the listener receives for the tag; it fails if nothing arrives.
	 */
	private List<InboxMessage> fetchAsync(String tag) throws Exception {
		List<InboxMessage> received = new ArrayList<>();
		// A one-element array, so the lambda can set the flag.
		boolean[] called = {false};
		MoEInboxHelper.getInstance().fetchMessagesByTag(context, tag, messages -> {
			// Fails if the listener runs off the main thread.
			assertEquals(Looper.getMainLooper(), Looper.myLooper());
			received.addAll(messages);
			called[0] = true;
		});
		// Allows up to 500 rounds of 10 ms, about five seconds, and idles the main looper each
		// round so the posted callback can run.
		for (int i = 0; i < 500 && !called[0]; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("listener not called", called[0]);
		return received;
	}

	@Test
	public void asyncFetchByTagHandsMessagesToListener() throws Exception {
		List<InboxMessage> promo = fetchAsync("promo");
		assertEquals(1, promo.size());
		assertEquals("Sale", promo.get(0).getPayload().getString("title"));

		// A blank tag returns both rows, so a blank tag means no filter.
		assertEquals(2, fetchAsync(" ").size());
	}
}
