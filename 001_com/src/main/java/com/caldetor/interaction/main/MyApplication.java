/*
 * Application start-up for the plug-in host. It installs a crash handler, starts the plug-in
 * framework, registers the host's communication, user-info and log services in the system bundle
 * context, installs a fixed set of plug-in packages from the assets, and registers a listener for
 * framework exceptions. Any exception during this start-up kills the process. The class also acts
 * as the screenshot holder, keeping the media projection result code, intent and manager in static
 * fields so that every user of that interface shares one set.
 */
package com.caldetor.interaction.main;

import android.app.Application;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.util.Log;

import com.caldetor.commnication.log.UserLog_Sql;
import com.caldetor.commnication.osgi.log.Log_interface;
import com.caldetor.communication.osgi.CloudUserInfo;
import com.caldetor.communication.osgi.CloudUserInfoService;
import com.caldetor.communication.osgi.CommService;
import com.caldetor.communication.osgi.starCCommunication;
import com.caldetor.interaction.config.BundleConfig;
import com.caldetor.screenshot.ScreenShotInterface;

import org.zenlavia.Bundle.InstallBundler;
import org.zenlavia.Bundle.InstallInfo;
import org.zenlavia.Bundle.OSGIServiceAgent;
import org.zenlavia.Bundle.Throwable.ZenlaviaThrowable;
import org.zenlavia.Bundle.Throwable.ZenlaviaThrowableListener;
import org.zenlavia.Bundle.installCallback;
import org.zenlavia.app.FrameworkFactory;
import org.zenlavia.app.FrameworkInstance;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

public class MyApplication extends Application implements ScreenShotInterface{
	
    /**
     * getFrame returns null until onCreate has started the framework.
     */
    private FrameworkInstance frame = null;
    public FrameworkInstance getFrame(){
        return frame;
    }

    /**
     * These screen-capture values are static, so every caller shares them; result starts at 0, and
     * intent and the manager start as null until they are set.
     */
    private static int result = 0;
    private static Intent intent = null;
    private static MediaProjectionManager mMediaProjectionManager;

    @Override
    public void onCreate() {
    	
		Log.e("ProxyApplication", getApplicationContext().getApplicationInfo().sourceDir);

        //程序崩溃时触发线程
		CrashHandler crashHandler = CrashHandler.getInstance();
		// Set up before super.onCreate and the framework start, so it is in place for everything
		// that follows.
		crashHandler.init(getApplicationContext());

        super.onCreate();
        try {
            //启动框架
            FrameworkFactory factory = FrameworkFactory.getInstance();

            frame = factory.start(null, this);
            // Host services are registered and bundles installed through the system bundle context
            // of the framework that was just started.
            BundleContext bc = frame.getSystemBundleContext();
            // 注册主程序服务: plug-ins look these up by name when they start.
            bc.registerService(starCCommunication.class.getName(), CommService.GetInstance(), null);
            bc.registerService(CloudUserInfo.class.getName(), new CloudUserInfoService(), null);
            bc.registerService(Log_interface.class.getName(), new UserLog_Sql(this), null);

            //安装bundle
            InstallBundler ib = new InstallBundler(bc);
            
            // One callback instance reports the outcome of every install below.
            myinstallCallback installcb = new myinstallCallback();
            // 设置中的安装选项 (SettingActivity's prefs "Config")
            InstallInfo info = BundleConfig.GetDefaultInstallInfo(null, getSharedPreferences("Config", MODE_PRIVATE));
                        
            // Each asset is installed with the version string given here; with the version check on
            // in the settings, an equal or older version is reported rather than reinstalled.
            ib.installForAssets("starClient-NobPlug20160819-jishitie.apk","9.0.50", info, installcb);
            ib.installForAssets("ImageComm-Plug20161028.apk","9.0.24", info, installcb);
            ib.installForAssets("starClient-NobPlug20160723.apk","9.0.25", info, installcb);
            ib.installForAssets("BetterReader_0701.apk","9.1.1138", info, installcb);
            ib.installForAssets("starcBrowse-starCSpace.apk","9.0.20", info, installcb);
            ib.installForAssets("starcBrowse-starCclass.apk","9.0.21", info, installcb);
            ib.installForAssets("starcBrowse-starCdisk.apk","9.21", info, installcb);
            ib.installForAssets("starcBrowse-starCmicroclass.apk","9.0.19", info, installcb);
            ib.installForAssets("starcBrowse-starCwrongnote.apk","9.0.19", info, installcb);
            ib.installForAssets("starcBrowse-starChomework.apk","9.0.18", info, installcb);
            ib.installForAssets("starcBrowse-starCtest.apk","9.0.19", info, installcb);
            ib.installForAssets("MindMap_PreviewRes.apk","9.2.23", info, installcb);
            ib.installForAssets("starCClicker.apk","9.0.17", info, installcb);
            ib.installForAssets("starcBrowse-starCYczz.apk","9.0.18", info, installcb);



            //注册异常捕获监听器
            OSGIServiceAgent<ZenlaviaThrowableListener> service = new OSGIServiceAgent<ZenlaviaThrowableListener>(bc,ZenlaviaThrowableListener.class);
            // Exceptions reported through this listener are only printed.
            service.getService().registerOnThrowableListener(new ZenlaviaThrowable() {
                @Override
                public void onThrowable(Throwable t) {
                    t.printStackTrace();
                	System.out.println("出现异常了:"+t.getMessage());
                }
            });
        } catch (Exception ex) {
            // Any failure during start-up ends the app by killing its own process; installs and
            // the listener registration after the failing step are skipped.
            System.err.println("Could not create : " + ex);
            ex.printStackTrace();
            int nPid = android.os.Process.myPid();
            android.os.Process.killProcess(nPid);
        }
    
    }

    @Override
    public int getResult(){return result;}

    @Override
    public Intent getIntent(){return intent;}

    @Override
    public MediaProjectionManager getMediaProjectionManager(){return mMediaProjectionManager;}

    /**
     * These setters only store the values given; nothing here checks them.
     */
    @Override
    public void setResult(int newResult){result = newResult;}

    @Override
    public void setIntent(Intent newIntent){intent = newIntent;}

    @Override
    public void setMediaProjectionManager(MediaProjectionManager mediaProjectionManager){mMediaProjectionManager = mediaProjectionManager;}
    
    
    /**
     * Logs each install outcome; status 7 or 5 is printed as a success, and any other status as a
     * failure.
     */
    class myinstallCallback implements installCallback{

		@Override
		public void callback(int status, Bundle bundle) {
			System.out.println("------"+status);
				// 7 = 安装成功, 5 = 更新成功
				if(status==7||status==5){
					System.out.println("000000"+stutasToStr(status));
				}else{
					System.out.println("11111111"+stutasToStr(status));
				}
			
		}
		private String stutasToStr(int stutas){
			// Maps status codes 0 to 7 to readable messages; any other value gives the text for an
			// incorrect status.
			return stutas==0? "缺少SymbolicName":
				stutas==1? "已是最新版本":
					stutas==2? "版本号不正确":
						stutas==3? " 版本相等":
							stutas==4? "无法获取正确的证书":
								stutas==5? "更新成功":
									stutas==6? "证书不一致":
										stutas==7? "安装成功":"状态信息不正确";
			
		}
		
	}
}
