/*
 * Asks the server which locally installed plug-ins have updates and reports the answer to an
 * OnCheckVersionListener. checkAllLocalPlugVersion builds a CheckVersionRequest from the versions
 * PlugInstaller reads for the given Context, sets its four need flags and hands it to
 * checkPlugVersion. checkPlugVersion posts the request with firePostCommand and decodes the reply
 * into ResponseStructure. It then posts a single listener callback through mHandler, chosen by the
 * reply's return code, record count and error detail.
 */
package com.zenlavia.trust.net;

import android.content.Context;

import com.zenlavia.trust.data.PlugInfo;
import com.zenlavia.trust.net.listeners.OnCheckVersionListener;
import com.zenlavia.trust.net.requests.CheckVersionRequest;

import java.util.List;

import org.synebex.patch.BaseCommand;
import org.synebex.patch.BinaryResponseHandler;
import org.synebex.patch.HttpResult;
import org.synebex.patch.JsonDecoder;
import org.synebex.patch.PlugInstaller;

public class CheckVersionCmd extends BaseCommand {

    /** A page of plug-ins: records_number of them in list. */
    public static class PlugList {
        int records_number;
        private List<PlugInfo> list;

        public int getRecords_number() {
            return records_number;
        }

        public List<PlugInfo> getList() {
            return list;
        }
    }

    /**
     * Binds Answer to PlugList so JsonDecoder can build the whole reply, with return_msg typed as
     * a PlugList, in one decode call.
     */
    public static class ResponseStructure extends Answer<PlugList> {
    }


    public void checkAllLocalPlugVersion(final Context context, final OnCheckVersionListener listener) {
        PlugInstaller installer = new PlugInstaller();
        // The request carries whatever installed versions PlugInstaller reports for this Context,
        // so the reply covers only those plug-ins.
        CheckVersionRequest request = new CheckVersionRequest(installer.getInstalledVersions(context));
        // The four need flags are all set to true on this request; callers who want fewer parts
        // can build their own request and call checkPlugVersion directly.
        request.setNeed_diff(true);
        request.setNeed_info(true);
        request.setNeed_para(true);
        request.setNeed_icon(true);
        checkPlugVersion(request, listener);
    }

    
    public void checkPlugVersion(final CheckVersionRequest request, final OnCheckVersionListener listener) {
        String url =   "https://api.service.example/trust/v1/plugin/update.json";
        

        firePostCommand(url, request, new BinaryResponseHandler() {
            @Override
            public void onSuccess(int statusCode, HttpResult result, String body) {
                try {
                    JsonDecoder<CheckVersionCmd.ResponseStructure> decoder = new JsonDecoder<CheckVersionCmd.ResponseStructure>();
                    CheckVersionCmd.ResponseStructure structure = decoder.decode(result.getResult(), CheckVersionCmd.ResponseStructure.class);
                    // Branch order matters: a SUCCESS code with one or more records gives the
                    // list. A reply whose return_msg has zero records gives "no plugs's update"
                    // whatever its code, so a FAIL code with records_number 0 never reaches the
                    // err_detail branch.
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
                                listener.onFailure("no plugs's update");
                            }
                        });
                    } else if (structure.getErr_detail() != null) {
                        mHandler.post(new Runnable() {
                            public void run() {
                                listener.onFailure(structure.getErr_detail().getDetail());
                            }
                        });
                    } else {
                        mHandler.post(new Runnable() {
                            public void run() {
                                listener.onFailure("throw other exception");
                            }
                        });
                    }

                } catch (Throwable e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        public void run() {
                            listener.onFailure(String.valueOf(e));
                        }
                    });
                }
            }

            @Override
            public void onFailure(int statusCode, final HttpResult result, String  body) {
                mHandler.post(new Runnable() {
                    public void run() {
                        listener.onFailure(body);
                    }
                });
            }
        });
    }

}
