/*
 * A plain holder for one savings row: six strings set at construction plus the ticked flag. Only
 * amount and the flag can change afterwards, so list code can tick a row or update its amount in
 * place.
 */
package com.ixsarex.sksrr;

/**
 * One row of the savings lists: whether it is ticked, and what the row shows.
 */
public class Country {
    /**
     * The constructor overwrites every one of these defaults, so a row holds exactly what the
     * caller passed, including any null.
     */
    String code = null;
    String name = null;
    String amount = null;
    String No_Ins = null;
    String CusName = null;
    String SavNos = null;
    boolean selected = false;

    public Country(boolean selected, String code, String name, String amount, String No_Ins, String CusName, String SavNos) {
        this.selected = selected;
        this.code = code;
        this.name = name;
        this.amount = amount;
        this.No_Ins = No_Ins;
        this.CusName = CusName;
        this.SavNos = SavNos;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getNo_Ins() {
        return No_Ins;
    }

    public String getCusName() {
        return CusName;
    }

    public String getSavNos() {
        return SavNos;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
