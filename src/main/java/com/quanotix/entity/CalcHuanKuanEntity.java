/*
 * Holds a repayment calculation as text: a monthly rate, a monthly payment, a total payment, and
 * one ChildHuanKuan row per period in list. Every amount is a String, so callers format numbers
 * before setting them and must parse them again to compute with them.
 */
package com.quanotix.entity;

import java.util.List;

public class CalcHuanKuanEntity {
	private String monRate;
	private String monPay;
	private String allPay;
	/**
	 * Stays null until setList is called; nothing here creates an empty list.
	 */
	private List<ChildHuanKuan> list;

	public String getMonRate() { return monRate; }
	public void setMonRate(String monRate) { this.monRate = monRate; }
	public String getMonPay() { return monPay; }
	public void setMonPay(String monPay) { this.monPay = monPay; }
	public String getAllPay() { return allPay; }
	public void setAllPay(String allPay) { this.allPay = allPay; }
	public List<ChildHuanKuan> getList() { return list; }
	public void setList(List<ChildHuanKuan> list) { this.list = list; }

	/** One repayment period. */
	public static class ChildHuanKuan {
		/**
		 * The only numeric field of a row; payment, principal, interest and remain are already
		 * formatted text.
		 */
		private int period;
		private String payment;
		private String principal;
		private String interest;
		private String remain;

		public int getPeriod() { return period; }
		public void setPeriod(int period) { this.period = period; }
		public String getPayment() { return payment; }
		public void setPayment(String payment) { this.payment = payment; }
		public String getPrincipal() { return principal; }
		public void setPrincipal(String principal) { this.principal = principal; }
		public String getInterest() { return interest; }
		public void setInterest(String interest) { this.interest = interest; }
		public String getRemain() { return remain; }
		public void setRemain(String remain) { this.remain = remain; }
	}
}
