package org.synebex.patch;

import java.util.Map;

/** A request's form fields. */
public interface RequestParams {
    /**
     * Field name to value, sent as the request's form.
     */
    Map<String, String> getParams();
}
