/*
 * Generic wrapper for every server answer. Status, error text and typed data come from the JSON,
 * and infCode is set afterwards by the caller.
 */
package com.zenmelia.yongai.obj;

/**
 * 接口返回: {"status":1,"error_desc":"","data":...}; status 1 为成功, 否则显示 error_desc.
 * infCode is the request code BaseAsyncTask sets after parsing; it is not part of the answer.
 */
public class BaseModel<T> {
	private int status;
	/**
	 * Starts as "", so an answer without the key still has empty text.
	 */
	private String error_desc = "";// 错误说明
	private T data;
	/**
	 * transient marks infCode as outside the serialized form of the answer.
	 */
	private transient int infCode;// 接口号

	public BaseModel() {
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Never null: callers compare it with "" straight away, and an answer may send "error_desc":null.
	 */
	public String getError_desc() {
		return error_desc == null ? "" : error_desc;
	}

	public void setError_desc(String error_desc) {
		this.error_desc = error_desc;
	}

	public T getData() {
		return data;
	}

	public int getInfCode() {
		return infCode;
	}

	public void setInfCode(int infCode) {
		this.infCode = infCode;
	}
}
