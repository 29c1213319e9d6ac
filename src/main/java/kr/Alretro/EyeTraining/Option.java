/*
 * Lets the user pick a training level from 1 to 6 and, for level 6, a step speed in milliseconds,
 * and stores both in the "Option" preferences that Start reads. The previous and next buttons
 * cycle the level with wraparound and commit it at once. refreshLevelImage then shows either the
 * level image or the speed gallery. The gallery's 20 pages map position p to 240 - 10p ms, so from
 * 240 down to 50. The chosen speed lives only in a field until onPause commits it.
 */
package kr.Alretro.EyeTraining;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Option extends Activity {
	
	/**
	 * One editor serves both updatePref and onPause, so each commit also writes whatever either of
	 * them has put so far.
	 */
	private SharedPreferences pref;
	private SharedPreferences.Editor edit;
	
	private int level = 1;
	private int user_speed = 240; // ms per step for the user level, 240 by default
	
	private ImageButton ib_previous;
	private ImageButton ib_next;
	private ImageView iv_level;
	
	private Gallery galleryOption = null;
	private LinearLayout layoutNormal = null;
	private FrameLayout layoutUser = null;
	private OptionAdapter adapter = null;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.option);

		pref = getSharedPreferences("Option", MODE_PRIVATE);
		edit = pref.edit();
		level = pref.getInt("level", 1);
		user_speed = pref.getInt("user_speed", 240);

		layoutNormal = (LinearLayout)this.findViewById(R.id.layoutNormal);
		layoutUser = (FrameLayout)this.findViewById(R.id.layoutUser);
		
		galleryOption = (Gallery)this.findViewById(R.id.galleryOption);
		adapter = new OptionAdapter(this);
		galleryOption.setAdapter(adapter);
		// Inverts the page formula: a stored 240 selects page 0, and 200 selects page (240-200)/10
		// = 4.
		galleryOption.setSelection((240 - user_speed) / 10);
		galleryOption.setOnItemSelectedListener(new OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Only the field changes here; the value reaches the preferences when onPause
				// runs.
				user_speed = 240 - (position * 10);
			}


			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		ib_previous = (ImageButton) findViewById(R.id.img_option_previous);
		ib_previous.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Going down from 1 wraps to 6.
				level--;
				if (level == 0)
					level = 6;
				updatePref();
				refreshLevelImage();
			}
		});

		ib_next = (ImageButton) findViewById(R.id.img_option_next);
		ib_next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Going up from 6 wraps to 1, so the level stays within 1..6.
				level++;
				if (level == 7)
					level = 1;
				updatePref();
				refreshLevelImage();
			}
		});

		iv_level = (ImageView) findViewById(R.id.img_option_level);
		refreshLevelImage();
	}

	/**
	 * Levels 1 to 5 show the normal layout with their own image. Level 6 shows the speed gallery
	 * instead and leaves the level image as it was, because the switch has no case for it.
	 */
	private void refreshLevelImage() {
		if (level < 6){
			layoutNormal.setVisibility(View.VISIBLE);
			layoutUser.setVisibility(View.GONE);
		} else {
			layoutNormal.setVisibility(View.GONE);
			layoutUser.setVisibility(View.VISIBLE);
		}
		
		switch (level) {
		case 1:
			iv_level.setImageResource(R.drawable.option_1);
			break;
		case 2:
			iv_level.setImageResource(R.drawable.option_2);
			break;
		case 3:
			iv_level.setImageResource(R.drawable.option_3);
			break;
		case 4:
			iv_level.setImageResource(R.drawable.option_4);
			break;
		case 5:
			iv_level.setImageResource(R.drawable.option_5);
			break;
		default:
			break;
		}
	}

	/**
	 * Commits on every button press, so the level is saved even if the screen is left without
	 * reaching onPause.
	 */
	private void updatePref() {
		edit.putInt("level", level);
		edit.commit();
	}
	
	/**
	 * Supplies the gallery with 20 pages, each labelled with the speed that its position stands
	 * for.
	 */
	public class OptionAdapter extends BaseAdapter {
		private Context context = null;

		public OptionAdapter(Context context_) {
			context = context_;
		}

		@Override
		public int getCount() {
			return 20;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Inflates a new page on every call and labels it 240 - 10 × position; for example,
			// position 3 shows 210.
			view = ((Activity) context).getLayoutInflater().inflate(R.layout.option_page, null);
			TextView txtValue = (TextView) view.findViewById(R.id.txtValue);
			txtValue.setText(String.valueOf(240 - (position * 10)));
			return view;
		}
	}

	

	/**
	 * Saving here keeps a gallery choice even when the user leaves with back or home.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		edit.putInt("user_speed", user_speed);
		edit.commit();
	}
}
