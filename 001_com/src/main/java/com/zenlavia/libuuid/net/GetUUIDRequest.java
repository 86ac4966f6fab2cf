/*
 * Builds the signed parameter map for a device identifier request. The constructor fills the
 * Android ID, serial and a Base64 timestamp from FileHelper. getParams then reads each instance
 * field through its getter by reflection, and sign adds an encrypted "sign" entry built from the
 * sorted values. publicKey is used only as the encryption key and is never sent.
 */
package com.zenlavia.libuuid.net;

import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.synebex.patch.FileHelper;
import org.synebex.patch.RequestParams;

public class GetUUIDRequest
  implements RequestParams
{
  private String android_id;
  private String device_id;
  /**
   * Read when the object is created, as a field initializer that runs before the constructor body.
   */
  private String mac = FileHelper.getMac();
  private String publicKey;
  private String sign;
  private String _time;
  
  public GetUUIDRequest(Context context)
  {
    this.android_id = FileHelper.getDeviceId(context);
    this.device_id = FileHelper.getSerial(context);
    this._time = FileHelper.encodeBase64(String.valueOf(System.currentTimeMillis()));
  }
  
  public String getAndroid_id()
  {
    return this.android_id;
  }
  
  public String getDevice_id()
  {
    return this.device_id;
  }
  
  public String getMac()
  {
    return this.mac;
  }
  
  // collects the non-static fields (except publicKey) through their getters, then adds the sign
  @Override
  public Map<String, String> getParams()
  {
    int i = 0;
    Class fieldOwner = getClass();
    List fields = new ArrayList();
    // Stops before Object, so fields declared in superclasses are collected as well.
    for (; fieldOwner != Object.class; fieldOwner = fieldOwner.getSuperclass())
    {
      try
      {
        fields.addAll(Arrays.asList(fieldOwner.getDeclaredFields()));
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    Map<String, String> params = new HashMap<String, String>();
    try
    {
      for (; i < fields.size(); i++)
      {
        Field field = (Field)fields.get(i);
        String name = field.getName();
        // Static fields and publicKey are skipped. Every other field needs a public getter, or
        // getMethod throws and the loop ends with only the params gathered so far.
        if ((!"publicKey".equals(name)) && ((field.getModifiers() & Modifier.STATIC) == 0))
        {
          String prefix = "get";
          if (field.getType().equals(Boolean.TYPE)) {
            prefix = "is";
          }
          // Upper-cases the first character to form the getter name, so android_id gives
          // getAndroid_id, and _time gives get_time because "_" has no upper case.
          String getterName = prefix + name.replaceFirst(name.substring(0, 1), name.substring(0, 1).toUpperCase());
          Method getter = getClass().getMethod(getterName, new Class[0]);
          // Fields whose getter returns null are left out. A non-null sign collected here is
          // replaced once sign() writes its own "sign" entry.
          if ((!(field.getClass() instanceof Object)) || (getter.invoke(this, new Object[0]) != null))
          {
            // A Map-typed field is merged entry by entry rather than stored as one string.
            if (field.getType().equals(Map.class)) {
              params.putAll((Map)getter.invoke(this, new Object[0]));
            } else {
              params.put(name, getter.invoke(this, new Object[0]).toString());
            }
          }
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    sign(params, getPublicKey());
    return params;
  }
  
  public String getPublicKey()
  {
    return this.publicKey;
  }
  
  public String getSign()
  {
    return this.sign;
  }
  
  public String get_time()
  {
    return this._time;
  }
  
  public void setAndroid_id(String android_id)
  {
    this.android_id = android_id;
  }
  
  public void setDevice_id(String device_id)
  {
    this.device_id = device_id;
  }
  
  public void setMac(String mac)
  {
    this.mac = mac;
  }
  
  public void setPublicKey(String publicKey)
  {
    this.publicKey = publicKey;
  }
  
  public void setSign(String sign)
  {
    this.sign = sign;
  }
  
  public void set_time(String time)
  {
    this._time = time;
  }
  
  // joins the sorted non-null values with "&", encrypts them with the key and stores that under "sign"
  public String sign(Map<String, String> params, String key)
  {
    // Nulls are removed before sorting, so the values "b", null and "a" are joined as "a&b".
    List values = new ArrayList(params.values());
    List nullOnly = new ArrayList();
    nullOnly.add(null);
    values.removeAll(nullOnly);
    try
    {
      Collections.sort(values);
      Iterator iterator = values.iterator();
      StringBuffer buffer = new StringBuffer();
      while (iterator.hasNext())
      {
        Object value = iterator.next();
        buffer.append(value + "&");
      }
      // Drops the trailing "&". With no values the length would become -1, setLength throws, and
      // the map gets no sign.
      buffer.setLength(buffer.length() - 1);
      // The encrypted string goes only into the map; the return value is the sign field, which
      // only setSign changes.
      params.put("sign", FileHelper.encrypt(buffer.toString(), key));
      return this.sign;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return this.sign;
  }
}
