/*
 * Keeps one process-wide array of twenty package-name slots that callers set by index, read back
 * whole, and reset to null.
 */
package com.caldetor.interaction.appdialog.saveckeckedpackagename;

public class CheckboxUnChecked{
	public static String[] flag;
	static{
		flag=new String[20];
	}
	public static void setCheckedFlag(String flagPackageName,int index){
		// The index must be 0 to 19, otherwise this throws ArrayIndexOutOfBoundsException.
		CheckboxUnChecked.flag[index]=flagPackageName;
	}
	public static String[] getFlagContent(){
		return CheckboxUnChecked.flag;
	}
	public static void setFlagNull(){
		for(int i=0;i<CheckboxUnChecked.flag.length;i++){
			CheckboxUnChecked.flag[i]=null;
		}
	}
}
