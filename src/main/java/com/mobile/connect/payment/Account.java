/*
 * Carries one payment account's details as a mutable Android-parcelable value: holder name,
 * account number, bank code, account type, card type and token. Setters return the same instance
 * so calls can be chained. writeToParcel and the private Parcel constructor move the six fields in
 * one fixed order, so a change to either side must be made in both.
 */
package com.mobile.connect.payment;

import android.os.Parcel;

import com.mobile.connect.payment.credit.PWCreditCardType;

public class Account implements PWAccount {

  private String holderName;
  private String accountNumber;
  private String bankCode;
  private AccountType accountType;
  private PWCreditCardType creditCardType;
  private String token;

  public Account() {

  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeString(holderName);
    out.writeString(accountNumber);
    out.writeString(bankCode);
    // The enum values are written as nested parcelables, so a null account or card type is written
    // as null and read back as null.
    out.writeParcelable(accountType, flags);
    out.writeParcelable(creditCardType, flags);
    out.writeString(token);
  }

  public String getHolderName() {
    return holderName;
  }

  public Account setHolderName(final String holderName) {
    this.holderName = holderName;
    return this;
  }

  public String getBankCode() {
    return bankCode;
  }

  public Account setBankCode(final String bankCode) {
    this.bankCode = bankCode;
    return this;
  }

  public Account setAccountNumber(final String accountNumber) {
    this.accountNumber = accountNumber;
    return this;
  }

  public String getAccountNumber() {
    return accountNumber;
  }

  public AccountType getAccountType() {
    return accountType;
  }

  public Account setAccountType(final AccountType accountType) {
    this.accountType = accountType;
    return this;

  }

  public PWCreditCardType getCreditCardType() {
    return creditCardType;
  }

  public Account setCreditCardType(final PWCreditCardType creditCardType) {
    this.creditCardType = creditCardType;
    return this;
  }

  public Account setToken(String token) {
    this.token = token;
    return this;
  }

  public String getToken() {
    return token;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // Only CREDIT_CARD shows the card type. Any other value, null included, falls to the else
    // branch and prints DIRECT_DEBIT. For example, a direct-debit account for holder A with number
    // 123 gives "DIRECT_DEBIT, A, 123".
    if (getAccountType() == AccountType.CREDIT_CARD) {
      builder.append(getCreditCardType().toString());
    } else {
      builder.append(AccountType.DIRECT_DEBIT.toString());
    }
    builder.append(", ");
    builder.append(getHolderName());
    builder.append(", ");
    builder.append(getAccountNumber());
    return builder.toString();
  }

  /**
   * Android rebuilds accounts through this creator, and createFromParcel hands the parcel to the
   * private constructor below.
   */
  public static final Creator<Account> CREATOR =
      new Creator<Account>() {

        @Override
        public Account createFromParcel(Parcel in) {
          return new Account(in);
        }

        @Override
        public Account[] newArray(int size) {
          return new Account[size];
        }
      };

  /**
   * Reads the fields in exactly the order writeToParcel writes them, because reordering either
   * side shifts every later field. The class loaders let the nested enum parcelables be resolved.
   */
  private Account(final Parcel in) {
    this.holderName = in.readString();
    this.accountNumber = in.readString();
    this.bankCode = in.readString();
    this.accountType = in.readParcelable(AccountType.class.getClassLoader());
    this.creditCardType = in.readParcelable(PWCreditCardType.class.getClassLoader());
    this.token = in.readString();
  }
}
