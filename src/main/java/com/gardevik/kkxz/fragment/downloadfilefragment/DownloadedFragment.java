/*
 * Lists the non-empty subdirectories of the download directory from StoragePaths. It writes their
 * absolute paths into the list returned by FavoritesManager's getSearchRecords and then refreshes
 * the LocalFileView of the inflated layout. Empty subdirectories are deleted during the scan, and
 * a missing download directory is created instead of being scanned.
 */
package com.gardevik.kkxz.fragment.downloadfilefragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gardevik.filemanager.FavoritesManager;
import com.gardevik.filemanager.LocalFileView;
import com.gardevik.filemanager.StoragePaths;
import com.gardevik.norm.R;
import com.gardevik.util.FileUtil;

import java.io.File;
import java.util.LinkedList;

public class DownloadedFragment extends Fragment {

    private void loadDownloadFiles()
    {
        FavoritesManager fm = FavoritesManager.getInstance();
        // The cast requires getSearchRecords to return a LinkedList. The list is cleared and
        // refilled in place, so anything holding that same list object sees only the paths of this
        // scan.
        LinkedList<String>  list = (LinkedList<String>) fm.getSearchRecords();
        list.clear();
        try {
            String newDirPath = StoragePaths.getInstance().getNewDir();
            File file = new File(newDirPath);
            if (file.exists()) {
                // empty download folders are removed, the others are listed
                File[] files = file.listFiles();
                // Plain files are skipped; only directories are kept or deleted.
                for (File f : files) {
                    if (f.isDirectory()) {
                        if (f.listFiles().length == 0) {
                            f.delete();
                        } else {
                            String addPath = f.getAbsolutePath();
                            list.add(addPath);
                        }
                    }
                }
            } else {
                FileUtil.createFolder(newDirPath);
            }
        }catch (Exception e)
        {

        }
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_downloaded, container, false);
        LocalFileView lv = (LocalFileView)view.findViewById(R.id.downloadedlist );
        // The list is filled before refresh is called, so the refresh comes after this scan.
        loadDownloadFiles();
        lv.refresh();
        return view;
    }

}
