/*
 * Holds the server's JSON envelope; it has only getters, so the JSON converter fills the fields.
 */
package com.veldador.ifbot.base;

/**
 * The server's answer: {"code":200,"msg":"...","data":...}. Any other code is a failure.
 */
public class ResponModel<T> {
    public static final int SUCCESS = 200;

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    /**
     * A reply without a code field leaves code at 0, which counts as failure.
     */
    public boolean isSuccess() {
        return code == SUCCESS;
    }
}
