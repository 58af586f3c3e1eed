/*
 * Shows the downloads of a FileDownloadService in a ListView through a single, lazily created
 * DownloadFileAdapter. The hosting DownloadFilesActivity hands over the service through
 * onConnected, which may start a new download and points the service at the adapter's UI handler.
 * Delete and reload requests come back from the adapter through its callback interface. After each
 * change the fragment rereads the service's download list and sets it as the adapter's data
 * source.
 */
package com.gardevik.kkxz.fragment.downloadfilefragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.gardevik.applcation.NormApplication;
import com.gardevik.kkxz.activity.DownloadFilesActivity;
import com.gardevik.kkxz.adapter.DownloadFileAdapter;
import com.gardevik.kkxz.model.file.DownloadFile;
import com.gardevik.kkxz.service.FileDownloadService;
import com.gardevik.norm.R;
import com.gardevik.util.Toaster;

import java.util.ArrayList;

public class DownloadingFragment extends Fragment implements
        DownloadFilesActivity.IDownloadServiceListener,DownloadFileAdapter.IDownloadFileAdapterCallBack {

     /**
      * Null until onConnected runs; the delete and reload callbacks do nothing while it is null.
      */
     FileDownloadService mService;
     DownloadFileAdapter mDownloadAdpter;
     ArrayList<DownloadFile> mDownloadfiles = new ArrayList<DownloadFile>() ;

    @Override
    public void OnDeleteDownloadFile(String fileName) {
        if(mService != null){
            mService.remove(fileName);
            // The list is taken from the service again rather than edited here, so the adapter
            // mirrors the service's own state.
            mDownloadfiles = (ArrayList<DownloadFile>) mService.getDownloadFiles();
            getDownloadAdpter().setDataSource(mDownloadfiles);
        }
    }

    @Override
    public void OnReloadDownloadFile(DownloadFile df) {
        if(mService != null && df != null){
            // A reload drops the old entry by file name and starts the same DownloadFile again,
            // reporting progress to the adapter's UI handler.
            mService.remove(df.getFileName());
            mService.startDownload(df,getDownloadAdpter().getUiHandle());
            mDownloadfiles = (ArrayList<DownloadFile>) mService.getDownloadFiles();
            getDownloadAdpter().setDataSource(mDownloadfiles);
        }
    }


    /**
     * Created on first use and reused afterwards, so onCreateView and onConnected share one
     * adapter and one handler whichever runs first.
     */
    public DownloadFileAdapter getDownloadAdpter() {
        if(mDownloadAdpter == null){
            mDownloadAdpter = new DownloadFileAdapter();
            mDownloadAdpter.setDownloadFileAdapterCallBack(this);
        }
        return mDownloadAdpter;
    }
    @Override
    public void onConnected(FileDownloadService service, DownloadFile downloadFile) {
        this.mService = service;
        if(service != null){
            if(downloadFile != null){

                // A file the service already has under that name is not started twice; the user
                // gets a toast and the service is only pointed at the adapter's handler.
                if(!service.HasDownloaded(downloadFile.getFileName())) {
                    service.startDownload(downloadFile, getDownloadAdpter().getUiHandle());
                }
                else{
                    Toaster.show(NormApplication.getAppContext(),"文件已经在下载列表。");
                    service.setUihandler(getDownloadAdpter().getUiHandle());
                }
            }
            else {
                // With no file to add, connecting only reattaches the UI handler so existing
                // downloads keep reporting to this list.
                service.setUihandler(getDownloadAdpter().getUiHandle());
            }
            mDownloadfiles = (ArrayList<DownloadFile>) service.getDownloadFiles();
            getDownloadAdpter().setDataSource(mDownloadfiles);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_downloading, container, false);
        ListView lv = (ListView)view.findViewById(R.id.downloadinglist);
        // The adapter gets the list view, inflater and activity context before it is set as the
        // list's adapter.
        getDownloadAdpter().setListView(lv);
        getDownloadAdpter().setLayoutInflater(inflater);
        getDownloadAdpter().setContext(getActivity());
        lv.setAdapter(getDownloadAdpter());
        return view;
    }


}
