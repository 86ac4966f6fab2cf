/*
 * Searches the store's plug-in list and passes the result to an OnGetPlugInfoListener.
 * getPlugInfoList posts the GetPlugInfoRequest form, logs the raw body, and decodes it as an
 * Answer carrying CheckVersionCmd.PlugList. The branches below choose one outcome, and each is
 * delivered through mHandler, so the listener runs on the main looper's thread. Only a SUCCESS
 * answer with a positive record count yields the list.
 */
package com.zenlavia.trust.net;

import android.util.Log;

import com.zenlavia.trust.data.PlugInfo;
import com.zenlavia.trust.net.listeners.OnGetPlugInfoListener;
import com.zenlavia.trust.net.requests.GetPlugInfoRequest;

import java.util.List;

import org.synebex.patch.BaseCommand;
import org.synebex.patch.BinaryResponseHandler;
import org.synebex.patch.HttpResult;
import org.synebex.patch.JsonDecoder;

public class GetPlugInfoCmd extends BaseCommand {

    /**
     * Uses CheckVersionCmd.PlugList as the type of return_msg for the search answer.
     */
    public static class ResponseStructure extends Answer<CheckVersionCmd.PlugList> {
    }

    public void getPlugInfoList(GetPlugInfoRequest request, final OnGetPlugInfoListener listener) {
        // the store's search (its URL is not in the code: beside update.json and download.json)
        String url = "https://api.service.example/trust/v1/plugin/search.json";
        firePostCommand(url, request, new BinaryResponseHandler() {
            public void onSuccess(int statusCode, HttpResult result, String body) {
                Log.d("getpluginfosuc", result.getResult());
                try {
                    JsonDecoder<GetPlugInfoCmd.ResponseStructure> decoder = new JsonDecoder<GetPlugInfoCmd.ResponseStructure>();
                    final GetPlugInfoCmd.ResponseStructure structure = decoder.decode(result.getResult(), GetPlugInfoCmd.ResponseStructure.class);
                    // A SUCCESS answer with a null return_msg throws here and is reported by the
                    // catch. The list passed on is whatever getList returns; it is not checked
                    // against the record count.
                    if ("SUCCESS".equals(structure.getReturn_code()) && structure.getReturn_msg().records_number > 0) {
                        final List<PlugInfo> list = structure.getReturn_msg().getList();
                        mHandler.post(new Runnable() {
                            public void run() {
                                listener.onSuccess(list);
                            }
                        });
                    } else if (structure.getReturn_msg() != null && structure.getReturn_msg().getRecords_number() == 0) {
                        mHandler.post(new Runnable() {
                            public void run() {
                                listener.onFailure("no plugs's info");
                            }
                        });
                    } else if (structure.getErr_detail() != null) {
                        mHandler.post(new Runnable() {
                            public void run() {
                                listener.onFailure(structure.getErr_detail().getDetail());
                            }
                        });
                    } else {
                        // The remaining case is an answer with no positive count, no zero-count
                        // return_msg, and no err_detail.
                        mHandler.post(new Runnable() {
                            public void run() {
                                listener.onFailure("throw other exception");
                            }
                        });
                    }

                } catch (Throwable e) {
                    // Catches Throwable rather than only Exception, so decoder errors also become
                    // a failure message.
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        public void run() {
                            listener.onFailure(String.valueOf(e));
                        }
                    });
                }
            }

            // Also receives firePostCommand's own exceptions, with status 0 and the exception text
            // as the body.
            public void onFailure(int statusCode, HttpResult result, final String body) {
                mHandler.post(new Runnable() {
                    public void run() {
                        listener.onFailure(body);
                    }
                });

                // Logs the body under its own tag after the failure call has been queued.
                Log.d("getpluginfoerror", body);
            }
        });
    }
}
