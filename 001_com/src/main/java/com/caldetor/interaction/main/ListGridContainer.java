/*
 * Two-pane layout with a list of bundle groups on the left and a drag-sortable grid of the chosen
 * group's bundles on the right. initialize must be called with the framework context and bundle
 * manager before anything else, because initView inflates the layout and builds both adapters from
 * the manager's group list. Tapping a group swaps in a new grid adapter for that group. Dragging a
 * grid item left over a group highlights that group, and releasing it there appends the dragged
 * bundle to that group's list. mPosLeft, the selected group, is shared by all of these paths.
 */
package com.caldetor.interaction.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.caldetor.interaction.cloud.R;
import com.caldetor.interaction.starcBundle.StarCBundleList;
import com.caldetor.interaction.starcBundle.StarCGroupList;
import com.caldetor.interaction.starcBundle.StarcBundle;
import com.caldetor.interaction.starcBundle.StarcBundleManeger;

import org.osgi.framework.BundleContext;

public class ListGridContainer extends RelativeLayout {
	private Context mContext;
	private ListView lvLeft;
	private BundleGridView lvRight;
	private LayoutInflater mInflater;
	private LeftListAdaptr lAdapter;
	private RightGridAdapter rAdapter;
	private BundleContext bundleContext;
	private StarcBundleManeger bundleManager;
	/**
	 * Index of the selected group in the left list; shownList and the left adapter's checked row
	 * both follow it.
	 */
	private int mPosLeft = 0;
	View preView;
	/**
	 * Last group row highlighted during a drag, or -1 for none; it keeps the highlight from being
	 * set again on each move event over the same row.
	 */
	private int startPostion = -1;


	public ListGridContainer(Context context) {
		super(context);
		init(context);

	}

	public ListGridContainer(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);

	}

	private void init(Context context) {
		mContext = context;
	}

	/**
	 * Must run before bundleChange or IPChange, which use the adapters built here.
	 */
	public void initialize(BundleContext bundleContext, StarcBundleManeger bundleManeger) {
		this.bundleManager = bundleManeger;
		this.bundleContext = bundleContext;
		initView();
	}

	/**
	 * bundle安装、卸载状态更改
	 * 
	 */
	public void bundleChange() {
		
		// Only redraws both panes; the existing adapters keep their current lists.
		lAdapter.notifyDataSetChanged();
		rAdapter.notifyDataSetChanged();

	}

	/**
	 * Builds fresh adapters from the manager's current group list and keeps the selected group
	 * index.
	 */
	public void IPChange() {
		
		rAdapter = new RightGridAdapter(mContext, shownList(), bundleContext, bundleManager);
		lvRight.setAdapter(rAdapter);	

		StarCGroupList grouplist = bundleManager.getStarcGroupList();
		lAdapter = new LeftListAdaptr(mContext, grouplist);
		lAdapter.setCheckedPosition(mPosLeft);
		lvLeft.setAdapter(lAdapter);
	}

	/** The bundles of the group shown on the right; none while there is no group yet. */
	private StarCBundleList shownList() {
		StarCGroupList grouplist = bundleManager.getStarcGroupList();
		// With three groups and mPosLeft at 3, for example, an empty list is returned instead of
		// reading past the end.
		return mPosLeft < grouplist.size() ? grouplist.get(mPosLeft).getStarcbundlelist() : new StarCBundleList();
	}

	private void initView() {
		mInflater = LayoutInflater.from(mContext);
		View plygroundView = mInflater.inflate(R.layout.list_grid, this);

		lvLeft = (ListView) plygroundView.findViewById(R.id.lvLeft);
		lvRight = (BundleGridView) plygroundView.findViewById(R.id.lvRight);

		StarCGroupList grouplist = bundleManager.getStarcGroupList();

		lAdapter = new LeftListAdaptr(mContext, grouplist);
		lAdapter.setCheckedPosition(mPosLeft);
		lvLeft.setAdapter(lAdapter);

		rAdapter = new RightGridAdapter(mContext, shownList(), bundleContext, bundleManager);
		lvRight.setAdapter(rAdapter);

		// 左边的ListView单击事件
		lvLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				// Tapping the group already shown does nothing, so the grid adapter and its
				// hidden-cell state are kept.
				if (mPosLeft != position) {
					lAdapter.setCheckedPosition(position);
					lAdapter.notifyDataSetChanged();
					mPosLeft = position;
					StarCBundleList list = bundleManager.getStarcGroupList().get(mPosLeft).getStarcbundlelist();
					rAdapter = new RightGridAdapter(mContext, list, bundleContext, bundleManager);
					lvRight.setAdapter(rAdapter);

				}
			}
		});
		// 右边的GridView事件
		lvRight.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// The row under the finger is looked up in the left list from the raw screen x and
				// the grid-relative y; -1 means no row is there.
				int position = lvLeft.pointToPosition((int) event.getRawX(), (int) event.getY());
				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:

					break;
				case MotionEvent.ACTION_MOVE:
					// A negative x means the finger has moved out of the grid towards the left
					// list.
					if(event.getX()<0){
						if (startPostion != position) {
							startPostion = position;
							lAdapter.setItemSelectPosition(position);

							// The group already shown is not highlighted as a drop target.
							if (position == mPosLeft) {
								lAdapter.setItemSelectPosition(-1);
							}
							
						}
					}
				
					
					break;
				case MotionEvent.ACTION_UP:
					// 结束本次拖动后，再从左方listView来拖动，如果不形成新的drop操作，此刻的数据还是上次drap后的结果
					if(event.getX()<0){
						if (position != -1) {

							StarcBundle currentBundle = lvRight.getData();
							// No dragged item means there is nothing to move.
							if (currentBundle != null) {
								// The bundle takes the target group's type and is appended to that
								// group's list, and then InsertListView is called on the grid.
								StarCBundleList mLeftList = bundleManager.getStarcGroupList().get(position).getStarcbundlelist();
								currentBundle.setBundletype(bundleManager.getStarcGroupList().get(position).getGroupType());
								mLeftList.add(currentBundle);
								lvRight.InsertListView();
							}
						}
					}
					// Every release clears the highlight and the last target row, whether or not a
					// drop took place.
					lAdapter.setItemSelectPosition(-1);
					startPostion = -1;
					break;
				case MotionEvent.ACTION_CANCEL:

					break;
				}
				// Returning false does not consume the event, so the grid still receives and
				// handles each touch.
				return false;
			}
		});
		
	}
}
