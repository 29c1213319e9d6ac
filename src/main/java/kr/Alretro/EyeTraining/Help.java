/*
 * Shows four help pages in a horizontally swiped gallery, with four image buttons that act as page
 * markers and shortcuts. Every page change, from a swipe or from a button tap, goes through the
 * gallery's selection listener, which repaints the buttons so the current one is highlighted. The
 * adapter inflates each page from a layout, fills a placeholder with a blank bitmap the size of
 * the display, and sets an illustration scaled from the display height.
 */
package kr.Alretro.EyeTraining;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;

public class Help extends Activity {

	private int width;
	private int height;
	/**
	 * Page layouts in gallery order. The adapter indexes this array by position, so its length
	 * must match the count of 4 from getCount and the four buttons.
	 */
	private int[] view_ids = { 
			R.layout.help_page_0, 
			R.layout.help_page_1, 
			R.layout.help_page_2,
			R.layout.help_page_3 };
	/**
	 * Blank bitmap the size of the display, created in onCreate and shared by every page's
	 * placeholder image.
	 */
	private Bitmap bmp;
	private Gallery help_gallery;
	private ImageButton help_ib_0;
	private ImageButton help_ib_1;
	private ImageButton help_ib_2;
	private ImageButton help_ib_3;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);

		help_gallery = (Gallery) findViewById(R.id.help_gallery);
		help_gallery.setAdapter(new GalleryAdapter(this));
		// Swipes and button taps both end up here, so the marker highlighting is handled in one
		// place.
		help_gallery
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						changePage(position);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		help_ib_0 = (ImageButton) findViewById(R.id.help_ib_0);
		help_ib_1 = (ImageButton) findViewById(R.id.help_ib_1);
		help_ib_2 = (ImageButton) findViewById(R.id.help_ib_2);
		help_ib_3 = (ImageButton) findViewById(R.id.help_ib_3);

		// The buttons only move the gallery; the selection callback that follows updates the
		// button backgrounds through changePage.
		help_ib_0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				help_gallery.setSelection(0);
			}
		});

		help_ib_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				help_gallery.setSelection(1);
			}
		});

		help_ib_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				help_gallery.setSelection(2);
			}
		});

		help_ib_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				help_gallery.setSelection(3);
			}
		});

		// getView reads width, height and bmp. This works because the gallery builds its pages
		// during layout, after onCreate has assigned them.
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		final Bitmap.Config conf = Bitmap.Config.ARGB_8888;
		width = display.getWidth(); // deprecated
		height = display.getHeight(); // deprecated
		bmp = Bitmap.createBitmap(width, height, conf);
	}

	/**
	 * Resets all four buttons to the plain background before highlighting the one for position, so
	 * exactly one is marked for positions 0 to 3 and none for any other value.
	 */
	private void changePage(int position) {
		help_ib_0.setBackgroundResource(R.drawable.help_page_button);
		help_ib_1.setBackgroundResource(R.drawable.help_page_button);
		help_ib_2.setBackgroundResource(R.drawable.help_page_button);
		help_ib_3.setBackgroundResource(R.drawable.help_page_button);
		switch (position) {
		case 0:
			help_ib_0.setBackgroundResource(R.drawable.help_page_button_selected);
			break;
		case 1:
			help_ib_1.setBackgroundResource(R.drawable.help_page_button_selected);
			break;
		case 2:
			help_ib_2.setBackgroundResource(R.drawable.help_page_button_selected);
			break;
		case 3:
			help_ib_3.setBackgroundResource(R.drawable.help_page_button_selected);
			break;
		default:
			break;
		}
	}

	public class GalleryAdapter extends BaseAdapter {
		private Context context;

		public GalleryAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// Fixed page count, matching view_ids and the four marker buttons.
			return 4;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflate = ((Activity) context).getLayoutInflater();
			View view = inflate.inflate(view_ids[position], null);
			ImageView help_fake_image = (ImageView) view.findViewById(R.id.help_fake_image);
			help_fake_image.setImageBitmap(bmp);
			ImageView image_help = (ImageView) view.findViewById(R.id.image_help);
			// Each position has its own illustration; page 1 uses the intro logo.
			Bitmap bmp_help = null;
			switch (position) {
			case 0:
				bmp_help = BitmapFactory.decodeResource(getResources(), R.drawable.help_smartphone_user);
				break;
			case 1:
				bmp_help = BitmapFactory.decodeResource(getResources(), R.drawable.intro_logo);
				break;
			case 2:
				bmp_help = BitmapFactory.decodeResource(getResources(), R.drawable.help_batter);
				break;
			case 3:
				bmp_help = BitmapFactory.decodeResource(getResources(), R.drawable.help_reading_woman);
				break;
			default:
				break;
			}

			// Scales the illustration to a target height taken from the display and keeps its
			// aspect ratio, so the width is w / h times the target height. With a display height
			// of 1200 and a 400 by 300 image, most pages get an image 800 high and 1066 wide,
			// while page 1 gets a third of the display: 400 high and 533 wide.
			int h = bmp_help.getHeight();
			int w = bmp_help.getWidth();
			Bitmap resized;
			if (position != 1) {
				resized = Bitmap.createScaledBitmap(bmp_help,
						(int) ((w / (double) h) * (2 * (height / 3.0))), (int) (2 * (height / 3.0)),
						true);
			} else {
				resized = Bitmap.createScaledBitmap(bmp_help,
						(int) ((w / (double) h) * (height / 3.0)), (int) (height / 3.0), true);
			}
			image_help.setImageBitmap(resized);
			return view;
		}
	}
}
