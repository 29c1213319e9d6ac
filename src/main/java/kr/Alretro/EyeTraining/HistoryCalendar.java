/*
 * Custom view that draws a month grid of seven columns and six rows and marks the days that have
 * history rows. Each draw rebuilds the cell rectangles in lst_Cells for the month held in calendar
 * and queries the database for days with rows. It then paints the day numbers and a stamp image,
 * followed by the selection, the grid lines and a red box around today. Releasing a touch over a
 * cell reports its zero-based index to the registered listener and stores it as the selection;
 * previousMonth and nextMonth clear that selection.
 */
package kr.Alretro.EyeTraining;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;

public class HistoryCalendar extends View {

	private Context context;

	private Calendar calendar;

	private int year;
	private int month;
	/**
	 * Today's date, with the month 1-based, read once at construction and used for the today box.
	 */
	private int current_year;
	private int current_month;
	private int current_day;

	/**
	 * Index into lst_Cells of the tapped day, or -1 when nothing is selected.
	 */
	private int selected_day = -1;

	private OnCalendarListener oncalendarlistener;

	public interface OnCalendarListener {
		public void onDateSelected(int day);
	}

	/**
	 * One cell per day of the displayed month, with index 0 for the 1st. It is rebuilt on every
	 * draw, and the touch handler uses it for hit testing.
	 */
	private ArrayList<HistoryCalendarCell> lst_Cells = new ArrayList<HistoryCalendarCell>();

	public HistoryCalendar(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Starts on the current month. The two-argument constructor, which layout inflation uses,
	 * delegates here.
	 */
	public HistoryCalendar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

		Calendar now = Calendar.getInstance();
		current_year = now.get(Calendar.YEAR);
		current_month = now.get(Calendar.MONTH) + 1;
		current_day = now.get(Calendar.DAY_OF_MONTH);

		setDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH));
		invalidate();
	}

	public HistoryCalendar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		Paint paint = new Paint();
		paint.setColor(0xff1e6d04);
		int measuredWidth = getMeasuredWidth();
		int measuredHeight = getMeasuredHeight();

		// The cells must be rebuilt before the selection and today boxes below index into them.
		refreshCalendar(canvas, measuredWidth, measuredHeight);

		// 선택한 부분
		if (selected_day != -1) {
			paint.setColor(0x5041b40a);
			canvas.drawRect(lst_Cells.get(selected_day).x1,
					lst_Cells.get(selected_day).y1,
					lst_Cells.get(selected_day).x2,
					lst_Cells.get(selected_day).y2, paint);
		}

		paint.setColor(0xff1e6d04);
		paint.setStrokeWidth(3);
		// Six inner vertical lines at multiples of width / 7 and five horizontal lines at
		// multiples of height / 6 form the 7 by 6 grid.
		for (int i = 0; i < 6; i++) {
			canvas.drawLine((i + 1) * (measuredWidth / 7), 0,
					(i + 1) * (measuredWidth / 7), measuredHeight, paint);
		}
		for (int i = 0; i < 5; i++) {
			canvas.drawLine(0, (i + 1) * (measuredHeight / 6), measuredWidth,
					(i + 1) * (measuredHeight / 6), paint);
		}

		// 오늘 날짜 표시
		if (current_year == calendar.get(Calendar.YEAR)
				&& current_month == calendar.get(Calendar.MONTH) + 1) {

			// current_month is 1-based while Calendar.MONTH is 0-based, hence the + 1 in the
			// check; the box outlines cell current_day - 1.
			paint.setColor(0xffff0000);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawRect(lst_Cells.get(current_day - 1).x1,
					lst_Cells.get(current_day - 1).y1,
					lst_Cells.get(current_day - 1).x2,
					lst_Cells.get(current_day - 1).y2, paint);
		}
		invalidate();
	}

	@Override
	protected void onFinishInflate() {
		// The base onTouchEvent of a clickable view returns true for the down event, so the up
		// event that selects a day is still delivered.
		setClickable(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w, h;

		switch (MeasureSpec.getMode(heightMeasureSpec)) {
		case MeasureSpec.EXACTLY:
			h = MeasureSpec.getSize(heightMeasureSpec);
			break;

		case MeasureSpec.AT_MOST:
			break;

		case MeasureSpec.UNSPECIFIED:
			break;
		}
		switch (MeasureSpec.getMode(widthMeasureSpec)) {
		case MeasureSpec.EXACTLY:
			w = MeasureSpec.getSize(widthMeasureSpec);
			break;

		case MeasureSpec.AT_MOST:
			break;

		case MeasureSpec.UNSPECIFIED:
			break;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;

		case MotionEvent.ACTION_MOVE:
			break;

		case MotionEvent.ACTION_UP:

			int measuredWidth = getMeasuredWidth();
			int measuredHeight = getMeasuredHeight();

			// Cells share their edges, so a touch on a border matches the earlier cell, because
			// the loop stops at the first hit.
			for (int i = 0; i < lst_Cells.size(); i++) {
				if (lst_Cells.get(i).x1 <= event.getX()
						&& lst_Cells.get(i).x2 >= event.getX()
						&& lst_Cells.get(i).y1 <= event.getY()
						&& lst_Cells.get(i).y2 >= event.getY()) {
					// i is zero-based, so the listener receives 0 for the 1st of the month.
					oncalendarlistener.onDateSelected(i);
					selected_day = i;
					break;
				}
			}
			break;
		}
		invalidate();
		return super.onTouchEvent(event);
	}

	public void setOnCalendarListener(OnCalendarListener listener) {
		oncalendarlistener = listener;
	}

	/**
	 * month is 0-based, as in Calendar. The calendar is set to the 1st at midnight so that
	 * DAY_OF_WEEK gives the weekday the month starts on.
	 */
	public void setDate(int year, int month) {
		this.year = year;
		this.month = month;

		calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.getTimeInMillis();
	}

	/**
	 * Lays the days out left to right, one row per week starting on Sunday. With weekday running
	 * from 1 for Sunday to 7 for Saturday, a cell spans x from (weekday - 1) * (width / 7) to
	 * weekday * (width / 7). Saturday cells stretch to width and sixth-row cells to height, so
	 * integer division leaves no gap. In a 700 by 600 view where the 1st is a Wednesday, day 1
	 * spans x 300 to 400 and y 0 to 100, and day 5, a Sunday, starts row 1 at y 100.
	 */
	public void refreshCalendar(Canvas canvas, int width, int height) {

		lst_Cells = new ArrayList<HistoryCalendarCell>();

		int weekday = 0;
		int lastdayofmonth = 0;

		weekday = calendar.get(Calendar.DAY_OF_WEEK);

		int row = 0;

		lastdayofmonth = calendar
				.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int i = 0; i < lastdayofmonth; i++) {
			if (weekday != Calendar.SATURDAY) {
				if (row != 5) {
					lst_Cells.add(new HistoryCalendarCell((weekday - 1)
							* (width / 7), (height / 6) * row, (width / 7)
							* weekday, (row + 1) * (height / 6),
							weekday, false));
				} else {
					lst_Cells.add(new HistoryCalendarCell((weekday - 1)
							* (width / 7), (height / 6) * row, (width / 7)
							* weekday, height, weekday, false));
				}
			} else {
				if (row != 5) {
					lst_Cells.add(new HistoryCalendarCell((weekday - 1)
							* (width / 7), (height / 6) * row, width,
							(row + 1) * (height / 6), weekday, false));
				} else {
					lst_Cells.add(new HistoryCalendarCell((weekday - 1)
							* (width / 7), (height / 6) * row, width,
							height, weekday, false));
				}
			}
			// After Saturday the weekday wraps to Sunday and a new row starts. A 31-day month that
			// starts on a Saturday reaches row 5, the sixth row.
			weekday++;
			if (weekday > Calendar.SATURDAY) {
				weekday = Calendar.SUNDAY;
				row++;
			}
		}

		// Opens its own connection on every draw. Each day with at least one row gets isPlayed,
		// with lst_Cells indexed by s_day - 1.
		HistoryDBHelper historydbhelper = new HistoryDBHelper(context);
		SQLiteDatabase db_history = historydbhelper.getWritableDatabase();
		String sql = "SELECT DISTINCT s_day FROM history WHERE s_year="
				+ String.valueOf(calendar.get(Calendar.YEAR)) + " AND s_month="
				+ String.valueOf(calendar.get(Calendar.MONTH) + 1)
				+ " ORDER BY s_day";
		Cursor cursor = db_history.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			lst_Cells.get(cursor.getInt(0) - 1).isPlayed = true;
		}
		cursor.close();
		db_history.close();
		historydbhelper.close();

		// 날짜와 기록 표시
		Paint paint = new Paint();
		// Text size and offsets scale with the view: each number sits width / 105 in and height /
		// 16 down from its cell's corner, in red for Sundays.
		paint.setTextSize(height / 15);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		Bitmap bm = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.history_logo);

		for (int i = 0; i < lst_Cells.size(); i++) {
			if (lst_Cells.get(i).weekday == Calendar.SUNDAY) {
				paint.setColor(0xffff0000);
			} else {
				paint.setColor(0xff1e6d04);
			}
			canvas.drawText(String.valueOf(i + 1), lst_Cells.get(i).x1
					+ (width / 105), lst_Cells.get(i).y1 + (height / 16), paint);
			if (lst_Cells.get(i).isPlayed) {
				// The stamp is a square half a column wide, placed at the top of the cell and a
				// third of a column in from its left edge.
				canvas.drawBitmap(
						bm,
						null,
						new Rect((int) (lst_Cells.get(i).x1 + (width / 7) / 3),
								(int) (lst_Cells.get(i).y1),
								(int) (lst_Cells.get(i).x1 + (width / 7) / 3 + (width / 7) / 2),
								(int) (lst_Cells.get(i).y1 + (width / 7) / 2)), paint);
			}
		}
	}

	/**
	 * Moves only the grid; History moves its own calendar alongside. The selection is cleared
	 * because its index belongs to the previous month.
	 */
	public void previousMonth() {
		calendar.add(Calendar.MONTH, -1);
		selected_day = -1;
		invalidate();
	}

	public void nextMonth() {
		calendar.add(Calendar.MONTH, 1);
		selected_day = -1;
		invalidate();
	}
}
