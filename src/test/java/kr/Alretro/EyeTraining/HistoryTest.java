/*
 * Checks the history screen against rows written straight into the history table. Setup writes two
 * rows on the 3rd and one on the 17th of the current month, plus one on the 5th of the next month,
 * then opens History through Main. Marks are found by drawing the calendar view with native
 * graphics into a bitmap and comparing one pixel per day cell. The month field tracks what the
 * screen should show, so each navigation click is followed by a matching add on it. Later tests
 * use the day-list dialog: tapping a day, then long-pressing rows to delete them.
 */
package kr.Alretro.EyeTraining;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HistoryTest {

	private static final int MARK = 0xffe53935; // history_logo's colour
	/**
	 * Shared by cell, markedDays and assertTitle. Setup moves it to the first of the month, and
	 * the tests move it along with the screen.
	 */
	private final Calendar month = Calendar.getInstance();
	private Activity history;
	private HistoryCalendar calendar;

	/** Writes a row as Start does on completion. */
	private static void addRow(Calendar month, int day, String start, String level) {
		// Opens its own helper and closes the database after the single insert.
		SQLiteDatabase db = new HistoryDBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		ContentValues row = new ContentValues();
		row.put("s_year", month.get(Calendar.YEAR));
		// Calendar months are zero-based, while the table stores them from 1.
		row.put("s_month", month.get(Calendar.MONTH) + 1);
		row.put("s_day", day);
		row.put("s_info", start);
		row.put("e_info", start + "+");
		row.put("process_info", level);
		db.insert("history", null, row);
		db.close();
	}

	@Before
	public void openHistory() throws Exception {
		// Day 1 is needed so that DAY_OF_WEEK in cell gives the weekday the month starts on.
		month.set(Calendar.DAY_OF_MONTH, 1);
		Calendar next = (Calendar) month.clone();
		next.add(Calendar.MONTH, 1);
		addRow(month, 3, "day 3 first", "LV 2");
		addRow(month, 17, "day 17", "LV 5");
		// Inserted after another day's row; the dialog must still list it second for day 3.
		addRow(month, 3, "day 3 second", "120 ms");
		addRow(next, 5, "next 5", "LV 1");
		history = FromMain.open(R.id.img_main_history).get();
		calendar = history.findViewById(R.id.custom_historycalendar);
	}

	/** Left, top, width and height of a day's cell in the grid of the month shown. */
	private int[] cell(int day) {
		// Sunday is DAY_OF_WEEK 1, so it maps to column 0. For a month starting on a Wednesday
		// (4), day 3 gets index 5: column 5 of row 0.
		int index = month.get(Calendar.DAY_OF_WEEK) - 1 + day - 1;
		// The grid is 7 columns by 6 rows, with integer division for the cell size.
		int w = calendar.getWidth() / 7, h = calendar.getHeight() / 6;
		return new int[] { index % 7 * w, index / 7 * h, w, h };
	}

	/** Draws the calendar, as a tap needs, and reads which days carry the mark. */
	private List<Integer> markedDays() {
		Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(MARK);
		Paint selection = new Paint();
		selection.setColor(0x5041b40a); // the selected day's shade, drawn over its mark
		// Blends the selection shade over the mark on a 1x1 bitmap, so the expected pixel comes
		// from the same blending as the view's own drawing.
		new Canvas(bitmap).drawRect(0, 0, 1, 1, selection);
		int selectedMark = bitmap.getPixel(0, 0);
		bitmap = Bitmap.createBitmap(calendar.getWidth(), calendar.getHeight(), Bitmap.Config.ARGB_8888);
		calendar.draw(new Canvas(bitmap));
		List<Integer> marked = new ArrayList<Integer>();
		for (int day = 1; day <= month.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
			int[] c = cell(day);
			// Samples a point a third plus a quarter of the cell width from the left, and a
			// quarter of the cell width down from the top.
			int pixel = bitmap.getPixel(c[0] + c[2] / 3 + c[2] / 4, c[1] + c[2] / 4);
			if (pixel == MARK || pixel == selectedMark)
				marked.add(day);
		}
		Calendar today = Calendar.getInstance();
		// When the current month is shown, today's cell must have a red pixel at the middle of its
		// left edge.
		if (today.get(Calendar.MONTH) == month.get(Calendar.MONTH)) {
			int[] c = cell(today.get(Calendar.DAY_OF_MONTH));
			assertEquals(0xffff0000, bitmap.getPixel(c[0], c[1] + c[3] / 2));
		}
		return marked;
	}

	private void assertTitle() {
		assertEquals(month.get(Calendar.YEAR) + history.getString(R.string.ko_year),
				((TextView) history.findViewById(R.id.txt_history_year)).getText().toString());
		assertEquals((month.get(Calendar.MONTH) + 1) + history.getString(R.string.ko_month),
				((TextView) history.findViewById(R.id.txt_history_month)).getText().toString());
	}

	private void tap(int day) {
		int[] c = cell(day);
		// A single ACTION_UP at the cell's centre is what counts as the tap.
		calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, c[0] + c[2] / 2, c[1] + c[3] / 2, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Builds each adapter view afresh instead of reading the list's children, then joins the
	 * start, end and process texts with a bar.
	 */
	private static List<String> rows(Dialog dialog) {
		ListView list = dialog.findViewById(R.id.list_historys);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.txt_s_info)).getText() + "|"
					+ ((TextView) row.findViewById(R.id.txt_e_info)).getText() + "|"
					+ ((TextView) row.findViewById(R.id.txt_process_info)).getText());
		}
		return rows;
	}

	@Test
	public void monthTitleGridAndMarksMoveTogether() {
		assertTitle();
		// Day 3 is reported once, although it has two rows.
		assertEquals(List.of(3, 17), markedDays());

		history.findViewById(R.id.img_history_next).performClick();
		month.add(Calendar.MONTH, 1);
		assertTitle();
		assertEquals(List.of(5), markedDays());

		history.findViewById(R.id.img_history_previous).performClick();
		history.findViewById(R.id.img_history_previous).performClick();
		// Next once, then previous twice, lands on the month before the current one, which has no
		// rows.
		month.add(Calendar.MONTH, -2);
		assertTitle();
		assertEquals(List.of(), markedDays());
	}

	@Test
	public void tappingADayListsItsRowsInOrder() {
		// The result is ignored; only the drawing matters here.
		markedDays();
		tap(4);
		// A day without rows opens no dialog.
		assertEquals(null, ShadowDialog.getLatestDialog());

		tap(3);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(List.of("day 3 first|day 3 first+|LV 2", "day 3 second|day 3 second+|120 ms"), rows(dialog));
		// btnOK closes the dialog.
		dialog.findViewById(R.id.btnOK).performClick();
		assertFalse(dialog.isShowing());
	}

	private AlertDialog longPressFirstRow(Dialog dialog) {
		ListView list = dialog.findViewById(R.id.list_historys);
		// Comparing against the dialog from before proves this long press made a new one.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		list.getChildAt(0).performLongClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(before, ask);
		assertEquals(history.getString(R.string.ask_to_delete), shadowOf(ask).getTitle().toString());
		return ask;
	}

	@Test
	public void longPressDeletesARowOnlyOnYes() {
		markedDays();
		tap(3);
		Dialog dialog = ShadowDialog.getLatestDialog();

		// Declining leaves both rows in place.
		longPressFirstRow(dialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals(2, rows(dialog).size());

		longPressFirstRow(dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("day 3 second|day 3 second+|120 ms"), rows(dialog));
		// Day 3 keeps its mark while one of its rows remains.
		assertEquals(List.of(3, 17), markedDays());

		longPressFirstRow(dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of(), rows(dialog));
		// Deleting the last row removes the mark. The list dialog stays open, now empty.
		assertEquals(List.of(17), markedDays());
	}
}
