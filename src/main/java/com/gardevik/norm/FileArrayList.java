/*
 * Process-wide static collections holding the cloud listing; they are plain unsynchronized
 * collections, so callers must confine access to one thread or synchronize it themselves.
 */
package com.gardevik.norm;

import com.gardevik.frame.entity.NormFile;
import com.gardevik.norm.entity.FileInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 云端列表的内存缓存
 */
public class FileArrayList {
	// 云端所有分类的文件, 供搜索
	public static List<NormFile> allNormfile = new ArrayList<NormFile>();
	// 各分类的文件数, 与分类列表顺序一致
	public static List<Integer> aList = new ArrayList<Integer>();
	// 分类名 -> 文件列表
	public static Map<String, ArrayList<FileInfo>> fileInfoList = new HashMap<String, ArrayList<FileInfo>>();
	public static List<String> classifyList = new ArrayList<String>();
}
