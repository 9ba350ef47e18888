/*
 * Read-only holder for a response's msg text and its nullable ret code.
 */
package com.quavidex.alicsmart.bean;

public class HttpBaseBean {

    private String msg;
    private Integer ret;

    public String getMsg() {
        return msg;
    }

    public Integer getRet() {
        return ret;
    }

}
