// Stand-in for the YY revenue SDK (billing, not rebuilt here): the recharge products.
package com.yy.mobile.framework.revenuesdk.payapi.callbackresult;

import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo;

import java.util.ArrayList;
import java.util.List;

public class ProductListResult {
    private final List<ProductInfo> productInfoList;

    public ProductListResult(List<ProductInfo> productInfoList) {
        this.productInfoList = productInfoList == null ? new ArrayList<>() : productInfoList;
    }

    public List<ProductInfo> getProductInfoList() { return productInfoList; }

    @Override
    public String toString() {
        return "ProductListResult" + productInfoList;
    }
}
