package com.calsavan.temp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;
import java.util.List;

public class RecommendTest extends AppTest {
	@Test
	public void smsRecommendationIsCountedAndOpensTheMessagingAppWithTheShareImage() {
		returningCustomer(HONG);
		ActivityOrderRequest order = startApp(ActivityOrderRequest.class);
		assertEquals("0건", ((TextView) order.findViewById(R.id.tv_recommend_sms)).getText().toString());

		order.findViewById(R.id.iv_kakao_send).performClick();
		host.waitForScreen(DialogRecommendType.class).findViewById(R.id.btn_dlg_recommend_sms).performClick();
		host.waitForScreen(ActivityOrderRequest.class);
		Intent mms = host.outside.get(host.outside.size() - 1);
		assertEquals("vnd.android-dir/mms-sms", mms.getType());
		assertEquals(data().m_obj_login.SMSRecommender, mms.getStringExtra("sms_body"));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "coop/coop.jpg").length() > 0);

		host.advance(Duration.ofSeconds(1));
		assertEquals("1건", ((TextView) order.findViewById(R.id.tv_recommend_sms)).getText().toString());
		host.waitFor(() -> backEnd.customer(1).mms == 1);
	}

	@Test
	public void recommendScreenListsAndFiltersContactsSharesByKakaoTalkAndListsRecommendations() {
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		returningCustomer(HONG);
		startApp(ActivityOrderRequest.class);
		ActivityRecommend screen = (ActivityRecommend) host.launch(new Intent(app, ActivityRecommend.class));
		assertEquals(List.of("김민수", "박지영", "이서준"), MileageTest.rows(screen, R.id.lv_recommend, R.id.tv_recommend_name));
		((EditText) screen.findViewById(R.id.et_search)).setText("3333");
		assertEquals(List.of("박지영"), MileageTest.rows(screen, R.id.lv_recommend, R.id.tv_recommend_name));

		PackageInfo talk = new PackageInfo();
		talk.packageName = "com.kakao.talk";
		shadowOf(app.getPackageManager()).installPackage(talk);
		screen.findViewById(R.id.lay_recommend_send).performClick();
		host.settle();
		Intent share = host.outside.get(host.outside.size() - 1);
		assertEquals("com.kakao.talk", share.getPackage());
		assertTrue(share.getData().getQueryParameter("template_json").contains(data().m_obj_login.SMSRecommender));

		screen.findViewById(R.id.tv_recommend_change).performClick();
		host.waitFor(() -> MileageTest.rows(screen, R.id.lv_recommend_out, R.id.tv_recommend_item_name).size() == 2);
		assertEquals(List.of("이름 : 김철수", "이름 : 이영수"), MileageTest.rows(screen, R.id.lv_recommend_out, R.id.tv_recommend_item_name));
	}

	@Test
	public void giftIsRequestedOnceThenTheButtonOpensTheRecommendPicker() {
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
			MatrixCursor c = new MatrixCursor(projection);
			c.addRow(new Object[] { "김민수", "010-1111-2222" });
			c.addRow(new Object[] { "박지영", "010-3333-4444" });
			c.addRow(new Object[] { "이서준", "010-5555-7777" });
			return c;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}
}
