/*
 * A bank card carried between activities as a Parcelable, holding account and holder, branch,
 * bank, province and city codes. CREATOR calls the Parcel constructor when Android rebuilds a
 * card, and that constructor reads fields in exactly the order writeToParcel writes them.
 */
package com.quanotix.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CreditCard implements Parcelable {
	private int id;
	private String bankName;
	private String account;
	private String accountName;
	private String branchBankName;
	private String bankCode;
	private String provinceCode;
	private String cityCode;

	public CreditCard() {
	}

	public CreditCard(String bankName) {
		this.bankName = bankName;
	}

	/**
	 * Field order must match writeToParcel one for one. A new field has to go at the same place in
	 * both methods, or every later field reads the wrong value.
	 */
	protected CreditCard(Parcel in) {
		id = in.readInt();
		bankName = in.readString();
		account = in.readString();
		accountName = in.readString();
		branchBankName = in.readString();
		bankCode = in.readString();
		provinceCode = in.readString();
		cityCode = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(bankName);
		dest.writeString(account);
		dest.writeString(accountName);
		dest.writeString(branchBankName);
		dest.writeString(bankCode);
		dest.writeString(provinceCode);
		dest.writeString(cityCode);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<CreditCard> CREATOR = new Creator<CreditCard>() {
		@Override
		public CreditCard createFromParcel(Parcel in) {
			return new CreditCard(in);
		}

		@Override
		public CreditCard[] newArray(int size) {
			return new CreditCard[size];
		}
	};

	/**
	 * An id of 0 marks a card that has not been saved yet. Both constructors that don't read a
	 * Parcel leave id at 0, including the one that takes only a bank name.
	 */
	public boolean isBlank() {
		return id == 0;
	}

	@Override
	public String toString() {
		// Gives the bank name alone while there is no account. Otherwise it gives the bank name,
		// one space and the account number; spinners show exactly this text.
		return account == null ? bankName : bankName + " " + account;
	}

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public String getBankName() { return bankName; }
	public void setBankName(String bankName) { this.bankName = bankName; }
	public String getAccount() { return account; }
	public void setAccount(String account) { this.account = account; }
	public String getAccountName() { return accountName; }
	public void setAccountName(String accountName) { this.accountName = accountName; }
	public String getBranchBankName() { return branchBankName; }
	public void setBranchBankName(String branchBankName) { this.branchBankName = branchBankName; }
	public String getBankCode() { return bankCode; }
	public void setBankCode(String bankCode) { this.bankCode = bankCode; }
	public String getProvinceCode() { return provinceCode; }
	public void setProvinceCode(String provinceCode) { this.provinceCode = provinceCode; }
	public String getCityCode() { return cityCode; }
	public void setCityCode(String cityCode) { this.cityCode = cityCode; }
}
