// Stand-in for the Alink SDK's TransitoryRequest (com.aliyun.alink.sdk.net.anet.api.transitorynet),
// which no registry serves here: one call to the Alink cloud, a method name and its parameters.
package com.aliyun.alink.sdk.net.anet.api.transitorynet;

import java.util.LinkedHashMap;
import java.util.Map;

public class TransitoryRequest {
    private String method;
    private final Map<String, Object> params = new LinkedHashMap<>();

    public void setMethod(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }

    public void putParam(String key, Object value) {
        params.put(key, value);
    }

    public Map<String, Object> getParams() {
        return params;
    }

    @Override
    public String toString() {
        return method + " " + params;
    }
}
