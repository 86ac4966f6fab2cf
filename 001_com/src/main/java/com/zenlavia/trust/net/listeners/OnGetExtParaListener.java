/*
 * Receives the extra parameters as a key/value map, or a failure message.
 */
package com.zenlavia.trust.net.listeners;

import java.util.Map;

public interface OnGetExtParaListener {
	void onSuccess(Map<String, String> paras);

	void onFailure(String message);
}
