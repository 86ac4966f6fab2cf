/*
 * Acts as the single entry point of a plugin framework built on OSGi bundles. init stores the
 * Context and BundleContext, writes the app ID, the debug flag and the cache paths into the static
 * StorageConfig, and registers a network receiver with DownloadManager. The other public methods
 * pass each request on to one of the helper objects created with the singleton. These cover
 * version checks, downloads, installs from packages, assets or short links, updates, and RPC or
 * dispatch calls, often after replacing null install properties with defaults. The dispatch calls
 * use the BundleContext that init stored, and onDestroy removes the receiver that init registered.
 */
package com.zenlavia.trust;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.zenlavia.trust.common.data.InstallProperties;
import com.zenlavia.trust.common.listeners.OnCallDPBySLListener;
import com.zenlavia.trust.common.listeners.OnGetRPCInstanceListener;
import com.zenlavia.trust.common.listeners.OnInstallListener;
import com.zenlavia.trust.common.listeners.OnInstallSLPlugListener;
import com.zenlavia.trust.common.listeners.OnUpdataListener;
import com.zenlavia.trust.common.listeners.OnUpdateSLListener;
import com.zenlavia.trust.data.PlugDownloadState;
import com.zenlavia.trust.data.PlugInfo;
import com.zenlavia.trust.net.CheckVersionCmd;
import com.zenlavia.trust.net.DownloadPlugCmd;
import com.zenlavia.trust.net.GetExtParaCmd;
import com.zenlavia.trust.net.GetPlugInfoCmd;
import com.zenlavia.trust.net.listeners.OnCheckVersionListener;
import com.zenlavia.trust.net.listeners.OnDownloadPlugListener;
import com.zenlavia.trust.net.listeners.OnGetExtParaListener;
import com.zenlavia.trust.net.listeners.OnGetPlugInfoListener;
import com.zenlavia.trust.net.requests.CheckVersionRequest;
import com.zenlavia.trust.net.requests.GetExtParasRequest;
import com.zenlavia.trust.net.requests.GetPlugInfoRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Set;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.synebex.patch.DebugLog;
import org.synebex.patch.DownloadManager;
import org.synebex.patch.DownloadStateRegistry;
import org.synebex.patch.PlugIdentifier;
import org.synebex.patch.PlugInstaller;
import org.synebex.patch.ShortLinkHelper;
import org.synebex.patch.StorageConfig;
import org.synebex.patch.UpdateChecker;
import org.synebex.patch.UuidConfig;
import org.synebex.patch.UuidManager;

public class PlugManager {
	/**
	 * Created lazily; the helper objects below are created once along with it and shared by every
	 * caller.
	 */
	private static PlugManager mInstance = null;
	private CheckVersionCmd checkVersionCmd = new CheckVersionCmd();
	private DownloadPlugCmd downloadPlugCmd = new DownloadPlugCmd();
	private GetPlugInfoCmd getPlugInfoCmd = new GetPlugInfoCmd();
	private GetExtParaCmd getExtParaCmd = new GetExtParaCmd();
	private PlugInstaller installHelper = new PlugInstaller();
	private UpdateChecker updataHelper = new UpdateChecker();
	private ShortLinkHelper shortLinkHelper = new ShortLinkHelper();

	private Context mContext;
	private BundleContext bundleContext;

	public static PlugManager getInstance() {
		// The null check is repeated inside the class lock, so two threads racing on first use
		// still create only one instance.
		if (mInstance == null) {
			synchronized (PlugManager.class) {
				if (mInstance == null)
					mInstance = new PlugManager();
			}
		}
		return mInstance;
	}

	private PlugManager() {
	}

	public void init(Context context, BundleContext bundleContext, String appId) {
		// Debug mode follows the app's FLAG_DEBUGGABLE bit, so a debuggable build sets
		// StorageConfig.debuggable to true.
		init(context, bundleContext, appId, (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
	}

	public void init(Context context, BundleContext bundleContext, String appId, boolean debuggable) {
		DebugLog.log("plugmanager init");
		this.mContext = context;
		this.bundleContext = bundleContext;
		// StorageConfig fields are static, so a second init call overwrites these values for all
		// code that reads them.
		StorageConfig.appId = appId;
		StorageConfig.debuggable = debuggable;
		// external cache
		if (context.getExternalCacheDir() != null) {
			// Prefers the external cache and falls back to the internal one. The path ends with
			// the separator so a file name can be appended directly. If both are null,
			// cacheDirPath keeps whatever value it had before.
			StorageConfig.cacheDirPath = context.getExternalCacheDir().getPath() + File.separator;
		} else if (context.getCacheDir() != null) {
			StorageConfig.cacheDirPath = context.getCacheDir().getPath() + File.separator;
		}
		// Downloads go to the same directory that was chosen as the cache.
		StorageConfig.downloadDir = StorageConfig.cacheDirPath;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			// The UUID is set up here only below API 23 (M); on later versions init leaves
			// UuidConfig.uuid untouched.
			UuidManager.initUuid(context, StorageConfig.appId);
		}
		// Paired with unregisterNetReceiver in onDestroy, which passes the stored mContext, so the
		// context that was registered is also the one unregistered.
		DownloadManager.getInstance().registerNetReceiver(context);
	}

	public void onDestroy() {
		DownloadManager.getInstance().unregisterNetReceiver(mContext);
		// Only the Context is cleared; bundleContext and the StorageConfig values stay as they
		// were.
		mContext = null;
	}

	public void onCreate(Activity activity) {
		// Does exactly what requestPermission does: both only start the permission request through
		// PlugIdentifier.
		PlugIdentifier.requestPermission(activity);
	}

	public void requestPermission(Activity activity) {
		PlugIdentifier.requestPermission(activity);
	}

	/**
	 * 授权回调
	 *
	 * @param requestCode
	 * @param activity
	 * @param permissions
	 * @param grantResults
	 */
	public void onRequestPermissionsResult(int requestCode, Activity activity, String[] permissions, int[] grantResults) {
		// Passes the result back to PlugIdentifier, which started the request in onCreate or
		// requestPermission.
		PlugIdentifier.handlePermissionResult(requestCode, activity, permissions, grantResults);
	}

	/**
	 * 检查某插件的更新情况
	 *
	 * @param request
	 * @param listener
	 */
	public void checkPlugVersion(CheckVersionRequest request, OnCheckVersionListener listener) {
		checkVersionCmd.checkPlugVersion(request, listener);
	}

	/**
	 * 检查本地所有插件的版本
	 *
	 * @param context 上下文
	 * @param listener 检查版本结果回调
	 */
	public void setCheckVersionCmd(Context context, OnCheckVersionListener listener) {
		// Same call as checkAlllocalPlugVersion; despite its name, this method sets nothing.
		checkVersionCmd.checkAllLocalPlugVersion(context, listener);
	}

	/**
	 * 检查本地所有插件的版本
	 * @param context 上下文
	 * @param listener 检查版本结果回调
	 */
	public void checkAlllocalPlugVersion(Context context, OnCheckVersionListener listener) {
		checkVersionCmd.checkAllLocalPlugVersion(context, listener);
	}

	/**
	 * 下载插件包
	 *
	 * @param plugInfo
	 * @param listener
	 */
	public void downloadPlug(PlugInfo plugInfo, OnDownloadPlugListener listener) {
		downloadPlugCmd.downloadPlug(plugInfo, listener);
	}

	/**
	 * 查询下载状态
	 *
	 * @param url 下载地址
	 */
	public PlugDownloadState queryDownloadState(String url) {
		// Reads the shared DownloadStateRegistry, so it also sees states of downloads started
		// through other callers.
		return DownloadStateRegistry.getInstance().findByUrl(url);
	}

	/**
	 * 查询所有插件的下载状态
	 *
	 * @return 插件下载状态列表
	 */
	public Set<PlugDownloadState> getAllDownloadStates() {
		return DownloadStateRegistry.getInstance().getStates();
	}

	/**
	 * 获取插件信息
	 *
	 * @param paramRequest
	 * @param listener
	 */
	public void getPlugInfo(GetPlugInfoRequest paramRequest, OnGetPlugInfoListener listener) {
		getPlugInfoCmd.getPlugInfoList(paramRequest, listener);
	}

	/**
	 * 获取插件的扩展参数
	 *
	 * @param paramRequest
	 * @param listener
	 */
	public void getExtParams(GetExtParasRequest paramRequest, OnGetExtParaListener listener) {
		getExtParaCmd.getExtParas(paramRequest, listener);
	}

	/**
	 * 获取deviceId
	 *
	 * @return deviceId
	 */
	public String getDeviceId() {
		// Returns the static UuidConfig.uuid as it stands without calling UuidManager, so the
		// value depends on whether something has already initialized it.
		return UuidConfig.uuid;
	}

	/**
	 * 安装插件。
	 *
	 * @param context
	 * @param info 插件信息
	 * @param listener 监听安装完成后的回调
	 */
	public void installPlug(Context context, PlugInfo info, OnInstallListener listener) {
		// The Context argument is unused, so this behaves exactly like installPlug(info,
		// listener).
		installHelper.install(info, listener);
	}

	public void installPlug(PlugInfo info, InstallProperties properties, OnInstallListener listener) {
		// Null properties become a new default InstallProperties, so the installer always receives
		// an object.
		InstallProperties nonnullProperties = checkInstallProperties(properties);
		installHelper.install(info, nonnullProperties, listener);
	}

	public void installPlug(PlugInfo info, OnInstallListener listener) {
		installHelper.install(info, listener);
	}

	/**
	 * 从assets中安装插件
	 *
	 * @param context
	 * @param plugPath
	 * @param sign
	 * @param properties
	 * @param listener
	 */
	public void installAssets(Context context, String plugPath, String sign, InstallProperties properties, OnInstallListener listener) {
		// The Context argument is unused here as well; this matches the overload without it.
		InstallProperties nonnullProperties = checkInstallProperties(properties);
		installHelper.installFromAssets(plugPath, sign, nonnullProperties, listener);
	}

	public void installAssets(String plugPath, String sign, InstallProperties properties, OnInstallListener listener) {
		InstallProperties nonnullProperties = checkInstallProperties(properties);
		installHelper.installFromAssets(plugPath, sign, nonnullProperties, listener);
	}

	public void installAssets(Context context, String assets_Url, String sign, OnInstallListener listener) {
		// Without properties, the installer's own overload runs instead of one given a default
		// InstallProperties.
		installHelper.installFromAssets(assets_Url, sign, listener);
	}

	public void installAssets(String assets_Url, String sign, OnInstallListener listener) {
		installHelper.installFromAssets(assets_Url, sign, listener);
	}

	/**
	 * 更新已安装的对应的插件
	 *
	 * @param bundle
	 * @param properties
	 * @param listener
	 */
	public void updatePlug(Context context, Bundle bundle, InstallProperties properties, OnUpdataListener listener) {
		InstallProperties nonnullProperties = checkInstallProperties(properties);
		// The Context argument is unused; only the bundle, properties and listener reach
		// UpdateChecker.
		updataHelper.checkUpdate(bundle, nonnullProperties, listener);
	}

	public void updatePlug(Bundle bundle, InstallProperties properties, OnUpdataListener listener) {
		InstallProperties nonnullProperties = checkInstallProperties(properties);
		updataHelper.checkUpdate(bundle, nonnullProperties, listener);
	}

	public void updatePlug(Context context, Bundle bundle, OnUpdataListener listener) {
		// The Context is ignored again, matching updatePlug(bundle, listener).
		updataHelper.checkUpdate(bundle, listener);
	}

	public void updatePlug(Bundle bundle, OnUpdataListener listener) {
		updataHelper.checkUpdate(bundle, listener);
	}

	/**
	 * 检查安装属性
	 *
	 * @param properties
	 * @return
	 */
	private InstallProperties checkInstallProperties(InstallProperties properties) {
		InstallProperties nonnullProperties;
		// Only null is replaced. A non-null argument is returned as the same instance, so the
		// helper works on the caller's object.
		if (properties == null) {
			nonnullProperties = new InstallProperties();
		} else {
			nonnullProperties = properties;
		}
		return nonnullProperties;
	}

	/**
	 * 根据短连接获取插件
	 *
	 * @param shortLink
	 * @param listener
	 */
	public void installPlugFromShortLink(String shortLink, OnInstallSLPlugListener listener) {
		shortLinkHelper.installPlug(shortLink, listener);
	}

	public void installPlugFromShortLink(String shortLink, InstallProperties properties, OnInstallSLPlugListener listener) {
		InstallProperties nonnullProperties = checkInstallProperties(properties);
		// Same null handling as the other overloads before ShortLinkHelper receives the
		// properties.
		shortLinkHelper.installPlug(shortLink, nonnullProperties, listener);
	}

	/**
	 * 查看本地是否有对应短连接的插件
	 *
	 * @param shortLink
	 * @return
	 */
	public Bundle checkLocalShortLinkPlug(String shortLink) {
		return shortLinkHelper.findLocalPlug(shortLink);

	}

	/**
	 * 根据短连接获取RPC实例
	 *
	 * @param shortLink
	 * @param serviceName
	 * @param clazz
	 * @param listener
	 */
	public <T> void getRPCInstanceByShortLink(String shortLink, String serviceName, Class<T> clazz, OnGetRPCInstanceListener<T> listener) {
		shortLinkHelper.getRPCInstance(shortLink, serviceName, clazz, listener);
	}

	/**
	 * 根据短连接获取RPC实例
	 *
	 * @param isServer
	 * @param shortLink
	 * @param serviceName
	 * @param clazz
	 * @param listener
	 */
	public <T> void getRPCInstanceByShortLink(boolean isServer, String shortLink, String serviceName, Class<T> clazz, OnGetRPCInstanceListener<T> listener) {
		shortLinkHelper.getRPCInstance(isServer, shortLink, serviceName, clazz, listener);
	}

	/**
	 * 调用服务
	 *
	 * @param shortLink 短连接对应的被调服务的短路由
	 * @param methodName 被调用的服务方法名
	 * @param args 被调用的服务参数表
	 * @param listener 获取服务返回值的回调接口
	 */
	public void callDispatchWithShortLink(String shortLink, String methodName, HashMap<String, Object> args, OnCallDPBySLListener listener) {
		// Uses the BundleContext stored by init, which is still null if init has not run.
		shortLinkHelper.callDispatch(bundleContext, shortLink, methodName, args, listener);
	}

	/**
	 * 调用服务
	 *
	 * @param isServer
	 * @param shortLink 短连接对应的被调服务的短路由
	 * @param methodName 被调用的服务方法名
	 * @param args 被调用的服务参数表
	 * @param listener 获取服务返回值的回调接口
	 */
	public void callDispatchWithShortLink(boolean isServer, String shortLink, String methodName, HashMap<String, Object> args, OnCallDPBySLListener listener) {
		// Same as the overload above, with the isServer flag passed through.
		shortLinkHelper.callDispatch(isServer,bundleContext, shortLink, methodName,  args, listener);
	}

	/**
	 * 根据短连接检查更新插件
	 *
	 * @param shortLink
	 */
	public void updatePlugByShortLink(String shortLink, OnUpdateSLListener listener) {
		shortLinkHelper.updatePlug(shortLink, listener);

	}

	public void updatePlugByShortLink(String shortLink, InstallProperties properties, OnUpdateSLListener listener) {
		InstallProperties nonnullProperties = checkInstallProperties(properties);
		// Null properties are replaced with defaults before the short-link update.
		shortLinkHelper.updatePlug(shortLink, nonnullProperties, listener);
	}

	public Context getContext() {
		// Null before init and again after onDestroy.
		return mContext;
	}

	public BundleContext getBundleContext() {
		// Null until init runs; onDestroy does not clear it.
		return bundleContext;
	}
}
