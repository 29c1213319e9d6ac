/*
 * Shows the home screen and sends each of four image buttons to its own screen: Start, History,
 * Option or Help. Each click builds an explicit intent for that activity, starts it, and sets the
 * fade and hold animations as the enter and exit transitions. No state is kept between clicks.
 */
package kr.Alretro.EyeTraining;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;

public class Main extends Activity {
	private ImageButton img_Start;
	private ImageButton img_History;
	private ImageButton img_Option;
	private ImageButton img_Help;
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        // These lookups must come after setContentView; before it, findViewById returns null and
        // the setOnClickListener calls below would throw.
        img_Start = (ImageButton) findViewById(R.id.img_main_start);
        img_History = (ImageButton) findViewById(R.id.img_main_history);
        img_Option = (ImageButton) findViewById(R.id.img_main_option);
        img_Help = (ImageButton) findViewById(R.id.img_main_help);
        
        img_Start.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Main.this, Start.class);
				startActivity(intent);
				// overridePendingTransition has to follow startActivity directly so that it
				// applies to this transition rather than a later one.
				overridePendingTransition(R.anim.fade, R.anim.hold);//change scene
			}        	
        });
        
        img_Option.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Main.this, Option.class);
				startActivity(intent);
				overridePendingTransition(R.anim.fade, R.anim.hold);//change scene
			}        	
        });
        
        img_Help.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Main.this, Help.class);
				startActivity(intent);
				overridePendingTransition(R.anim.fade, R.anim.hold);//change scene
			}        	
        });
        
        img_History.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Main.this, History.class);	
				startActivity(intent);
				overridePendingTransition(R.anim.fade, R.anim.hold);//change scene
			}        	
        }); 
    }

}
