/*
 * Lists the user modules, each holding a fixed display label that getValue returns.
 */
package com.gardevik.common.util;

public enum UserModelEnum {
	REPORT_BUILD("报批报建"), DATA_MANAGE("资料管理"), FUND_MANAGE("资金管理"), BACK_MANAGE(
			"后台管理"), SCHEDULE_PLAN("进度计划");

	final String value;

	private UserModelEnum(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

}
