/*
 * Receives the outcome of a UUID request: the UUID string on success, otherwise a failure message.
 */
package com.zenlavia.libuuid.net;

public interface OnGetUUIDListener {
  void onSuccess(String uuid);

  void onFailure(String message);
}
