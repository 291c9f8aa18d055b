/*
 * Serializable pair of a bank code and bank name. The two-argument constructor fills both fields,
 * and the no-argument one leaves them null until the setters fill them.
 */
package com.quanotix.entity;

import java.io.Serializable;

public class BankInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String bank_code;
	private String bank_name;

	public BankInfo() {
	}

	public BankInfo(String code, String name) {
		bank_code = code;
		bank_name = name;
	}

	public String getBank_code() { return bank_code; }
	public void setBank_code(String bank_code) { this.bank_code = bank_code; }
	public String getBank_name() { return bank_name; }
	public void setBank_name(String bank_name) { this.bank_name = bank_name; }
}
