/*
 * Builds the form for downloading one plug-in version. plug_id, version and algorithm_diff are
 * always present as keys; identification is present only when set.
 */
package com.zenlavia.trust.net.requests;

import java.util.HashMap;
import java.util.Map;

import org.synebex.patch.RequestParams;

/** 下载插件: one version of a plug-in; identification (the installed file's md5) asks for a diff. */
public class DownloadPlugRequest implements RequestParams {
	private String plug_id;
	private String version;
	private String algorithm_diff;
	private String identification;

	public void setPlug_id(String plug_id) {
		this.plug_id = plug_id;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setAlgorithm_diff(String algorithm_diff) {
		this.algorithm_diff = algorithm_diff;
	}

	public void setIdentification(String identification) {
		this.identification = identification;
	}

	@Override
	public Map<String, String> getParams() {
		Map<String, String> params = new HashMap<String, String>();
		// These three keys are put even when unset, with null values, which HashMap accepts.
		params.put("plug_id", plug_id);
		params.put("version", version);
		params.put("algorithm_diff", algorithm_diff);
		// Without identification, the form carries no md5 of an installed file. Example: with only
		// plug_id, version and algorithm_diff set, the form has exactly three keys.
		if (identification != null) {
			params.put("identification", identification);
		}
		return params;
	}
}
