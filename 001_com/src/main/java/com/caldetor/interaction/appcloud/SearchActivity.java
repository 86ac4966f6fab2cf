/*
 * Shows a grid of downloadable plug-ins fetched through PlugManager, first with an empty keyword
 * and then with whatever is typed in the search box. onCreate builds the views, then takes the
 * system BundleContext from the application's framework and initializes PlugManager with it before
 * the first query runs. Each query shows a progress dialog and sends a request; on success it
 * rebuilds the grid's adapter from the returned list. The Back key closes the screen together with
 * any open progress dialog.
 */
package com.caldetor.interaction.appcloud;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlavia.trust.PlugManager;
import com.zenlavia.trust.data.PlugInfo;
import com.zenlavia.trust.net.listeners.OnGetPlugInfoListener;
import com.zenlavia.trust.net.requests.GetPlugInfoRequest;
import com.caldetor.cloud.login.bean.SearchPlugInfo;
import com.caldetor.interaction.adapter.SearchBundleAdapter;
import com.caldetor.interaction.cloud.R;
import com.caldetor.interaction.main.MyApplication;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.ArrayList;
import java.util.List;

import org.zenlavia.app.FrameworkInstance;
import org.osgi.framework.BundleContext;

public class SearchActivity extends AutoLayoutActivity {

	private SearchBundleAdapter adapter;
	/**
	 * System bundle context from the application's framework, handed both to PlugManager.init and
	 * to every new SearchBundleAdapter.
	 */
	private BundleContext context;
	private GridView gridview;
	private PlugManager plugManager;
	private ProgressDialog progressdialog;
	private List<SearchPlugInfo> searchPlugInfo;
	private TextView searchbutton;
	private EditText searchtext;


	/** 创建商店界面 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.launcher);
		// Views must exist before initData, because the first query's success callback sets an
		// adapter on gridview.
		initView();
		initData();

	}


	/**
	 * 初始化数据,初始化pluginManager,并查找可下载的所有应用
	 */
	private void initData() {
		FrameworkInstance frame = ((MyApplication)getApplication()).getFrame();
		context = frame.getSystemBundleContext();
		plugManager = PlugManager.getInstance();
		String key = "YOUR_ZENLAVIA_PUBLIC_KEY";
		plugManager.init(this,context, key);	
		getPlugList("");
	}

	/**
	 * 初始化布局中的组件
	 */
	private void initView() {
		searchbutton = (TextView) findViewById(R.id.searchbutton);
		searchtext = (EditText) findViewById(R.id.searchedit);
		searchbutton.setOnClickListener(new View.OnClickListener() {
			/**
			 * 点击的动作主要是判断是否输入了文本框,如果输入了就进行查询,如果没有就不做处理
			 */
			@Override
			public void onClick(View v) {
				// The text is trimmed before the check, so input of only spaces sends no query;
				// the same trimmed text becomes the keyword.
				if (searchtext != null && !TextUtils.isEmpty(searchtext.getText().toString().trim())) {	
					getPlugList(searchtext.getText().toString().trim());
				}
			}
		});
		gridview = (GridView) findViewById(R.id.grid);		
	}

	private void getPlugList(String keywords){
		// A new dialog is built on each query and kept in the field, so the callbacks and the Back
		// key dismiss the latest one.
		progressdialog = new ProgressDialog(this);
		progressdialog.setTitle("正在查询");
		progressdialog.setMessage("正在查询可下载应用，请稍后...");
		progressdialog.setCancelable(true);
		progressdialog.show();
		searchPlugInfo = new ArrayList<SearchPlugInfo>();
		GetPlugInfoRequest getPlugInfoRequest = new GetPlugInfoRequest();
		getPlugInfoRequest.setLimit(50); //设置请求最多返回多少条插件信息
		// With skip 0 and limit 50, at most the first 50 results can appear, and no later page is
		// requested.
		getPlugInfoRequest.setSkip(0); //设置从搜索结果的哪一条记录开始返回数据
		getPlugInfoRequest.setKeywords(keywords); //根据关键字过滤结果
		getPlugInfoRequest.setNeed_icon(true); //返回结果是否需要带有插件图标
		getPlugInfoRequest.setNeed_info(true); //返回结果是否需要带有插件基本信息
		getPlugInfoRequest.setNeed_para(true); //返回结果是否需要带有插件协议头的参数
		//开发者可根据需要自行配置获取插件列表参数
		PlugManager.getInstance().getPlugInfo(getPlugInfoRequest, new OnGetPlugInfoListener() {
			//获取插件列表失败调用方法
			@Override
			public void onFailure(String respMsg) {
				progressdialog.dismiss();
				Toast.makeText(SearchActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
			}
			//获取插件列表成功调用方法
			@Override
			public void onSuccess(List<PlugInfo> plugInfos) {
				progressdialog.dismiss();
				if(searchPlugInfo != null && searchPlugInfo.size()>0){
					searchPlugInfo.clear();
				}
				// Each PlugInfo is wrapped in order, so grid positions follow the order of
				// plugInfos.
				for(int i = 0;i<plugInfos.size();i++){
					searchPlugInfo.add(new SearchPlugInfo(0,plugInfos.get(i)));
				}
				// A fresh adapter replaces the old one on each success rather than the old one
				// being refreshed.
				adapter = new SearchBundleAdapter(SearchActivity.this,context,searchPlugInfo);
				gridview.setAdapter(adapter);
			}
		});
	}

	@Override
	public boolean dispatchKeyEvent(final KeyEvent event) {
		boolean consumed = false;
		// Any Back action other than ACTION_UP closes the screen, so it closes on key-down, and
		// the Back event is then not passed to the superclass.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP) {
			System.out.println("返回键按下-关闭商店");
			if (progressdialog != null && progressdialog.isShowing()) {
				progressdialog.dismiss();
			}
			finish();
			consumed = true;			
		}else {
			consumed = super.dispatchKeyEvent(event);
		}
		return consumed;

	}
}
