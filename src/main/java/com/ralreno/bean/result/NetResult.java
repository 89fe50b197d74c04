package com.ralreno.bean.result;

/**
 * Envelope of every API answer: {"code":0,"msg":"","data":...}. code 0 is success; any other code
 * is a refusal whose reason is in msg.
 */
public class NetResult<T> {
    private int code = -1;
    private String msg;
    private T data;

    public boolean requestSuccess() {
        return code == 0;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{code=" + code + ", msg='" + msg + "', data=" + data + '}';
    }
}
