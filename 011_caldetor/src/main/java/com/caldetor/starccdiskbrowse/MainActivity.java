/*
 * Shows a cloud-disk web page in a WebView, picks the disk from the logged-in user's cloud type,
 * and handles downloads, file uploads and the back key around that page. On creation it reads the
 * token and type from the shared BoardBundle.cloudinfo, builds a URL and loads it; if no user info
 * is present it offers an exit dialog instead. A download goes from the WebView's download
 * listener to a background task that streams the body into downloadpath, and openFile then picks a
 * viewer by file extension. An upload goes through ChoseDialog, which keeps the page's callback
 * until onActivityResult reads it back and hands it the picked Uri. The fileName field is shared
 * by the listener, the task and streamToFile, so it must be set before a task starts.
 */
package com.caldetor.starccdiskbrowse;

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
import com.caldetor.starcbrowse.starcdisk.R;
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
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

import org.osgi.framework.BundleException;

public class MainActivity extends Activity {
	/**
	 * Base addresses for the three disks; the access token is appended directly after "token=".
	 */
	String urlStr = "https://main-disk.example/view/pan/index.jsp?token=";
	String urlXJ = "https://regional-disk.example/view/pan/index.jsp?token=";
	String urlGX = "https://campus-disk.example/yunfileController/index?token=";
	String token = "";
	/**
	 * An empty value loads urlStr with no token; a value other than "1", "2" or "3" loads nothing
	 * at all.
	 */
	String cloudtype = "";// 标识是哪个云盘（1、2、3）

	private ProgressBar mProgressBar;
	private ProgressDialog mDialog;
	private CustomWebView mCurrentWebView;
	/**
	 * Fixed absolute target directory; streamToFile creates it on demand and onPreExecute checks
	 * it for an existing copy of fileName.
	 */
	String downloadpath = "/mnt/sdcard/starC/Download";

	/**
	 * Created lazily by the file chooser callbacks and kept afterwards, because onActivityResult
	 * reads the pending upload callbacks from it after the picker activity returns.
	 */
	protected ChoseDialog cdialog;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LoadLayout();
	}

	/**
	 * The layout must be set before findViewById. The WebView listeners are installed before
	 * initUserLoad so that they are already in place when the first page loads.
	 */
	public void LoadLayout() {

		setProgressBarVisibility(true);

		// 设置页面
		setContentView(R.layout.main);
		mProgressBar = (ProgressBar) findViewById(R.id.progress);

		mCurrentWebView = ((CustomWebView) findViewById(R.id.show));
		// 初始化WebView
		initWebViewSetting();
		initUserLoad();
	}

	/**
	 * Example: a type of "2" with the token "abc" loads urlXJ + "abc". A null or empty token
	 * appends nothing. A null cloudinfo or a null getAllInfo shows the exit dialog.
	 */
	public void initUserLoad() {
		if (BoardBundle.cloudinfo != null) {
			if (BoardBundle.cloudinfo.getAllInfo() != null) {
				this.token = BoardBundle.cloudinfo.getAllInfo()
						.getAccess_token();
				this.cloudtype = BoardBundle.cloudinfo.getAllInfo().getState();
				System.out.println("cloudtype" + cloudtype);
				// TextUtils.isEmpty also treats a null state as empty, so null falls back to
				// urlStr.
				if (TextUtils.isEmpty(cloudtype)) {
					mCurrentWebView.loadUrl(urlStr);
				} else {
					if (cloudtype.equalsIgnoreCase("1")) {
						mCurrentWebView
								.loadUrl(urlStr
										+ (TextUtils.isEmpty(token) ? "" : token));
					} else if (cloudtype.equalsIgnoreCase("2")) {
						mCurrentWebView
								.loadUrl(urlXJ
										+ (TextUtils.isEmpty(token) ? "" : token));

					}
					// This is a separate if rather than an else-if, but the three values are
					// exclusive, so at most one URL is loaded.
					if (cloudtype.equalsIgnoreCase("3")) {
						mCurrentWebView
								.loadUrl(urlGX
										+ (TextUtils.isEmpty(token) ? "" : token));
					}
				}

			} else {
				exitDialog("检测不到用户信息，请先登录云！ ");
			}
		} else {
			exitDialog("检测不到用户信息，请先登录云！ ");
		}
	}

	private void initWebViewSetting() {
		mCurrentWebView.setDownloadListener(new MyWebViewDownLoadListener());
		// 设置WebViewClient和WebChromeClient
		initializeCurrentWebView();
	}

	/**
	 * Starts a download only when external storage is mounted and both the URL and the
	 * Content-Disposition header are non-empty; otherwise it only shows a toast.
	 */
	private class MyWebViewDownLoadListener implements DownloadListener {
		@SuppressWarnings("deprecation")
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// 判断是否存有SD卡
			if (!Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED)) {
				Toast t = Toast.makeText(getApplicationContext(), "需要SD卡。",
						Toast.LENGTH_LONG);
				t.setGravity(Gravity.CENTER, 0, 0);
				t.show();
			} else if (TextUtils.isEmpty(contentDisposition)
					|| TextUtils.isEmpty(url)) {
				Toast.makeText(getApplicationContext(), "下载失败！请稍后再试",
						Toast.LENGTH_SHORT).show();
			} else {
				// 只保留文件名部分，不允许写到下载目录之外
				fileName = new File(getFileName(contentDisposition)).getName();

				if (!TextUtils.isEmpty(fileName)) {
					// A new task is created for each download, because an AsyncTask instance can
					// be executed only once.
					DownloaderTask task = new DownloaderTask();
					task.execute(url);
				} else {

					Toast.makeText(getApplicationContext(), "下载失败！请稍后再试",
							Toast.LENGTH_SHORT).show();
				}
			}
		}

		/**
		 * onPreExecute runs on the UI thread and may cancel the task when the file is already
		 * there. doInBackground fetches the file and writes it, and onPostExecute reports the
		 * outcome and opens the saved file.
		 */
		private class DownloaderTask extends AsyncTask<String, Integer, String> {

			@Override
			protected String doInBackground(String... params) {
				String result = null;
				String path = params[0];
				// 该地址的下载链接换成安卓下载接口
				if (path.contains("://campus-disk.example/downloadFile?attachmentId=")) {
					String attachmentId = path.substring(path.indexOf("=") + 1);
					path = "http://campus-disk.example/api/attachment/androidDownload?attachmentId="
							+ attachmentId;
				}

				try {
					URL url = new URL(path);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setRequestMethod("GET");

					// Only HTTP 200 writes a file; any other status leaves result null, which
					// onPostExecute reports as a failure.
					if (conn.getResponseCode() == 200) {
						InputStream is = conn.getInputStream();
						result = streamToFile(is);
					}
				} catch (Exception e) {
					System.out.println("eeeeeeaa" + e.getMessage());
				}
				return result;
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
			}

			@Override
			protected void onPostExecute(String result) {

				super.onPostExecute(result);
				// The progress dialog is closed on both success and failure.
				closeProgressDialog();
				if (result == null) {
					Toast.makeText(getApplicationContext(), "下载失败！请稍后再试！",
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(getApplicationContext(),
							"已保存在" + downloadpath, Toast.LENGTH_LONG).show();
					// result is the path string that streamToFile returned for the written file.
					File newfile = new File(result);
					openFile(newfile);
				}
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Checks the shared fileName in the download directory. When the file exists,
				// cancel(true) makes the task call onCancelled instead of onPostExecute, so the
				// existing copy is opened and nothing is downloaded.
				File file = new File(downloadpath, fileName);
				if (file.exists()) {
					cancel(true);
					Toast.makeText(MainActivity.this, "该文件已存在",
							Toast.LENGTH_SHORT).show();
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

	/** 销毁 */
	protected void onDestroy() {
		// 关闭数据源
		WebIconDatabase.getInstance().close();
		CookieSyncManager.createInstance(this);
		CookieManager.getInstance().removeAllCookie();
		super.onDestroy();
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	/** 初始化 CurrentWebView */
	private void initializeCurrentWebView() {
		mCurrentWebView.setWebViewClient(new CustomWebViewClient(this));

		mCurrentWebView.setWebChromeClient(new WebChromeClient() {
			// At 100 the bar is hidden. Any lower value shows the bar again if it was hidden and
			// sets its level.
			public void onProgressChanged(WebView view, int progress) {
				((CustomWebView) view).setProgress(progress);
				if (progress == 100) {
					mProgressBar.setVisibility(View.GONE);
				} else {
					if (mProgressBar.getVisibility() == View.GONE)
						mProgressBar.setVisibility(View.VISIBLE);

					mProgressBar.setProgress(progress);
				}
				super.onProgressChanged(view, progress);
			}

			// This path serves the multi-Uri callback. The single-Uri callback is cleared so that
			// onActivityResult answers only this one. Returning true tells the WebView that the
			// callback will be answered later.
			@Override
			public boolean onShowFileChooser(WebView webView,
					ValueCallback<Uri[]> uploadMsgs,
					WebChromeClient.FileChooserParams fileChooserParams) {
				if (cdialog == null) {
					cdialog = new ChoseDialog(MainActivity.this, R.style.Dialog);
				}
				cdialog.setUploadMsgs(uploadMsgs);
				cdialog.setUploadMsg(null);
				cdialog.show();
				return true;
			}

			// This openFileChooser overload and the other two all route to showDialog with a
			// single-Uri callback.
			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType) {
				showDialog(uploadMsg);
			}

			// Clears the array callback so that onActivityResult answers only the single-Uri
			// callback.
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

	/**
	 * Both callbacks are read before the switch. The chooser methods leave at most one of them
	 * non-null, so each branch answers the single one first and the array one otherwise.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		ValueCallback<Uri> uploadMsg = cdialog != null ? cdialog.getUploadMsg() : null;
		ValueCallback<Uri[]> uploadMsgs = cdialog != null ? cdialog.getUploadMsgs() : null;
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:// 相机
				if (cdialog != null) {
					Uri result = null;
					// With no result intent, the Uri kept by the dialog is used; a non-null intent
					// without data falls back to the same Uri.
					if (data == null) {
						result = cdialog.getUri();
						if (uploadMsg != null) {
							uploadMsg.onReceiveValue(result);
						} else if (uploadMsgs != null) {
							uploadMsgs.onReceiveValue(new Uri[] { result });
						}
					} else {
						result = data.getData();
						System.out.println("resultresult" + (result != null ? result.getPath() : null));
						if (result == null) {
							result = cdialog.getUri();
						}
						System.out.println("resultresult    " + result);
						if (uploadMsg != null) {
							uploadMsg.onReceiveValue(result);
						} else if (uploadMsgs != null) {
							uploadMsgs.onReceiveValue(new Uri[] { result });
						}
					}
				}
				break;

			case 2:// 相册
				if (cdialog != null && data != null && data.getData() != null) {
					Uri result = data.getData();
					// A gallery Uri is converted to a file-scheme Uri when a filesystem path can
					// be found; otherwise the original content Uri is passed on.
					String realFilePath = getRealFilePath(this, result);

					if (realFilePath == null) {
						if (uploadMsg != null) {
							uploadMsg.onReceiveValue(result);
						} else if (uploadMsgs != null) {
							uploadMsgs.onReceiveValue(new Uri[] { result });
						}
						break;
					}
					File file = new File(realFilePath);
					if (file == null) {
						if (uploadMsg != null) {
							uploadMsg.onReceiveValue(result);
						} else if (uploadMsgs != null) {
							uploadMsgs.onReceiveValue(new Uri[] { result });
						}
						break;
					}
					result = Uri.fromFile(file);
					if (uploadMsg != null) {
						uploadMsg.onReceiveValue(result);
					} else if (uploadMsgs != null) {
						uploadMsgs.onReceiveValue(new Uri[] { result });
					}
				}
				break;
			case 3:// 文件
				if (cdialog != null && data != null) {
					// A null Uri is still delivered to the callback, so the page receives an empty
					// answer instead of waiting.
					Uri result = data.getData();

					if (result == null) {
						if (uploadMsg != null) {
							uploadMsg.onReceiveValue(result);
						} else if (uploadMsgs != null) {
							uploadMsgs.onReceiveValue(new Uri[] { result });
						}
						break;
					}
					// ContentUriUtil resolves the path here; when it fails, the original Uri is
					// delivered.
					String realFilePath = ContentUriUtil.getPath(this, result);

					if (realFilePath == null) {
						if (uploadMsg != null) {
							uploadMsg.onReceiveValue(result);
						} else if (uploadMsgs != null) {
							uploadMsgs.onReceiveValue(new Uri[] { result });
						}
						break;
					}
					File file = new File(realFilePath);
					if (file == null) {
						if (uploadMsg != null) {
							uploadMsg.onReceiveValue(result);
						} else if (uploadMsgs != null) {
							uploadMsgs.onReceiveValue(new Uri[] { result });
						}
						break;
					}

					result = Uri.fromFile(file);
					if (uploadMsg != null) {
						uploadMsg.onReceiveValue(result);
					} else if (uploadMsgs != null) {
						uploadMsgs.onReceiveValue(new Uri[] { result });
					}
				}
				break;
			default:
				break;
			}
		} else if (resultCode == Activity.RESULT_CANCELED) {// 取消选择时把 null 传给回调
			if (cdialog != null) {
				if (uploadMsg != null) {
					uploadMsg.onReceiveValue(null);
				} else if (uploadMsgs != null) {
					uploadMsgs.onReceiveValue(null);
				}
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
		if (null == uri)
			return null;
		final String scheme = uri.getScheme();
		String data = null;
		if (scheme == null)
			data = uri.getPath();
		else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
			data = uri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			if (DocumentsContract.isDocumentUri(context, uri) && "com.android.providers.media.documents".equals(uri.getAuthority())) {

				String wholeID = DocumentsContract.getDocumentId(uri);
				System.out.println("wholeID" + wholeID);
				// split at colon, use second item in the array
				String id = null;
				// Example: a document id of "image:37" gives the id "37", and an id without a
				// colon is used as it is.
				if (wholeID.contains(":"))
					id = wholeID.split(":")[1];
				else
					id = wholeID;
				System.out.println("wholeID" + id);
				String[] column = { MediaStore.Images.Media.DATA };
				// where id is equal to
				String sel = MediaStore.Images.Media._ID + "=?";

				Cursor cursor = context.getContentResolver().query(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						column, sel, new String[] { id }, null);
				int columnIndex = cursor
						.getColumnIndex(column[0]);

				// An empty cursor leaves data null, so the caller falls back to the original Uri.
				if (cursor.moveToFirst()) {

					data = cursor.getString(columnIndex);

				}
				cursor.close();
			} else {
				Cursor cursor = context.getContentResolver().query(uri,
						new String[] { MediaStore.Images.ImageColumns.DATA },
						null, null, null);
				// The query may return null; in that case data stays null.
				if (null != cursor) {
					if (cursor.moveToFirst()) {
						int index = cursor
								.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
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
		Dialog alertDialog = new AlertDialog.Builder(MainActivity.this)
				.setTitle("操作提示")
				.setMessage(message)
				.setIcon(R.drawable.disk)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						finish();
						try {
							// A failure to stop the bundle is only printed; the activity has
							// already been told to finish.
							BoardBundle.plugcontex.getBundle().stop();
						} catch (BundleException e) {
							e.printStackTrace();
						}
					}
				}).setNegativeButton("取消", null).create();
		alertDialog.show();
	}

	// 判断字符串是否以数组中的某个结尾
	private boolean checkEndsWithInStringArray(String checkItsEnd,
			String[] fileEndings) {
		for (String aEnd : fileEndings) {
			if (checkItsEnd.endsWith(aEnd))
				return true;
		}
		return false;
	}

	// 得到文件名
	public String getFileName(String contentDisposition) {
		int charsetstart = contentDisposition.indexOf("=") + 1;
		int charsetend = contentDisposition.indexOf("'");
		if (contentDisposition.indexOf("*=") < 0) {// filename="a.pdf", not filename*=charset''name
			return contentDisposition.substring(charsetstart).replace("\"", "").trim();
		}
		String filenametoDownload = contentDisposition
				.substring(contentDisposition.lastIndexOf("'") + 1);
		String charset = contentDisposition.substring(charsetstart, charsetend);
		try {
			return URLDecoder.decode(filenametoDownload, charset);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// With an unsupported charset the whole header is returned; the caller then keeps only its
		// last path segment.
		return contentDisposition;
	}

	/**
	 * Written by the download listener and read later by the task and streamToFile; it holds one
	 * name at a time.
	 */
	public String fileName;// 带扩展名的文件名

	/**
	 * The dialog is built once and then reused for every download.
	 */
	private void showProgressDialog() {
		if (mDialog == null) {
			mDialog = new ProgressDialog(this);
			mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mDialog.setMessage("正在下载");
			mDialog.setIndeterminate(false);
			mDialog.setCancelable(true);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {

				}
			});
		}
		mDialog.show();
	}

	private void closeProgressDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	// 把输入流写入文件
	public String streamToFile(InputStream is) {
		FileOutputStream output = null;
		// 创建下载目录
		if (!new File(downloadpath).exists()) {
			new File(downloadpath).mkdirs();
		}

		try {
			File file = new File(downloadpath, fileName);
			output = new FileOutputStream(file);
			// 读取
			byte buffer[] = new byte[1024];
			int len;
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
			// Removes the partly written file, so a later onPreExecute does not mistake it for a
			// finished download.
			new File(downloadpath, fileName).delete();
		}
		return null;
	}

	/**
	 * Starts the named activity through its explicit class name, passing the plain path as the
	 * data Uri. When that activity cannot be found, the exception message is matched and an
	 * install hint is shown.
	 */
	protected void PreviewImppFile(File file) {
		try {
			Intent oIntentAndroid = new Intent();
			oIntentAndroid.setClassName(this,
					"com.example.mindmap.MainActivity");
			oIntentAndroid.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (file.exists()) {
				oIntentAndroid.setData(Uri.parse(file.toString()));
				startActivity(oIntentAndroid);
			} else {

				Toast.makeText(getApplicationContext(),
						(file.getName() + "文件不存在或不支持打开！"), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			if (e.getMessage().contains("Unable to find explicit activity class"))
				Toast.makeText(getApplicationContext(), "无法打开 请安装相应软件！", Toast.LENGTH_SHORT)
						.show();
		}

	}

	protected void PreviewImpFile(File file) {

		try {
			Intent oIntentAndroid = new Intent();
			oIntentAndroid.setClassName(this,
					"com.example.mindmap.MainActivity");
			oIntentAndroid.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (file.exists()) {
				// The path has no scheme, so the receiving activity gets a Uri that is only a
				// path.
				oIntentAndroid.setData(Uri.parse("" + file));
				startActivity(oIntentAndroid);
			} else {

				Toast.makeText(getApplicationContext(),
						(file.getName() + "文件不存在或不支持打开！"), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			if (e.getMessage().contains("Unable to find explicit activity class"))
				Toast.makeText(getApplicationContext(), "无法打开 请安装相应软件！", Toast.LENGTH_SHORT)
						.show();
		}
	}

	/**
	 * Unlike the other preview methods, this one does not add FLAG_ACTIVITY_NEW_TASK.
	 */
	private void PreviewWBFile(File file) {
		try {
			Intent oIntentAndroid = new Intent();
			oIntentAndroid.setClassName(this,
					"com.gallara.client.activity.MainActivity");
			if (file.exists()) {
				oIntentAndroid.setData(Uri.parse("" + file));
				startActivity(oIntentAndroid);
			} else {
				Toast.makeText(getApplicationContext(),
						(file.getName() + "文件不存在或不支持打开！"), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			if (e.getMessage().contains("Unable to find explicit activity class"))
				Toast.makeText(getApplicationContext(), "无法打开 请安装相应软件！", Toast.LENGTH_SHORT)
						.show();
		}

	}

	protected void PreviewImaFile(File file) {

		try {
			Intent oIntentAndroid = new Intent();
			oIntentAndroid.setClassName(this,
					"com.caldetor.plug.image.MainActivity");
			oIntentAndroid.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (file.exists()) {
				oIntentAndroid.setData(Uri.parse("" + file));
				startActivity(oIntentAndroid);
			} else {

				Toast.makeText(getApplicationContext(),
						(file.getName() + "文件不存在或不支持打开！"), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {

			if (e.getMessage().contains("Unable to find explicit activity class"))
				Toast.makeText(getApplicationContext(), "无法打开 请安装相应软件！", Toast.LENGTH_SHORT)
						.show();
		}
	}

	// 打开文件
	public void openFile(File file) {
		Intent intent = null;
		if (file != null && file.isFile()) {
			String path = file.toString().toLowerCase();
			if (path.endsWith("wb")) {
				PreviewWBFile(file);
			} else if (path.endsWith("imp")) {
				PreviewImpFile(file);
			} else if (checkEndsWithInStringArray(path,
					getResources().getStringArray(R.array.fileEndingImage))) {

				System.out.println("checkEndsWithInStringArray   " + file);
				PreviewImaFile(file);
				System.out.println("checkEndsWithInStringArray" + file);
			} else if (path.endsWith("impp")) {
				PreviewImppFile(file);
			} else if (checkEndsWithInStringArray(path,
					getResources().getStringArray(R.array.fileEndingWebText))) {
				intent = FileUtil.getHtmlFileIntent(file);
				startActivity(intent);
			} else if (checkEndsWithInStringArray(path,
					getResources().getStringArray(R.array.fileEndingPackage))) {
				intent = FileUtil.getApkFileIntent(file);
				startActivity(intent);
			} else if (checkEndsWithInStringArray(path,
					getResources().getStringArray(R.array.fileEndingAudio))) {
				intent = FileUtil.getAudioFileIntent(file);
				startActivity(intent);
			} else if (checkEndsWithInStringArray(path,
					getResources().getStringArray(R.array.fileEndingVideo))) {
				intent = FileUtil.getVideoFileIntent(file);
				startActivity(intent);
			} else if (checkEndsWithInStringArray(path,
					getResources().getStringArray(R.array.fileEndingText))) {
				intent = FileUtil.getTextFileIntent(file);
				startActivity(intent);
			} else if (checkEndsWithInStringArray(path,
					getResources().getStringArray(R.array.fileEndingPdf))) {
				intent = FileUtil.getPdfFileIntent(file);
				startActivity(intent);
			} else if (checkEndsWithInStringArray(path,
					getResources().getStringArray(R.array.fileEndingWord))) {
				intent = FileUtil.getWordFileIntent(file);
				startActivity(intent);
			} else if (checkEndsWithInStringArray(path,
					getResources().getStringArray(R.array.fileEndingExcel))) {
				intent = FileUtil.getExcelFileIntent(file);
				startActivity(intent);
			} else if (checkEndsWithInStringArray(path,
					getResources().getStringArray(R.array.fileEndingPPT))) {
				intent = FileUtil.getPPTFileIntent(file);
				startActivity(intent);
			} else {
				Toast.makeText(this, "无法打开该软件请安装相应软件",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "无法打开该文件", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ifExit = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) // 按下回退键
		{
			String url = mCurrentWebView.getUrl();
			System.out.println(url + "sos");
			if (mCurrentWebView.canGoBack()) {
				if (url.contains("https://main-disk.example/main.jsp?targetURL=/view/pan/index.jsp?token=")
						|| url.equals("https://main-disk.example/main.jsp?targetURL=/view/pan/index.jsp?token=")) {
					exitDialog("确定要退出？");
				} else
					mCurrentWebView.goBack();
			} else {
				exitDialog("确定要退出？");
			}
			ifExit = true; // 已处理回退键
		}
		return ifExit;
	}

}
