/*
 * Gives Lable records the generic database operations of DataBaseUtil, bound to the Lable class by
 * the no-argument constructor.
 */
package com.gardevik.norm.database;

import com.gardevik.common.model.DataBaseUtil;
import com.gardevik.norm.entity.Lable;

public class LableDbUtil extends DataBaseUtil<Lable> {
    private static final String TAG="LableDbUtil";
    protected LableDbUtil(Class<Lable> clazz) {
       super(clazz);
    }
    public LableDbUtil() {
       super(Lable.class);
    }
}
