/*
 * Covers the recommend features. An SMS recommendation downloads a share image before it opens the
 * messaging app, and the contacts screen lists and filters contacts, shares through the web or the
 * chat app, and lists past recommendations. The gift dialog's offer depends on the customer.
 * holdBackgroundTasks() blocks AsyncTask's serial executor, so a test can see the app before the
 * download ends; Contacts answers every query with three fixed rows.
 */
package com.calsavan.temp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class RecommendTest extends AppTest {
	@Test
	public void smsRecommendationIsCountedAndOpensTheMessagingAppWithTheShareImage() {
		returningCustomer(HONG);
		ActivityOrderRequest order = startApp(ActivityOrderRequest.class);
		// The SMS counter starts at 0건 and must read 1건 once the recommendation has been counted.
		assertEquals("0건", ((TextView) order.findViewById(R.id.tv_recommend_sms)).getText().toString());

		// the share image downloads off the main thread (here held back): the screen goes on meanwhile
		CountDownLatch download = holdBackgroundTasks();
		order.findViewById(R.id.iv_kakao_send).performClick();
		host.waitForScreen(DialogRecommendType.class).findViewById(R.id.btn_dlg_recommend_sms).performClick();
		host.waitForScreen(ActivityOrderRequest.class);
		// No outside intent yet: the messaging app opens only after the download ends.
		assertTrue(host.outside.isEmpty());
		// Releasing the latch lets the queued download run; quiet then waits for it and for the
		// intent that follows.
		download.countDown();
		host.quiet();
		Intent mms = host.outside.get(host.outside.size() - 1);
		assertEquals("vnd.android-dir/mms-sms", mms.getType());
		assertEquals(data().m_obj_login.SMSRecommender, mms.getStringExtra("sms_body"));
		// The image is written under external storage as coop/coop.jpg before the intent goes out.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "coop/coop.jpg").length() > 0);

		// One second on, the counter has gone up, and the back end then records one MMS for
		// customer 1.
		host.advance(Duration.ofSeconds(1));
		assertEquals("1건", ((TextView) order.findViewById(R.id.tv_recommend_sms)).getText().toString());
		host.waitFor(() -> backEnd.customer(1).mms == 1);
	}

	@Test
	public void recommendScreenListsAndFiltersContactsSharesByKakaoTalkAndListsRecommendations() {
		// Registers Contacts under the contacts authority, so the screen's phone query gets the
		// three fixed rows in that order.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		returningCustomer(HONG);
		startApp(ActivityOrderRequest.class);
		ActivityRecommend screen = (ActivityRecommend) host.launch(new Intent(app, ActivityRecommend.class));
		assertEquals(List.of("김민수", "박지영", "이서준"), MileageTest.rows(screen, R.id.lv_recommend, R.id.tv_recommend_name));
		// a checked row, recycled for another contact, shows that contact's check
		ListView contacts = screen.findViewById(R.id.lv_recommend);
		View row = contacts.getAdapter().getView(0, null, contacts);
		// Row 0 is checked, then its view is reused for row 1, which must come out unchecked;
		// reusing the view for row 0 again must bring the check back.
		row.performClick();
		row = contacts.getAdapter().getView(1, row, contacts);
		assertFalse(((CheckBox) row.findViewById(R.id.chbox_recommend)).isChecked());
		assertTrue(((CheckBox) contacts.getAdapter().getView(0, row, contacts).findViewById(R.id.chbox_recommend)).isChecked());
		((EditText) screen.findViewById(R.id.et_search)).setText("3333");
		assertEquals(List.of("박지영"), MileageTest.rows(screen, R.id.lv_recommend, R.id.tv_recommend_name));

		// without KakaoTalk the web share opens once, in the browser's Custom Tab
		ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("https");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
		ComponentName tabs = new ComponentName("com.example.browser", "com.example.browser.Tabs");
		shadowOf(app.getPackageManager()).addServiceIfNotPresent(tabs);
		shadowOf(app.getPackageManager()).addIntentFilterForService(tabs, new IntentFilter("android.support.customtabs.action.CustomTabsService"));
		screen.findViewById(R.id.lay_recommend_send).performClick();
		host.settle();
		// Exactly one outside intent goes out, and it is aimed at the browser package.
		assertEquals(1, host.outside.size());
		assertEquals("com.example.browser", host.outside.get(0).getPackage());

		PackageInfo talk = new PackageInfo();
		talk.packageName = "com.kakao.talk";
		// Once the chat app's package is installed, the same button sends an intent to that
		// package whose template_json carries the recommender text.
		shadowOf(app.getPackageManager()).installPackage(talk);
		screen.findViewById(R.id.lay_recommend_send).performClick();
		host.settle();
		Intent share = host.outside.get(host.outside.size() - 1);
		assertEquals("com.kakao.talk", share.getPackage());
		assertTrue(share.getData().getQueryParameter("template_json").contains(data().m_obj_login.SMSRecommender));

		screen.findViewById(R.id.tv_recommend_change).performClick();
		// The recommendations come from the back end, two names for customer 1.
		host.waitFor(() -> MileageTest.rows(screen, R.id.lv_recommend_out, R.id.tv_recommend_item_name).size() == 2);
		assertEquals(List.of("이름 : 김철수", "이름 : 이영수"), MileageTest.rows(screen, R.id.lv_recommend_out, R.id.tv_recommend_item_name));
	}

	@Test
	public void giftIsOfferedOnlyInTheFirst93DaysAndTheRecommendPickerSendsTheImageByMms() {
		returningCustomer(HONG);     // calls made, no gift, joined 120 days ago
		startApp(ActivityOrderRequest.class);
		DialogFreebies gift = (DialogFreebies) host.launch(new Intent(app, DialogFreebies.class));
		// For customer 1, who is past the 93-day window, the button offers the recommend event;
		// tapping it opens the picker and requests no gift.
		assertEquals("추천하기 이벤트 참여하기", ((TextView) gift.findViewById(R.id.btn_dlg_ok)).getText().toString());
		gift.findViewById(R.id.btn_dlg_ok).performClick();
		host.waitForScreen(DialogRecommendType.class);
		host.quiet();
		assertEquals(0, backEnd.customer(1).freebies);

		CountDownLatch download = holdBackgroundTasks();
		// The SMS choice closes the gift dialog before the held download lets the MMS intent out.
		host.top().findViewById(R.id.btn_dlg_recommend_sms).performClick();
		host.settle();
		assertTrue(gift.isFinishing());
		assertTrue(host.outside.isEmpty());
		download.countDown();
		host.quiet();
		assertEquals("vnd.android-dir/mms-sms", host.outside.get(host.outside.size() - 1).getType());
	}

	/** Holds back the app's background tasks (AsyncTask's serial executor) until released, 10 s at most. */
	private static CountDownLatch holdBackgroundTasks() {
		// A single task on the serial executor waits on the latch, and every task queued after it
		// waits as well. The 10 s timeout frees the executor if a test never counts the latch
		// down.
		CountDownLatch release = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				release.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				// Restores the interrupt flag rather than dropping it.
				Thread.currentThread().interrupt();
			}
		});
		return release;
	}

	@Test
	public void giftIsRequestedOnceThenTheButtonOpensTheRecommendPicker() {
		// Customer 2 can still ask for the gift: the first OK requests it once and confirms in an
		// alert, and a second opening offers the picker instead.
		returningCustomer("01055556666");
		startApp(ActivityOrderRequest.class);
		DialogFreebies gift = (DialogFreebies) host.launch(new Intent(app, DialogFreebies.class));
		gift.findViewById(R.id.btn_dlg_ok).performClick();
		host.waitFor(() -> gift.isFinishing());
		assertEquals(1, backEnd.customer(2).freebies);
		assertEquals("사은품 신청이 접수되었습니다.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		host.launch(new Intent(app, DialogFreebies.class)).findViewById(R.id.btn_dlg_ok).performClick();
		host.waitForScreen(DialogRecommendType.class);
	}

	/** The phone's contacts, as the contacts provider answers a query on its phone numbers. */
	public static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Values are laid out as name then number in the caller's projection; selection,
			// arguments and sort are ignored, so any filtering is done by the screen.
			MatrixCursor c = new MatrixCursor(projection);
			c.addRow(new Object[] { "김민수", "010-1111-2222" });
			c.addRow(new Object[] { "박지영", "010-3333-4444" });
			c.addRow(new Object[] { "이서준", "010-5555-7777" });
			return c;
		}

		/**
		 * The other operations do nothing, since the tests only query.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}
}
