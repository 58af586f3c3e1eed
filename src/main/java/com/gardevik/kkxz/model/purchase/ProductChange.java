/*
 * Shared Observable that pushes a product list to every registered observer when notifyDataChange
 * is called.
 */
package com.gardevik.kkxz.model.purchase;

import java.util.List;
import java.util.Observable;

public class ProductChange extends Observable
{
    private static ProductChange instance = null;

    public static ProductChange getInstance()
    {
        if (null == instance)
        {
            instance = new ProductChange();
        }
        return instance;
    }

    public void notifyDataChange(List<ProductModel> list)
    {
        // notifyObservers does nothing unless the changed flag is set first, so this order is
        // required.
        setChanged();
        notifyObservers(list);
    }
}
