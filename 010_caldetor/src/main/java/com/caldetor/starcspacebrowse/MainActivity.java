/*
 * Shows a user's personal space page in a web view, choosing the page from the login state and
 * access token in BoardBundle.cloudinfo, and offers to exit when that info is missing. File
 * chooser requests from the page open a ChoseDialog that holds the pending upload callback;
 * onActivityResult later turns the picked Uri into one it can deliver and hands it back through
 * that callback. Downloads started by the page are named from the Content-Disposition header and
 * checked to stay inside downloadpath. A background task then fetches them into that folder, and
 * openFile opens the result by dispatching on its extension. The fileName field carries the name
 * from the download listener to the task and to streamToFile.
 */
package com.caldetor.starcspacebrowse;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.caldetor.starcbrowse.components.CustomWebView;
import com.caldetor.starcbrowse.components.CustomWebViewClient;
import com.caldetor.starcbrowse.starcspace.R;
import com.caldetor.starcbrowse.util.ContentUriUtil;
import com.caldetor.starcbrowse.util.FileUtil;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebIconDatabase;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

import org.osgi.framework.BundleException;

/**
 * starcspace个人空间
 */
public class MainActivity extends Activity{
	/**
	 * Its download listener and clients are set in initWebViewSetting before initUserLoad loads
	 * the first URL.
	 */
	private CustomWebView mCurrentWebView;
	/**
	 * Created lazily by showProgressDialog and then reused for every later download.
	 */
	private ProgressDialog mDialog;
	/**
	 * Base page URLs that end in "token=", so the access token is appended directly; cloudtype
	 * selects which one is loaded.
	 */
	String urlXJ="https://ps.xjbtedu.cn/user/memberIndex?token=";
	String urlStr="https://www.starc.nercel.com/user/memberIndex?token=";
	String urlGX="https://spoc.ccnu.edu.cn/userLoginController/toMySpace?token=";
	/**
	 * Both are filled by initUserLoad from BoardBundle.cloudinfo.
	 */
	String token="";
	String cloudtype="";
	/**
	 * Created on the first file chooser request and reused; onActivityResult reads the pending
	 * callback and captured Uri back from it.
	 */
	protected ChoseDialog cdialog;
	/**
	 * Target folder for downloads; streamToFile creates it if missing and isInDownloadPath
	 * resolves names against it.
	 */
	String downloadpath="/mnt/sdcard/starC/Download";
	/**
	 * Set by the download listener before the task runs and read by onPreExecute and streamToFile;
	 * a newer download replaces the name.
	 */
	public String fileName;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LoadLayout();
	}

	private ProgressBar mProgressBar;
	/**
	 * 加载数据
	 */
	public void LoadLayout() {
		setProgressBarVisibility(true);	
		setContentView(R.layout.main);//手机版本				
	    //将显示网页的WebView替换成自定义的主要为了显示进度
        mProgressBar = (ProgressBar) findViewById(R.id.progress);
        mCurrentWebView = (CustomWebView)findViewById(R.id.show);
        //初始化WebView（对WebView进行设置）
		initWebViewSetting();  
		initUserLoad();
	}
	public void initUserLoad() {
		// A missing cloudinfo and missing info inside it both lead to the same exit prompt instead
		// of a page load.
		if (BoardBundle.cloudinfo != null) {
			if (BoardBundle.cloudinfo.getAllInfo() != null) {
				token=BoardBundle.cloudinfo.getAllInfo()
						.getAccess_token();
				cloudtype=BoardBundle.cloudinfo.getAllInfo().getState();
				// An empty state loads urlStr with no token appended.
				if(TextUtils.isEmpty(cloudtype)){
					mCurrentWebView.loadUrl(urlStr);
				}else{
					// State "1" loads urlStr, "2" loads urlXJ and "3" loads urlGX, each followed
					// by the token or nothing if it is empty; any other state loads no page. For
					// example, state "2" with token "abc" loads urlXJ followed by "abc".
					if(cloudtype.equalsIgnoreCase("1")){
						mCurrentWebView.loadUrl(urlStr+(TextUtils.isEmpty(token)?"":token));
					}else if(cloudtype.equalsIgnoreCase("2")){
						mCurrentWebView.loadUrl(urlXJ+(TextUtils.isEmpty(token)?"":token));
					}						
					if(cloudtype.equalsIgnoreCase("3")){
						mCurrentWebView.loadUrl(urlGX+(TextUtils.isEmpty(token)?"":token));
					}		
				}
			}else{
				exitDialog("检测不到用户信息，请先登录云！ ");
			}
		}else{
			exitDialog("检测不到用户信息，请先登录云！ ");
		}
		
	}

private void initWebViewSetting() {
	mCurrentWebView.setDownloadListener(new MyWebViewDownLoadListener());
	initializeCurrentWebView();
}

@Override
protected void onDestroy() {
		//退出时候清空 用户登录数据
    	WebIconDatabase.getInstance().close();
    	// The sync manager instance is created here before the cookie store is cleared, so login
    	// cookies set by the page are removed when the activity is destroyed.
    	CookieSyncManager.createInstance(this);
    	CookieManager.getInstance().removeAllCookie();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

/**
 * 设置WebView的WebViewClient和WebChromeClient
 */
private void initializeCurrentWebView() {
	mCurrentWebView.setWebViewClient(new CustomWebViewClient(this));	
	mCurrentWebView.setWebChromeClient(new WebChromeClient(){	
		@Override
		public void onProgressChanged(WebView view, int newProgress) {					
			 ((CustomWebView) view).setProgress(newProgress);
			 // At 100 the bar is hidden; any lower value shows it again and sets its level, so
			 // each new page load brings the bar back.
			 if (newProgress == 100) {
	                mProgressBar.setVisibility(View.GONE);
	            } else {
	                if (mProgressBar.getVisibility() == View.GONE){
	                    mProgressBar.setVisibility(View.VISIBLE);	                  	                                      
	                }
	                
	                mProgressBar.setProgress(newProgress);
	            }
		    super.onProgressChanged(view, newProgress);
		}
		@Override
		public boolean onShowFileChooser(WebView webView,
				ValueCallback<Uri[]> uploadMsgs,
				FileChooserParams fileChooserParams) {
			// Handles the array-callback form of the chooser; the single callback is cleared so
			// onActivityResult answers only the array one, and returning true tells the web view
			// the chooser is handled.
			if (cdialog == null) {
				cdialog = new ChoseDialog(MainActivity.this, R.style.Dialog);
			}
			cdialog.setUploadMsgs(uploadMsgs);
			cdialog.setUploadMsg(null);
			cdialog.show();
			return true;
		}
		// The openFileChooser overloads all go through showDialog, which sets the single-Uri
		// callback and clears the array one.
		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType) {
			showDialog(uploadMsg);
		}
		public void showDialog(ValueCallback<Uri> uploadMsg) {
			if (cdialog == null) {
				cdialog = new ChoseDialog(MainActivity.this, R.style.Dialog);
			}
			cdialog.setUploadMsg(uploadMsg);
			cdialog.setUploadMsgs(null);
			cdialog.show();
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			showDialog(uploadMsg);
		}

		@Override
		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType, String capture) {
			showDialog(uploadMsg);
		}
	});


	
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		// The chooser paths set one callback and clear the other, so at most one of these is
		// non-null when they are reached.
		ValueCallback<Uri> uploadMsg = cdialog != null ? cdialog.getUploadMsg() : null;
		ValueCallback<Uri[]> uploadMsgs = cdialog != null ? cdialog.getUploadMsgs() : null;
		// Only request codes 1 to 3 are handled; any other code with a successful result delivers
		// nothing.
		if (resultCode == RESULT_OK) // 只有返回成功才处理
		{
			switch (requestCode) // 匹配requestCode,判断返回
			{
			case 1:
				// 判断是否是有data返回的，也就是是否是文件浏览或者相机拍摄返回的
				if (cdialog != null) {
					// When no intent data comes back, the Uri stored in cdialog is delivered, and
					// the same fallback is used when the returned data holds no Uri.
					if (data == null) {
						Uri result = cdialog.getUri();
						if (uploadMsg != null) {
							uploadMsg.onReceiveValue(result);
						} else if (uploadMsgs != null) {
							uploadMsgs.onReceiveValue(new Uri[] { result });
						}
					} else {
						Uri result = data.getData();
						System.out.println("resultresult"+(result != null ? result.getPath() : null));
						// 判断是否有数据返回，如果没有，则返回相机照的图片
						if (result == null) {
							result = cdialog.getUri();
						}
						System.out.println("resultresult    "+result);
						if (uploadMsg != null) {
							uploadMsg.onReceiveValue(result);
						} else if (uploadMsgs != null) {
							uploadMsgs.onReceiveValue(new Uri[] { result });
						}
					}
				}
				break;

			case 2:
				// 从SD卡选取
				if (cdialog != null && data != null) {
					Uri result = data.getData();
					if (result != null) {
							String path = getRealFilePath(this, result);
							if (path != null) {
								File file = new File(path);
								if (file != null) {
									result = Uri.fromFile(file);
									if (uploadMsg != null) {
										uploadMsg.onReceiveValue(result);
									} else if (uploadMsgs != null) {
										uploadMsgs
												.onReceiveValue(new Uri[] { result });
									}
								} else {
									if (uploadMsg != null) {
										uploadMsg.onReceiveValue(result);
									} else if (uploadMsgs != null) {
										uploadMsgs
												.onReceiveValue(new Uri[] { result });
									}
								}
							} else {
								if (uploadMsg != null) {
									uploadMsg.onReceiveValue(result);
								} else if (uploadMsgs != null) {
									uploadMsgs
											.onReceiveValue(new Uri[] { result });
								}
							}
					}
				}
				break;
			// Same as case 2, but the path comes from ContentUriUtil.getPath, and data without a
			// Uri still delivers null, wrapped in an array for the array callback.
			case 3:
				// 从 SD卡选择文件
				if (cdialog != null && data != null) {
					Uri result = data.getData();
					if (result != null) {
							String path = ContentUriUtil.getPath(this, result);
							if (path != null) {
								File file = new File(path);
								if (file != null) {
									result = Uri.fromFile(file);
									if (uploadMsg != null) {
										uploadMsg.onReceiveValue(result);
									} else if (uploadMsgs != null) {
										uploadMsgs
												.onReceiveValue(new Uri[] { result });
									}
								} else {
									if (uploadMsg != null) {
										uploadMsg.onReceiveValue(result);
									} else if (uploadMsgs != null) {
										uploadMsgs
												.onReceiveValue(new Uri[] { result });
									}
								}
							} else {
								if (uploadMsg != null) {
									uploadMsg.onReceiveValue(result);
								} else if (uploadMsgs != null) {
									uploadMsgs
											.onReceiveValue(new Uri[] { result });
								}
							}
					} else {
						if (uploadMsg != null) {
							uploadMsg.onReceiveValue(result);
						} else if (uploadMsgs != null) {
							uploadMsgs
									.onReceiveValue(new Uri[] { result });
						}
					}
				}
				break;
			default:
				break;
			}
		} else if (resultCode == RESULT_CANCELED && cdialog != null) {
				if(uploadMsg != null){		
				    uploadMsg.onReceiveValue(null);
				}
				
				else if(uploadMsgs != null){
					uploadMsgs.onReceiveValue(null);
				   
				}
		}
		
	}
	
	
	
	  @Override
			    protected void onPause() {
			    super.onPause();
			    }


			     @Override
			     protected void onResume() {
			         super.onResume();
			    }
			     @SuppressLint("NewApi")
			 	public static String getRealFilePath(final Context context, final Uri uri) {
			 		if (null == uri) {
			 			return null;
			 		}
			 		final String scheme = uri.getScheme();
			 		String data = null;
			 		if (scheme == null) {
			 			data = uri.getPath();
			 		} else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
			 			data = uri.getPath();
			 		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			 		  // For media document Uris the document id, such as "image:123456", is split
			 		  // on the colon, and the part after it is looked up by _ID in the external
			 		  // images table.
			 		  if (DocumentsContract.isDocumentUri(context, uri) && "com.android.providers.media.documents".equals(uri.getAuthority())) {
			 			 String wholeID = DocumentsContract.getDocumentId(uri);
			             System.out.println("wholeID"+wholeID);
			             String id = wholeID;
			             if (wholeID.contains(":")) {
			         		// image:123456
			         		id = wholeID.split(":")[1];
			         	}
			             System.out.println("wholeID"+id);
			             String[] column = { MediaStore.Images.Media.DATA };
			             String sel = MediaStore.Images.Media._ID + "=?";
			             Cursor cursor = context.getContentResolver().
			            		 query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, sel, new String[]{ id }, null);
			             int columnIndex = cursor.getColumnIndex(column[0]);
			             if (cursor.moveToFirst()) {
			                     data = cursor.getString(columnIndex);
			             }
			             cursor.close();
			 		  }
			        else{
			        // Other content Uris are queried for the DATA column directly; a provider
			        // without that column gives index -1 and leaves the result null.
			        Cursor cursor = context.getContentResolver().query(uri,
			        		new String[]{MediaStore.Images.Media.DATA}, null, null, null);
			     if (cursor != null) {
			        if (cursor.moveToFirst()) {
			            int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			            if (index > -1) {
			                data = cursor.getString(index);
			            }
			        }
			        cursor.close();
			     }
			   }
			 		}
			     return data;
			 }

	@SuppressLint("SdCardPath")
	public void exitDialog(String message) {
		Dialog alertDialog = new AlertDialog.Builder(this)
				.setTitle("操作提示")
				.setMessage(message)
				.setIcon(R.drawable.starcspace)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								MainActivity.this.finish();
								try {
									BoardBundle.plugcontex.getBundle().stop();
								} catch (BundleException e) {
									e.printStackTrace();
								}
							}
						}).setNegativeButton("取消", null).create();
		alertDialog.show();
	}
	/**
	 * 检测文件是否在指定的数组里面
	 * 
	 * @param checkItsEnd
	 * @param fileEndings
	 * @return boolean
	 */
	private boolean checkEndsWithInStringArray(String checkItsEnd,
			String[] fileEndings) {
		// This is a plain suffix match in which the first matching ending wins; an empty array
		// returns false.
		for (String aEnd : fileEndings) {
			if (checkItsEnd.endsWith(aEnd))
				return true;
		}
		return false;
	}
	private class MyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// Downloads need mounted external storage; otherwise only a centered toast is shown.
			if (!(Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED))) {
				Toast t = Toast.makeText(MainActivity.this.getApplicationContext(),
						"需要SD卡。", Toast.LENGTH_LONG);
				t.setGravity(Gravity.CENTER, 0, 0);
				t.show();
			} else {
				// A download needs both a URL and a Content-Disposition header, because the file
				// name comes only from that header.
				if (TextUtils.isEmpty(contentDisposition) || TextUtils.isEmpty(url)) {
					Toast.makeText(MainActivity.this.getApplicationContext(), "下载失败！请稍后再试", Toast.LENGTH_SHORT).show();
				} else {
					// The name must be non-empty and resolve inside downloadpath before a task is
					// started.
					fileName = getFileName(contentDisposition);
					if (!TextUtils.isEmpty(fileName) && isInDownloadPath(fileName)) {
						DownloaderTask task = new DownloaderTask();							
						task.execute(url);
					} else {
						Toast.makeText(MainActivity.this.getApplicationContext(), "下载失败！请稍后再试", Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		}
		/**
		 * onPreExecute opens an existing copy and cancels, or shows the spinner; doInBackground
		 * fetches the file, and onPostExecute closes the spinner and opens the result.
		 */
		private class DownloaderTask extends AsyncTask<String, Integer, String> {

			@Override
			protected String doInBackground(String... params) {
				String fileAdress = null;
				String address = params[0];// 下载连接
				// The attachment id is everything after the first "=", so
				// ".../downloadFile?attachmentId=42" becomes the Android endpoint with "42"
				// appended.
				if (address.contains("://spoc.ccnu.edu.cn/downloadFile?attachmentId=")) {
					//将该站点的下载地址转换为安卓下载接口
					String attachmentId = address.substring(address.indexOf("=") + 1);
					address = "http://spoc.ccnu.edu.cn/api/attachment/androidDownload?attachmentId=" + attachmentId;
				}
				try {
					URL url = new URL(address);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					// Only status 200 is written to disk; any other status or any exception leaves
					// the result null, which onPostExecute reports as a failure.
					int responseCode = conn.getResponseCode();
					if (responseCode == 200) {
						InputStream is = conn.getInputStream();
						// 得到文件到手机fileName：为文件名
						fileAdress = streamToFile(is);//文件地址
					}
				} catch (Exception e) {
				}
				return fileAdress;
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				closeProgressDialog();
				if (result == null) {
					Toast.makeText(MainActivity.this.getApplicationContext(), "下载失败！请稍后再试！", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(MainActivity.this.getApplicationContext(), "已保存在" + downloadpath, Toast.LENGTH_LONG)
							.show();
					File file = new File(result);
					openFile(file);
				}
			}
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				File file = new File(downloadpath, fileName);
				// AsyncTask does not call onPostExecute for a cancelled task, so an existing file
				// is opened only here and is not downloaded again.
				if (file.exists()) {
					cancel(true);
					Toast.makeText(MainActivity.this,"该文件已存在",Toast.LENGTH_SHORT).show();
					openFile(file);
				} else {
					showProgressDialog();
				}
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				super.onProgressUpdate(values);
			}
		}
	}

	private boolean isInDownloadPath(String name) {
		try {
			// Both paths are canonicalized before comparison, so names such as "../a.pdf" resolve
			// outside the base folder and are rejected. For example, with base
			// /mnt/sdcard/starC/Download, "../a.pdf" resolves to /mnt/sdcard/starC/a.pdf, which
			// does not start with the base plus a separator.
			File base = new File(downloadpath).getCanonicalFile();
			File target = new File(base, name).getCanonicalFile();
			// Because the separator is required, a name that resolves to the base folder itself is
			// also rejected; an IOException rejects the name as well.
			return target.getPath().startsWith(base.getPath() + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	public String getFileName(String contentDisposition) {		
		// If the header has no "=", indexOf returns -1 and the start becomes 0, so the whole
		// header is used.
		int charsetstart =contentDisposition.indexOf("=") + 1;
		int charsetend =contentDisposition.indexOf("'");
		// In the plain form the text after the first "=" is unquoted and trimmed, so attachment;
		// filename="a.pdf" gives a.pdf.
		if (contentDisposition.indexOf("*=") < 0) {// filename="a.pdf", not filename*=charset''name
			return contentDisposition.substring(charsetstart).replace("\"", "").trim();
		}
		// In the extended form the charset is the text between the first "=" and the first
		// apostrophe, and the name is the text after the last apostrophe; UTF-8''a%20b.pdf gives
		// charset UTF-8 and name "a b.pdf".
		int namestart=contentDisposition.lastIndexOf("'") + 1;
		String encodedName=contentDisposition.substring(namestart);		
		String charset=contentDisposition.substring(charsetstart, charsetend);
		try {
			contentDisposition=URLDecoder.decode(encodedName, charset);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// If the charset is not supported, the header is returned as it was passed in.
		return contentDisposition;
	}

	// 显示请等待
	private void showProgressDialog() {
		// The dialog can be dismissed with the back key; that only closes the dialog and does not
		// cancel the download task.
		if (mDialog == null) {
			mDialog = new ProgressDialog(this);
			// 设置风格为圆形进度条
			mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// 设置圆形进度条的标题
			mDialog.setMessage("正在下载");
			// 设置是否为不明确的状态
			mDialog.setIndeterminate(false);
			// 设置圆形进度条是否可以按返回键取消
			mDialog.setCancelable(true);
			// 设置圆形进度条是否在外部点击取消
			mDialog.setCanceledOnTouchOutside(false);
			// 设置监听事件
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {

				}
			});
		}
		mDialog.show();
	}

	// 关闭对话框
	private void closeProgressDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}


	/**
	 * Starts a viewer activity by class name with the bare file path as its data; a missing file
	 * gives a toast, and only a missing activity class is reported in the catch.
	 */
	protected void PreviewImppFile(File filePath) {
		try {
			Intent intent = new Intent();
			intent.setClassName(this,"com.example.mindmap.MainActivity");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (filePath.exists()) {
				intent.setData(Uri.parse(filePath.toString()));
				startActivity(intent);
			} else {
				Toast.makeText(getApplicationContext(),
						filePath.getName() + "文件不存在或不支持打开！", Toast.LENGTH_SHORT)
						.show();
			}
		} catch (Exception e) {
			if (e.getMessage().contains(
					"Unable to find explicit activity class")) {
				Toast.makeText(getApplicationContext(),
						"无法打开 请安装相应软件！",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Behaves exactly like PreviewImppFile, including the flag and the data it passes.
	 */
	protected void PreviewImpFile(File filePath) {
		try {
			Intent intent = new Intent();
			intent.setClassName(this,"com.example.mindmap.MainActivity");					
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (filePath.exists()) {
				intent.setData(Uri.parse(filePath + ""));
				startActivity(intent);
			} else {
				Toast.makeText(getApplicationContext(),
						filePath.getName() + "文件不存在或不支持打开！", Toast.LENGTH_SHORT)
						.show();
			}
		} catch (Exception e) {
			if (e.getMessage().contains(
					"Unable to find explicit activity class")) {
				Toast.makeText(getApplicationContext(),
						"无法打开 请安装相应软件！",
						Toast.LENGTH_SHORT).show();
			}
		}
	}


	
	/**
	 * 打开白板文件
	 * 
	 * @param filePath
	 */
	private void PreviewWBFile(File filePath) {
		
		try {
			// 将白板文件的文件路径传给白板activity，并解析文件
			Intent intent = new Intent();
			// Unlike the other preview methods, this one sets no new-task flag.
			intent.setClassName(this, "com.gallara.client.activity.MainActivity");
			if (filePath.exists()) {
				intent.setData(Uri.parse(filePath + ""));
				startActivity(intent);
			} else {
				Toast.makeText(getApplicationContext(),
						filePath.getName() + "文件不存在或不支持打开！", Toast.LENGTH_SHORT)
						.show();
			}
		} catch (Exception e) {
			if (e.getMessage().contains(
					"Unable to find explicit activity class")) {
				Toast.makeText(getApplicationContext(),
						"无法打开 请安装相应软件！",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	protected void PreviewImaFile(File filePath) {
		
		
		try {
			// 将图片文件的文件路径传给图片activity
			Intent intent = new Intent();
			intent.setClassName(this, "com.caldetor.plug.image.MainActivity");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (filePath.exists()) {
				intent.setData(Uri.parse(filePath + ""));
				startActivity(intent);
			} else {
				Toast.makeText(getApplicationContext(),
						filePath.getName() + "文件不存在或不支持打开！", Toast.LENGTH_SHORT)
						.show();
			}
		} catch (Exception e) {
			if (e.getMessage().contains(
					"Unable to find explicit activity class")) {
				Toast.makeText(getApplicationContext(),
						"无法打开 请安装相应软件！",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * The whole path is lowercased and tested branch by branch; the first match wins, so the order
	 * of the checks decides which viewer opens a file.
	 */
	public void openFile(File currentPath){
		if (currentPath != null && currentPath.isFile()) {
			String fileName = currentPath.toString().toLowerCase();
			//白板扩展名
			if(fileName.endsWith("wb")){//白板
				PreviewWBFile(currentPath);
			}else if (checkEndsWithInStringArray(fileName,
					this.getResources().getStringArray(
							R.array.fileEndingImage))) {// 图片
				PreviewImaFile(currentPath);
			}else if (fileName.endsWith("imp")) {// Imp 思维导图   //imp
				PreviewImpFile(currentPath);
			}else if (fileName.endsWith("impp")) {// Imp 思维导图    //impp
				PreviewImppFile(currentPath);
			} else if (checkEndsWithInStringArray(fileName,
					this.getResources().getStringArray(
							R.array.fileEndingWebText))) {// 网页
				Intent intent = FileUtil.getHtmlFileIntent(currentPath);
				startActivity(intent);
			} else if (checkEndsWithInStringArray(fileName,
					this.getResources().getStringArray(
							R.array.fileEndingPackage))) {// 安装包
				Intent intent = FileUtil.getApkFileIntent(currentPath);
				startActivity(intent);
			} else if (checkEndsWithInStringArray(fileName,
					this.getResources().getStringArray(
							R.array.fileEndingAudio))) {// 声音文件
				Intent intent = FileUtil.getAudioFileIntent(currentPath);
				startActivity(intent);
			} else if (checkEndsWithInStringArray(fileName,
					this.getResources().getStringArray(
							R.array.fileEndingVideo))) {// 视频文件
				Intent intent = FileUtil.getVideoFileIntent(currentPath);
				startActivity(intent);
			} else if (checkEndsWithInStringArray(fileName,
					this.getResources().getStringArray(
							R.array.fileEndingText))) {// 文本文件
				Intent intent = FileUtil.getTextFileIntent(currentPath);
				startActivity(intent);
			} else if (checkEndsWithInStringArray(fileName,
					this.getResources().getStringArray(
							R.array.fileEndingPdf))) {// PDF文件
				Intent intent = FileUtil.getPdfFileIntent(currentPath);
				startActivity(intent);
			} else if (checkEndsWithInStringArray(fileName,
					this.getResources().getStringArray(
							R.array.fileEndingWord))) {// Word文件
				Intent intent = FileUtil.getWordFileIntent(currentPath);
				startActivity(intent);
			} else if (checkEndsWithInStringArray(fileName,
					this.getResources().getStringArray(
							R.array.fileEndingExcel))) {// Excel文件
				Intent intent = FileUtil.getExcelFileIntent(currentPath);
				startActivity(intent);
			} else if (checkEndsWithInStringArray(fileName,
					this.getResources().getStringArray(
							R.array.fileEndingPPT))) {// PPT文件
				Intent intent = FileUtil.getPPTFileIntent(currentPath);
				startActivity(intent);
			} else {
				Toast.makeText(this, "无法打开该软件请安装相应软件", Toast.LENGTH_SHORT)
						.show();
			}
		}else{
			// A null path, a directory or a path that does not exist all end here.
			Toast.makeText(this, "无法打开该文件", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Runs on the task's background thread; it writes the stream in 1024-byte chunks into
	 * downloadpath under fileName and returns that path.
	 */
	public String streamToFile(InputStream is) {
		FileOutputStream output = null;
		File downloadDir = new File(downloadpath);
		if (!downloadDir.exists()) {
			downloadDir.mkdirs();
		}
		System.out.println("file2"+downloadDir);
		// The name is checked again here because fileName is a shared field that can change after
		// the listener's check.
		if (fileName == null || !isInDownloadPath(fileName)) {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
		File file = new File(downloadDir, fileName);
		if (!file.exists()) {
			try {
				// A failed create is only logged; the stream below then reports any real write
				// failure.
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			output = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = is.read(buffer)) != -1) {
				output.write(buffer, 0, len);
			}
			output.close();
			is.close();
			return file.toString();
		} catch (Exception e) {
			try {
				output.close();
				is.close();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			file.delete();
		}
		return null;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back moves back in history unless the current URL contains urlStr, which counts as the
		// start page; there, or with no history, the exit prompt is shown.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			String url = mCurrentWebView.getUrl();
			System.out.println(url+"sos");
			if(mCurrentWebView.canGoBack()){
				if(!url.contains(urlStr)&&
						!url.equals(urlStr)){
					mCurrentWebView.goBack();// 返回前一个页面
				}else{
					exitDialog("确定要退出？");
				}
			}else{		
				exitDialog("确定要退出？");
			}
			// The back key is always consumed, so the activity closes only through the exit
			// prompt; other keys return false.
			flag = true;	
		}
			return flag;	
	}
}
