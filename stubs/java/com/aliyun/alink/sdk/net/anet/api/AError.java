// Stand-in for the Alink SDK's AError (com.aliyun.alink.sdk.net.anet.api), which no registry serves
// here: why a cloud request failed. code/msg say how the request went, subCode/subMsg what the cloud
// answered; a request that never got an answer has sub code 0 and no sub message.
package com.aliyun.alink.sdk.net.anet.api;

public class AError {
    private final int code;
    private final String msg;
    private final int subCode;
    private final String subMsg;

    public AError(int code, String msg, int subCode, String subMsg) {
        this.code = code;
        this.msg = msg;
        this.subCode = subCode;
        this.subMsg = subMsg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getSubCode() {
        return subCode;
    }

    public String getSubMsg() {
        return subMsg;
    }
}
