/*
 * Represents one gift card or voucher entry with its IDs, code, balance, status, added date and
 * expiry date, all held as strings supplied to the constructor or to setters.
 */
package com.example.webomaze2015.souqprimo.modals;

public class GiftCardsList
{
    String voucher_id;
    String giftCode_id;
    String giftCode;
    /**
     * The balance and the two dates stay as text, so ordering by expiry or summing balances needs
     * parsing first.
     */
    String balance;
    String status;
    String addedDate;
    String expiredDate;

    public String getVoucher_id() {
        return voucher_id;
    }

    public void setVoucher_id(String voucher_id) {
        this.voucher_id = voucher_id;
    }

    /**
     * The accessor pair for giftCode_id is named getGiftCide_id and setGiftCide_id, as is the
     * constructor parameter, so no method named getGiftCode_id exists to call.
     */
    public String getGiftCide_id() {
        return giftCode_id;
    }

    public void setGiftCide_id(String giftCide_id) {
        this.giftCode_id = giftCide_id;
    }

    public String getGiftCode() {
        return giftCode;
    }

    public void setGiftCode(String giftCode) {
        this.giftCode = giftCode;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAddedDate() {
        return addedDate;
    }

    public void setAddedDate(String addedDate) {
        this.addedDate = addedDate;
    }

    public String getExpiredDate() {
        return expiredDate;
    }

    public void setExpiredDate(String expiredDate) {
        this.expiredDate = expiredDate;
    }

    public GiftCardsList(String voucher_id, String giftCide_id, String giftCode, String balance, String status, String addedDate, String expiredDate)
    {
        this.voucher_id = voucher_id;
        this.giftCode_id = giftCide_id;
        this.giftCode = giftCode;
        this.balance = balance;
        this.status = status;
        this.addedDate = addedDate;
        this.expiredDate = expiredDate;

    }

}
