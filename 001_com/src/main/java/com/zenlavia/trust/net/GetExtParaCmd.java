/*
 * Fetches the app's extra key/value parameters from the store and passes them to an
 * OnGetExtParaListener. getExtParas posts an empty form through firePostCommand. The handler
 * decodes the body as an Answer whose return_msg is Paras. Each outcome reaches the listener
 * through mHandler, so listener methods run on the main looper's thread. A non-empty map is the
 * only success; every other case becomes a failure message.
 */
package com.zenlavia.trust.net;

import com.zenlavia.trust.net.listeners.OnGetExtParaListener;
import com.zenlavia.trust.net.requests.GetExtParasRequest;

import java.util.Map;

import org.synebex.patch.BaseCommand;
import org.synebex.patch.BinaryResponseHandler;
import org.synebex.patch.HttpResult;
import org.synebex.patch.JsonDecoder;

public class GetExtParaCmd extends BaseCommand {

    public static class Paras {
        private Map<String, String> para;

        public Map<String, String> getPara() {
            return para;
        }
    }

    /**
     * Binds Answer to Paras so that decode can be passed a plain class for this response.
     */
    public static class ResponseStructure extends Answer<Paras> {
    }

    public void getExtParas(GetExtParasRequest request, final OnGetExtParaListener listener) {
        // the app's extra parameters (its URL is not in the code: beside update.json)
        String url = "https://api.service.example/trust/v1/plugin/para.json";
        firePostCommand(url, request, new BinaryResponseHandler() {
            public void onSuccess(int statusCode, HttpResult result, String body) {
                try {
                    JsonDecoder<GetExtParaCmd.ResponseStructure> decoder = new JsonDecoder<GetExtParaCmd.ResponseStructure>();
                    final GetExtParaCmd.ResponseStructure structure = decoder.decode(result.getResult(), GetExtParaCmd.ResponseStructure.class);
                    // On SUCCESS, a null return_msg or a null para map throws and is reported by
                    // the catch below. An empty map is reported as "no ext paras".
                    if ("SUCCESS".equals(structure.getReturn_code())) {
                        final Map<String, String> paras = structure.getReturn_msg().getPara();
                        if (paras.size() > 0) {
                            mHandler.post(new Runnable() {
                                public void run() {
                                    listener.onSuccess(paras);
                                }
                            });
                        } else {
                            mHandler.post(new Runnable() {
                                public void run() {
                                    listener.onFailure("no ext paras");
                                }
                            });
                        }
                    } else {
                        mHandler.post(new Runnable() {
                            public void run() {
                                // A failing answer without err_detail yields "unknown error". When
                                // err_detail is present, its detail is passed on, and that detail
                                // may itself be null.
                                listener.onFailure(structure.getErr_detail() != null ? structure.getErr_detail().getDetail() : "unknown error");
                            }
                        });
                    }
                } catch (Exception e) {
                    // Decoding errors, and anything thrown above, also end as onFailure, carrying
                    // the exception's text.
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        public void run() {
                            listener.onFailure(String.valueOf(e));
                        }
                    });
                }
            }

            // firePostCommand sends its own exceptions here too, with status 0 and the exception
            // text as the body. Posting still delivers the listener call on the main thread.
            public void onFailure(int statusCode, HttpResult result, final String body) {
                mHandler.post(new Runnable() {
                    public void run() {
                        listener.onFailure(body);
                    }
                });
            }
        });
    }
}
