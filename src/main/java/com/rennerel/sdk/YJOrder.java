/*
 * Holds one purchase request from the game as a serializable value whose five fields are set once
 * in the constructor and only read afterwards; YJNetPlatform.pay keeps it in a static field while
 * the pay screen runs.
 */
package com.rennerel.sdk;

import java.io.Serializable;

public class YJOrder implements Serializable{

	private static final long serialVersionUID = 8387493607125432248L;

	private String title; // 购买道具称号
	private String cpOrderId; // 游戏订单
	private float money; // 面额(元)
	private String cpInfo; // 游戏透传信息
	private String server;

	public YJOrder(String title, String cpOrderId, float money, String cpInfo,
			String server) {
		this.title = title;
		this.cpOrderId = cpOrderId;
		this.money = money;
		this.cpInfo = cpInfo;
		this.server = server;
	}

	public String getTitle() {
		return title;
	}

	public String getCpOrderId() {
		return cpOrderId;
	}

	public float getMoney() {
		return money;
	}

	public String getCpInfo() {
		return cpInfo;
	}

	public String getServer() {
		return server;
	}
}
