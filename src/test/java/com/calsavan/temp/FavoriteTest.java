/*
 * Runs the favourites screen end to end: a place found by the map search is added, then updated by
 * moving the map, then deleted, and a search with no match followed by Back stores nothing.
 * favorites() brings the app up for a returning customer and opens the favourites screen on top of
 * the order screen. The add and update buttons open ActivityMap, and its confirm returns to the
 * same favourites screen, so one ListView reference is checked across visits. Each step is checked
 * twice, once in the list on screen and once in the rows read back from the database through
 * stored().
 */
package com.calsavan.temp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calsavan.obj.objFavoritesLocation;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/**
 * Favourites (ActivityFavorite, kept in the local database) picked on the map screen ActivityMap.
 */
public class FavoriteTest extends AppTest {
    /** Nothing in the app opens the favourites screen, so it is launched once the app is up. */
    private ActivityFavorite favorites() {
        returningCustomer(HONG);
        startApp(ActivityOrderRequest.class);
        // Launched with no caller, so it sits on top of the order screen that startApp left
        // running.
        host.launch(new Intent(app, ActivityFavorite.class));
        return host.waitForScreen(ActivityFavorite.class);
    }

    /** Types the text into the map's search and runs until the reply is shown. */
    private ListView search(ActivityMap map, String text) {
        ListView list = map.findViewById(android.R.id.list);
        ((EditText) map.findViewById(R.id.et_search_memo)).setText(text);
        // The toast count is reset so that only a toast from this search can end the wait; an
        // earlier toast would end it at once.
        ShadowToast.reset();
        map.findViewById(R.id.btn_search_ok).performClick();
        // Either outcome ends the wait: a match shows the result list, and no match shows a toast
        // and leaves the list hidden.
        host.waitFor(() -> list.getVisibility() == View.VISIBLE || ShadowToast.shownToastCount() > 0);
        return list;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(ActivityMap map, int id) {
        return text(map.getWindow().getDecorView(), id);
    }

    private View row(ListView list, int position) {
        // The clock moves 100 ms first so the list lays out its rows; getChildAt only returns
        // children that are already laid out.
        host.advance(Duration.ofMillis(100));
        return list.getChildAt(position);
    }

    private List<objFavoritesLocation> stored() {
        // Reads straight from the app's database helper, so the checks cover what was saved and
        // not only what the list shows.
        return appMgr().m_db_open_helper.getItems();
    }

    @Test
    public void favouriteAddedFromAMapSearchThenUpdatedAndDeleted() {
        ActivityFavorite favorites = favorites();
        ListView rows = favorites.findViewById(R.id.lv_favorite);
        // No favourites are stored when the test starts.
        assertEquals(0, rows.getCount());

        favorites.findViewById(R.id.btn_favorite_add).performClick();
        ActivityMap map = host.waitForScreen(ActivityMap.class);
        ListView found = search(map, "동대구역");
        assertEquals(1, found.getCount());
        assertEquals("대구광역시 동구 동대구로 550", text(row(found, 0), R.id.tv_map_search).trim());
        found.performItemClick(row(found, 0), 0, 0);
        // Runs the pending item-click handling, which writes the picked address into the map's
        // result text.
        host.settle();
        assertEquals("대구광역시 동구 동대구로 550", text(map, R.id.tv_search_ret));
        map.findViewById(R.id.lay_map_favorite).performClick();
        host.waitForScreen(ActivityFavorite.class);

        // The list kept from the first visit is checked, so the favourites screen must be the same
        // instance, now holding the new row.
        assertEquals(1, rows.getCount());
        assertEquals("대구광역시 동구 동대구로 550", text(row(rows, 0), R.id.tv_addr));
        objFavoritesLocation saved = stored().get(0);
        // Coordinates are stored as strings, so they are parsed and compared with a 1e-9
        // tolerance.
        assertEquals(35.8793, Double.parseDouble(saved.m_favorites_lat), 1e-9);
        assertEquals(128.6286, Double.parseDouble(saved.m_favorites_lon), 1e-9);

        // Update: the map opens on the favourite; moved by hand, its centre's address is taken.
        row(rows, 0).findViewById(R.id.lay_item_favorite_update).performClick();
        map = host.waitForScreen(ActivityMap.class);
        host.settle();
        assertEquals("대구광역시 동구 동대구로 550", text(map, R.id.tv_search_ret));
        MapFragment fragment = (MapFragment) map.getFragmentManager().findFragmentById(R.id.map_search);
        // The camera is moved through the map object, as a drag by hand would move it, so the app
        // looks up the address of the new centre.
        fragment.getMapAsync(m -> m.moveCamera(CameraUpdateFactory.newCameraPosition(
                new CameraPosition.Builder().target(new LatLng(35.8711, 128.5942)).zoom(15).build())));
        // The lambda needs an effectively final variable, and map has been reassigned.
        ActivityMap moved = map;
        // Waits until the text is non-empty and no longer the old street, that is, until the
        // lookup for the new centre has answered.
        host.waitFor(() -> text(moved, R.id.tv_search_ret).length() > 0 && !text(moved, R.id.tv_search_ret).contains("동대구로"));
        assertEquals("대구 중구 남일동 130", text(map, R.id.tv_search_ret));
        map.findViewById(R.id.lay_map_favorite).performClick();
        host.waitForScreen(ActivityFavorite.class);

        assertEquals(1, stored().size());
        // Still one row with the same id, so the update edited the existing favourite instead of
        // adding another.
        assertEquals(saved.m_id, stored().get(0).m_id);
        assertEquals("대구 중구 남일동 130", stored().get(0).m_favorites_address);
        assertEquals(35.8711, Double.parseDouble(stored().get(0).m_favorites_lat), 1e-9);
        assertEquals("대구 중구 남일동 130", text(row(rows, 0), R.id.tv_addr));

        row(rows, 0).findViewById(R.id.lay_item_favorite_del).performClick();
        // Runs the delete click; the database and the list must both be empty afterwards.
        host.settle();
        assertEquals(0, stored().size());
        assertEquals(0, rows.getCount());
    }

    @Test
    public void searchWithoutMatchThenBackLeavesFavouritesAlone() {
        ActivityFavorite favorites = favorites();
        favorites.findViewById(R.id.btn_favorite_add).performClick();
        ActivityMap map = host.waitForScreen(ActivityMap.class);

        ListView found = search(map, "없는동네 999번지");
        // A search with no match shows the empty_list toast and leaves the result list hidden with
        // no rows.
        assertEquals(app.getString(R.string.empty_list), ShadowToast.getTextOfLatestToast());
        assertEquals(0, found.getCount());
        assertEquals(View.GONE, found.getVisibility());
        // Nothing chosen yet (no current location here): the confirm is refused.
        map.findViewById(R.id.lay_map_favorite).performClick();
        host.settle();
        assertEquals("위치를 선택해 주세요.", ShadowToast.getTextOfLatestToast());
        // The refused confirm leaves the map on top.
        assertTrue(host.top() == map);

        // A place picked and then left by Back is not stored.
        found = search(map, "수성못");
        found.performItemClick(row(found, 0), 0, 0);
        host.settle();
        assertEquals("대구광역시 수성구 무학로 42", text(map, R.id.tv_search_ret));
        // Back finishes the map without a confirm, so the place picked there is never stored.
        host.back();
        assertTrue(host.top() instanceof ActivityFavorite);
        assertEquals(0, stored().size());
        assertEquals(0, ((ListView) favorites.findViewById(R.id.lv_favorite)).getCount());
    }
}
