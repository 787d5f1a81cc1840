/*
 * Runs the check-point flow end to end for the returning seed customer, starting at the order
 * screen with a simulated GPS fix. It opens the list, adds a point through the type dialog, views
 * an older point and the new one, comments, likes twice and deletes, checking both the screens and
 * the point the back end stored. Each step waits with host.waitFor for replies, and host.quiet
 * lets traffic settle before the next screen is opened or left.
 */
package com.calsavan.temp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calsavan.common.Util;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import stubs.BackEnd;

public class CheckPointTest extends AppTest {
    /** 반월당역 (stubs/data/places.tsv): where the phone says it is. */
    private static final double LAT = 35.8580, LON = 128.5935;

    @Test
    public void customerReportsACheckPointThenCommentsLikesAndDeletesIt() {
        // Stores the number and marks set-up done, so startApp reaches the order screen without
        // the first-run screens.
        returningCustomer(HONG);
        ActivityOrderRequest order = startApp(ActivityOrderRequest.class);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(LAT);
        here.setLongitude(LON);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        // Waiting for the street text confirms the address lookup for the fix is done; its trimmed
        // form is later compared with the stored title and the row.
        host.waitFor(() -> data().Locate.itemLocate.getText().contains("달구벌대로 2100"));
        String address = data().Locate.itemLocate.getText().trim();

        // The order screen's check-point button (홍길동 has made calls) opens the list: the one current point.
        order.findViewById(R.id.lay_order_check_point_add).performClick();
        ActivityMapCheckPointAdd points = host.waitForScreen(ActivityMapCheckPointAdd.class);
        ListView list = points.findViewById(R.id.lv_check_point_add);
        TextView count = points.findViewById(R.id.tv_title_check_point_cnt);
        host.waitFor(() -> list.getAdapter().getCount() == 1);
        // One row but "2건": the count is the customer's report total from the login, not the list
        // size.
        assertEquals("2건", count.getText().toString());

        // Add: pick the first type (음주단속); the point is stored here and listed first.
        points.findViewById(R.id.btn_check_point_add).performClick();
        DialogMarkerAdd types = host.waitForScreen(DialogMarkerAdd.class);
        ListView lv_types = types.findViewById(R.id.lv_marker);
        // Row 0 selects type 0, whose label becomes the memo.
        lv_types.performItemClick(lv_types.getChildAt(0), 0, 0);
        host.waitFor(() -> "족보가 등록되었습니다.".equals(alertText()));
        host.waitFor(() -> list.getAdapter().getCount() == 2);
        BackEnd.Point pt = backEnd.point(4);
        assertEquals(1, pt.customerId);
        assertEquals(0, pt.type);
        assertEquals("음주단속", pt.memo);
        assertEquals(address, pt.title);
        // The coordinates go through the same Util conversions that onSendPointAdd applies before
        // sending.
        assertEquals(Util.getLatitude(LAT), pt.lat);
        assertEquals(Util.getLongitude(LON), pt.lon);
        // Raised from 2 by the add reply, before the reloaded list is checked.
        assertEquals("3건", count.getText().toString());
        host.quiet();

        // The older point, second in the list: tapping the one marker its map shows keeps it selected.
        list.getChildAt(1).performClick();
        ActivityMapCheckPointSet older = host.waitForScreen(ActivityMapCheckPointSet.class);
        TextView memo = older.findViewById(R.id.tv_check_point_type);
        assertEquals("중앙로역 앞 음주단속 중입니다.", memo.getText().toString());
        Object map = ReflectionHelpers.getField(older, "m_google_map");
        List<Marker> shown = ReflectionHelpers.getField(map, "m_markers");
        // The map object's marker list and click listener are read by reflection, since the test
        // cannot tap the map; tapping the one marker must leave the memo unchanged.
        ReflectionHelpers.<GoogleMap.OnMarkerClickListener>getField(map, "m_marker_click_listener").onMarkerClick(shown.get(0));
        assertEquals("중앙로역 앞 음주단속 중입니다.", memo.getText().toString());
        host.quiet();
        host.back();
        host.waitForScreen(ActivityMapCheckPointAdd.class);
        host.quiet();

        // Back on the list, onResume has reloaded it, and row 0 is the new point.
        View row = list.getChildAt(0);
        assertEquals(address, ((TextView) row.findViewById(R.id.tv_check_point_address)).getText().toString());

        // Its detail: no comments, no likes yet, and the owner may delete it.
        row.performClick();
        ActivityMapCheckPointSet detail = host.waitForScreen(ActivityMapCheckPointSet.class);
        TextView up = detail.findViewById(R.id.tv_check_point_up);
        host.waitFor(() -> up.getText().toString().equals("추천 0"));
        assertEquals("음주단속", ((TextView) detail.findViewById(R.id.tv_check_point_type)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.lay_check_point_del_parent).getVisibility());

        // An empty comment is not sent.
        EditText comment = detail.findViewById(R.id.et_check_point_comment);
        detail.findViewById(R.id.btn_check_point_comment).performClick();
        // settle is used instead of waitFor because no reply is expected; the alert appears and
        // nothing is stored.
        host.settle();
        assertEquals("댓글을 입력해주세요.", alertText());
        assertTrue(pt.comments.isEmpty());

        comment.setText("단속 끝났어요");
        detail.findViewById(R.id.btn_check_point_comment).performClick();
        ListView comments = detail.findViewById(R.id.lv_check_point_comment);
        host.waitFor(() -> comments.getAdapter().getCount() == 1);
        assertEquals("댓글1", ((TextView) detail.findViewById(R.id.tv_check_point_comment_cnt)).getText().toString());
        assertEquals("단속 끝났어요", pt.comments.get(0).get("Comment"));

        // A like counts once; the second is refused by the back end and its reason shown.
        detail.findViewById(R.id.lay_check_point_up).performClick();
        host.waitFor(() -> up.getText().toString().equals("추천 1"));
        // Likes are keyed by customer id, here customer 1.
        assertEquals(Integer.valueOf(1), pt.likes.get(1));
        detail.findViewById(R.id.lay_check_point_up).performClick();
        host.waitFor(() -> "이미 좋아요를 누르신 족보입니다.".equals(alertText()));
        assertEquals("추천 1", up.getText().toString());
        // A size of 1 shows the refused second like was not stored.
        assertEquals(1, pt.likes.size());

        // Delete it; back on the list it is gone and the customer's count is down again.
        detail.findViewById(R.id.lay_check_point_del).performClick();
        host.waitFor(() -> "족보가 삭제되었습니다.".equals(alertText()));
        assertNull(backEnd.point(4));
        // Lowered by the detail screen when the delete succeeds.
        assertEquals(2, data().m_obj_login.nCheckPoint);
        host.back();
        // The reload on resume leaves one row, and onSetCount shows the lowered count.
        host.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(points, host.top());
        assertEquals("2건", count.getText().toString());
    }

    /**
     * Returns null when no dialog is showing, so waitFor keeps polling until the expected message
     * appears.
     */
    private static String alertText() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
    }
}
