/*
 * Builds the form for a version check. It holds one entry per plug id, mapped to its installed
 * version. It also holds four need_ flags, always sent as "true" or "false" and false by default.
 */
package com.zenlavia.trust.net.requests;

import java.util.HashMap;
import java.util.Map;

import org.synebex.patch.RequestParams;

/** 检查更新: each plug_id with its installed version, and what the answer should carry. */
public class CheckVersionRequest implements RequestParams {
	/**
	 * Holds the caller's map by reference and reads it only when getParams runs, so changes made
	 * to the map after construction are sent.
	 */
	private final Map<String, String> plugs;
	private boolean need_diff;
	private boolean need_info;
	private boolean need_para;
	private boolean need_icon;

	public CheckVersionRequest(Map<String, String> plugs) {
		this.plugs = plugs;
	}

	public void setNeed_diff(boolean need_diff) {
		this.need_diff = need_diff;
	}

	public void setNeed_info(boolean need_info) {
		this.need_info = need_info;
	}

	public void setNeed_para(boolean need_para) {
		this.need_para = need_para;
	}

	public void setNeed_icon(boolean need_icon) {
		this.need_icon = need_icon;
	}

	@Override
	public Map<String, String> getParams() {
		Map<String, String> params = new HashMap<String, String>();
		for (Map.Entry<String, String> e : plugs.entrySet()) {
			// Entries with a null id or a null version are dropped instead of sent.
			if (e.getKey() != null && e.getValue() != null) {
				params.put(e.getKey(), e.getValue());
			}
		}
		// The flags are written after the plugs, so a plug id spelled like a flag, such as
		// need_diff, is overwritten by that flag.
		params.put("need_diff", String.valueOf(need_diff));
		params.put("need_info", String.valueOf(need_info));
		params.put("need_para", String.valueOf(need_para));
		params.put("need_icon", String.valueOf(need_icon));
		return params;
	}
}
