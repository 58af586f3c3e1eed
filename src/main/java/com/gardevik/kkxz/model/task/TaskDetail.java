package com.gardevik.kkxz.model.task;

/**
 * One task's progress as the server sends it: the reward in KKB, the count needed, the count done
 * and whether it is complete.
 */
public class TaskDetail
{
    int reward;
    int total;
    int count;
    boolean complete;

    public int getReward()
    {
        return reward;
    }

    public int getTotal()
    {
        return total;
    }

    public int getCount()
    {
        return count;
    }

    public boolean isComplete()
    {
        return complete;
    }
}
