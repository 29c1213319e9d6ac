/*
 * Shows a month calendar of recorded sessions and lets the user browse, inspect and delete them.
 * The activity opens the history database once in onCreate and closes it in onDestroy. It keeps
 * its own Calendar for the title and the queries, and the month buttons move it in step with the
 * calendar view's own. Tapping a day calls onDateSelected, which loads that day's rows into
 * lst_Historys and opens a dialog listing them if there are any. Long-pressing a row asks for
 * confirmation, deletes the row from the table and the list, and redraws the calendar.
 */
package kr.Alretro.EyeTraining;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

public class History extends Activity implements HistoryCalendar.OnCalendarListener {

	private TextView txt_Year;
	private TextView txt_Month;

	private ImageButton img_Previous;
	private ImageButton img_Next;

	private HistoryCalendar historycalendar;

	/**
	 * First day of the displayed month at midnight. Only its year and month are read, for the
	 * title and for the day query.
	 */
	private Calendar calendar;

	private HistoryDBHelper historydbhelper;

	private SQLiteDatabase db_history;

	private String sql;

	private HistoryDialog mCustomDialog;

	/**
	 * Rows for the last tapped day. The dialog's adapter and its delete handler share this list,
	 * and every date selection replaces it with a new one.
	 */
	private ArrayList<HistoryCell> lst_Historys;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history);

		historydbhelper = new HistoryDBHelper(this);
		db_history = historydbhelper.getWritableDatabase();

		txt_Year = (TextView) findViewById(R.id.txt_history_year);
		txt_Month = (TextView) findViewById(R.id.txt_history_month);

		img_Previous = (ImageButton) findViewById(R.id.img_history_previous);
		img_Previous.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The calendar view and this activity each hold their own month, so both must move
				// together or the title and queries would not match the grid shown.
				historycalendar.previousMonth();
				calendar.add(Calendar.MONTH, -1);
				refreshTitle();
			}
		});

		img_Next = (ImageButton) findViewById(R.id.img_history_next);
		img_Next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				historycalendar.nextMonth();
				calendar.add(Calendar.MONTH, 1);
				refreshTitle();
			}
		});

		historycalendar = (HistoryCalendar) findViewById(R.id.custom_historycalendar);
		historycalendar.setOnCalendarListener(History.this);

		calendar = Calendar.getInstance();
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		// Reading the time makes Calendar apply the pending field sets now.
		calendar.getTimeInMillis();

		refreshTitle();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the connection opened in onCreate; the calendar view opens and closes its own on
		// each draw.
		db_history.close();
		historydbhelper.close();
	}

	/**
	 * Calendar months are zero-based, hence the + 1; the year and month suffixes come from string
	 * resources.
	 */
	private void refreshTitle() {
		txt_Year.setText(String.valueOf(calendar.get(Calendar.YEAR))
				+ getResources().getString(R.string.ko_year));
		txt_Month.setText(String.valueOf(calendar.get(Calendar.MONTH) + 1)
				+ getResources().getString(R.string.ko_month));
	}

	/**
	 * day is the zero-based index of the tapped cell, so s_day is day + 1: tapping the 15th passes
	 * 14 and queries s_day = 15. Year and month come from this activity's calendar, which the
	 * month buttons keep aligned with the grid.
	 */
	@Override
	public void onDateSelected(int day) {

		lst_Historys = new ArrayList<HistoryCell>();

		sql = "SELECT h_id, s_info, e_info, process_info FROM history WHERE s_year="
				+ String.valueOf(calendar.get(Calendar.YEAR))
				+ " AND s_month="
				+ String.valueOf(calendar.get(Calendar.MONTH) + 1)
				+ " AND s_day=" + String.valueOf(day + 1) + " ORDER BY h_id";

		Cursor cursor = db_history.rawQuery(sql, null);

		while (cursor.moveToNext()) {
			lst_Historys.add(new HistoryCell(cursor.getInt(0), cursor
					.getString(1), cursor.getString(2), cursor.getString(3)));
		}
		cursor.close();

		// A day without records opens no dialog.
		if (lst_Historys.size() != 0) {
			mCustomDialog = new HistoryDialog(this);
			mCustomDialog.show();
		}
	}

	/**
	 * Full-screen translucent dialog that lists lst_Historys. An OK button closes it, and a long
	 * press on a row offers to delete that row.
	 */
	public class HistoryDialog extends Dialog {

		Context context;
		private Button btnOK;
		private ListView lv_Historys;
		private HistoryAdapter adapter;

		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			// Dims the content behind the dialog with a dim amount of 0.8.
			WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
			lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
			lpWindow.dimAmount = 0.8f;
			getWindow().setAttributes(lpWindow);

			setContentView(R.layout.history_dialog);

			btnOK = (Button) findViewById(R.id.btnOK);
			btnOK.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});

			lv_Historys = (ListView) findViewById(R.id.list_historys);
			adapter = new HistoryAdapter(context);
			lv_Historys.setAdapter(adapter);
			// A long press on a list row reaches onCreateContextMenu below, which shows a delete
			// confirmation instead of a menu.
			registerForContextMenu(lv_Historys);
		}

		public HistoryDialog(Context context) {
			super(context,
					android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			this.context = context;
		}

		public HistoryDialog(Context context, String title,
				android.view.View.OnClickListener singleListener) {
			super(context,
					android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			this.context = context;
		}

		@Override
		public void onCreateContextMenu(ContextMenu menu, View view,
				ContextMenu.ContextMenuInfo menuInfo) {
			if (view.getId() == R.id.list_historys) {
				AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
				// Captured before the confirmation so the delete handler knows which row was
				// pressed.
				final int selected_position = info.position;

				new AlertDialog.Builder(context)
						.setTitle(getResources().getString(R.string.ask_to_delete))
						.setPositiveButton(getResources().getString(R.string.yes),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {

										// Deletes the table row by its h_id, then removes the same
										// position from lst_Historys and refreshes the list. The
										// calendar view queries the database again when it is
										// redrawn, so the day's stamp goes away once its last row
										// is deleted.
										sql = "DELETE FROM history WHERE h_id="
												+ lst_Historys
														.get(selected_position).h_id;

										db_history.execSQL(sql);
										lst_Historys.remove(selected_position);
										adapter.notifyDataSetChanged();
										historycalendar.invalidate();

										dialog.dismiss();
									}
								})
						.setNegativeButton(getResources().getString(R.string.no),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {

									}
								}).show();
			}
		}
	}

	/**
	 * Reads lst_Historys straight from the outer activity, so changes to that list appear after
	 * notifyDataSetChanged.
	 */
	private class HistoryAdapter extends BaseAdapter {
		private Context context;

		public HistoryAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return lst_Historys.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the row's h_id, not the row object.
			return lst_Historys.get(position).h_id;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {

			View view;

			LayoutInflater inflate = ((Activity) context).getLayoutInflater();
			view = inflate.inflate(R.layout.history_cell, null);

			TextView txt_s_info = (TextView) view.findViewById(R.id.txt_s_info);
			txt_s_info.setText(lst_Historys.get(position).s_info);

			TextView txt_e_info = (TextView) view.findViewById(R.id.txt_e_info);
			txt_e_info.setText(lst_Historys.get(position).e_info);

			TextView txt_process_info = (TextView) view
					.findViewById(R.id.txt_process_info);
			txt_process_info.setText(lst_Historys.get(position).process_info);

			return view;
		}
	}
}
