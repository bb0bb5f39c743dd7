// Stand-in for Tapjoy's TJActionRequest: the request a purchase or reward callback answers (nothing calls into it).
package com.tapjoy;

/**
 * Empty here, unlike Tapjoy's TJActionRequest, which the listener answers by marking it completed
 * or cancelled.
 */
public interface TJActionRequest {
}
