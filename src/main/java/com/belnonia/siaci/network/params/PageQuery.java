/*
 * Holds the registration values under the fields page, sort and size, set once by the constructor
 * and never changed.
 */
package com.belnonia.siaci.network.params;

/**
 * Parameters of the device registration call: user id (page), push registration id (sort) and
 * push mode (size)
 */
public class PageQuery {

    private final int page;
    private final String sort;
    private final String key;
    private final int size;
    private final String senderId;

    /**
     * Argument order matters: userId goes to page, registrationId to sort and push to size, while
     * key and senderId are stored as given.
     */
    public PageQuery(int userId, String registrationId, String key, int push, String senderId) {
        this.page = userId;
        this.sort = registrationId;
        this.key = key;
        this.size = push;
        this.senderId = senderId;
    }

    /**
     * @return the user id
     */
    public int getPage() {
        return page;
    }

    /**
     * @return the device (push registration) id
     */
    public String getSort() {
        return sort;
    }

    /**
     * @return the push mode (bit 1 refunds, bit 2 statements)
     */
    public int getSize() {
        return size;
    }
}
