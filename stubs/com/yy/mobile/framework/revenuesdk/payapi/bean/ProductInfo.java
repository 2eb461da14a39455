// Stand-in for the YY revenue SDK (billing, not rebuilt here): a product of the recharge list.
package com.yy.mobile.framework.revenuesdk.payapi.bean;

public class ProductInfo {
    public String productId = "";
    private String productName = "";
    private String payChannel = "";
    private String payMethod = "";
    /** The coins the product gives. */
    private long destAmount;
    /** The price in the store's currency. */
    private double srcAmount;
    private String srcCurrencySymbol = "";
    private String currencyCode = "";
    private double otherPrice;
    /** The product's JSON extras (image, discount, first charge, VIP period). */
    private String expand = "";
    /** The recharge bonus: 1 a percentage (offersRate) of the coins, 2 offersRate coins. */
    private int offersType;
    private int offersRate;

    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public String getProductName() { return productName; }
    public void setProductName(String productName) { this.productName = productName; }
    public String getPayChannel() { return payChannel; }
    public void setPayChannel(String payChannel) { this.payChannel = payChannel; }
    public String getPayMethod() { return payMethod; }
    public void setPayMethod(String payMethod) { this.payMethod = payMethod; }
    public long getDestAmount() { return destAmount; }
    public void setDestAmount(long destAmount) { this.destAmount = destAmount; }
    public double getSrcAmount() { return srcAmount; }
    public void setSrcAmount(double srcAmount) { this.srcAmount = srcAmount; }
    public String getSrcCurrencySymbol() { return srcCurrencySymbol; }
    public void setSrcCurrencySymbol(String srcCurrencySymbol) { this.srcCurrencySymbol = srcCurrencySymbol; }
    public String getCurrencyCode() { return currencyCode; }
    public void setCurrencyCode(String currencyCode) { this.currencyCode = currencyCode; }
    public double getOtherPrice() { return otherPrice; }
    public void setOtherPrice(double otherPrice) { this.otherPrice = otherPrice; }
    public String getExpand() { return expand; }
    public void setExpand(String expand) { this.expand = expand; }
    public int getOffersType() { return offersType; }
    public void setOffersType(int offersType) { this.offersType = offersType; }
    public int getOffersRate() { return offersRate; }
    public void setOffersRate(int offersRate) { this.offersRate = offersRate; }

    @Override
    public String toString() {
        return "ProductInfo{" + productId + ", " + payChannel + "/" + payMethod + ", " + destAmount + " for "
                + srcCurrencySymbol + srcAmount + "}";
    }
}
