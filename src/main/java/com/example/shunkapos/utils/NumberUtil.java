package com.example.shunkapos.utils;

public class NumberUtil {

    /** masks a card number down to its last four digits: "**** **** **** 1234" */
    public static String maskBankNo(String cardNo) {
        if (cardNo == null || cardNo.length() <= 4) {
            return cardNo == null ? "" : cardNo;
        }
        return "**** **** **** " + cardNo.substring(cardNo.length() - 4);
    }
}
