/*
 * Keeps every bundle sorted into groups by integer type and offers lookup, add and remove keyed on
 * the symbolic name. GetInstance hands out one shared instance. ObjectIOUtil serializes the whole
 * manager, so the group list and every nested bundle list are saved and restored together.
 * addBundleAttr first removes any bundle with the same name, then puts the new one in the group
 * for its type and creates that group on first use.
 */
package com.caldetor.interaction.starcBundle;

import android.util.Log;

import java.io.Serializable;

public class StarcBundleManeger implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private StarCGroupList bundlegroup=new StarCGroupList();
	
	private StarcBundleManeger(){}
	
	private static StarcBundleManeger starcbundlemaneger;

    public void removeBundleGroupAttr(BundleGroup bg){
    	if(this.bundlegroup.contains(bg))
    		this.bundlegroup.remove(bg);
    	else
    		System.out.println("removeBundleGroup---bundlegroup not hava this group");
    }
	/**
	 * Creates an empty manager on the first call and returns that same object afterwards.
	 */
	public static StarcBundleManeger GetInstance(){
		if(starcbundlemaneger==null){
			System.out.println("starcbundlemaneger没有初始化？对象为空，正在重建");
			starcbundlemaneger=new StarcBundleManeger();
		}
		return starcbundlemaneger;
	}
	public StarCGroupList getStarcGroupList(){return this.bundlegroup;}
	
	public boolean containBundleAttr(String Symbolicname){
		for(int i=0;i<this.bundlegroup.size();i++){
			for(int j=0;j<this.bundlegroup.get(i).getStarcbundlelist().size();j++){
				// The comparison ignores case, so "Demo" and "demo" count as the same bundle.
				if(this.bundlegroup.get(i).getStarcbundlelist().get(j).getBundleSymbolicName().equalsIgnoreCase(Symbolicname))
					return true;
			}
		}
		return false;
	}

	/**
	 * Searches every group, not only the first one that has a match.
	 */
	public void removeBundleAttr(String Symbolicname){
		for(int i=0;i<this.bundlegroup.size();i++){
			for(int j=0;j<this.bundlegroup.get(i).getStarcbundlelist().size();j++){
				if(this.bundlegroup.get(i).getStarcbundlelist().get(j).getBundleSymbolicName().equalsIgnoreCase(Symbolicname)){
					System.out.println("remove "+Symbolicname);
					this.bundlegroup.get(i).getStarcbundlelist().remove(j);
				}
			}
		}
	}

	/**
	 * Returns the first group whose type equals id, or null when there is none, which tells
	 * addBundleAttr to create the group.
	 */
	public BundleGroup getGroupAttr(int id){
		for(int i=0;i<this.bundlegroup.size();i++){
			if(this.bundlegroup.get(i).getGroupType()==id)
				return this.bundlegroup.get(i);
		}
		return null;
	}

	public void addBundleAttr(String Symbolicname,String type,String name){
		if(containBundleAttr(Symbolicname))
			this.removeBundleAttr(Symbolicname);
		if(type!=null){
			int Typeid=0;
	    	// A type that is not an integer, such as "abc", falls back to 0, so the bundle goes to
	    	// group 0.
	    	try{Typeid=Integer.parseInt(type);}catch(Exception e){}
			StarcBundle sb=new StarcBundle();
			sb.setBundleSymbolicName(Symbolicname);
			sb.setBundletype(Typeid);
			sb.setBundleName(name);
			BundleGroup bg=getGroupAttr(Typeid);
			// With type "1" and no type-1 group yet, a new group is made, gets this bundle and is
			// appended to the end of the group list.
			if(bg==null){
				bg=new BundleGroup();
				bg.setGroupType(Typeid);
				bg.getStarcbundlelist().add(sb);
				this.bundlegroup.add(bg);
			}
			else
				bg.getStarcbundlelist().add(sb);
		}
		else{	//未设置type ,属于 其他应用组
			System.out.println("others  symblicname:"+Symbolicname);
			StarcBundle sb=new StarcBundle();
			sb.setBundleSymbolicName(Symbolicname);
			// A missing type goes to group 4.
			sb.setBundletype(4);
			sb.setBundleName(name);
			// Type 4 has no label case in BundleGroup, so this group shows the fallback label
			// unless a name is set.
			BundleGroup bg=getGroupAttr(4);
			if(bg==null){
				bg=new BundleGroup();
				bg.setGroupType(4);
				bg.getStarcbundlelist().add(sb);
				this.bundlegroup.add(bg);
			}
			else
				bg.getStarcbundlelist().add(sb);
		}
	}
	
	/**
	 * Scans all bundles and keeps the last match, so duplicates return the one latest in group
	 * order. Returns null when nothing matches.
	 */
	public StarcBundle getBundleAttr(String Symbolicname){
		StarcBundle sb=null;
		for(int i=0;i<this.bundlegroup.size();i++){
			for(int j=0;j<this.bundlegroup.get(i).getStarcbundlelist().size();j++){
				if(this.bundlegroup.get(i).getStarcbundlelist().get(j).getBundleSymbolicName().equalsIgnoreCase(Symbolicname)){
					System.out.println("getBundleAttr "+Symbolicname);
					sb=this.bundlegroup.get(i).getStarcbundlelist().get(j);
				}
			}
		}
		return sb;
	}

	public void printAttr(){
		for(int i=0;i<this.bundlegroup.size();i++){
			for(int j=0;j<this.bundlegroup.get(i).getStarcbundlelist().size();j++){
				Log.i("omg","bundlegroup.get("+i+").getStarcbundlelist().get("+j+").getBundleSymbolicName()"+this.bundlegroup.get(i).getStarcbundlelist().get(j).getBundleSymbolicName());
			}
		}
	}
}
