/*
 * Gson-mapped description of one file: category, name, size, type and URL, with the JSON key
 * "filetype" feeding fileType and the other fields matched by their own names.
 */
package com.gardevik.kkxz.model.file;

import com.google.gson.annotations.SerializedName;

public class NormFile
{
    public static final int FROM_FREE = 0; //免费文件
    public static final int FORM_NORM = 1;
    String categoryName;
    String fileName;
    int fileSize;
    @SerializedName("filetype")
    int fileType;
    String fileUrl;

    public String getCategoryName()
    {
        return categoryName;
    }

    public String getFileName()
    {
        return fileName;
    }

    public int getFileSize()
    {
        return fileSize;
    }

    public int getFileType()
    {
        return fileType;
    }

    public String getFileUrl()
    {
        return fileUrl;
    }
}
