package com.caldetor.interaction.popfile;

import com.caldetor.interaction.popfile.tools.JudgeFileType;

import java.util.ArrayList;

/**
 * 文件弹窗: the pop-up form of the received-files list. Only its list is read (SaveDeleteFileName
 * sizes its flags by it while it has rows); the launcher opens MyPopwindowActivity.
 */
public class MyPopwindow {
	/**
	 * Static, so its rows outlive any one window until someone clears the list.
	 */
	public static ArrayList<JudgeFileType> infoList = new ArrayList<JudgeFileType>();
}
