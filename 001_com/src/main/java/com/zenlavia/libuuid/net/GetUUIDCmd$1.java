package com.zenlavia.libuuid.net;

import android.content.Context;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.synebex.patch.BinaryResponseHandler;
import org.synebex.patch.FileHelper;
import org.synebex.patch.HttpResult;
import org.synebex.patch.JsonDecoder;
import org.synebex.patch.UuidConfig;

class GetUUIDCmd$1
  extends BinaryResponseHandler
{
  final GetUUIDCmd cmd;
  final OnGetUUIDListener listener;
  final Context context;

  GetUUIDCmd$1(GetUUIDCmd cmd, OnGetUUIDListener listener, Context context)
  {
    this.cmd = cmd;
    this.listener = listener;
    this.context = context;
  }
  
  @Override
  public void onFailure(int statusCode, HttpResult httpResult, String responseString)
  {
    this.listener.onFailure(responseString);
  }
  
  @Override
  public void onSuccess(int statusCode, HttpResult httpResult, String responseString)
  {
    JsonDecoder decoder = new JsonDecoder();
    GetUUIDCmd.ResponseStructure structure = (GetUUIDCmd.ResponseStructure)decoder.decode(httpResult.getResult(), GetUUIDCmd.ResponseStructure.class);
    if (("SUCCESS".equals(structure.getReturn_code())) && (structure.getReturn_msg() != null))
    {
      String apuuid = structure.getReturn_msg().getApuuid();
      if ((apuuid == null) && (this.listener != null))
      {
        this.listener.onFailure("uuid is null");
      }
      else
      {
        try
        {
          FileHelper.writeFile(this.context, UuidConfig.UUID_FILE_NAME, apuuid);
          FileHelper.writeFile(this.context, UuidConfig.UUID_BACKUP_FILE_NAME, apuuid);
        }
        catch (IOException e)
        {
          e.printStackTrace();
          StringWriter writer = new StringWriter();
          e.printStackTrace(new PrintWriter(writer));
          if (this.listener != null)
          {
            this.listener.onFailure("write file fail:" + writer.toString());
            return;
          }
        }
        if (this.listener != null) {
          this.listener.onSuccess(apuuid);
        }
      }
    }
    else if (structure.getErr_detail() != null)
    {
      this.listener.onFailure(structure.getErr_detail());
    }
    else
    {
      this.listener.onFailure("unknown error");
    }
  }
}
