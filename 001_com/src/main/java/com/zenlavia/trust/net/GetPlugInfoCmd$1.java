package com.zenlavia.trust.net;

import android.util.Log;

import com.zenlavia.trust.data.PlugInfo;
import com.zenlavia.trust.net.listeners.OnGetPlugInfoListener;

import java.util.List;

import org.synebex.patch.BinaryResponseHandler;
import org.synebex.patch.HttpResult;
import org.synebex.patch.JsonDecoder;

class GetPlugInfoCmd$1 extends BinaryResponseHandler {
    final GetPlugInfoCmd command;
    final OnGetPlugInfoListener listener;

    GetPlugInfoCmd$1(GetPlugInfoCmd command, OnGetPlugInfoListener listener) {
        super();
        this.command = command;
        this.listener = listener;
    }

    public void onSuccess(int statusCode, HttpResult result, String body) {
    	Log.d("getpluginfosuc", result.getResult());
        try {
            JsonDecoder<GetPlugInfoCmd$ResponseStructure> decoder = new JsonDecoder<GetPlugInfoCmd$ResponseStructure>();
            GetPlugInfoCmd$ResponseStructure structure = decoder.decode(result.getResult(), GetPlugInfoCmd$ResponseStructure.class);
            if ("SUCCESS".equals(structure.getReturn_code()) && structure.getReturn_msg().records_number > 0) {
                final List<PlugInfo> list = structure.getReturn_msg().getList();
                command.mHandler.post(new GetPlugInfoCmd$1$1(this, list));
            } else if (structure.getReturn_msg() != null && structure.getReturn_msg().getRecords_number() == 0) {
                command.mHandler.post(new GetPlugInfoCmd$1$2(this));
            } else if (structure.getErr_detail() != null) {
                command.mHandler.post(new GetPlugInfoCmd$1$3(this, structure));
            } else {
                command.mHandler.post(new GetPlugInfoCmd$1$4(this));
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void onFailure(int statusCode, HttpResult result, String body) {
        command.mHandler.post(new GetPlugInfoCmd$1$5(this, body));
        
        Log.d("getpluginfoerror", body);
    }
}
