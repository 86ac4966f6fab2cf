/*
 * onCreate shows the received folder, builds a FileAdapter over the static infoList and fills the
 * list through loadFiles. The buttons then work on the adapter's check state. Deleting reads the
 * checked paths from SaveDeleteFileName, removes those files, clears both the flags and the
 * adapter state, and reloads the folder.
 */
package com.caldetor.interaction.popfile;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.caldetor.interaction.cloud.R;
import com.caldetor.interaction.popfile.tools.JudgeFileType;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 接收的文件: lists the files received from the teacher with their type icons; 选择 shows the
 * check boxes, 全选 checks all, 删除 deletes the checked files, 退出 closes.
 */
public class MyPopwindowActivity extends Activity {
	/**
	 * The adapter is given this list object, and loadFiles refills it in place before notifying
	 * the adapter.
	 */
	public static ArrayList<JudgeFileType> infoList = new ArrayList<JudgeFileType>();
	/** 接收目录, where the classroom link saves received files. */
	private static final String RECEIVED = "/mnt/sdcard/starC/Received";
	private FileAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popwindow);
		((TextView) findViewById(R.id.showPath)).setText(RECEIVED);
		FileAdapter.setCurrentPathData(RECEIVED);
		adapter = new FileAdapter(this, infoList);
		((GridView) findViewById(R.id.gridview)).setAdapter(adapter);
		// This must come after the adapter is created, because loadFiles calls
		// adapter.notifyDataSetChanged.
		loadFiles();
		findViewById(R.id.select).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only shows the check boxes; nothing is checked yet.
				adapter.setCheckBox(true);
			}
		});
		findViewById(R.id.allselete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adapter.setCheckBox(true);
				adapter.checkAll();
			}
		});
		findViewById(R.id.delect).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteChecked();
			}
		});
		findViewById(R.id.exit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void loadFiles() {
		infoList.clear();
		// listFiles returns null when the folder is missing or unreadable, which leaves the list
		// empty.
		File[] files = new File(RECEIVED).listFiles();
		if (files != null) {
			// File sorts by its path text, so rows appear in name order within the folder.
			Arrays.sort(files);
			for (File f : files) {
				infoList.add(new JudgeFileType(f.getPath(), f.getName(), f.isDirectory(), false));
			}
		}
		// The flags are resized only after the list is rebuilt, so that they match the new row
		// count before the grid redraws.
		SaveDeleteFileName.setFlagLength();
		adapter.notifyDataSetChanged();
	}

	/** 删除选中的文件, then lists the folder again with nothing checked. */
	private void deleteChecked() {
		for (String path : SaveDeleteFileName.getFlagContent()) {
			// Entries can be null; these are skipped.
			if (path != null) {
				new File(path).delete();
			}
		}
		// Flags and adapter state are cleared before reloading, so that no old check marks land on
		// the rows of the new list.
		SaveDeleteFileName.setFlagNull();
		adapter.setMap_stateNull();
		loadFiles();
	}
}
