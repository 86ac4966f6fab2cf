/*
 * Pairs a PlugInfo with an integer progress value; both can be set through setters or together
 * through the two-argument constructor.
 */
package com.caldetor.cloud.login.bean;

import com.zenlavia.trust.data.PlugInfo;

public class SearchPlugInfo {
	private int progress;
	private PlugInfo pi;
	public int getProgress() {
		return progress;
	}
	public void setProgress(int progress) {
		this.progress = progress;
	}
	public PlugInfo getPi() {
		return pi;
	}
	public void setPi(PlugInfo pi) {
		this.pi = pi;
	}
	
	public SearchPlugInfo(){
		
	}
	public SearchPlugInfo(int progress, PlugInfo pi) {
		super();
		this.progress = progress;
		this.pi = pi;
	}
	
	
	
}
