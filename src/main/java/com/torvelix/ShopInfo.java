package com.torvelix;

/**
 * 一笔商城交易（shopInfoTable 的一行，以 time 与消息对应；webUrl 存各馆明细的 JSON）
 */
public class ShopInfo {
    private String time, payMoney, payModel, exchangeTime, tradeOrder, webUrl, shopName, remark;

    public ShopInfo(String time, String payMoney, String payModel, String exchangeTime, String tradeOrder,
                    String webUrl, String shopName, String remark) {
        this.time = time;
        this.payMoney = payMoney;
        this.payModel = payModel;
        this.exchangeTime = exchangeTime;
        this.tradeOrder = tradeOrder;
        this.webUrl = webUrl;
        this.shopName = shopName;
        this.remark = remark;
    }

    public String getTime() { return time; }

    public String getPayMoney() { return payMoney; }

    public String getPayModel() { return payModel; }

    public String getExchangeTime() { return exchangeTime; }

    public String getTradeOrder() { return tradeOrder; }

    public String getWebUrl() { return webUrl; }

    public String getShopName() { return shopName; }

    public String getRemark() { return remark; }
}
