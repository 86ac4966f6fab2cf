/*
 * Prunes the log database directory on its own thread. Journal files whose .db file is gone are
 * removed; .db files named with an underscore are opened through UserLog_Sql and, when their
 * upload status is empty and they are not LogFileName, deleted with their journal. Files with
 * status "1" and a non-zero timestamp taken from the name are collected, and all but the three
 * with the largest timestamps are deleted with their journals.
 */
package com.caldetor.commnication.log;

import android.content.Context;
import android.text.TextUtils;

import com.ralvalor.util.DateUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class LogDeleteThread extends Thread {
	private String LogFileName;
	private Context c;

	LogDeleteThread(Context c, String LogFileName) {
		this.LogFileName = LogFileName;
		this.c = c;
	}

	@Override
	public void run() {
		File dir = new File(UserLog_Sql.dir); // 传入目录的绝对路径
		if (dir.exists() && dir.isDirectory()) {
			File[] files = dir.listFiles();
			ArrayList<Long> list = new ArrayList<Long>();
			for (int i = 0; i < files.length; i++) {
				String name = files[i].getName();
				File file2 = new File(name);
				if (file2.exists()) {
					System.out.println();
				}
				if (name.contains(".db-journal") == true) {
					// Cuts at the first dot, so "a_b.db-journal" is checked against "a_b.db".
					int indexOf = name.indexOf(".");
					String substring = name.substring(0, indexOf);
					File file = new File(dir, substring + ".db-journal");
					if (new File(dir, substring + ".db").exists() == false) {
						if (file.exists()) {
							file.delete();
						}
					}
					continue;
				}
				if (name.endsWith(".db") == false) {
					continue;
				}
				if (name.contains("_") == false) {
					continue;
				}

				int indexOf = name.indexOf("_");
				int indexOf1 = name.indexOf(".");
				// The text between the first underscore and the first dot becomes a timestamp; a
				// non-numeric result throws and ends the scan.
				long dateToStamp = Long
						.parseLong(""
								+ DateUtil.dateToStamp(name.substring(
										indexOf + 1, indexOf1)));
				UserLog_Sql us = new UserLog_Sql(files[i].getPath());
				if (us != null) {
					String quaryUploadStatus = us.quaryUploadStatus();
					if (dateToStamp != 0
							&& (TextUtils.equals(quaryUploadStatus, "1") == true)) {
						list.add(dateToStamp);
					} else {
						if ((TextUtils.equals(quaryUploadStatus, ""))
								&& TextUtils.equals(LogFileName, name) == false) {

							File journal = new File(
									dir,
									name + "-journal");
							if (files[i].exists()) {
								files[i].delete();
							}
							if (journal.exists()) {
								journal.delete();
							}
						}
					}
				}
			}
			// Sorts largest timestamp first, so with five uploaded files the loop below deletes
			// those at index 3 and 4, keeping three.
			sortDescending(list);
			// 找出最小的文件名字并删除
			for (int i = 3; i < list.size(); i++) {

				// Rebuilds the file name from the timestamp through DateUtil.getDbName.
				String dbName = DateUtil.getDbName(c, "" + String.valueOf(list.get(i)));
				File f = new File(dir, dbName + ".db");
				File journal = new File(dir, dbName + ".db-journal");

				if (f.exists())
					f.delete();
				if (journal.exists())
					journal.delete();
			}
		}
		super.run();
	}

	void sortDescending(ArrayList<Long> unsorted) {
		Collections.sort(unsorted, new Comparator<Long>() {

			@Override
			public int compare(Long u1, Long u2) {
				return new Double(u2).compareTo(new Double(u1));
			}

		});
	}

	@Override
	public synchronized void start() {
		super.start();
	}

}
