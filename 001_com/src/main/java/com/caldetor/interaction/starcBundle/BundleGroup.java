/*
 * Holds one group of bundles: an integer group type, its bundle list and an optional display name.
 * When no name is set, getGroupName builds one from the type's label and the list's current size.
 */
package com.caldetor.interaction.starcBundle;

import java.io.Serializable;

public class BundleGroup implements Serializable {
	
	private static final long serialVersionUID=1L;
	private int GroupType;		//分组号类型
	private StarCBundleList starcbundlelist=new StarCBundleList();	//bundle列表
	private String GroupName=null;	//分组名称(默认已分组类型+bundle数量)
	
	public int getGroupType() {
		return GroupType;
	}
	public void setGroupType(int groupId) {
		this.GroupType = groupId;
	}
	/**
	 * Maps types 0 to 3 to their labels; type 2 and any other value, such as 4 or -1, get the same
	 * fallback label.
	 */
	private String getGroupnameById(int id){
		String typename="其他应用";
		switch(id){
		case 0:
			typename="课堂互动";
			break;
		case 1:
			typename="我的工具";
			break;
		case 2:
			typename="其他应用";
			break;
	    case 3:
	    	 typename="我的空间";
	    	break;
		default:
			typename="其他应用";
			break;
		}
		return typename;
	}
	public String getGroupName() {
		// The name is recomputed on each call, so with no name set, a type-1 group holding 3
		// bundles shows the case-1 label followed by "(3)".
		return GroupName==null?getGroupnameById(GroupType)+"("+starcbundlelist.size()+")":GroupName;
	}
	public void setGroupName(String groupName) {
		this.GroupName = groupName;
	}
	public StarCBundleList getStarcbundlelist() {
		return starcbundlelist;
	}
	public void setStarcbundlelist(StarCBundleList starcbundlelist) {
		this.starcbundlelist = starcbundlelist;
	}
}
