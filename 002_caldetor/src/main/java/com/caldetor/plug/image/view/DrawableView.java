/*
 * SurfaceView that keeps a bitmap and a list of points handed in by callers, and registers itself
 * as the callback of its own surface holder. When the surface is created, it locks the canvas
 * once, draws the bitmap at the top-left corner and posts the frame. The stored points are only
 * kept and returned here, and the other surface callbacks only log.
 */
package com.caldetor.plug.image.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;

public class DrawableView extends SurfaceView implements SurfaceHolder.Callback{

    private Bitmap bmp;
    private List<Point> drawPoints;
    public Canvas canvas;
    Paint paint = new Paint();
    public SurfaceHolder sh = getHolder();
    Thread myThread;

    public DrawableView(Context context) {
            super(context);
            
            // Without this registration the surface callbacks below never run, and the bitmap is
            // never drawn.
            sh.addCallback(this);
            this.setBackgroundColor(Color.TRANSPARENT);
           
    }

    public void invalidate()
    {
    	super.invalidate();
    }
    
    /**
     * Only the bitmap set before the surface is created gets drawn; setting it later does not
     * redraw the view.
     */
    public void setBmp(Bitmap bmp) {
            this.bmp = bmp;
    }
    
    public List<Point> getDrawPoints() {
        return drawPoints;
    }

    public void setDrawPoints(List<Point> drawPoints) {
        this.drawPoints = drawPoints;
  
    }

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		System.out.println("iamge surfaceChanged");
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		System.out.println("iamge surfaceCreated");
		// lockCanvas can return null when the surface is not ready, in which case nothing is
		// drawn.
		canvas = sh.lockCanvas();
		if(canvas != null)
		{
			System.out.println("drawbmp");
			canvas.drawBitmap(this.bmp, 0, 0, null);
			// Each successful lock needs this call to show the frame and release the canvas.
			sh.unlockCanvasAndPost(canvas);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		System.out.println("iamge surfaceDestroyed");
	}    	
}
