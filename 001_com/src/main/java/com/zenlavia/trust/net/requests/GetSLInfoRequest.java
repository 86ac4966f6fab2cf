/*
 * Builds the form for a short-link plug-in request. algorithm_diff is always sent; version and
 * identification are sent only when a version is set.
 */
package com.zenlavia.trust.net.requests;

import java.util.HashMap;
import java.util.Map;

import org.synebex.patch.RequestParams;

/** 短链接插件: the installed version and file md5, when there is one, and the diff kind. */
public class GetSLInfoRequest implements RequestParams {
	private String algorithm_diff;
	private String version;
	private String identification;

	public void setAlgorithm_diff(String algorithm_diff) {
		this.algorithm_diff = algorithm_diff;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setIdentification(String identification) {
		this.identification = identification;
	}

	@Override
	public Map<String, String> getParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("algorithm_diff", algorithm_diff);
		// The version decides for both keys. With a version but no identification, identification
		// is still put, with a null value. With no version, neither key is sent, even if
		// identification was set.
		if (version != null) {
			params.put("version", version);
			params.put("identification", identification);
		}
		return params;
	}
}
