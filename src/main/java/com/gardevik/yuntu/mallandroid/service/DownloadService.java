/*
 * Contract for downloading a URL under a derived or caller-given file name.
 */
package com.gardevik.yuntu.mallandroid.service;

/**
 * Download domain services
 * 
 */
public interface DownloadService {
	void downloadFile(String url);
	
	void downloadFileAs(String url, String fileName);
}
