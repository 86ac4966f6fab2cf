/*
 * getUUId posts the request through the inherited firePostCommand and handles the reply in a
 * callback. A transport failure passes on the response text. A reply decoded as SUCCESS with a
 * payload has its apuuid written to the internal file and, when configured, to the external one
 * before the listener hears of success. Any other reply yields err_detail or a fixed "unknown
 * error".
 */
package com.zenlavia.libuuid.net;

import android.content.Context;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.synebex.patch.BaseCommand;
import org.synebex.patch.BinaryResponseHandler;
import org.synebex.patch.FileHelper;
import org.synebex.patch.HttpResult;
import org.synebex.patch.JsonDecoder;
import org.synebex.patch.UuidConfig;

/** Asks the store for the device's UUID (encrypted) and keeps it in the two UUID files. */
public class GetUUIDCmd
  extends BaseCommand
{
  /**
   * return_code is compared with SUCCESS, return_msg carries the UUID, and err_detail gives a
   * failure's reason.
   */
  public static class ResponseStructure
  {
    private String return_code;
    private ReturnMsg return_msg;
    private String err_detail;

    public String getReturn_code()
    {
      return this.return_code;
    }

    public ReturnMsg getReturn_msg()
    {
      return this.return_msg;
    }

    public String getErr_detail()
    {
      return this.err_detail;
    }
  }

  public static class ReturnMsg
  {
    private String apuuid;

    public String getApuuid()
    {
      return this.apuuid;
    }
  }

  public void getUUId(final Context context, GetUUIDRequest request, final OnGetUUIDListener listener)
  {
    // the store's device ids (their URL is not in the code: beside the plug-in API)
    firePostCommand("https://api.service.example/trust/v1/device/uuid.json", request, new BinaryResponseHandler()
    {
      @Override
      public void onFailure(int statusCode, HttpResult httpResult, String responseString)
      {
        listener.onFailure(responseString);
      }

      @Override
      public void onSuccess(int statusCode, HttpResult httpResult, String responseString)
      {
        JsonDecoder<GetUUIDCmd.ResponseStructure> decoder = new JsonDecoder<GetUUIDCmd.ResponseStructure>();
        // Decodes httpResult.getResult(), not the responseString argument.
        GetUUIDCmd.ResponseStructure structure = decoder.decode(httpResult.getResult(), GetUUIDCmd.ResponseStructure.class);
        // Both conditions are needed; a SUCCESS reply without return_msg falls through to the
        // err_detail branch.
        if (("SUCCESS".equals(structure.getReturn_code())) && (structure.getReturn_msg() != null))
        {
          String apuuid = structure.getReturn_msg().getApuuid();
          if ((apuuid == null) && (listener != null))
          {
            listener.onFailure("uuid is null");
          }
          else
          {
            try
            {
              // The internal copy is written first. If it throws, the external write is skipped as
              // well.
              FileHelper.writeFile(context, UuidConfig.internalPath, apuuid);
              if (UuidConfig.externalPath != null) {
                FileHelper.writeFile(context, UuidConfig.externalPath, apuuid);
              }
            }
            catch (IOException e)
            {
              e.printStackTrace();
              StringWriter writer = new StringWriter();
              // The trace is captured as text so the failure reason carries it; the return below
              // keeps onSuccess from also firing.
              e.printStackTrace(new PrintWriter(writer));
              if (listener != null)
              {
                listener.onFailure("write file fail:" + writer.toString());
                return;
              }
            }
            if (listener != null) {
              // The listener receives the same UUID that was just written.
              listener.onSuccess(apuuid);
            }
          }
        }
        else if (structure.getErr_detail() != null)
        {
          listener.onFailure(structure.getErr_detail());
        }
        else
        {
          // Reached when the reply is not a usable SUCCESS and has no err_detail.
          listener.onFailure("unknown error");
        }
      }
    });
  }
}
