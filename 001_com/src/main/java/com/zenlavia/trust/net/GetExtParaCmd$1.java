package com.zenlavia.trust.net;

import com.zenlavia.trust.net.listeners.OnGetExtParaListener;

import java.util.Map;

import org.synebex.patch.BinaryResponseHandler;
import org.synebex.patch.HttpResult;
import org.synebex.patch.JsonDecoder;

class GetExtParaCmd$1 extends BinaryResponseHandler {
    final GetExtParaCmd command;
    final OnGetExtParaListener listener;

    GetExtParaCmd$1(GetExtParaCmd command, OnGetExtParaListener listener) {
        super();
        this.command = command;
        this.listener = listener;
    }

    public void onSuccess(int statusCode, HttpResult result, String body) {
        try {
            JsonDecoder<GetExtParaCmd$ResponseStructure> decoder = new JsonDecoder<GetExtParaCmd$ResponseStructure>();
            GetExtParaCmd$ResponseStructure structure = decoder.decode(result.getResult(), GetExtParaCmd$ResponseStructure.class);
            if ("SUCCESS".equals(structure.getReturn_code())) {
                final Map<String, String> paras = structure.getReturn_msg().getPara();
                if (paras.size() > 0) {
                    command.mHandler.post(new GetExtParaCmd$1$1(this, paras));
                } else {
                    command.mHandler.post(new GetExtParaCmd$1$2(this));
                }
            } else {
                command.mHandler.post(new GetExtParaCmd$1$3(this, structure));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onFailure(int statusCode, HttpResult result, String body) {
        command.mHandler.post(new GetExtParaCmd$1$4(this, body));
    }
}
