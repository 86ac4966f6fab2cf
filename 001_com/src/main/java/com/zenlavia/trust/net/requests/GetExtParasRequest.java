package com.zenlavia.trust.net.requests;

import java.util.HashMap;
import java.util.Map;

import org.synebex.patch.RequestParams;

/** 扩展参数: the app's extra parameters; the request carries nothing. */
public class GetExtParasRequest implements RequestParams {
	@Override
	public Map<String, String> getParams() {
		// A new empty map on each call; the form has no fields.
		return new HashMap<String, String>();
	}
}
