/*
 * T is the type of data; public fields let JSON parsing fill each part directly.
 */
package com.dropbox.mfsdk.response;

/**
 * The SDK server's answer: status "success" or "fail", a message code, a message and the data.
 */
public class BaseResponse<T> {
    public String status;
    public int messageCode;
    public String message;
    public T data;
}
