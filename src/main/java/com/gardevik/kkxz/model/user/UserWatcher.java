/*
 * Observer whose update method takes no action on any notification.
 */
package com.gardevik.kkxz.model.user;

import java.util.Observable;
import java.util.Observer;

public class UserWatcher implements Observer
{
    @Override
    public void update(Observable observable, Object o)
    {
    }
}
