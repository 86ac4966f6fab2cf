/*
 * Fetches download details for one plug-in and downloads it, either as a patch merged onto the
 * installed copy or as a whole file, reporting progress and outcome to an OnDownloadPlugListener.
 * downloadPlug posts a DownloadPlugRequest. On a SUCCESS reply it records a PlugDownloadState in
 * DownloadStateRegistry through addDownloadState, then on mHandler picks downloadDiff or
 * downloadComplete. downloadDiff downloads the patch, checks its MD5 on a new thread and has
 * PatchMerger build the new file from the base file. downloadComplete downloads the whole file.
 * Registry entries are removed on the failure paths and after a whole-file download succeeds,
 * keyed by Md5Utils.parseFileName of the callback's string.
 */
package com.zenlavia.trust.net;

import android.util.Log;

import com.zenlavia.libdownload.data.DownloadRequest;
import com.zenlavia.libmerge.data.MergeInfo;
import com.zenlavia.trust.PlugManager;
import com.zenlavia.trust.data.PlugDownloadInfo;
import com.zenlavia.trust.data.PlugDownloadState;
import com.zenlavia.trust.data.PlugInfo;
import com.zenlavia.trust.net.listeners.OnDownloadPlugListener;
import com.zenlavia.trust.net.requests.DownloadPlugRequest;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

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
import org.synebex.patch.PlugIdentifier;
import org.synebex.patch.StorageConfig;

public class DownloadPlugCmd extends BaseCommand {

    /**
     * Binds Answer to PlugDownloadInfo so the reply's return_msg decodes straight into the
     * download details.
     */
    public static class ResponseStructure extends Answer<PlugDownloadInfo> {
    }

    /**
     * single plug download
     */
    public void downloadPlug(final PlugInfo plugInfo, final OnDownloadPlugListener listener) {
        // A null plugInfo is reported synchronously, before any request is built or sent.
        if (plugInfo == null) {
            listener.onFailure("pluginfo is null");
            return;
        }
        DownloadPlugRequest request = new DownloadPlugRequest();
        request.setPlug_id(plugInfo.getPlug_id());
        request.setVersion(plugInfo.getVersion());
        // The diff algorithm is sent as a fixed string, the same one DownloadSLPlugCmd sends.
        request.setAlgorithm_diff("fbf");
        String identification = null;
        // A failure to resolve the identification is reported with its full stack trace text, and
        // the method returns without sending the request.
        try {
            identification = PlugIdentifier.resolveIdentification(plugInfo.getIdentification());
        } catch (Throwable e) {
        	e.printStackTrace();
        	StringWriter writer = new StringWriter();
            e.printStackTrace(new PrintWriter(writer));
            listener.onFailure(writer.toString());
            return;
        }

        // A null identification leaves that request field unset.
        if (identification != null) {
            request.setIdentification(identification);
        }
        
        String url =   "https://api.service.example/trust/v1/plugin/download.json";
        firePostCommand(url, request, new BinaryResponseHandler() {

            @Override
            public void onSuccess(int statusCode, HttpResult result, String body) {
                try {
                    // A null result is reported as "result is null" through mHandler, without any
                    // decoding.
                    if (result == null) {
                        mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								listener.onFailure("result is null");
								
								
							}
						});
						
                    } else {
                        JsonDecoder<DownloadPlugCmd.ResponseStructure> decoder = new JsonDecoder<DownloadPlugCmd.ResponseStructure>();
                        DownloadPlugCmd.ResponseStructure structure = decoder.decode(result.getResult(), DownloadPlugCmd.ResponseStructure.class);

                        if ("SUCCESS".equals(structure.getReturn_code())) {
                            final PlugDownloadInfo return_msg = structure.getReturn_msg();

                            // The diff algorithm is only logged here; it plays no part in choosing
                            // the download path.
                            if (return_msg.getDiff() != null) {
                                Log.e("test",return_msg.getDiff().getAlgorithm()+"ddd");
                            }
                            // The state is registered before either download starts, so the
                            // registry holds the entry even before the posted Runnable runs.
                            addDownloadState(return_msg, plugInfo);

                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    PatchMerger mergeHelper = new PatchMerger(PlugManager.getInstance().getContext());
                                    // The patch path needs a diff, a diff URI and a loaded merge
                                    // library. For example, if a diff is present but
                                    // PatchMerger.libLoaded is false, the whole file is downloaded
                                    // instead.
                                    if (return_msg.getDiff() != null && return_msg.getDiff().getUri() != null && PatchMerger.libLoaded) {
                                        downloadDiff(return_msg, mergeHelper, listener);
                                    } else {
                                        downloadComplete(return_msg, listener);
                                    }
                                }
                            });

                        } else {

                            mHandler.post(new Runnable() {
                            	
                                public void run() {
                                    // Without an error detail, the failure text falls back to
                                    // "unknown error".
                                    listener.onFailure(structure.getErr_detail() != null ? structure.getErr_detail().getDetail() : "unknown error");
                               }
                            });

                        }
                    }

                } catch (Throwable e) {
                    // This catch reports the stack trace text by calling the listener directly,
                    // not by posting to mHandler.
                    e.printStackTrace();
                    StringWriter writer = new StringWriter();
                    e.printStackTrace(new PrintWriter(writer));
                    listener.onFailure(writer.toString());
                }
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
     * Records the download so it can be looked up and later removed from the registry. When the
     * diff carries an MD5, the diff's MD5 and URI are stored; otherwise the whole file's MD5 and
     * URI are stored.
     */
    final void addDownloadState(PlugDownloadInfo plugDownloadInfo, PlugInfo plugInfo) {
        PlugDownloadState plugdownloadState = new PlugDownloadState();
        plugdownloadState.setVersion(plugDownloadInfo.getVersion());
        plugdownloadState.setPulgId(plugDownloadInfo.getPlug_id());
        plugdownloadState.setPlug_name(plugInfo.getPlug_name());
        if (plugDownloadInfo.getDiff() != null && plugDownloadInfo.getDiff().getMd5() != null) {
            plugdownloadState.setMd5(plugDownloadInfo.getDiff().getMd5());
            plugdownloadState.setUrl(plugDownloadInfo.getDiff().getUri());
        } else {
            plugdownloadState.setMd5(plugDownloadInfo.getMd5());
            plugdownloadState.setUrl(plugDownloadInfo.getUri());
        }
        DownloadStateRegistry.getInstance().add(plugdownloadState);
    }

    /**
     * Downloads the patch, verifies it, then merges it with the installed base file to produce the
     * new plug-in file.
     */
    final void downloadDiff(final PlugDownloadInfo plugDownloadInfo,
                            final PatchMerger mergeHelper,
                            final OnDownloadPlugListener listener) {
        final DownloadRequest downloadData = new DownloadRequest();
        downloadData.setUrl(plugDownloadInfo.getDiff().getUri());
        // The patch is stored under the download directory, named by the diff's MD5, and the same
        // MD5 is handed to the download request.
        downloadData.setDestPath(StorageConfig.downloadDir + plugDownloadInfo.getDiff().getMd5());
        downloadData.setMd5(plugDownloadInfo.getDiff().getMd5());
        DownloadManager.getInstance().download(PlugManager.getInstance().getContext(), downloadData, new DownloadCallback() {
            @Override
            public void onDownloadSuccess(DownloadRequest data, String message) {
                // 增量文件校验

                String filePath = data.getDestPath(); //增量文件位置
                String url = data.getUrl(); //增量文件下载链接

                // MD5 verification and merging run on a fresh thread rather than inside the
                // download callback.
                new Thread() {
                    public void run() {
                        // 增量md5 check
                        try {
                            // A false result ends the flow with "download md5 verify fail"; an
                            // exception ends it with the stack trace text.
                            boolean verify = Md5Utils.verifyMd5(new File(filePath), plugDownloadInfo.getDiff().getMd5());
                            if (!verify) {
                                listener.onFailure("download md5 verify fail");
                                return;
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                            StringWriter writer = new StringWriter();
                            e.printStackTrace(new PrintWriter(writer));
                            listener.onFailure(writer.toString());
                            return;
                        }

                        MergeInfo mergeInfo = new MergeInfo();
                        // The merged file goes to the download directory under the full file's
                        // MD5, the same path downloadComplete would write. That MD5 is given to
                        // the merger as the expected one.
                        mergeInfo.setNewFilePath(StorageConfig.downloadDir + plugDownloadInfo.getMd5());
                        mergeInfo.setPatchFilePath(downloadData.getDestPath());
                        mergeInfo.setPatchFileVerifyMd5(plugDownloadInfo.getDiff().getMd5());
                        mergeInfo.setNewFileVerifyMd5(plugDownloadInfo.getMd5());
                        try {
                            // The base file is found from the diff's base identification. If it
                            // cannot be resolved, the failure is reported and no merge starts.
                            mergeInfo.setOldFilePath(PlugIdentifier.resolveFilePath(plugDownloadInfo.getDiff().getBase_identification()));
                        } catch (Throwable e) {
                            e.printStackTrace();
                            StringWriter writer = new StringWriter();
                            e.printStackTrace(new PrintWriter(writer));
                            listener.onFailure(writer.toString());
                            return;
                        }

                        mergeHelper.startPatch(mergeInfo, new MergeCallback() {
                            @Override
                            public void onSuccess(String name, OutputStream fos) {
                                try {
                                    // A null stream counts as a failed merge and drops the
                                    // registry entry. On success the listener gets the patch URL
                                    // and the merger's file name, and the entry stays in the
                                    // registry.
                                    if (fos == null) {
                                    	 DownloadStateRegistry.getInstance().remove(Md5Utils.parseFileName(name));
                                        listener.onFailure("merge fail");
                                    } else {
                                        listener.onSuccess(url, name);
                                    }

                                } catch (Throwable e) {
                                    // Exceptions thrown by the listener here are only printed.
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onFail(String message) {
                            	// The registry key is taken from the failure message through
                            	// parseFileName.
                            	DownloadStateRegistry.getInstance().remove(Md5Utils.parseFileName(message));
                                listener.onFailure("merge fail: " + message);
                            }
                        });

                    }
                }.start();
            }

            @Override
            public void onDownloadFailure(final String message) {
                // Patch download failures are posted through mHandler, dropping the registry entry
                // before telling the listener.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        DownloadStateRegistry.getInstance().remove(Md5Utils.parseFileName(message));
                        listener.onFailure("download diff fail: " + message);
                    }
                });
            }

            @Override
            public void onDownloadProcess(int process) {
                // Progress is reported against a fixed total of 100, using the patch URL and
                // destination.
                listener.onProgress(downloadData.getUrl(), downloadData.getDestPath(), process, 100);
            }
        });
    }

    /**
     * Downloads the whole plug-in file to the download directory, named by its MD5 and checked
     * against that MD5 by the download request.
     */
    final void downloadComplete(final PlugDownloadInfo plugDownloadInfo, final OnDownloadPlugListener listener) {

        final DownloadRequest downloadData = new DownloadRequest();
        downloadData.setUrl(plugDownloadInfo.getUri());
        downloadData.setDestPath(StorageConfig.downloadDir + plugDownloadInfo.getMd5());
        downloadData.setMd5(plugDownloadInfo.getMd5());
        DownloadManager.getInstance().download(PlugManager.getInstance().getContext(), downloadData, new DownloadCallback() {

            @Override
            public void onDownloadSuccess(DownloadRequest data, String message) {
            	// Success drops the registry entry and reports the file path rebuilt from
            	// downloadDir plus the MD5, which matches the destination set above.
            	DownloadStateRegistry.getInstance().remove(Md5Utils.parseFileName(message));
                listener.onSuccess(data.getUrl(), StorageConfig.downloadDir + plugDownloadInfo.getMd5());
            }

            @Override
            public void onDownloadProcess(int process) {
                listener.onProgress(downloadData.getUrl(), downloadData.getDestPath(), process, 100);
            }

            @Override
            public void onDownloadFailure(String message) {
            	
            	// The registry key comes from the failure message, and the listener gets it
            	// prefixed with "download fail ".
            	DownloadStateRegistry.getInstance().remove(Md5Utils.parseFileName(message));
                listener.onFailure("download fail " + message);
            }

        });
    }


}
