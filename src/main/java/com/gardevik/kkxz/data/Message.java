/*
 * Integer message identifiers passed to MessageCenter register and notify; each value must stay
 * distinct.
 */
package com.gardevik.kkxz.data;

public interface Message {
    public static final int MSG_HIDE_DOWNLOADFILE_TIPDOT = 1;
    public static final int MSG_SHOW_DOWNLOADFILE_TIPDOT = 2;
    public static final int MSG_NETWORKCHAGE = 3;
}
