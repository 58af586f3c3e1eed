package com.gardevik.frame.entity;

public class VersionInfo {
	String version;
	String description;
	String url;

	public String getVersion() {
		return version;
	}

	public String getDescription() {
		return description;
	}

	public String getUrl() {
		return url;
	}
}
