/*
 * Records one drawn stroke: style values, flat x,y lists for a path, an oval, a line and a temp
 * shape, and a list of Long values. After points change, setRec must be called to rebuild Rec, the
 * bounding box that the getMin/Max getters read and that Page uses for hit-testing and extents.
 * Those getters read Rec only when it holds exactly four values and otherwise return fixed
 * defaults.
 */
package com.caldetor.plug.image.model;

import java.util.ArrayList;
import java.util.List;

public class Stroke {
	private StrokeType strokeType;
	private String color = "#FFFF0000";
	private Integer thinkness = 5;
	private String fitTOCurve = "True";
	private String stylusTip = "Ellipse";
	private String isHighlighter = "False";
	private String stylusTipTransform = "";
	private String LineType="";
	/**
	 * Flat list of x,y pairs; setRec expects an even count.
	 */
	private List<Float> path = new ArrayList<Float>();
	private List<Float> oval = new ArrayList<Float>();
	private List<Float> line = new ArrayList<Float>();
	private List<Float> temp = new ArrayList<Float>();
	private List<Float> Rec = new ArrayList<Float>();
	private List<Long> stroketimelines=new ArrayList<Long>();
	
	
	public List<Long> getStroketimeline() {
		return stroketimelines;
	}

	public void setStroketimeline(List<Long> stroketimeline) {
		this.stroketimelines = stroketimeline;
	}

	public void AddStroketimeline(Long stroketimeline) {
		this.stroketimelines.add(stroketimeline);
	}
	/**
	 * Rebuilds Rec from the current points (after a zoom or move): a box for the path and one for
	 * temp, each that has two points or more.
	 */
	public void setRec(){
			// Starts empty, so a stroke with fewer than two points in both lists ends up with no
			// box.
			Rec.clear();
			if (path.size()>3){
			float minx=path.get(0);
			float miny=path.get(1);
			float maxx=path.get(2);
			float maxy=path.get(3);
			// The first two points may come in any order, so they are sorted into min and max
			// before the scan.
			if(minx>maxx){
				float temp=minx;
				minx=maxx;
				maxx=temp;
			}
			if(miny>maxy){
				float temp=miny;
				miny=maxy;
				maxy=temp;
			}
				for (int i=4;i< path.size();i=i+2){
					
					if(path.get(i)<minx){
						minx=path.get(i);
					}
					if(path.get(i)>maxx){
						maxx=path.get(i);
					}
					if(path.get(i+1)<miny){
						miny=path.get(i+1);
					}
					if(path.get(i+1)>maxy){
						maxy=path.get(i+1);
					}
					
			}
				Rec.add(0,minx);
				Rec.add(1,miny);
				Rec.add(2,maxx);
				Rec.add(3,maxy);
			}
			// Only the first two temp points are used, as opposite corners; later ones are
			// ignored.
			if (temp.size()>3){
				float minx=temp.get(0);
				float miny=temp.get(1);
				float maxx=temp.get(2);
				float maxy=temp.get(3);
				if(minx>maxx){
					float temp=minx;
					minx=maxx;
					maxx=temp;
				}
				if(miny>maxy){
					float temp=miny;
					miny=maxy;
					maxy=temp;
				}
					
				
				// Inserts at the front: when a path box was added, it shifts to indices 4..7 and
				// Rec holds 8 values, which the getters below treat as no box.
				Rec.add(0,minx);
				Rec.add(1,miny);
				Rec.add(2,maxx);
				Rec.add(3,maxy);
				
			}

	}

	public float getMaxX(){
		float maxx=0;
		
		
		if(getRec().size()==4){
			
			maxx=getRec().get(2);
			
		}
		return maxx;
	}
	public float getMinX(){
		// Defaults differ: 1080 here and 0 for the others, so a stroke without a box never lowers
		// Page's minimum x.
		float minx=1080;
		
		if(getRec().size()==4){
			minx=getRec().get(0);
				
			}
		return minx;
	}
	public float getMaxY(){
		
		float maxy=0;
		
		if(getRec().size()==4)
			
			maxy=getRec().get(3);
		return maxy;
	}
	
	public float getMinY(){
		
		float miny=0;
		if(getRec().size()==4)
			
			miny=getRec().get(1);
		
		return miny;
	}
	public void addPoint(Float x, Float y) {
		this.path.add(x);
		this.path.add(y);
	}
	
	public void addovalPoint(Float x, Float y) {
		this.oval.add(x);
		this.oval.add(y);
	}
	public void addlinePoint(Float x, Float y) {
		this.line.add(x);
		this.line.add(y);
	}
	public void addovallastPoint(Float x, Float y) {
		// Inserts at indices 2 and 3, shifting later values: oval [a,b,c,d] becomes [a,b,x,y,c,d];
		// oval needs at least two values first.
		this.oval.add(2,x);
		this.oval.add(3,y);
	}
	public void addtempPoint(Float x, Float y) {
		this.temp.add(x);
		this.temp.add(y);
	}
	public StrokeType getStrokeType() {
		return strokeType;
	}

	public void setStrokeType(StrokeType strokeType) {
		this.strokeType = strokeType;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public Integer getThinkness() {
		return thinkness;
	}

	public void setThinkness(Integer thinkness) {
		this.thinkness = thinkness;
	}

	public String getFitTOCurve() {
		return fitTOCurve;
	}

	public void setFitTOCurve(String fitTOCurve) {
		this.fitTOCurve = fitTOCurve;
	}

	public String getStylusTip() {
		return stylusTip;
	}

	public void setStylusTip(String stylusTip) {
		this.stylusTip = stylusTip;
	}

	public String getIsHighlighter() {
		return isHighlighter;
	}

	public void setIsHighlighter(String isHighlighter) {
		this.isHighlighter = isHighlighter;
	}

	public String getStylusTipTransform() {
		return stylusTipTransform;
	}

	public void setStylusTipTransform(String stylusTipTransform) {
		this.stylusTipTransform = stylusTipTransform;
	}

	public List<Float> getPath() {
		return path;
	}
	public List<Float> getRec() {
		return Rec;
	}
	public List<Float> getovalPath() {
		return oval;
	}
	public List<Float> getlinePath() {
		return line;
	}
	public void setovalPath(List<Float> oval ) {
		this.oval=oval;
	}
	/**
	 * Replaces the list itself; Rec stays as it was until setRec runs.
	 */
	public void setPath(List<Float> path) {
		this.path=path;
	}
	public void settemp(List<Float> temp) {
		this.temp=temp;
	}
	public List<Float> gettemp() {
		return temp;
	}
	public void setLineType(String linetype) {
		this.LineType=linetype;
	}
	public String getLineType() {
		return LineType;
	}
}
