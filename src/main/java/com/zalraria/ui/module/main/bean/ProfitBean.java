/*
 * Plain data holder for profit and VIP figures; every field is a public String, so numbers arrive
 * as text.
 */
package com.zalraria.ui.module.main.bean;

public class ProfitBean {

    public String isOnlineVip;
    public String isPosVip;
    public String onlineRemainderDays;
    public String posRemainderDays;
    public String merchantId;
    public String invitedMerchantNum;
    public String profitTotal;
    public String totalIncome;
    public String taskIncome;

}
