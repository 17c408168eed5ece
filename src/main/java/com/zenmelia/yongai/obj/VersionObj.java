/*
 * Update info: new version, download link, release notes and a force flag, all strings. Only the
 * notes have a setter, so display text can be rewritten before it is shown. The force flag needs a
 * string comparison.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;

/**
 * 版本更新 (user/update_version).
 */
public class VersionObj implements Serializable {
	private String new_version;
	private String url;// 下载地址
	private String version_message;// 更新说明
	private String force_update;// 强制更新

	public String getNew_version() {
		return new_version;
	}

	public String getUrl() {
		return url;
	}

	public String getVersion_message() {
		return version_message;
	}

	public void setVersion_message(String version_message) {
		this.version_message = version_message;
	}

	public String getForce_update() {
		return force_update;
	}
}
