package com.sdk.game.network;

/**
 * The server's answer: {"code":0,"msg":"...","body":...}; code 0 means success.
 */
public class CommonResultBean<T> {
    private int code;
    private String msg;
    private T body;

    public CommonResultBean(int code, String msg, T body) {
        this.code = code;
        this.msg = msg;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return null == msg ? "" : msg;
    }

    public T getBody() {
        return body;
    }

    @Override
    public String toString() {
        return "CommonResultBean{code=" + code + ", msg='" + msg + "', body=" + body + '}';
    }
}
