/*
 * Holds the checked file paths in a static array indexed by list position, where a null slot means
 * unchecked. setFlagLength sizes it from MyPopwindow.infoList, or from
 * MyPopwindowActivity.infoList when that list is empty. A position at or past the array length
 * throws ArrayIndexOutOfBoundsException.
 */
package com.caldetor.interaction.popfile;

import android.util.Log;

public class SaveDeleteFileName {
 public static String[] flag = new String[MyPopwindow.infoList.size()];
 
 public static void setFlagLength(){
	 if(MyPopwindow.infoList.size() <=0){
		 flag = new String[MyPopwindowActivity.infoList.size()];
	 }else{
		 flag = new String[MyPopwindow.infoList.size()];
	 }
 }
 
 public static void setCheckedFileName(String content,int position){
	flag[position] = content;
	Log.v("listSize", MyPopwindow.infoList.size()+"");
 }
 public static String[] getFlagContent(){
	return flag;
 }
 public static void setFlagNull(){
	 for(int i =0; i < flag.length;i++){
		 flag[i] = null;
	 }
 }
}
