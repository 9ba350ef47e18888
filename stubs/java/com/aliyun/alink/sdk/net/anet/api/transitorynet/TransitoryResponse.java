// Stand-in for the Alink SDK's TransitoryResponse (com.aliyun.alink.sdk.net.anet.api.transitorynet),
// which no registry serves here: the cloud's answer to a TransitoryRequest; data is the answer's
// JSON text.
package com.aliyun.alink.sdk.net.anet.api.transitorynet;

public class TransitoryResponse {
    public Object data;

    public TransitoryResponse(Object data) {
        this.data = data;
    }
}
