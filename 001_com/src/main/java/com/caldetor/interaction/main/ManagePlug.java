/*
 * Picks which installed plug-in handles an incoming data header and starts it, stopping active
 * plug-ins that don't fit. OpenPlug checks every bundle that has an HdType header: active bundles
 * that don't match are stopped, and each matching bundle becomes the candidate, so a later match
 * replaces an earlier one. File-like types also need the bundle's MimeType header to contain the
 * file ending. startplug launches the first activity a bundle names and then starts the bundle,
 * but only when more than a second has passed since the last accepted launch, a limit kept in the
 * static time field that all callers share.
 */
package com.caldetor.interaction.main;

import android.content.Context;
import android.content.Intent;

import com.caldetor.communication.HeadInfo.GlobalInfoType;
import com.caldetor.communication.HeadInfo.OsgiDataHead;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * 管理插件
 *
 */
public class ManagePlug {
	/**
	 * Static, so it is shared by every call; each OpenPlug resets it to null before searching.
	 */
	static Bundle matchedBundle = null;
	/**
	 * Time in milliseconds of the last accepted launch; the starting value 0 lets the first launch
	 * through.
	 */
	public static long time = 0;

	/**
	 * Returns 0 when nothing matched or started, or an error occurred, 1 when the match is already active or
	 * type 137 stopped a plugin, and 2 when a plugin was started.
	 */
	public static int OpenPlug(OsgiDataHead odh, BundleContext context) {
		try {
			System.out.println("***OpenPlug hdType"+odh.hdType);
			matchedBundle = null;
			for (int i = 0; i < context.getBundles().length; i++) {
				System.out.println("i=" + i + "name:" + context.getBundles()[i].getName() + "State:" + context.getBundles()[i].getState());
				// Bundles without an HdType header are skipped entirely and are neither matched
				// nor stopped.
				if (context.getBundles()[i].getHeaders() != null && context.getBundles()[i].getHeaders().get("HdType") != null) {// 查找符合头部类型的插件
					String Headers = context.getBundles()[i].getHeaders().get("HdType").toString();
					// The numeric header type is turned into a string so it can be compared with
					// each comma-separated entry of the header.
					boolean contain = HeadersContainhdtype(Headers, odh.hdType + "");
					System.out.println(context.getBundles()[i].getName() + "-HdType=" + Headers + " odh.hdType:" + odh.hdType + " contain="
							+ contain);
					if (contain) {// 找到依据头部类型找到插件
						if (odh.hdType == GlobalInfoType.itFile||odh.hdType == GlobalInfoType.itDoc||odh.hdType == GlobalInfoType.itEvaluateFile) {
							// For file types the bundle is kept as candidate only if its MimeType
							// contains the file ending; otherwise it is stopped if active.
							if (context.getBundles()[i].getHeaders().get("MimeType").toString().contains(odh.FileEndType)) {
								matchedBundle = context.getBundles()[i];
								// 这里继续向后寻找更合适的插件
							} else {// 未找到合适的插件
								try {
									if (context.getBundles()[i].getState() == Bundle.ACTIVE) {
										System.out.println("关闭" + context.getBundles()[i].getName() + "getState:" + context.getBundles()[i].getState());
										context.getBundles()[i].stop();
									}

								} catch (Exception e) {
									System.out.println("Err-getBundles()[i].stop():" + e.getMessage());
								}
							}
						}else if(odh.hdType == GlobalInfoType.itEndWBDiscuss){//关闭即时讨论
							
							System.out.println("关闭即时讨论"+" getState:" + context.getBundles()[i].getState());
							// The end-discussion type stops the first matching bundle and returns
							// at once, so later bundles are not checked.
							context.getBundles()[i].stop();
							return  1;
							
						}else {
							matchedBundle = context.getBundles()[i];
							// 这里继续向后寻找更合适的插件
						}
					} else {// 未找到合适的插件
						// Bundles whose HdType doesn't list this type are stopped if they are
						// active.
						if (context.getBundles()[i].getState() == Bundle.ACTIVE) {
							System.out.println("关闭 其他:" + context.getBundles()[i].getName() + " state:" + context.getBundles()[i].getState());
							context.getBundles()[i].stop();
						}
					}
				}
			}

			// The last matching bundle in the framework's order wins; if it is already active it
			// is left running and the result is 1.
			if (matchedBundle != null) {
				System.out.println("自动筛选完成，插件：" + matchedBundle.getName() + " state:" + matchedBundle.getState());
				if (matchedBundle.getState() != Bundle.ACTIVE) {// 打开插件

					System.out.println("打开-" + matchedBundle.getName() + "b.getState()" + matchedBundle.getState());
					// startplug returns false when the one-second limit blocks it or the bundle
					// names no activity, and this gives 0.
					return startplug(matchedBundle, context.getAndroidContext()) ? 2 : 0;
				} else {
					return 1;
				}
			} else {
				System.out.println("自动筛选完成，没有可打开的插件 FileEndType："+odh.FileEndType);
			}

		} catch (Exception e) {
			System.out.println("OpenPlugERR: " + e.getMessage());
		}
		return 0;
	}

	/**
	 * Splits the header on commas and compares each piece case-insensitively, so "3,7" contains
	 * "7" but "3, 7" does not, because the space is kept; a null or empty header never matches.
	 */
	private static boolean HeadersContainhdtype(String Headers, String hdType) {
		boolean contain = false;
		if (Headers != null && Headers.length() > 0) {
			String[] hds = Headers.split(",");
			if (hds.length >= 0) {
				for (int i = 0; i < hds.length; i++) {
					if (hds[i].equalsIgnoreCase(hdType)) {
						return true;
					}
				}
			}
		}
		return contain;
	}

	public static boolean startplug(final Bundle ab, Context mContext) {
		boolean started = false;
		try {
			System.out.println("startplug" + (System.currentTimeMillis() - time));
			// Calls within 1000 ms of the last accepted launch are ignored and return false; time
			// is updated only when this check passes.
			if (System.currentTimeMillis() - time > 1000) {
				time = System.currentTimeMillis();

				System.out.println(ab.getState() + "=ab.getState()" + Bundle.ACTIVE + "=ACTIVE Plug STARTING=" + Bundle.STARTING);

				if (ab.getBundleActivity() != null) {
					System.out.println("打开");
					Intent intent = new Intent();
					// The bundle's activity value may list several class names, and only the first
					// is launched: "a.Main,a.Other" opens a.Main.
					String mainActivityname = ab.getBundleActivity().split(",")[0];

					intent.setClassName(mContext, mainActivityname);

					// NEW_TASK lets the activity be started from a context that isn't an activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
					started = true;
					MainActivity.sendfile=null;
					// The activity is launched and the pending file is cleared before the bundle
					// starts; if start throws, started is already true and is returned as true.
					ab.start();
					
				}
			}
		} catch (Exception e) {
			System.out.println("startERR: " + e.getMessage());
		}
		return started;
	}

}
