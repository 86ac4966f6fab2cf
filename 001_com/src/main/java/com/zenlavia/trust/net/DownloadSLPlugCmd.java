/*
 * Posts a GetSLInfoRequest to the caller-given slUrl and downloads the plug-in it describes,
 * reporting to an OnDownloadPlugListener. When an installed Bundle is passed, its version and the
 * upper-case MD5 of its application source file go into the request, and the same file serves as
 * the base for a patch. A SUCCESS reply with a return_msg is recorded by addDownloadState, then on
 * mHandler routed to downloadDiff or downloadComplete. Those two are methods of the anonymous
 * response handler, so they share its listener and bundlePlug. Failures reach the listener
 * directly or through exceptionCallback, and most of them drop the DownloadStateRegistry entry.
 */
package com.zenlavia.trust.net;

import com.zenlavia.libdownload.data.DownloadRequest;
import com.zenlavia.libmerge.data.MergeInfo;
import com.zenlavia.trust.PlugManager;
import com.zenlavia.trust.data.PlugDownloadState;
import com.zenlavia.trust.data.ShortLinksDownloadInfo;
import com.zenlavia.trust.net.listeners.OnDownloadPlugListener;
import com.zenlavia.trust.net.requests.GetSLInfoRequest;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.NoSuchAlgorithmException;

import org.osgi.framework.Bundle;
import org.synebex.patch.BaseCommand;
import org.synebex.patch.BinaryResponseHandler;
import org.synebex.patch.DownloadCallback;
import org.synebex.patch.DownloadManager;
import org.synebex.patch.DownloadStateRegistry;
import org.synebex.patch.HttpResult;
import org.synebex.patch.JsonDecoder;
import org.synebex.patch.Md5Utils;
import org.synebex.patch.MergeCallback;
import org.synebex.patch.PatchMerger;
import org.synebex.patch.StorageConfig;

public class DownloadSLPlugCmd extends BaseCommand {

    /**
     * Binds Answer to ShortLinksDownloadInfo so the reply's return_msg decodes into the download
     * details.
     */
    public static class ResponseStructure extends Answer<ShortLinksDownloadInfo> {
    }

    /**
     * With a null bundlePlug the request carries only the diff algorithm, and the later branch
     * test sends the flow to a whole-file download.
     */
    public void downloadSLPlug(String slUrl,final Bundle bundlePlug, final OnDownloadPlugListener listener) {
    	GetSLInfoRequest request = new GetSLInfoRequest();
        request.setAlgorithm_diff("fbf");
        if(bundlePlug != null){
        	request.setVersion(bundlePlug.getVersion());
        	try {
				// The identification is the MD5 of the bundle's application source file,
				// upper-cased. An IOException or NoSuchAlgorithmException is reported and no
				// request is sent.
				request.setIdentification(Md5Utils.computeMd5(new File(bundlePlug.getPackageInfo().applicationInfo.sourceDir)).toUpperCase());
			} catch (IOException e) {
				exceptionCallback(e, listener);
				return ;
			} catch (NoSuchAlgorithmException e) {
				exceptionCallback(e, listener);
				return ;
			}
        }
        // slUrl is used as given for the POST endpoint.
        firePostCommand(slUrl, request, new BinaryResponseHandler() {

            @Override
            public void onSuccess(int statusCode, HttpResult result, String body) {
                try {
                    JsonDecoder<DownloadSLPlugCmd.ResponseStructure> decoder = new JsonDecoder<DownloadSLPlugCmd.ResponseStructure>();
                    DownloadSLPlugCmd.ResponseStructure structure = decoder.decode(result.getResult(), DownloadSLPlugCmd.ResponseStructure.class);
                    if ("SUCCESS".equals(structure.getReturn_code())) {
                        final ShortLinksDownloadInfo return_msg = structure.getReturn_msg();
                        // A SUCCESS code with a null return_msg is reported as "return msg is
                        // null" rather than starting any download.
                        if(return_msg != null){
                        	addDownloadState(return_msg);
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    PatchMerger mergeHelper = new PatchMerger(PlugManager.getInstance().getContext());
                                    // Besides a diff URI and the loaded library, the patch path
                                    // needs bundlePlug, which supplies the base file. For example,
                                    // a diff offered to a caller that passed null is ignored and
                                    // the whole file is downloaded.
                                    if (return_msg.getDiff() != null && return_msg.getDiff().getUri() != null && PatchMerger.libLoaded && bundlePlug!=null) {
                                        downloadDiff(bundlePlug,return_msg, mergeHelper);
                                    } else {
                                        downloadComplete(return_msg);
                                    }
                                }
                            }); 
                        } else {
                            mHandler.post(new Runnable() {
                                public void run() {
                                    listener.onFailure("return msg is null");
                                }
                            });
                        }

                    } else {

                        mHandler.post(new Runnable() {
                            public void run() {
                                listener.onFailure(structure.getErr_detail() != null ? structure.getErr_detail().getDetail() : "unknown error");
                            }
                        });
                    }

                } catch (Exception e) {
                	exceptionCallback(e, listener);
                }
            }

            // Declared inside the anonymous handler so it can use the listener captured from
            // downloadSLPlug.
            final void downloadDiff(final Bundle bundlePlug,
                    final ShortLinksDownloadInfo slDownloadInfo,
                    final PatchMerger mergeHelper) {
            	final DownloadRequest downloadData = new DownloadRequest();
            	downloadData.setUrl(slDownloadInfo.getDiff().getUri());
            	// The patch is stored under the download directory, named by the diff's MD5.
            	downloadData.setDestPath(StorageConfig.downloadDir + slDownloadInfo.getDiff().getMd5());
            	downloadData.setMd5(slDownloadInfo.getDiff().getMd5());

                DownloadManager.getInstance().download(PlugManager.getInstance().getContext(), downloadData, new DownloadCallback() {
                    @Override
                    public void onDownloadSuccess(DownloadRequest data, String message) {
                        // 增量文件校验
                        
                        final String filePath = data.getDestPath(); //增量文件位置 
                        String url = data.getUrl(); //增量文件下载链接

                        // Verification and merging run on a new thread, away from the download
                        // callback.
                        new Thread() {
                            public void run() {
                                // 增量md5 check
                                try {
                                    // A mismatch ends with "download md5 verify fail"; an
                                    // exception is reported through exceptionCallback.
                                    boolean verify = Md5Utils.verifyMd5(new File(filePath), slDownloadInfo.getDiff().getMd5());
                                    if (!verify) {
                                        listener.onFailure("download md5 verify fail");
                                        return;
                                    }
                                } catch (Exception e) {
                                	exceptionCallback(e, listener);
                                    return;
                                }

                                MergeInfo mergeInfo = new MergeInfo();
                                // The merged file lands under the full file's MD5, the same path
                                // downloadComplete uses.
                                mergeInfo.setNewFilePath(StorageConfig.downloadDir + slDownloadInfo.getMd5());
                                mergeInfo.setPatchFilePath(downloadData.getDestPath());
                                mergeInfo.setPatchFileVerifyMd5(slDownloadInfo.getDiff().getMd5());
                                mergeInfo.setNewFileVerifyMd5(slDownloadInfo.getMd5());
                                
                                // The base file is the bundle's source path read directly, not
                                // resolved from an identification as DownloadPlugCmd does.
                                mergeInfo.setOldFilePath(bundlePlug.getPackageInfo().applicationInfo.sourceDir);

                                mergeHelper.startPatch(mergeInfo, new MergeCallback() {
                                    @Override
                                    public void onSuccess(String name, OutputStream fos) {
                                        try {
                                            // A null stream counts as a failed merge and drops the
                                            // registry entry. Success reports the patch URL and
                                            // the merger's file name.
                                            if (fos == null) {
                                                DownloadStateRegistry.getInstance().remove(Md5Utils.parseFileName(name));
                                                listener.onFailure("merge fail");
                                            } else {
                                                listener.onSuccess(url, name);
                                            }

                                        } catch (Throwable e) {
                                            // Exceptions thrown by the listener are only printed.
                                            e.printStackTrace();
                                        }

                                    }

                                    @Override
                                    public void onFail(String message) {
                                        // The registry key is parsed from the merge failure
                                        // message.
                                        DownloadStateRegistry.getInstance().remove(Md5Utils.parseFileName(message));

                                        listener.onFailure("merge fail: " + message);
                                    }
                                });

                            }
                        }.start();
                    }

                    @Override
                    public void onDownloadFailure(final String message) {
                        // Patch download failures are posted through mHandler and drop the
                        // registry entry first.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                DownloadStateRegistry.getInstance().remove(Md5Utils.parseFileName(message));
                                listener.onFailure("download diff fail:" + message);
                            }
                        });
                    }

                    @Override
                    public void onDownloadProcess(int process) {
                        // Progress is reported against a fixed total of 100.
                        listener.onProgress(downloadData.getUrl(), downloadData.getDestPath(), process, 100);
                    }
                });
            }

            // Downloads the whole file to the download directory, named by its MD5.
            final void downloadComplete(final ShortLinksDownloadInfo slDownloadInfo) {

                final DownloadRequest downloadData = new DownloadRequest();
                downloadData.setUrl(slDownloadInfo.getUri());
                downloadData.setDestPath(StorageConfig.downloadDir + slDownloadInfo.getMd5());
                downloadData.setMd5(slDownloadInfo.getMd5());
                DownloadManager.getInstance().download(PlugManager.getInstance().getContext(), downloadData, new DownloadCallback() {

                    @Override
                    public void onDownloadSuccess(DownloadRequest data, String message) {
                        // Success drops the registry entry and reports the MD5-named path, which
                        // matches the destination set above.
                        DownloadStateRegistry.getInstance().remove(Md5Utils.parseFileName(message));
                        listener.onSuccess(data.getUrl(), StorageConfig.downloadDir + slDownloadInfo.getMd5());
                    }

                    @Override
                    public void onDownloadProcess(int process) {
                        listener.onProgress(downloadData.getUrl(), downloadData.getDestPath(), process, 100);
                    }

                    @Override
                    public void onDownloadFailure(String message) {
                        // The registry key comes from the failure message before the listener is
                        // told.
                        DownloadStateRegistry.getInstance().remove(Md5Utils.parseFileName(message));
                        listener.onFailure("download complete fail:" + message);
                    }

                });
            }

            @Override
            public void onFailure(int statusCode, HttpResult result, String body) {
                mHandler.post(new Runnable() {
                    public void run() {
                        listener.onFailure(body);
                    }
                });

            }
        });
    }

    /**
     * Unlike DownloadPlugCmd, the id slot takes the reply's identification and the name slot takes
     * its whole-file URI. A diff with an MD5 supplies the stored MD5 and URL; otherwise the whole
     * file's are used.
     */
    final void addDownloadState(ShortLinksDownloadInfo slDownloadInfo) {
        PlugDownloadState plugdownloadState = new PlugDownloadState();
        plugdownloadState.setVersion(slDownloadInfo.getVersion());
        plugdownloadState.setPulgId(slDownloadInfo.getIdentification());
        plugdownloadState.setPlug_name(slDownloadInfo.getUri());
        if (slDownloadInfo.getDiff() != null && slDownloadInfo.getDiff().getMd5() != null) {
            plugdownloadState.setMd5(slDownloadInfo.getDiff().getMd5());
            plugdownloadState.setUrl(slDownloadInfo.getDiff().getUri());
        } else {
            plugdownloadState.setMd5(slDownloadInfo.getMd5());
            plugdownloadState.setUrl(slDownloadInfo.getUri());
        }
        DownloadStateRegistry.getInstance().add(plugdownloadState);
    }

	/**
	 * Prints the stack trace, then passes the same full trace text to the listener on the calling
	 * thread.
	 */
	final void exceptionCallback(Exception e,final OnDownloadPlugListener listener) {
		e.printStackTrace();
		StringWriter writer = new StringWriter();
		e.printStackTrace(new PrintWriter(writer));
		listener.onFailure(writer.toString());
	}

}
