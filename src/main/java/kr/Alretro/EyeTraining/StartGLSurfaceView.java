/*
 * Hosts a StartRenderer on a GL surface that draws only when asked, with the step count as the
 * only value passed in. setStepCount forwards the count to the renderer and then requests a frame.
 * Touch-down events go to an optional listener, which Start uses to pause.
 */
package kr.Alretro.EyeTraining;

import android.content.Context;
import android.graphics.Point;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;

public class StartGLSurfaceView extends GLSurfaceView{
	
	private StartRenderer renderer;
	private OnStartGLSurfaceViewListener onstartglsurfaceviewlistener;
	
	public interface OnStartGLSurfaceViewListener {
		void onTouch();
	}
	
	/**
	 * In RENDERMODE_WHEN_DIRTY no frame is drawn until requestRender, so every change to the step
	 * count must request one.
	 */
	public void setStepCount(int step_count_){
		renderer.setStepCount(step_count_);
		this.requestRender();
	}
	
	public int getStepCount(){
		return renderer.getStepCount();
	}

	public StartGLSurfaceView(Context context) {
		super(context);
		initiateRenderer(context);
	}
	

	public StartGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initiateRenderer(context);
	}

	public StartGLSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		initiateRenderer(context);
	}

	/**
	 * The renderer receives the display size when it is built. setRenderMode uses the render
	 * thread that setRenderer creates, so the two calls must stay in this order.
	 */
	private void initiateRenderer(Context context) {
		renderer = new StartRenderer(windowSize(context));
		this.setRenderer(renderer);
		this.setRenderMode(RENDERMODE_WHEN_DIRTY);		
	}
	
	public void setOnStartGLSurfaceViewListener(OnStartGLSurfaceViewListener listener){
		onstartglsurfaceviewlistener = listener;
	}
	
	@Override  
    public boolean onTouchEvent(MotionEvent event) {  
        // Only touch-down events reach the listener, and only while one is set; Start clears it
        // while paused, so taps then do nothing.
        if(event.getAction()==MotionEvent.ACTION_DOWN && onstartglsurfaceviewlistener != null) {  
        	onstartglsurfaceviewlistener.onTouch();
        }  
        // Every touch event blocks the calling thread for 20 ms, and returning true consumes it.
        try { 
			Thread.sleep(20);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
        return (true);  
    } 
	
	/**
	 * Reads the full display width and height in pixels from the default display.
	 */
	private Point windowSize(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		size.x = display.getWidth();
		size.y = display.getHeight();
		return size;
	}		
}
