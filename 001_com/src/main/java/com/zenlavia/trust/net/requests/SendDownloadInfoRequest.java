/*
 * Builds the form that reports an install result. result and url are always sent, and error_code
 * and prior_version are sent when set. When a PlugDownloadState was given, its plug id, version
 * and md5 are sent too.
 */
package com.zenlavia.trust.net.requests;

import com.zenlavia.trust.data.PlugDownloadState;

import java.util.HashMap;
import java.util.Map;

import org.synebex.patch.RequestParams;

/** 安装结果上报: result SUCCESS or FAIL for a download URL, with its state when it is known. */
public class SendDownloadInfoRequest implements RequestParams {
	private final PlugDownloadState state;
	private final String result;
	private final String url;
	private String error_code;
	private String prior_version;

	public SendDownloadInfoRequest(PlugDownloadState state, String result, String url) {
		this.state = state;
		this.result = result;
		this.url = url;
	}

	public void setError_code(String error_code) {
		this.error_code = error_code;
	}

	public void setPrior_version(String prior_version) {
		this.prior_version = prior_version;
	}

	@Override
	public Map<String, String> getParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("result", result);
		// String.valueOf sends a null url as the text "null"; result is put exactly as given.
		params.put("url", String.valueOf(url));
		if (error_code != null) {
			params.put("error_code", error_code);
		}
		if (prior_version != null) {
			params.put("prior_version", prior_version);
		}
		if (state != null) {
			// Each state field goes through String.valueOf, so an unset field is sent as "null"
			// instead of being left out.
			params.put("plug_id", String.valueOf(state.getPulgId()));
			params.put("version", String.valueOf(state.getVersion()));
			params.put("md5", String.valueOf(state.getMd5()));
		}
		return params;
	}
}
