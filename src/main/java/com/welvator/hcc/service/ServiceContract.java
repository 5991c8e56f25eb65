/*
 * Shared keys for the intents ServiceHelper sends to DispatchTaskService and for the result
 * DispatchTaskService posts on EventBus. They cover the processor name, request tag, parameters,
 * result code and the event tag.
 */
package com.welvator.hcc.service;

/**
 * 资源请求响应
 * 
 */
public class ServiceContract {

    /**
     * POST方式启动请求和响应 Action
     */
	public static final String EXTRA_METHOD = "METHOD";
	public static final String METHOD_GET = "GET";
	public static final String METHOD_POST = "POST";
	public static final String ACTION_REQUEST_RESULT = "ACTION_REQUEST_RESULT";
	public static final String EXTRA_REQUEST_CODE = "EXTRA_REQUEST_CODE";			// 请求码
	public static final String EXTRA_REQUEST_TAG = "EXTRA_REQUEST_TAG";				// 请求标记
	public static final String EXTRA_REQUEST_PARAMETERS = "EXTRA_REQUEST_PARAMETERS";// 请求参数
	public static final String EXTRA_RESULT_MSG = "EXTRA_RESULT_MSG"; 				// 请求消息
	public static final String EXTRA_RESULT_CODE = "EXTRA_RESULT_CODE";				// 响应码
	public static final String EXTRA_RESULT_EVENT = "EXTRA_RESULT_EVENT";			// 响应事件
}
