package com.gardevik.kkxz.model.task;

/**
 * A task entry: its type ("A-0-0" sign-in, "A-0-1" repeated sign-in, "A-1-0" share) and its
 * details as a JSON string.
 */
public class TaskModel
{
    String taskType;
    String taskDetails;

    public String getTaskType()
    {
        return taskType;
    }

    public String getTaskDetails()
    {
        return taskDetails;
    }
}
