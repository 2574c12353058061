/*
 * Carries one row of a credit transaction history: date, type, details, the credit deducted, the
 * credit added and the resulting balance. Every value, including the amounts, is kept as a String
 * exactly as given. Any sum or comparison therefore needs parsing by the caller, and a null or
 * non-numeric amount passes through unchanged.
 */
package com.example.webomaze2015.souqprimo.modals;

public class CreditTransactionHistoryList
{
    String transDate;
    String transType;
    String transDetails;
    String transDeductedCredit;
    String transAddedCredit;
    String transBalance;

    public String getTransDate() {
        return transDate;
    }

    public void setTransDate(String transDate) {
        this.transDate = transDate;
    }

    public String getTransType() {
        return transType;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

    public String getTransDetails() {
        return transDetails;
    }

    public void setTransDetails(String transDetails) {
        this.transDetails = transDetails;
    }

    public String getTransDeductedCredit() {
        return transDeductedCredit;
    }

    public void setTransDeductedCredit(String transDeductedCredit) {
        this.transDeductedCredit = transDeductedCredit;
    }

    public String getTransAddedCredit() {
        return transAddedCredit;
    }

    public void setTransAddedCredit(String transAddedCredit) {
        this.transAddedCredit = transAddedCredit;
    }

    public String getTransBalance() {
        return transBalance;
    }

    public void setTransBalance(String transBalance) {
        this.transBalance = transBalance;
    }

    /**
     * Arguments are taken in the same order as the fields are declared, with deducted credit
     * before added credit; both are Strings, so reversing them compiles but inverts the row.
     */
    public CreditTransactionHistoryList(String transDate, String transType, String transDetails, String transDeductedCredit, String transAddedCredit, String transBalance)
    {
        this.transDate = transDate;
        this.transType = transType;
        this.transDetails = transDetails;
        this.transDeductedCredit = transDeductedCredit;
        this.transAddedCredit = transAddedCredit;
        this.transBalance = transBalance;
    }
}
