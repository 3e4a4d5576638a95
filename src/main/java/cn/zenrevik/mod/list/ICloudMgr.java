package cn.zenrevik.mod.list;

import app.lifecycle.Releasable;

/**
 * Cloud manager that reports which request phase it is in.
 */
public interface ICloudMgr extends Releasable{
	//区分不同请求操作
	public enum CloudStatus{
		CLOUD_IDLE,//空闲
		CLOUD_REQUEST,		//请求中
		CLOUD_PROCESS_RESPONSE,	//正在处理返回
	};
	/**
	 * 获取 ICloudMgr的状态
	 */
	public CloudStatus getCloudStatus();
}
