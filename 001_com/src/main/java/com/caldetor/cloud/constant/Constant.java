package com.caldetor.cloud.constant;

/**
 * 常量信息
 */
public interface Constant {
	//下载地址
	 String DownPath="http://www.vendor.example/product/app/tools/";
	//更新信息文件
	 String updatapath="http://www.vendor.example/product/app/tools/appUpdate.txt";
}
