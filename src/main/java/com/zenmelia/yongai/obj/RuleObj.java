/*
 * Read-only coin task: code, name, reward, completed and total counts, and an HTML description.
 * The counts are strings, so a progress check such as 2 of 5 needs both values parsed before
 * comparing.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;

/**
 * 金币任务 (MycoinsObj.rule_list); passed whole in the "ruleobj" extra.
 */
public class RuleObj implements Serializable {
	private String code;// 任务代码
	private String name;
	private String num;// 奖励金币
	private String completed;// 已完成次数
	private String total;// 总次数
	private String desc;// HTML

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getNum() {
		return num;
	}

	public String getCompleted() {
		return completed;
	}

	public String getTotal() {
		return total;
	}

	public String getDesc() {
		return desc;
	}
}
