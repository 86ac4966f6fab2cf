/*
 * Builds the form for a store search page. It sends limit and skip as decimal text, both 0 unless
 * set, along with the keywords and three need_ flags sent as "true" or "false".
 */
package com.zenlavia.trust.net.requests;

import java.util.HashMap;
import java.util.Map;

import org.synebex.patch.RequestParams;

/** 插件列表: a page of the store's plug-ins whose names hold the keywords ("" for all). */
public class GetPlugInfoRequest implements RequestParams {
	private int limit;
	private int skip;
	private String keywords = "";
	private boolean need_icon;
	private boolean need_info;
	private boolean need_para;

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setSkip(int skip) {
		this.skip = skip;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public void setNeed_icon(boolean need_icon) {
		this.need_icon = need_icon;
	}

	public void setNeed_info(boolean need_info) {
		this.need_info = need_info;
	}

	public void setNeed_para(boolean need_para) {
		this.need_para = need_para;
	}

	@Override
	public Map<String, String> getParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("limit", String.valueOf(limit));
		params.put("skip", String.valueOf(skip));
		// A null passed to setKeywords is sent as "", which is the same as the default and means
		// all plug-ins.
		params.put("keywords", keywords == null ? "" : keywords);
		params.put("need_icon", String.valueOf(need_icon));
		params.put("need_info", String.valueOf(need_info));
		params.put("need_para", String.valueOf(need_para));
		return params;
	}
}
