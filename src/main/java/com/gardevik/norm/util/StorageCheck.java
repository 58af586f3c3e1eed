package com.gardevik.norm.util;

import android.os.Environment;
import android.os.StatFs;

import com.gardevik.common.util.Utils;
import com.gardevik.applcation.NormApplication;

import java.io.File;

public class StorageCheck {
	private static final String TAG = "StorageCheck";
	public static final int SDCARD_NORMAL = 0; // 空间充足
	public static final int SDCARD_FULL = 1; // 空间不足
	public static final int SDCARD_ERROR = 2; // 内存卡错误
	public static final int SDCARD_NOTFOUND = 3; // 找不到内存卡

	// 为避免因为在存储卡中读取或保存文件而导致因存储卡空间不足而导致的异常，所设置的两个阀值
	// 使用该类提供的两个静态方法及相应阀值来检测存储卡的状态并处理存在的异常。
	// 例如：
	// if(StorageCheck.handleSdcardError(true) == StorageCheck.SDCARD_NORMAL)//进行相关操作（例如读，写等）
	// 将根据存储的数据量大小选择选择阀值。如果只是读取文件则选择false做为参数，如果是写文件则选择true
	public static final int MIN_FREE_SIZE = 15 * 1024 * 1024;// 15M
	public static final int MIN_CACHE_FREE_SIZE = 20 * 1024 * 1024;

	/**
	 * 
	 * @param bBuffer
	 *            boolean .正常操作false; .预留操作true;
	 * @return int .存储卡正常.SDCARD_NORMAL; .存储卡空间不足.SDCARD_FULL; .存储卡错误.SDCARD_ERROR;
	 *         .找不到存储卡SDCARD_NOTFOUND;
	 */
	public static int handleSdcardError(boolean bBuffer) {
		int flag;
		switch (getSdcardState()) {
		case SDCARD_ERROR:
			flag = SDCARD_ERROR;
			Utils.showToast(NormApplication.mContext, "SD卡错误");
			break;
		case SDCARD_NOTFOUND:
			flag = SDCARD_NOTFOUND;
			Utils.showToast(NormApplication.mContext, "SD卡没有挂载");
			break;
		case SDCARD_NORMAL:
			StatFs sfs = getSdcardSize();
			long size = (long) sfs.getBlockSize() * sfs.getFreeBlocks();
			long remain = MIN_CACHE_FREE_SIZE + (bBuffer ? MIN_FREE_SIZE : 0);

			if (size < remain) {
				flag = SDCARD_FULL;
				Utils.showToast(NormApplication.mContext, "SD卡剩余空间不足");
			} else {
				flag = SDCARD_NORMAL;
			}
			break;
		default: {
			flag = SDCARD_NORMAL;
		}
		}

		return flag;
	}

	public static int getSdCardState() {
		int flag;
		switch (getSdcardState()) {
		case SDCARD_ERROR:
			flag = SDCARD_ERROR;
			Utils.showToast(NormApplication.mContext, "SD卡错误");
			break;
		case SDCARD_NOTFOUND:
			flag = SDCARD_NOTFOUND;
			Utils.showToast(NormApplication.mContext, "SD卡没有挂载");
			break;
		case SDCARD_NORMAL:
			StatFs sfs = getSdcardSize();
			long size = (long) sfs.getBlockSize() * sfs.getFreeBlocks();
			if (size < MIN_CACHE_FREE_SIZE) {
				flag = SDCARD_FULL;
				Utils.showToast(NormApplication.mContext, "SD卡剩余空间不足");
			} else {
				flag = SDCARD_NORMAL;
			}
			break;
		default: {
			flag = SDCARD_NORMAL;
		}
		}
		return flag;
	}

	/**
	 * 根据外部存储状态判断存储卡状态.
	 * 
	 * @return int
	 *         .存储卡正常.SDCARD_NORMAL;.存储卡错误.SDCARD_ERROR
	 *         ;.找不到存储卡.SDCARD_NOTFOUND;
	 */
	public static int getSdcardState() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_BAD_REMOVAL))
			return SDCARD_ERROR;
		else if (state.equals(Environment.MEDIA_CHECKING))
			return SDCARD_NORMAL;
		else if (state.equals(Environment.MEDIA_MOUNTED))
			return SDCARD_NORMAL;
		else if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY))
			return SDCARD_ERROR;
		else if (state.equals(Environment.MEDIA_NOFS))
			return SDCARD_ERROR;
		else if (state.equals(Environment.MEDIA_REMOVED))
			return SDCARD_NOTFOUND;
		else if (state.equals(Environment.MEDIA_SHARED))
			return SDCARD_NOTFOUND;
		else if (state.equals(Environment.MEDIA_UNMOUNTABLE))
			return SDCARD_ERROR;
		else if (state.equals(Environment.MEDIA_UNMOUNTED))
			return SDCARD_NOTFOUND;
		else
			return SDCARD_NORMAL;

	}

	public static StatFs getSdcardSize() {
		File file = Environment.getExternalStorageDirectory();
		return new StatFs(file.getPath());
	}

}
