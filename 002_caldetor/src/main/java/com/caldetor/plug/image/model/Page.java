/*
 * Holds one page's strokes plus a background bitmap with its zoom, rotation and position. Strokes
 * are stored in a StrokenList, so addStroke and addStrokes skip a stroke whose points repeat one
 * already held, and getNearStroke hit-tests the bounding boxes that Stroke.setRec builds, newest
 * stroke first. The bitmap is kept twice: an unscaled source and a display copy that getBitmap
 * rebuilds whenever the scale has changed since its last rebuild. The getStrokesMin/Max methods
 * give extents relative to the bitmap origin, with minima floored at 0 and maxima capped at 1920
 * in x and 1080 in y.
 */
package com.caldetor.plug.image.model;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.util.ArrayList;
import java.util.List;

public class Page {
	private StrokenList strokes=new StrokenList();
	private List<Stroke> tempstrokes= new ArrayList<Stroke>();
	private String bkImgLayoutType;
	private int flag=0;
	private Integer width;
	private Integer height;
	private Bitmap displayBitmap=null;
	/**
	 * Unscaled source that each rescale starts from, so repeated zooms never resample an already
	 * scaled image.
	 */
	private Bitmap oribmp=null;
	private float scale=1f; 
	private float oldscale=1f;
	private int rotate=0;
	private float bitmapx=0f;
	private float bitmapy=0f;
	
	/**
	 * Returns the newest stroke hit at (eventx, eventy), judged by the first four Rec values, or
	 * null; strokes with an empty Rec are skipped.
	 */
	public Stroke getNearStroke(float eventx,float eventy, int range){
		
		for (int i = strokes.size()-1; i>=0; i--) {
			if(strokes.get(i).getRec().size()>0){
				// Strokes under five path points and under two temp points also match within 10 of
				// the box's top-left corner: for Rec [100,50,20,80], a tap at (25,55) hits.
				if(strokes.get(i).getPath().size()<10&&strokes.get(i).gettemp().size()<4){
				if(Math.abs(eventx-min(strokes.get(i).getRec().get(0),strokes.get(i).getRec().get(2)))< 10f&&Math.abs(eventy-min(strokes.get(i).getRec().get(1),strokes.get(i).getRec().get(3)))<10f){
					return strokes.get(i);
				}}
				if(eventx>min(strokes.get(i).getRec().get(0),strokes.get(i).getRec().get(2)) 
						&& eventx<max(strokes.get(i).getRec().get(2),strokes.get(i).getRec().get(0)) 
						&& eventy>min(strokes.get(i).getRec().get(1), strokes.get(i).getRec().get(3)) 
						&& eventy<max(strokes.get(i).getRec().get(1), strokes.get(i).getRec().get(3)) ){
				return strokes.get(i);
				}
			
			
		}}
		
		return null;
	}
	/**
	 * Leaves oldscale alone, so if the last built scale was not 1, the next getBitmap rebuilds the
	 * display at scale 1.
	 */
	public void recovery(){
		scale=1;
		rotate=0;
	}
	public void setflag(int i){
		flag=i;
	}
	public int getflag(){
		return flag;
		
	}
	public float min(float x,float y){
		if(x>y){
			return y;
		}else return x;
	}
    public int getroteta(){
		
		return rotate;
	}
	public void setRotate(int degrees ){
	    rotate=rotate+degrees;
	}
    public float getscale(){
		
		return scale;
	}
	public void setscale(float factor ){
		
		// Records the previous scale so that getBitmap sees the change; factors compound, so 1
		// then 2 then 1.5 gives 3.
		oldscale=scale;
		scale=scale*factor;
		
	}
	public void setbitmapLocation(float x,float y){
		
		bitmapx=x;
		bitmapy=y;
	}
	public float getBitmapX(){
		return bitmapx;
		
	}
	public float getBitmapY(){
		return bitmapy;
		
	}
	public float max(float x,float y){
		if(x>y){
			return x;
		}else return y;
	}
	public void setBitmap(Bitmap bitmap){
		displayBitmap=bitmap;
		oribmp=bitmap;
	}
	public void setOriBitmap(Bitmap bitmap){
		oribmp=bitmap;
	}
	public void removebackimage(){
		
		displayBitmap=null;
	}
    public Bitmap getBitmap(){
    	// Rebuilds only when scale has moved since the last build, and always from oribmp, which
    	// must be set by then.
    	if(oldscale!=scale ){
    		System.out.println("***oldscale!=scale"+"oldscale:"+oldscale+"scale:"+scale);
    		
    		oldscale=scale;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
    	
    	displayBitmap = Bitmap.createBitmap(oribmp, 0, 0, oribmp.getWidth(), oribmp.getHeight(),matrix, true);
    }
		return displayBitmap;
    }
    public Bitmap getOriBitmap(){
		
		return oribmp;
    }
    public int getbitmapHeight(){
    	
		return  displayBitmap!=null?displayBitmap.getHeight():0;
	 }
	public int getbitmapwidth(){
		
		return  displayBitmap!=null?displayBitmap.getWidth():0;
	 }

	public Integer getWidth() {
		return width;
	}

	public void setWidth(Integer width) {
		this.width = width;
	}

	public Integer getHeight() {
		return height;
	}

	public void setHeight(Integer height) {
		this.height = height;
	}

	public String getBkImgLayoutType() {
		return bkImgLayoutType;
	}

	public void setBkImgLayoutType(String bkImgLayoutType) {
		this.bkImgLayoutType = bkImgLayoutType;
	}
	public List<Stroke> getStrokes() {
		return strokes;
	}
	public List<Stroke> getTempStrokes() {
		return tempstrokes;
	}
	public void setTempStrokes(List<Stroke>  tempstrokes) {
		this.tempstrokes = tempstrokes;
	}
	
	public Stroke getLastStroke() {
		return strokes.size() > 0 ? strokes.get(strokes.size() - 1 < 0 ? 0:strokes.size() - 1) : null;
	}
	
	public Stroke getLastTempStroke() {
		return tempstrokes.size() > 0 ? tempstrokes.get(tempstrokes.size() - 1 < 0 ? 0:tempstrokes.size() - 1) : null;
	}
	
	
	public void addStroke() {
		// A new stroke has empty path and temp, so the duplicate check never rejects it.
		this.strokes.add(new Stroke());
	}

	public void addStroke(Stroke s) {
		this.strokes.add(s);
	}

	public void addStrokes(List<Stroke> s) {
		for(int i=0; i<s.size();i++){
		// Goes through StrokenList.add one by one, so duplicates are dropped, unlike with addAll.
		this.strokes.add(s.get(i));
		}
	}


	
	
public float getStrokesMaxX(List<Stroke> stroken,float bitmapx){
	// Strokes without a single four-value Rec report 0 here, so they never raise the maximum; an
	// empty list returns -bitmapx.
	float StrokesMaxX=0;
	if(stroken.size()>0)
		for(int i=0;i<stroken.size();i++){
			float temp=stroken.get(i).getMaxX();
					if (StrokesMaxX < temp)
						StrokesMaxX = temp;
						}
// Example: a right edge of 2100 with bitmapx 100 gives 2000, which is capped to 1920.
if(StrokesMaxX-bitmapx>1920){
	
	return 1920;
}else

return StrokesMaxX-bitmapx;
}
/**
 * Leftmost stroke edge relative to bitmapx, floored at 0. The search starts from the first
 * stroke's edge; an empty list gives 1080 - bitmapx.
 */
public float getStrokesMinX(List<Stroke> stroken,float bitmapx){
	float StrokesMinX=stroken.size()>0?stroken.get(0).getMinX():1080;
	System.out.println("StrokesMinX-1-"+StrokesMinX+"stroken.size()"+stroken.size());
	if(stroken.size()>0)
		for(int i=0;i<stroken.size();i++){
			float temp=stroken.get(i).getMinX();
					if (StrokesMinX > temp)
						StrokesMinX = temp;
						}
	System.out.println("StrokesMinX-2-"+StrokesMinX);
if(StrokesMinX-bitmapx<0){
	System.out.println("(StrokesMaxX-x)<0 0");
	
	return 0;
}else System.out.println("(StrokesMaxX-x)>0--"+(StrokesMinX-bitmapx));


return StrokesMinX-bitmapx;
}


public float getStrokesMaxY(List<Stroke> stroken,float bitmapy){
	float StrokesMaxY=0;
	if(stroken.size()>0)
		for(int i=0;i<stroken.size();i++){
			float temp=stroken.get(i).getMaxY();
					if (StrokesMaxY < temp)
						StrokesMaxY = temp;
						}

if(StrokesMaxY-bitmapy>1080){
	
	return 1080;
}else

return StrokesMaxY-bitmapy;
}
/**
 * Topmost stroke edge relative to bitmapy, floored at 0; the search starts from 1080.
 */
public float getStrokesMinY(List<Stroke> stroken,float bitmapy){
	float StrokesMinY=1080;
	System.out.println("StrokesMinY-1-"+StrokesMinY);
	if(stroken.size()>0)
		for(int i=0;i<stroken.size();i++){
			// Strokes without a single four-value Rec report 0, which pulls the minimum down to 0.
			float temp=stroken.get(i).getMinY();
					if (StrokesMinY > temp)
						StrokesMinY = temp;
						}
	System.out.println("StrokesMinY-2-"+StrokesMinY);
if(StrokesMinY-bitmapy<0){
	System.out.println("(StrokesMinY-y)<0 0");
	return 0;}
else {System.out.println("(StrokesMinY-y)>0--"+(StrokesMinY-bitmapy));

return StrokesMinY-bitmapy;
}
}


	
}
