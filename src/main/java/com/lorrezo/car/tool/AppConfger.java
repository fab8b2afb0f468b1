package com.lorrezo.car.tool;

//配置信息
public class AppConfger {
	
	/** 退出间隔时间 */
	public final static int EXIT_TIME_INTERVAL = 1500;
	
	
}
