/*
 * Folder list entry that sets TYPE_FOLDER and picks one of two folder icons by selectability.
 */
package com.gardevik.filemanager;

import com.gardevik.norm.R;

import java.io.File;

public class FolderEntry extends FileEntry {
	public FolderEntry(File file, boolean selectable) {
		super(file, selectable);
		this.type = TYPE_FOLDER;
		this.iconRes = selectable ? R.drawable.local_folder
				: R.drawable.icon_folder;
	}
}
