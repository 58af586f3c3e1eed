/*
 * Routes integer messages to listeners registered for them through one lazily created instance.
 * register adds a listener to the per-message set. notify calls every listener in that set and
 * then, for the two download tip-dot messages, stores the matching flag through SPOperator.
 * unregister removes a listener from every message.
 */
package com.gardevik.kkxz.data;

import android.util.SparseArray;

import java.util.HashSet;
import java.util.Set;

public class MessageCenter {

    private static MessageCenter mInstance;

    /**
     * Maps each message id to its listeners; a HashSet stores a listener once however often it is
     * registered, and calls them in no set order.
     */
    private SparseArray<Set<IMessageListener>> mTable;

    private MessageCenter(){
        mTable = new SparseArray<Set<IMessageListener>>();
    }

    public static MessageCenter getInstance(){
        if(mInstance == null){
            mInstance = new MessageCenter();
        }
        return mInstance;
    }

    public void notify(int msg){
        notify(msg,null);
    }
    public void notify(int msg,Object data){
        Set<IMessageListener> list = mTable.get(msg);
        if(list !=null){
            for(IMessageListener listener:list){
                listener.update(msg,data);
            }
        }

        // The flag is written after the listeners run, so a listener that reads SPOperator inside
        // update still sees the previous value.
        if(msg == Message.MSG_SHOW_DOWNLOADFILE_TIPDOT){
            SPOperator.setDownloadfileTipdotShowable(true);
        }
        if(msg == Message.MSG_HIDE_DOWNLOADFILE_TIPDOT){
            SPOperator.setDownloadfileTipdotShowable(false);
        }
    }

    public void register(int msg,IMessageListener listener){
        Set<IMessageListener> list = mTable.get(msg);
        if(list == null){
            Set<IMessageListener> temp = new HashSet<IMessageListener>();
            temp.add(listener);
            mTable.put(msg, temp);
        }else{
            list.add(listener);
        }
    }

    public void unregister(IMessageListener listener){
        for(int i=0;i<mTable.size();i++){
            Set<IMessageListener> set = mTable.valueAt(i);
            // Sets left empty stay in the table; notify simply iterates nothing for them.
            if(set.contains(listener)){
                set.remove(listener);
            }
        }
    }

    public interface IMessageListener{
        void update(int msg,Object object);
    }
}
