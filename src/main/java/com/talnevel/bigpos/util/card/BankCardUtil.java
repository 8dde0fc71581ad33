/*
 * Formats bank card numbers into masked strings that keep only trailing digits, maps full bank
 * names to short names from paired string-array resources, labels card types, and picks a
 * background image by bank name. The info methods combine the short name, the last four digits and
 * the card-type label into display text. The number helpers return "" for null and otherwise
 * expect input long enough for the requested tail.
 */
package com.talnevel.bigpos.util.card;

import com.talnevel.bigpos.App;
import com.talnevel.bigpos.R;

public class BankCardUtil {
    public static String getSubNum(String num) {
        if (num == null) return ("");
        // Returns the last four characters, so the input needs at least four.
        return num.substring(num.length() - 4);
    }

    public static String getFormatCardNum(String num) {
        if (num == null) return ("");
        return "**** " + getSubNum(num);
    }

    public static String getNum(String num, int subNum) {
        if (num == null) return ("");
        // subNum counts characters taken from the end and must not exceed the length; "6222021234"
        // with 3 gives "234".
        return num.substring(num.length() - subNum);
    }

    /**
     * Masks all but a tail. Length 15 gives three masked groups plus the last 3 (15 % 4). Lengths
     * 16 to 19: 16 gives three groups plus the last 4, while 17, 18 and 19 give four groups plus
     * the last 1, 2 and 3. Any other length falls back to "**** " plus the last four.
     */
    public static String getFormatAllCardNum(String cardNumStr) {
        if (cardNumStr == null) return "";
        if (cardNumStr.length() == 15) {
            return "**** **** **** " + getNum(cardNumStr, cardNumStr.length() % 4);
        } else if (cardNumStr.length() < 16 || cardNumStr.length() >= 20) {
            return getFormatCardNum(cardNumStr);
        } else {
            if (cardNumStr.length() % 4 == 0) {
                return "**** **** **** " + getSubNum(cardNumStr);
            } else {
                return "**** **** **** **** " + getNum(cardNumStr, cardNumStr.length() % 4);
            }
        }
    }

    public static String getSubName(String bankName) {
        if (bankName == null) return ("");
        String[] shortname = App.Companion.getApplication().getResources().getStringArray(R.array.ShortName);
        String[] fullname = App.Companion.getApplication().getResources().getStringArray(R.array.FullName);
        // Relies on FullName and ShortName having the same length and being aligned by index;
        // matching is exact, and an unmatched name is returned unchanged.
        for (int i = 0; i < shortname.length; i++) {
            if (bankName.equals(fullname[i])) {
                return shortname[i];
            }
        }
        return bankName;
    }

    public static String getBankCardType(String type) {
        // "01" and "0" map to the savings (debit) card label; every other value, including null,
        // maps to credit card.
        if ("01".equals(type) || "0".equals(type)) {
            return "储蓄卡";
        } else {
            return "信用卡";
        }
    }

    public static String getBankCardInfo(String bankName, String cardNumStr, String cardType) {
        return getSubName(bankName) + getSubNum(cardNumStr) + " (" + getBankCardType(cardType) + ")";
    }

    public static String getBankNameInfo(String bankName, String cardNumStr) {
        return getSubName(bankName) + "(" + getSubNum(cardNumStr) + ")";
    }

    public static String getBankName(String bankName) {
        return getSubName(bankName);
    }

    public static int getResid(String bankName) {
        int backgroundPic;
        // bankName must be non-null. Checks run top to bottom and the first substring match picks
        // the colour; a name that matches none gets the default background.
        if (bankName.contains("浦发") || bankName.contains("中国建设") || bankName.contains("交通")
                || bankName.contains("上海银行") || bankName.contains("兴业") || bankName.contains("花旗")
                || bankName.contains("发展") || bankName.contains("上海")) {
            backgroundPic = R.mipmap.bg_bank_blue;
        } else if (bankName.contains("渣打") || bankName.contains("邮政") || bankName.contains("农业")
                || bankName.contains("民生")) {
            backgroundPic = R.mipmap.bg_bank_green;
        } else if (bankName.contains("招商") || bankName.contains("中信") || bankName.contains("工商")
                || bankName.contains("中国银行") || bankName.contains("华夏") || bankName.contains("北京")
                || bankName.contains("广发") || bankName.contains("光大") || bankName.contains("上海农商")) {
            backgroundPic = R.mipmap.bg_bank_red;
        } else if (bankName.contains("平安")) {
            backgroundPic = R.mipmap.bg_bank_orange;
        } else {
            backgroundPic = R.mipmap.bg_bank_default;
        }
        return backgroundPic;
    }
}
