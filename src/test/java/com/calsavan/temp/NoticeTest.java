/*
 * Drives the notices screen for a customer whose back end already counts notice 1 as read. The
 * new-notice badge on the order screen opens the list, and each expanded row records a read until
 * none are left and the badge goes. A second test opens the manual from the drawer and checks that
 * the page it loads carries the app and the customer in its query.
 */
package com.calsavan.temp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.util.List;

public class NoticeTest extends AppTest {
	@Test
	public void expandingEachUnreadNoticeMarksItReadAndTheBadgeGoesWhenAllAreRead() {
		// With notice 1 already read, two of the three notices are unread, so both must be
		// expanded before the flag and the badge turn off.
		backEnd.customer(1).readNotices.add(1);
		returningCustomer(HONG);
		ActivityOrderRequest order = startApp(ActivityOrderRequest.class);
		host.waitFor(() -> appMgr().m_is_notice_new_show);
		assertEquals(View.VISIBLE, order.findViewById(R.id.iv_new_notice).getVisibility());

		order.findViewById(R.id.iv_new_notice).performClick();
		ActivityNoticeEvent notices = host.waitForScreen(ActivityNoticeEvent.class);
		// The wait needs all three titles to be bound before the list is compared in order.
		host.waitFor(() -> MileageTest.rows(notices, R.id.lv_notice_event, R.id.tv_notice_event_title).size() == 3);
		assertEquals(List.of("추천 이벤트", "카드 결제 안내", "서비스 이용 안내"),
				MileageTest.rows(notices, R.id.lv_notice_event, R.id.tv_notice_event_title));

		View first = expand(notices, 0);
		assertEquals(View.VISIBLE, first.findViewById(R.id.lay_content_view).getVisibility());
		assertTrue(((TextView) first.findViewById(R.id.tv_notice_event_text)).getText().toString().startsWith("앱을 추천하신 분께"));
		// Expanding row 0 records notice 3, so the list runs from the highest id down. Notice 2 is
		// still unread at this point, so the flag and the badge stay.
		host.waitFor(() -> backEnd.customer(1).readNotices.contains(3));
		host.settle();
		assertTrue(appMgr().m_is_notice_new_show);
		assertEquals(View.VISIBLE, notices.findViewById(R.id.iv_new_notice).getVisibility());

		expand(notices, 1);
		// Row 1 is notice 2, the last unread one, and expanding it clears the flag and hides the
		// badge on the notices screen as well.
		host.waitFor(() -> !appMgr().m_is_notice_new_show);
		assertTrue(backEnd.customer(1).readNotices.contains(2));
		assertEquals(View.GONE, notices.findViewById(R.id.iv_new_notice).getVisibility());
	}

	@Test
	public void manualShowsTheLoginsPageForTheCustomer() {
		returningCustomer(HONG);
		ActivityOrderRequest order = startApp(ActivityOrderRequest.class);
		ListView drawer = order.findViewById(R.id.drawer_list);
		// Drawer position 2 leads to the manual; the adapter builds a view only so that
		// performItemClick has one, with the id equal to the position.
		drawer.performItemClick(drawer.getAdapter().getView(2, null, drawer), 2, 2);
		WebView web = host.waitForScreen(ActivityManual.class).findViewById(R.id.wv_notice_event);
		assertEquals("http://www.appserver.example/AppXml/manual.html?app=temp&customer=1", shadowOf(web).getLastLoadedUrl());
	}

	/** Taps the title of the notice row at the position; returns the row. */
	private View expand(ActivityNoticeEvent screen, int position) {
		ListView list = screen.findViewById(R.id.lv_notice_event);
		// A fresh row view from the adapter is used, so the expanded content is checked on the
		// returned view and not on one in the list.
		View row = list.getAdapter().getView(position, null, list);
		row.findViewById(R.id.lay_title_view).performClick();
		return row;
	}
}
