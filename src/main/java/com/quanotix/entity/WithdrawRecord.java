/*
 * Holds one withdrawal record: an amount, a numeric status, audit and pay times, and the bank and
 * account the money went to.
 */
package com.quanotix.entity;

import java.util.Date;

public class WithdrawRecord {
	private int id;
	/**
	 * A bare int whose meaning comes from whoever fills it; nothing here checks its range.
	 */
	private int status;
	private double amount;
	/**
	 * Both dates stay null until they are set.
	 */
	private Date audit_time;
	private Date pay_time;
	private String bank_name;
	private String account;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public int getStatus() { return status; }
	public void setStatus(int status) { this.status = status; }
	public double getAmount() { return amount; }
	public void setAmount(double amount) { this.amount = amount; }
	public Date getAudit_time() { return audit_time; }
	public void setAudit_time(Date audit_time) { this.audit_time = audit_time; }
	public Date getPay_time() { return pay_time; }
	public void setPay_time(Date pay_time) { this.pay_time = pay_time; }
	public String getBank_name() { return bank_name; }
	public void setBank_name(String bank_name) { this.bank_name = bank_name; }
	public String getAccount() { return account; }
	public void setAccount(String account) { this.account = account; }
}
