/*
 * Serializable record of one order: identifiers, extra info, price, channel, token, two timestamps
 * each kept as a long and as a separate string, and notified and lock flags. Most setters return
 * this so calls chain, but setToken and setProductId return void and end a chain. The nested
 * Builder gathers the same thirteen fields, and build() copies them through those setters into a
 * new instance. The two ways of creating one differ in defaults: the no-arg constructor leaves
 * every reference null, while Builder starts most strings at "". Nothing here derives a time
 * string from its long or checks any value.
 */
package com.dropbox.mfsdk.entry;

import java.io.Serializable;

public class OrderCache implements Serializable {

    private String orderId;
    private String extInfo;
    /**
     * Numeric times default to 0. Neither setter updates the matching string field, so callers set
     * createTime and createTimeString, and orderTime and orderTimeString, separately.
     */
    private long createTime;
    private long orderTime;

    private String createTimeString;
    private String orderTimeString;
    private String uuid;
    private String channel;
    private boolean notified;
    private String price;
    /**
     * Read through both isLock and getLock, which return the same value.
     */
    private boolean lock;
    private String token;
    private String productId;

    /**
     * Leaves every String field null and the longs and booleans at 0 and false; Builder gives ""
     * defaults instead.
     */
    public OrderCache() {
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * Sets the field and returns this instance, so calls chain, e.g. new
     * OrderCache().setOrderId(id).setPrice(p).
     */
    public OrderCache setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public OrderCache setExtInfo(String extInfo) {
        this.extInfo = extInfo;
        return this;
    }

    public long getCreateTime() {
        return createTime;
    }

    public OrderCache setCreateTime(long createTime) {
        this.createTime = createTime;
        return this;
    }

    public long getOrderTime() {
        return orderTime;
    }

    public OrderCache setOrderTime(long orderTime) {
        this.orderTime = orderTime;
        return this;
    }

    public String getCreateTimeString() {
        return createTimeString;
    }

    public OrderCache setCreateTimeString(String createTimeString) {
        this.createTimeString = createTimeString;
        return this;
    }

    public String getOrderTimeString() {
        return orderTimeString;
    }

    public OrderCache setOrderTimeString(String orderTimeString) {
        this.orderTimeString = orderTimeString;
        return this;
    }

    public boolean isLock() {
        return lock;
    }

    public String getUuid() {
        return uuid;
    }

    public OrderCache setUuid(String uuid) {
        this.uuid = uuid;
        return this;
    }

    public boolean isNotified() {
        return notified;
    }

    public OrderCache setNotified(boolean notified) {
        this.notified = notified;
        return this;
    }

    public String getChannel() {
        return channel;
    }

    public OrderCache setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public String getPrice() {
        return price;
    }

    public OrderCache setPrice(String price) {
        this.price = price;
        return this;
    }

    public OrderCache setLock(boolean lock) {
        this.lock = lock;
        return this;
    }

    public boolean getLock() {
        return lock;
    }

    public String getToken() {
        return token;
    }

    /**
     * Returns void, unlike most setters here, so it cannot sit in the middle of a chain.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * Lists all thirteen fields on one line and quotes every value, numbers and booleans included,
     * e.g. lock='false'. A null field prints as 'null'.
     */
    @Override
    public String toString() {
        return "OrderCache{" +
                "productId='" +productId+'\''+
                ",orderId='" + orderId + '\'' +
                ", extInfo='" + extInfo + '\'' +
                ", createTime='" + createTime + '\'' +
                ", createTimeString ='" + createTimeString + '\'' +
                ", orderTime ='" + orderTime + '\'' +
                ", orderTimeString='" + orderTimeString + '\'' +
                ", uuid='" + uuid + '\'' +
                ", channel='" + channel + '\'' +
                ", price='" + price + '\'' +
                ", notified='" + notified + '\'' +
                ", lock='" + lock + '\'' +
                ", token='" + token + '\'' +
                '}';
    }


    /**
     * Mutable collector whose setters all return the builder. One Builder can call build()
     * repeatedly, and each call makes a new OrderCache from the current values.
     */
    public static class Builder {
        private String orderId;
        private String extInfo;
        private long createTime;
        private long orderTime;

        private String createTimeString;
        private String orderTimeString;
        private String uuid;
        private String channel;
        private boolean notified;
        private String price;
        private boolean lock;
        private String token;
        private String productId;

        /**
         * price and productId are not set here, so they stay null unless given, while createTime
         * and orderTime stay 0.
         */
        public Builder() {
            this.orderId = "";
            this.extInfo = "";
            this.createTimeString = "";
            this.orderTimeString = "";
            this.uuid = "";
            this.channel = "";
            this.notified = false;
            this.lock = false;
            this.token = "";
        }

        public Builder setOrderId(String orderId) {
            this.orderId = orderId;
            return this;
        }

        public Builder setExtInfo(String extInfo) {
            this.extInfo = extInfo;
            return this;
        }

        public Builder setCreateTime(long createTime) {
            this.createTime = createTime;
            return this;
        }

        public Builder setOrderTime(long orderTime) {
            this.orderTime = orderTime;
            return this;
        }

        public Builder setCreateTimeString(String createTimeString) {
            this.createTimeString = createTimeString;
            return this;
        }

        public Builder setOrderTimeString(String orderTimeString) {
            this.orderTimeString = orderTimeString;
            return this;
        }

        public Builder setUuid(String uuid) {
            this.uuid = uuid;
            return this;
        }

        public Builder setNotified(boolean notified) {
            this.notified = notified;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setPrice(String price) {
            this.price = price;
            return this;
        }

        public Builder setLock(boolean lock) {
            this.lock = lock;
            return this;
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        /**
         * Copies each field in turn. A String set to null on the builder passes through as null,
         * since no setter checks its argument.
         */
        public OrderCache build() {
            OrderCache mOrderCache = new OrderCache();
            mOrderCache.setExtInfo(extInfo);
            mOrderCache.setCreateTime(createTime);
            mOrderCache.setCreateTimeString(createTimeString);
            mOrderCache.setOrderId(orderId);
            mOrderCache.setOrderTimeString(orderTimeString);
            mOrderCache.setOrderTime(orderTime);
            mOrderCache.setUuid(uuid);
            mOrderCache.setNotified(notified);
            mOrderCache.setChannel(channel);
            mOrderCache.setPrice(price);
            mOrderCache.setLock(lock);
            mOrderCache.setToken(token);
            mOrderCache.setProductId(productId);
            return mOrderCache;
        }
    }

}
