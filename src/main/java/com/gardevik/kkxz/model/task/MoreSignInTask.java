/*
 * Plain holder for a count and an ordered list of TaskDetail entries, set and read through
 * matching accessors, with no logic of its own.
 */
package com.gardevik.kkxz.model.task;

import java.util.List;

public class MoreSignInTask
{
    int count;
    List<TaskDetail> sequence;

    public int getCount()
    {
        return count;
    }

    public List<TaskDetail> getSequence()
    {
        return sequence;
    }

    public void setCount(int count)
    {
        this.count = count;
    }

    public void setSequence(List<TaskDetail> sequence)
    {
        this.sequence = sequence;
    }
}
