/*
 * The base of every request callback. The listeners pass the data text to onSuccess(String), which
 * reads T from the subclass declaration through reflection. When T is String or Object, or the
 * text is null, the text passes through unchanged. Otherwise fastjson parses it into T. Parse
 * errors and server failures both end in onFailed, which only logs unless a subclass overrides it.
 */
package com.dropbox.mfsdk.response;

import com.alibaba.fastjson.JSON;
import com.dropbox.mfsdk.utils.SDKLogger;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A request's answer. The listeners hand the body's data text to onSuccess(String), which turns it
 * into T (the subclass's type argument) and calls onSuccess(T).
 */
public abstract class IResponse<T> {

    public abstract void onSuccess(T t);

    @SuppressWarnings("unchecked")
    public void onSuccess(String data) {
        Type type = dataType();
        // An unchecked cast. For a raw or String-typed response the text itself reaches
        // onSuccess(T), and a null text arrives as null whatever T is.
        if (data == null || type == String.class || type == Object.class) {
            onSuccess((T) data);
            return;
        }
        T t;
        try {
            t = JSON.parseObject(data, type);
        } catch (Exception e) {
            // Same code as a body the listener cannot parse.
            onFailed(-99, e.getMessage());
            return;
        }
        onSuccess(t);
    }

    /**
     * The server answered with a status other than "success".
     */
    public void onFailure(int what, int messageCode, String data, String message) {
        // Only messageCode and message reach onFailed; what and data are dropped unless a subclass
        // overrides this method.
        onFailed(messageCode, message);
    }

    public void onFailed(int code, String msg) {
        // The default only logs, so a subclass that does not override onFailed hears of no
        // failure.
        SDKLogger.e("IResponse", "failed " + code + ": " + msg);
    }

    /**
     * T as the subclass names it; Object when it is left raw.
     */
    private Type dataType() {
        // Walks up from the concrete class and stops before IResponse itself. Example: B extends A
        // and A extends IResponse<User>; B's superclass is raw, so the loop moves to A and finds
        // User. A class extending INosignResponse<User> gets User on the first step.
        for (Class<?> c = getClass(); c != null && c != IResponse.class; c = c.getSuperclass()) {
            Type s = c.getGenericSuperclass();
            if (s instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) s).getActualTypeArguments()[0];
                // A type variable, as in C<X> extends IResponse<X>, gives Object, so the text then
                // passes through unparsed. A type such as List<User> is kept whole, so the parse
                // builds a list of User.
                return arg instanceof Class || arg instanceof ParameterizedType ? arg : Object.class;
            }
        }
        return Object.class;
    }
}
