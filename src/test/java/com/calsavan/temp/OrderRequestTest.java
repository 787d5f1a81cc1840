/*
 * Exercises placing an order. The device's GPS fix becomes the start address, the place search
 * screen fills in the start and the destination, the map shows the route and nearby drivers, and
 * the pay dialog submits the order to the back end. deviceAt() feeds a fix through the shadow
 * location manager, search() and pickFirst() drive the search screen, and field() reads the map
 * object's private lists by reflection. readyToOrder() sets up the state most tests share: a
 * returning customer at a known spot with home as the destination.
 */
package com.calsavan.temp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calsavan.manager.ConfigManager;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import stubs.BackEnd;

/** Requesting an order (ActivityOrderRequest), picking places (ActivitySearchArv) and the location service. */
public class OrderRequestTest extends AppTest {
    /** The seed customer 김영희 (customer 2): a card on file. */
    private static final String KIM = "01055556666";

    /** The device's GPS reports a fix here. */
    private void deviceAt(double lat, double lng) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(10);
        // The fix carries the current wall-clock time and a 10 m accuracy.
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Types a query on ActivitySearchArv and presses its search button. */
    private ActivitySearchArv search(String query) {
        // The screen is awaited first, because the tap that opens it goes through the looper.
        ActivitySearchArv search = host.waitForScreen(ActivitySearchArv.class);
        ((EditText) search.findViewById(R.id.et_search_arv)).setText(query);
        search.findViewById(R.id.bt_searcharv).performClick();
        return search;
    }

    /** Picks the first result of a list (row 0 is its header), waits for the map centre's address, confirms. */
    private void pickFirst(ActivitySearchArv search, int listId) {
        ListView list = search.findViewById(listId);
        // Row 0 is a header, so the list must be visible and hold more than one row before row 1
        // can be picked.
        host.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() > 1);
        list.getAdapter().getView(1, null, list).findViewById(R.id.bt_searcharv_set).performClick();
        // The label is read before the pick, so the next wait can tell when the address for the
        // new map centre has replaced it.
        String picked = text(search, R.id.tv_popup_smemo);
        host.waitFor(() -> !text(search, R.id.tv_popup_smemo).equals(picked));
        // Confirming the place returns it to the order screen.
        search.findViewById(R.id.tv_set_arv).performClick();
        host.settle();
    }

    /** The map stand-in keeps what it shows in package-private fields. */
    private static Object field(Object o, String name) {
        try {
            // getDeclaredField searches only the object's own class and not its superclasses; a
            // missing field or a failed access becomes an AssertionError that fails the test.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Marker> markers(ActivityOrderRequest order) {
        // Reads the order screen's map object and then that object's list of markers.
        return (List<Marker>) field(field(order, "m_google_map"), "m_markers");
    }

    /** At 중앙로역 with home stored at 수성못: the order screen shows the start's address; home is the destination. */
    private ActivityOrderRequest readyToOrder(String phone) {
        // The fix is set before the app starts, so the first start address shown is the one for
        // this spot.
        deviceAt(35.8711, 128.5942);
        returningCustomer(phone);
        ConfigManager conf = ConfigManager.getInstance(app);
        // Home is written to the config before startup, so the home button has a stored place to
        // use.
        conf.set(R.string.key_home_lat, 35.8283);
        conf.set(R.string.key_home_lng, 128.6176);
        conf.set(R.string.key_home_memo, "우리집");
        ActivityOrderRequest order = startApp(ActivityOrderRequest.class);
        host.waitFor(() -> text(order, R.id.tv_order_smemo).equals("대구 중구 남일동 130"));
        // The home button fills the destination with the stored label at once.
        order.findViewById(R.id.lay_req_home).performClick();
        assertEquals("우리집", text(order, R.id.tv_order_dmemo));
        return order;
    }

    @Test
    public void cashOrderFromSearchedStartAndDestinationLandsOnProgress() {
        deviceAt(35.8711, 128.5942);
        returningCustomer(HONG);
        ActivityOrderRequest order = startApp(ActivityOrderRequest.class);
        host.waitFor(() -> text(order, R.id.tv_order_smemo).equals("대구 중구 남일동 130"));

        order.findViewById(R.id.tv_order_start_point).performClick();
        // The station query is answered in lv_search_arv_list_google, and the picked start shows
        // as the short address of the map centre.
        pickFirst(search("동대구역"), R.id.lv_search_arv_list_google);
        assertEquals("신암동294", text(order, R.id.tv_order_smemo));

        order.findViewById(R.id.tv_order_destination).performClick();
        ListView favourites = host.waitForScreen(ActivitySearchArv.class).findViewById(R.id.lv_search_arv_list_default);
        assertEquals(1, favourites.getAdapter().getCount());    // the start just picked
        // The toast count is taken before the search, so the two toasts from the two tries can be
        // counted from it.
        int toasts = ShadowToast.shownToastCount();
        ActivitySearchArv search = search("없는곳");
        // no match: the address search is retried once with 대구, and each try ends with the place search
        host.waitFor(() -> ShadowToast.shownToastCount() == toasts + 2);
        // After both tries, both result lists stay hidden and the last toast is the empty-list
        // message.
        assertEquals(app.getString(R.string.empty_list), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, search.findViewById(R.id.lv_search_arv_list_google).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.lv_search_arv_list_daum).getVisibility());
        // This query is answered in lv_search_arv_list_daum rather than the first list.
        pickFirst(search("수성못"), R.id.lv_search_arv_list_daum);
        assertEquals("두산동512", text(order, R.id.tv_order_dmemo));

        // the route (start and destination are far apart) and the drivers near the start
        host.waitFor(() -> markers(order).stream().anyMatch(m -> m.getTitle().endsWith("호 기사님")));
        assertEquals(1, ((List<?>) field(field(order, "m_google_map"), "m_polylines")).size());
        assertTrue(markers(order).stream().anyMatch(m -> m.getTitle().equals("도착지")));

        order.findViewById(R.id.lay_order_request).performClick();
        // Choosing cash places the order and opens the progress screen; the back end then holds
        // both picked memos and pay type 0.
        host.waitForScreen(DialogPayTypeNew.class).findViewById(R.id.lay_dlg_pay_money).performClick();
        host.waitForScreen(ActivityOrderProgress.class);
        BackEnd.Order placed = backEnd.currentOrder(1);
        assertEquals("신암동294", placed.smemo);
        assertEquals("두산동512", placed.dmemo);
        assertEquals(0, placed.payType);
    }

    @Test
    public void homePressedBeforeTheMapIsReadyIsDrawnOnceItIs() {
        readyToOrder(HONG);
        // the order screen opens again, and home is pressed before its map has come
        ActivityOrderRequest order = Robolectric.buildActivity(ActivityOrderRequest.class).create().start().resume().get();
        assertNull(field(order, "m_google_map"));
        order.findViewById(R.id.lay_req_home).performClick();
        assertEquals("우리집", text(order, R.id.tv_order_dmemo));
        // Settling lets the map arrive, and the destination marker must then be drawn for the home
        // chosen earlier.
        host.settle();
        assertTrue(markers(order).stream().anyMatch(m -> m.getTitle().equals("도착지")));
    }

    @Test
    public void submittingWhileAnOrderExistsReadsThatOrder() {
        ActivityOrderRequest order = readyToOrder(HONG);
        order.findViewById(R.id.lay_order_request).performClick();
        DialogPayTypeNew pay = host.waitForScreen(DialogPayTypeNew.class);
        // While the pay dialog is open, order 1003 of customer 1 moves to state 2, so the submit
        // meets an order that is already in flight.
        backEnd.setOrderState(1003, 2);     // meanwhile the call centre took his call
        pay.findViewById(R.id.lay_dlg_pay_money).performClick();
        host.waitForScreen(ActivityOrderProgress.class);
        assertEquals("이미 접수된 오더가 있습니다.", ShadowToast.getTextOfLatestToast());
        // Three seconds later the app must still be on progress, with 1003 as the current order
        // and no order 1005 in the back end.
        host.advance(Duration.ofSeconds(3));     // it stays there: the order is the one in flight
        assertTrue(host.top() instanceof ActivityOrderProgress);
        assertEquals(1003, backEnd.currentOrder(1).id);
        assertNull(backEnd.order(1005));
    }

    @Test
    public void cardOrderWithoutEmailAsksForOne() {
        // An empty e-mail is what makes a card payment ask for an address.
        backEnd.customer(2).email = "";
        ActivityOrderRequest order = readyToOrder(KIM);
        // The dialog already showing after startup must not block the order button.
        assertTrue(appMgr().m_dlg_def.isShowing());     // her card is under the old merchant: the card notice
        order.findViewById(R.id.lay_order_request).performClick();
        host.waitForScreen(DialogPayTypeNew.class).findViewById(R.id.lay_dlg_pay_card).performClick();
        DialogDefault prompt = host.waitForScreen(DialogDefault.class);
        assertEquals("이메일 등록", text(prompt, R.id.tv_dlg_title));
        // No order is placed while the e-mail is missing.
        assertNull(backEnd.currentOrder(2));

        ((EditText) prompt.findViewById(R.id.et_dlg_input)).setText("kim@example.com");
        prompt.findViewById(R.id.btn_dlg_ok).performClick();
        host.waitFor(() -> "이메일이 등록되었습니다.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("kim@example.com", backEnd.customer(2).email);
        // Once the e-mail is stored, the same card choice goes through and the order gets pay type
        // 1.
        order.findViewById(R.id.lay_order_request).performClick();
        host.waitForScreen(DialogPayTypeNew.class).findViewById(R.id.lay_dlg_pay_card).performClick();
        host.waitForScreen(ActivityOrderProgress.class);
        assertEquals(1, backEnd.currentOrder(2).payType);
    }

    @Test
    public void locationServiceTurnsANewFixIntoTheStartAddress() {
        returningCustomer(HONG);
        ActivityOrderRequest order = startApp(ActivityOrderRequest.class);
        host.settle();
        // With no fix yet, the start field shows the prompt label.
        assertEquals(order.getString(R.string.label_order_pick_up_set), text(order, R.id.tv_order_smemo));

        // A fix that arrives after startup reaches the location service. The service replaces the
        // start field with the short address and stores the full road address in the shared data.
        deviceAt(35.8793, 128.6286);
        host.waitFor(() -> text(order, R.id.tv_order_smemo).equals("대구 동구 신암동 294"));
        assertEquals(" 대구광역시 동구 동대구로 550", data().Locate.itemLocate.getText());
    }
}
