/*
 * Builds a list entry for a document file with flags that tell the list how to draw the row. When
 * details are on, it also computes a readable size text once, at construction.
 */
package com.gardevik.filemanager;

import com.gardevik.norm.R;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;

/**
 *<p>FileItem是BaseFileItem的子类，完成一个文件对象的初始化工作</p>
 */
public class FileItem extends BaseFileItem{
	private boolean displayDetails;
	private boolean displayDimBar;
	private String size;

	/**
	 * @params file需要初始化的自负对象
	 * @params bSelectable 界面是否需要展示变灰的功能
	 * @params bDisplayDetails detailed模式，需要在条目上展示额外的细节信息（例如文件大小等）
	 * @params bDisplayDimBar 正常模式，需要为该item绘制line
	 */
	public FileItem(File file, boolean bSelectable, boolean bDisplayDetails, boolean bDisplayDimBar) {
		super(file, bSelectable);

		displayDetails = bDisplayDetails;
        displayDimBar = bDisplayDimBar;
		itemType = FI_FILE;
		imageID = R.drawable.pdf_icon;

		if (bDisplayDetails){
			// size stays null when details are off, so getSizeInfo returns null in that mode.
			this.size = this.getFileSize(file);
		}
	}

	public boolean canDisplayDetails(){
		return displayDetails;
	}
	
	public boolean canDisplayDimBar(){
		return displayDimBar;
	}

	public String getSizeInfo(){
		return size;
	}

	private String getFileSize(File file) {
		FileInputStream fis = null;

		String sizeText = "";
		try {
			fis = new FileInputStream(file);
			// The size is what available() reports for a new stream; zero or any exception leaves
			// the text empty.
			long size = fis.available();
			if (size > 0) {
				DecimalFormat df = new DecimalFormat("#.00");
				if (size < 1024) {
					sizeText = size + "B";
				} else if (size < 1024 * 1024) {
					// Kilobytes use integer division, so 2560 bytes gives "2K"; larger sizes keep
					// two decimals, so 1572864 bytes gives "1.50M".
					sizeText = size / 1024 + "K";
				} else if (size < 1024 * 1024 * 1024) {
					sizeText = df.format(size / 1048576.0) + "M";
				} else {
					sizeText = df.format(size / 1073741824.0) + "G";
				}
			}
		} catch (Exception e) {

		} finally {
			try {
				fis.close();
			} catch (Exception e) {

			}
		}

		return sizeText;
	}
}
