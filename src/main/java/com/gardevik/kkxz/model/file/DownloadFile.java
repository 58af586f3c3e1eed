/*
 * Holds one download's name, remote URL, local path and directory, size and progress in bytes, and
 * a DOWNSTATUS state. getStatus treats an unset state as READY, and copy builds a separate
 * instance from most of the fields.
 */
package com.gardevik.kkxz.model.file;

import java.io.Serializable;

public class DownloadFile implements Serializable
{
    /**
     * Download lifecycle states; getStatus reads an unset status as READY.
     */
    public enum DOWNSTATUS
    {
        READY, DOWNING, DOWNED, FINISH, ERROR
    }

    private String filename;
    /**
     * localurl is the path returned by getLocal, while localDir is a separate directory reached
     * only through its own getter and setter.
     */
    String fileurl, localurl, localDir;
    int    filesize, progress;
    DOWNSTATUS status;

    public DownloadFile()
    {
        filesize = 0;
        progress = 0;
    }

    /*
     * 赋值 对应成员变量拷贝
     */
    public Object copy()
    {
        // Copies name, size, URL, local path and progress; status and localDir stay unset, so the
        // copy's getStatus reports READY.
        DownloadFile temp = new DownloadFile();
        temp.setFileName(this.filename);
        temp.setFilesize(this.filesize);
        temp.setFileUrl(this.fileurl);
        temp.setLocal(this.localurl);
        temp.setProgress(this.progress);
        return temp;
    }

    /*
     * 获取文件名
     */

    public String getFileName()
    {
        return filename;
    }

    public void setFilename(String filename)
    {
        this.filename = filename;
    }
    
    /*
     * 获取下载地址
     */

    public String getFileUrl()
    {
        return fileurl;
    }
    
    
    public void setFileurl(String fileurl)
    {
        this.fileurl = fileurl;
    }

    /*
     * 获取下载到本地的路径
     */

    public String getLocal()
    {
        return localurl;
    }
    
    
    public void setLocalurl(String localurl)
    {
        this.localurl = localurl;
    }

    /*
     * 获取文件大小byte
     */
    public int getFilesize()
    {
        return filesize;
    }

    
    
    public void setFilesize(int size)
    {
        this.filesize = size;
    }

    /*
     * 获取进度字节
     */
    public int getProgress()
    {
        return progress;
    }

    /*
     * 设置进度--来自下载器的进度值 下载文件后一定要设置值
     */
    public void setProgress(int progress)
    {
        this.progress = progress;
    }

    /*
     * 获取下载状态
     */
    public DOWNSTATUS getStatus()
    {
        // A null status, as in a fresh or copied instance, is replaced by READY and stored, so
        // later reads see the same value.
        if (status == null)
            status = DOWNSTATUS.READY;
        return status;
    }

    /*
     * 设置下载状态
     */
    public void setStatus(DOWNSTATUS status)
    {
        this.status = status;
    }

    /**
     * Writes the same field as setFileurl; setFileName and setFilename, and setLocal and
     * setLocalurl, are likewise pairs.
     */
    public void setFileUrl(String url)
    {
        fileurl = url;
    }

    public void setFileName(String filename)
    {
        this.filename = filename;
    }

    public void setLocal(String location)
    {
        this.localurl = location;
    }

    public String getLocalDir()
    {
        return localDir;
    }

    public void setLocalDir(String dir)
    {
        this.localDir = dir;
    }

}
