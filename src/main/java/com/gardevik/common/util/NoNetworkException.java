/*
 * Signals a missing network connection as a SocketException with the fixed message "No network!".
 */
package com.gardevik.common.util;

import java.net.SocketException;

public class NoNetworkException extends SocketException {
    private static final long serialVersionUID = 2444341614218317310L;
	
    public NoNetworkException() {
        super("No network!");
    }
}
