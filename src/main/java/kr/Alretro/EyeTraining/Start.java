/*
 * Runs a timed training session: a ready countdown from 5, then 350 steps drawn by
 * StartGLSurfaceView, then one row inserted into the history table. A background thread sleeps in
 * 10 ms slices. It posts runStart to the main-thread handler every 100 ms during the countdown and
 * every tick_time ms after it, and runStart advances the counters and the UI. Touching the
 * surface, a ringing or active call, or pausing the activity stops the thread and shows the play
 * button; a click on that button resumes or replays. The session flags and counters survive
 * recreation through the saved state.
 */
package kr.Alretro.EyeTraining;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;

public class Start extends Activity implements StartGLSurfaceView.OnStartGLSurfaceViewListener{

	/**
	 * Starts true and is cleared only when a session completes, so a play click after a mere pause
	 * resumes the session without restamping its start time.
	 */
	private boolean isStarted = true;
	private boolean isFinished = false;
	
	/**
	 * Counts down from 5 to 0. Each number needs 15 posts of 100 ms, so it stays on screen for 1.5
	 * s.
	 */
	private int ready_count = 5;
	private int ready_sub_count = 0;
	private boolean isReady = true;
	/**
	 * True while the play button is showing and the thread is stopped; onCreate uses the restored
	 * value to choose between showing the button and running at once.
	 */
	private boolean clicked = false;
	
	private int step_count = 0;
	private StartGLSurfaceView startglsurfaceview;
	
	private ImageButton imgPlayButton;
	private Thread threadStart = null;
	
	private int level = 1;
	/**
	 * Overwritten from the preferences in onCreate before any use.
	 */
	private int user_speed = 245;
	
	private int s_year;
	private int s_month;
	private int s_day;
	private String s_info;
	private String sql;// 기록 DB를 위한(삽입)
	private String process_info;
	
	/**
	 * Milliseconds between steps, set from the level. runMain compares it for equality after
	 * adding 10 each loop, so only multiples of 10 ever match.
	 */
	private int tick_time = 0; // event period
	/**
	 * Milliseconds counted since the last post. The worker thread writes it, and the click handler
	 * resets it for a new session.
	 */
	private int thread_tick_time = 0;
	
	private SharedPreferences pref;
	private HistoryDBHelper historydbhelper;
	private SQLiteDatabase db_history;
	private TelephonyManager telephonyManager;
	private TextView txtReadyCount;
	
	private Handler mHandler = new Handler();
	private AdView adView;
	/**
	 * Pads to two digits, so 7 formats as "07".
	 */
	private final NumberFormat formatter = new DecimalFormat("00");
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start);
		
		pref = getSharedPreferences("Option", MODE_PRIVATE);
		level = pref.getInt("level", 1);
		user_speed =  pref.getInt("user_speed", 240);
		
		Calendar calendar = Calendar.getInstance();
		s_year = calendar.get(Calendar.YEAR);
		s_month = calendar.get(Calendar.MONTH) + 1;
		s_day = calendar.get(Calendar.DAY_OF_MONTH);
		// Start stamp in year-MM-dd HH:mm form; month 3, for example, appears as 03.
		s_info = String.valueOf(calendar.get(Calendar.YEAR)) + "-" + formatter.format(calendar.get(Calendar.MONTH) + 1) + "-" + formatter.format(calendar.get(Calendar.DAY_OF_MONTH)) +
		" " + formatter.format(calendar.get(Calendar.HOUR_OF_DAY)) + ":" + formatter.format(calendar.get(Calendar.MINUTE));
		process_info = "LV " + level;
		// Level 6 records the custom speed instead, for example "240 ms".
		if(level == 6)
			process_info = user_speed + " ms";
		
		// The start stamps are restored only for an unfinished session. After a finished one, the
		// values just taken from the clock remain.
		if(savedInstanceState != null){
			this.isStarted = savedInstanceState.getBoolean("isStarted");
			this.isFinished = savedInstanceState.getBoolean("isFinished");
			this.isReady = savedInstanceState.getBoolean("isReady");
			this.step_count = savedInstanceState.getInt("step_count");
			this.ready_count = savedInstanceState.getInt("ready_count");
			this.clicked = savedInstanceState.getBoolean("clicked");
			if(isStarted){
				this.s_year = savedInstanceState.getInt("s_year");
				this.s_month = savedInstanceState.getInt("s_month");
				this.s_day = savedInstanceState.getInt("s_day");
				this.s_info = savedInstanceState.getString("s_info");
				this.process_info = savedInstanceState.getString("process_info");
			}
		}
		
		
		telephonyManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		// Call-state callbacks pause the session; the listener is removed in onDestroy.
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		
		switch(level){
		case 1: 
			tick_time = 750;
			break;
		case 2: 
			tick_time = 500;
			break;
		case 3: 
			tick_time = 420;
			break;
		case 4: 
			tick_time = 330;
			break;
		case 5: 
			tick_time = 250;
			break;
		case 6: 	
			tick_time = user_speed;
			break;
		default: break;
		}
		
		historydbhelper = new HistoryDBHelper(this);
		// Opened once here and closed in onDestroy.
		db_history = historydbhelper.getWritableDatabase(); // open db

		adView = (AdView) findViewById(R.id.adView);
	    adView.loadAd(new AdRequest.Builder().build());
		startglsurfaceview = (StartGLSurfaceView)findViewById(R.id.start_surfaceview);
		startglsurfaceview.setOnStartGLSurfaceViewListener(this);
		txtReadyCount = (TextView) findViewById(R.id.txt_count);
		txtReadyCount.setText(String.valueOf(this.ready_count));
		// If the countdown had already ended before recreation, the count text stays hidden.
		if(!isReady){
			txtReadyCount.setVisibility(TextView.GONE);
		}
		
		imgPlayButton = (ImageButton)findViewById(R.id.img_play_button);
		imgPlayButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// isStarted is false only after a completed session, so this branch resets the
				// counters for a replay and stamps a new start time.
				if(isStarted == false){ // not started case
					if(isFinished){
						isFinished = false;
						step_count = 0;
						isReady = true; // set settings, when it finished
						ready_count = 5;
						ready_sub_count = 0;
						txtReadyCount.setVisibility(TextView.VISIBLE);
						txtReadyCount.setText(String.valueOf(ready_count));
					}
					isStarted = true;
					thread_tick_time = 0;
					
					Calendar calendar = Calendar.getInstance();
					s_year = calendar.get(Calendar.YEAR);
					s_month = calendar.get(Calendar.MONTH) + 1;
					s_day = calendar.get(Calendar.DAY_OF_MONTH);
					s_info = String.valueOf(calendar.get(Calendar.YEAR)) + "-" + formatter.format(calendar.get(Calendar.MONTH) + 1) + "-" + formatter.format(calendar.get(Calendar.DAY_OF_MONTH)) +
					" " + formatter.format(calendar.get(Calendar.HOUR_OF_DAY)) + ":" + formatter.format(calendar.get(Calendar.MINUTE));
				}
				// The ad is hidden only once the countdown is over; during the countdown runStart
				// keeps it visible.
				if(!isReady){
					adView.setVisibility(AdView.GONE);
					adView.pause();
				}
				imgPlayButton.setVisibility(ImageButton.GONE);
				// Reattaches the touch listener that makePlayButton removed, so a touch pauses the
				// session again.
				startglsurfaceview.setOnStartGLSurfaceViewListener(Start.this);
				startglsurfaceview.setStepCount(step_count);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				clicked = false;
				// A new thread is needed on every click because a finished Thread cannot be
				// started again; makePlayButton interrupts the previous one.
				threadStart = new Thread(runMain);
				threadStart.start();
			}
		});
		
		// After recreation in the paused state, the paused UI is rebuilt; otherwise the session
		// continues at once.
		if(clicked){
			adView.setVisibility(AdView.VISIBLE);
			adView.loadAd(new AdRequest.Builder().build());
			if(!isFinished)
				imgPlayButton.setImageResource(R.drawable.play_button);
			else
				imgPlayButton.setImageResource(R.drawable.replay_button);
			imgPlayButton.setVisibility(ImageButton.VISIBLE);
			startglsurfaceview.setOnStartGLSurfaceViewListener(null);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			clicked = true;
		} else{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			threadStart = new Thread(runMain);
			threadStart.start();
		}
	}
	
	/**
	 * Stops the worker thread, shows the ad and either the play or the replay button, detaches the
	 * touch listener and lets the screen sleep. It is called on a touch, on a call, in onPause and
	 * at completion.
	 */
	private void makePlayButton(){
		if(threadStart != null && threadStart.isAlive()){
			// SystemClock.sleep ignores the interrupt but keeps the flag set, so runMain's
			// Thread.interrupted() check ends the loop within about 10 ms.
			threadStart.interrupt();
			threadStart = null;
		}
		adView.setVisibility(AdView.VISIBLE);
		adView.resume();
		if(!isFinished)
			imgPlayButton.setImageResource(R.drawable.play_button);
		else
			imgPlayButton.setImageResource(R.drawable.replay_button);
		imgPlayButton.setVisibility(ImageButton.VISIBLE);
		startglsurfaceview.setOnStartGLSurfaceViewListener(null);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		clicked = true;
	}
	
	private PhoneStateListener phoneStateListener = new PhoneStateListener(){
		@Override
		public void onCallStateChanged(int state, String incomingNumber){
			if(state == TelephonyManager.CALL_STATE_RINGING || state == TelephonyManager.CALL_STATE_OFFHOOK){
				makePlayButton();
			}
		}
	};
	
	
	/**
	 * Never touches views; it only posts runStart to the main thread. The loop also ends by itself
	 * once step_count reaches 350. At level 2, for example, a 500 ms tick gives 350 steps in about
	 * 175 s.
	 */
	private Runnable runMain = new Runnable(){
		@Override
		public void run() {
			while (!Thread.interrupted() && step_count < 350) {
				SystemClock.sleep(10);
				thread_tick_time += 10;
				if(isReady){
					if(thread_tick_time == 100){ // 0.1 sec
						thread_tick_time = 0;
						// postAtFrontOfQueue places runStart ahead of other pending main-thread
						// messages.
						mHandler.postAtFrontOfQueue(runStart);
					}
				} else{
					if(thread_tick_time == tick_time){
						thread_tick_time = 0;
						mHandler.postAtFrontOfQueue(runStart);
					}
				}
			}
		}
	};

	/**
	 * Runs on the main thread. During the countdown it advances ready_sub_count; after the
	 * countdown it advances one step and redraws. It does nothing once the session is finished.
	 */
	private Runnable runStart = new Runnable() {
		@Override
		public void run() {
			if (!isFinished) {
				if (isReady) { // this case is count for start ready
					ready_sub_count++;
					if (ready_sub_count > 14) { // 1~5 count
						ready_count--;
						ready_sub_count = 0;
						// Reaching zero ends the countdown; from the next post on, runMain waits
						// tick_time between posts instead of 100 ms.
						if (ready_count == 0) {
							adView.setVisibility(AdView.GONE);
							adView.pause();
							txtReadyCount.setVisibility(TextView.GONE);
							isReady = false;
						} else {
							adView.setVisibility(AdView.VISIBLE);
							adView.resume();
							txtReadyCount.setVisibility(TextView.VISIBLE);
							txtReadyCount.setText(String.valueOf(ready_count));
						}
					}
				} else { // not ready case
					step_count++;
					startglsurfaceview.setStepCount(step_count);
					// The 350th step ends the session: it saves the record, shows the replay
					// button and shows a completion message.
					if (step_count == 350 && isFinished == false) {
						isFinished = true;
						isStarted = false;

						Calendar calendar = Calendar.getInstance();

						// The row holds the start date parts, the start and end stamps in the same
						// text form, and the level or speed text.
						sql = "INSERT INTO history"
								+ " (s_year, s_month, s_day, s_info, e_info, process_info)"
								+ " VALUES(" + s_year + "," + s_month + "," + s_day + ",'" + s_info
								+ "','" + String.valueOf(calendar.get(Calendar.YEAR)) + "-" + formatter.format(calendar.get(Calendar.MONTH) + 1) + "-" + formatter.format(calendar.get(Calendar.DAY_OF_MONTH)) +
								" " + formatter.format(calendar.get(Calendar.HOUR_OF_DAY)) + ":" + formatter.format(calendar.get(Calendar.MINUTE))
								+ "','" + process_info + "')";
						db_history.execSQL(sql);
						makePlayButton();
						Toast.makeText(Start.this, getResources().getString(R.string.complete), Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	};
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Stops the thread, stops call-state callbacks, and releases the ad and the database.
		if(threadStart != null && threadStart.isAlive()){
			threadStart.interrupt();
			threadStart = null;
		}
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		adView.destroy();
		db_history.close();
		historydbhelper.close();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		startglsurfaceview.onResume();
		adView.resume();
		// With render-on-demand the surface draws nothing until asked, so the current step is
		// pushed again to redraw it.
		startglsurfaceview.setStepCount(step_count);
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		startglsurfaceview.onPause();
		// Leaving the screen always pauses; onResume only redraws and resumes the ad, and does not
		// restart the thread.
		makePlayButton();
		adView.pause();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		outState.putBoolean("isStarted", this.isStarted);
		outState.putBoolean("isFinished", this.isFinished);
		outState.putInt("step_count", this.step_count);
		outState.putBoolean("isReady", this.isReady);
		outState.putInt("ready_count", this.ready_count);
		outState.putBoolean("clicked", this.clicked);
		if(this.isStarted){
			outState.putInt("s_year", this.s_year);
			outState.putInt("s_month", this.s_month);
			outState.putInt("s_day", this.s_day);
			outState.putString("s_info", this.s_info);
			outState.putString("process_info", this.process_info);
		}
	}
	
	@Override
	public void onTouch() {
		makePlayButton();
	}
}
