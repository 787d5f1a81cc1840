/*
 * Checks the mileage screen, which is opened from drawer item 1 of the order screen. The first
 * test filters the mileage list with three check boxes and then widens its date range with the
 * date picker. The second test follows a bank withdrawal through three refused requests to one
 * that is accepted. Results are read through rows(), which builds each row from the list's
 * adapter, and refusals are read from the latest alert's message. The back end's record of each
 * customer shows what was actually received.
 */
package com.calsavan.temp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

public class MileageTest extends AppTest {
	@Test
	public void mileageListShowsTheEntriesOfTheChosenDates() {
		// Adds an entry dated two days ago, in yyyy-MM-dd HH:mm, so the list has a recent use of
		// -1000.
		backEnd.addMileage(1, LocalDateTime.now().minusDays(2).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")), -1000, "콜 요금 사용");
		ActivityMileage mileage = openMileage();
		assertEquals("27,000p", text(mileage, R.id.tv_mile_check_money));
		// The last month: the entries of 12, 10, 3 and 2 days ago, newest first; 40 and 90 days ago are left out.
		List<String> month = List.of("콜 요금 사용", "추천 적립", "추천 이벤트 적립", "운행 적립");
		assertEquals(month, rows(mileage, R.id.lv_mileage, R.id.tv_item_mile_memo));
		// After this tap only the newly added entry is listed.
		mileage.findViewById(R.id.cb_mile_bank_out).performClick();
		assertEquals(List.of("콜 요금 사용"), rows(mileage, R.id.lv_mileage, R.id.tv_item_mile_memo));
		mileage.findViewById(R.id.cb_mile_use).performClick();
		// After the next tap the other three entries of the month are listed, in the same order.
		assertEquals(month.subList(1, 4), rows(mileage, R.id.lv_mileage, R.id.tv_item_mile_memo));
		mileage.findViewById(R.id.cb_mile_save).performClick();

		mileage.findViewById(R.id.tv_prev_date).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		LocalDate from = LocalDate.now().minusDays(100);
		// DatePickerDialog counts months from 0, hence the -1.
		picker.updateDate(from.getYear(), from.getMonthValue() - 1, from.getDayOfMonth());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Moving the start date back 100 days reloads the list from the back end; the wait lasts
		// until the six entries of that range are listed.
		host.waitFor(() -> rows(mileage, R.id.lv_mileage, R.id.tv_item_mile_memo).size() == 6);
		// The list runs newest first, so the oldest entry is last, at index 5.
		assertEquals("가입 축하 적립", rows(mileage, R.id.lv_mileage, R.id.tv_item_mile_memo).get(5));
	}

	@Test
	public void bankOutIsCheckedThenRequestedAndListed() {
		openMileage().findViewById(R.id.btn_milage_bank_out).performClick();
		ActivityBankOut bank = host.waitForScreen(ActivityBankOut.class);
		// The bank spinner is filled by a request, so the test waits until all 10 banks are
		// listed.
		host.waitFor(() -> ((android.widget.Spinner) bank.findViewById(R.id.sp_bank_name)).getCount() == 10);
		type(bank, R.id.et_bank_user_name, "홍길동");
		type(bank, R.id.et_bank_user_num, "123-456-789");

		assertEquals(app.getString(R.string.label_mileage_fail_fee), request(bank, "25000"));
		assertEquals(app.getString(R.string.label_mileage_fail_over), request(bank, "30000"));
		type(bank, R.id.et_bank_user_name, "");
		// An empty holder name is refused with the field's label followed by the empty-field text.
		assertEquals(app.getString(R.string.label_mileage_bank_user_name) + app.getString(R.string.label_mileage_bank_user_empty),
				request(bank, "20000"));
		// None of the refused requests reached the back end.
		assertEquals(0, backEnd.customer(1).bankOuts.size());

		type(bank, R.id.et_bank_user_name, "홍길동");
		request(bank, "20000");
		// The accepted amount appears in the confirmation with a thousands separator, as 20,000.
		host.waitFor(() -> message().equals("20,000원 출금 신청이 접수되었습니다."));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.waitFor(() -> rows(bank, R.id.lv_bank_out, R.id.tv_bank_out_money).size() == 1);
		assertEquals(View.VISIBLE, bank.findViewById(R.id.lay_bank_list).getVisibility());
		assertEquals("20,000p", rows(bank, R.id.lv_bank_out, R.id.tv_bank_out_money).get(0));
		assertEquals(app.getString(R.string.label_bank_out_wait), rows(bank, R.id.lv_bank_out, R.id.tv_bank_out_state).get(0));
		assertEquals(20000, backEnd.customer(1).bankOuts.get(0).get("money"));
		assertEquals("대구은행", backEnd.customer(1).bankOuts.get(0).get("bank_name"));
	}

	/** Drawer item 1 of the order screen. */
	private ActivityMileage openMileage() {
		returningCustomer(HONG);
		ActivityOrderRequest order = startApp(ActivityOrderRequest.class);
		ListView drawer = order.findViewById(R.id.drawer_list);
		drawer.performItemClick(drawer.getAdapter().getView(1, null, drawer), 1, 1);
		ActivityMileage mileage = host.waitForScreen(ActivityMileage.class);
		// Waits for the mileage list to arrive, so the tests never read an empty list before the
		// reply.
		host.waitFor(() -> data().m_obj_mileage_list.getList().size() > 0);
		return mileage;
	}

	/**
	 * Types the amount, taps the request button and returns the message of the latest alert. If
	 * this tap opens no alert, an earlier one is returned.
	 */
	private String request(ActivityBankOut bank, String money) {
		type(bank, R.id.et_bank_user_money, money);
		bank.findViewById(R.id.btn_bank_out).performClick();
		host.settle();
		return message();
	}

	private static String message() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// Returns an empty string when no alert has been shown yet.
		return alert == null ? "" : shadowOf(alert).getMessage().toString();
	}

	private static void type(android.app.Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The given text view of each row the list shows. */
	static List<String> rows(android.app.Activity screen, int listId, int textId) {
		ListView list = screen.findViewById(listId);
		List<String> out = new ArrayList<>();
		// Each row view comes from getView with no view to reuse, so rows that have not been laid
		// out or are off screen are read too.
		for(int i = 0; i < list.getAdapter().getCount(); i++)
			out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
		return out;
	}
}
