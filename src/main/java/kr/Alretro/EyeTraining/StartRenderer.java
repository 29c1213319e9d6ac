/*
 * Animates an eye-training exercise with OpenGL ES 1.0: a set of yellow dots, plus one green dot
 * whose place is chosen from step_count. The constructor builds one 20-sided unit polygon, and
 * every dot reuses its buffers through a translate and a scale. onSurfaceChanged sets a pixel
 * projection and derives all sizes from the surface. onDrawFrame draws the phase for the current
 * step. Callers advance the animation with setStepCount; from step 350 on, frames show only the
 * clear color.
 */
package kr.Alretro.EyeTraining;

import android.graphics.Point;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class StartRenderer implements GLSurfaceView.Renderer {
	
	private FloatBuffer mFVertexBuffer; 
	private ShortBuffer mIndexBuffer; 
	private int numOfIndices = 0; 

	private int width, height;
	private float radius, margin_x, margin_y, space_h, space_w;
	
	private int step_count = 0;
	
	public StartRenderer(Point p) {
		this.width = p.x;
		this.height = p.y;
		
		prepareBuffers(20);
	}

    public void setStepCount(int step_count)
    {
    	this.step_count = step_count;
    }
    
    public int getStepCount()
    {
    	return this.step_count;
    }
    
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glClearColor(0.709804f, 0.858824f, 0.572549f, 1.0f); 
		gl.glShadeModel(GL10.GL_SMOOTH); 
		gl.glDisable(GL10.GL_DITHER); 
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		gl.glViewport(0, 0, width, height);
		this.width = width;
		this.height = height;
		// One unit is one pixel of the surface with the origin at the bottom left, so top rows use
		// height minus the offset.
		gl.glLoadIdentity();
		GLU.gluOrtho2D(gl, 0, width, 0, height);
		// All sizes are fractions of the surface and stay zero until this runs, so balls drawn
		// earlier have no size; e.g. a height of 800 gives radius 29.6, margin_y 64.8 and space_h
		// 62.4.
		radius = 0.037f*height;
		margin_x = 0.020f*width;
		margin_y = 0.081f*height;
		space_h = 0.078f*height;
		space_w = 0.1088f*width;
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT); 
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		draw(gl);
	}
	
	
	/**
	 * Rewinding both buffers makes GL read the vertices and indices from their first element on
	 * every draw.
	 */
	private void prepareBuffers(int n) { 
	    RegularPolygon regul_poly = new RegularPolygon(0.0f, 0.0f, 0.0f, 1.0f, n); 
	    mFVertexBuffer = regul_poly.getVertexBuffer(); 
	    mIndexBuffer = regul_poly.getIndexBuffer(); 
	    numOfIndices = regul_poly.getNumberOfIndices(); 
	 
	    mFVertexBuffer.position(0); 
	    mIndexBuffer.position(0); 
	} 
	
	private void draw(GL10 gl) { 
		// Steps 0 to 153 are seven 22-step cycles on two six-ball columns. The parity picks the
		// left or right column, and half the step picks the row, so the dot zigzags down and back
		// up. For example, step 13 gives (22-13)/2 = 4 in the right column, and step 10 gives row
		// 5 in the left column.
		if(step_count < 154) //회전
		{
			for(int i=0;i<6;i++){ //left and right columns
				drawBackgroundBall(gl, margin_x+radius, height-(margin_y+radius+i*(2*radius+space_h)), radius);
				drawBackgroundBall(gl, width-(margin_x+radius), height-(margin_y+radius+i*(2*radius+space_h)), radius);
			}
			
			if(step_count%22 < 11) //top to bottom
				drawGreenBall(gl, margin_x+radius+step_count%22%2*(width-(margin_x+radius)*2), height-(margin_y+radius+step_count%22/2*(2*radius+space_h)), radius);
			else//bottom to top
				drawGreenBall(gl, margin_x+radius+step_count%22%2*(width-(margin_x+radius)*2), height-(margin_y+radius+(22-step_count%22)/2*(2*radius+space_h)), radius);
		}
		else if(step_count < 322) //좌우상하
		{
			for(int i=0;i<7;i++)
				drawBackgroundBall(gl, margin_x+radius+i*(2*radius+space_w), height-(margin_y+radius), radius);

			for(int i=0;i<6;i++)
				drawBackgroundBall(gl, space_w+radius+i*(2*radius+space_w), margin_y+radius, radius);

			// Steps 154 to 321 are seven 24-step cycles. Even steps use the seven-ball top row and
			// odd steps the six-ball bottom row. Top indices run 0 to 6 and back, reaching 6 at
			// temp_sc%24 = 12. Odd values give indices 0 to 5 and back, since 13 maps to 5.
			int temp_sc = step_count - 154;
			if(temp_sc%2 == 0){
				if(temp_sc%24 < 12)
					drawGreenBall(gl, margin_x+radius+(temp_sc%24/2)*(2*radius+space_w), height-(margin_y+radius), radius);
				else
					drawGreenBall(gl, margin_x+radius+((24-temp_sc%24)/2)*(2*radius+space_w), height-(margin_y+radius), radius);
			}
			else{
				if(temp_sc%24 < 12)
					drawGreenBall(gl, space_w+radius+(temp_sc%24/2)*(2*radius+space_w), margin_y+radius, radius);
				else
					drawGreenBall(gl, space_w+radius+((24-temp_sc%24)/2)*(2*radius+space_w), margin_y+radius, radius);
			}
		}
		else if(step_count < 350) //나비넥타이
		{
			drawBackgroundBall(gl, margin_x+radius, height-(margin_y+radius), radius);
			drawBackgroundBall(gl, width-(margin_x+radius), height-(margin_y+radius), radius);
			drawBackgroundBall(gl, margin_x+radius, (margin_y+radius), radius);
			drawBackgroundBall(gl, width-(margin_x+radius), (margin_y+radius), radius);
			
			// Steps 322 to 349 give seven rounds of the four corners in the order of the cases.
			int temp_sc = step_count-322;
			switch(temp_sc%4){
			case 0: //lt
				drawGreenBall(gl, margin_x+radius, height-(margin_y+radius), radius);
				break;
			case 1: //lb
				drawGreenBall(gl, margin_x+radius, (margin_y+radius), radius);
				break;
			case 2: //rt
				drawGreenBall(gl, width-(margin_x+radius), height-(margin_y+radius), radius);
				break;
			case 3: //rb
				drawGreenBall(gl, width-(margin_x+radius), (margin_y+radius), radius);
				break;
			}
			
		}
	}
	
	private void drawBackgroundBall(GL10 gl, float x, float y, float r){
		gl.glPushMatrix();
		//color
		gl.glColor4f(0.972549f, 0.870588f, 0.40f, 1.0f); 
		// Translating before scaling turns the unit polygon into a disc of radius r centred on (x,
		// y). The push and pop leave the matrix unchanged for the next ball.
		gl.glTranslatef(x, y, 0.0f); 
		gl.glScalef(r, r, 1.0f); 
		// This relies on onDrawFrame having enabled the vertex array client state before draw
		// runs.
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mFVertexBuffer); 
		gl.glDrawElements(GL10.GL_TRIANGLES, this.numOfIndices, GL10.GL_UNSIGNED_SHORT, mIndexBuffer); 
		gl.glPopMatrix();
	}
	private void drawGreenBall(GL10 gl, float x, float y, float r){
		gl.glPushMatrix(); 
		//color
		gl.glColor4f(0.117647f, 0.427451f, 0.015686f, 1.0f); 
		gl.glTranslatef(x, y, 0.0f); 
		gl.glScalef(r, r, 1.0f); 
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mFVertexBuffer); 
		gl.glDrawElements(GL10.GL_TRIANGLES, this.numOfIndices, GL10.GL_UNSIGNED_SHORT, mIndexBuffer); 
		gl.glPopMatrix(); 
	}

}
