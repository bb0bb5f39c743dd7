package com.dropbox.mfsdk.response;

/**
 * An answer whose data carries no signature of its own; handled as IResponse.
 */
public abstract class INosignResponse<T> extends IResponse<T> {
}
