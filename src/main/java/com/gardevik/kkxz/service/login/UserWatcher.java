/*
 * Observer whose update body is empty, so notifications it receives change nothing.
 */
package com.gardevik.kkxz.service.login;

import java.util.Observable;
import java.util.Observer;

public class UserWatcher implements Observer {
    public UserWatcher() {
    }

    @Override
    public void update(Observable o, Object arg) {

    }
}
