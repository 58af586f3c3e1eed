/*
 * Directory entry whose icon depends on whether it can be selected.
 */
package com.gardevik.filemanager;

import com.gardevik.norm.R;

import java.io.File;

public class DirItem extends BaseFileItem{

	public DirItem(File file, boolean bSelectable) {
		super(file, bSelectable);
		
		itemType = FI_DIR;
		imageID = bSelectable ? R.drawable.local_folder : R.drawable.icon_folder;
	}
}
