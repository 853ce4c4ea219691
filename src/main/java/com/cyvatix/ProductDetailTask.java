package com.cyvatix;

import android.content.Context;

import com.android.volley.VolleyError;
import com.rennotro.CircleActions;
import com.rennotro.CircleBaseMap;
import com.rennotro.RennoTro;
import com.yx.straightline.dailyguess.DailyGuessDB.DailyGuessDB;
import com.yx.straightline.dailyguess.ProductItem;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 取一期商品的详情（productInfoIsGuess.action），存入 daily_guess_product
 */
public class ProductDetailTask extends RennoTro {
    private final Context context;
    private final String productId;
    private final Map<String, String> params;

    public ProductDetailTask(Context context, String productId) {
        this.context = context;
        this.productId = productId;
        params = CircleBaseMap.getMap();
        params.put("product_id", productId);
    }

    public void request() {
        executeVolleyPost(context, CircleActions.GUESSPRODUCTBYID, "ProductDetailTask", params);
    }

    @Override
    public void onSuccess(String result) {
        try {
            JSONObject json = new JSONObject(result);
            if (!"1".equals(json.getString("message")) || DailyGuessDB.hasProductDetail(productId)) {
                return;
            }
            List<ProductItem> list = new ArrayList<ProductItem>();
            list.add(new ProductItem(json.getString("Phase"), productId, json.getString("ProductName"),
                    json.getString("MaxPrice"), json.getJSONArray("ImgList").optString(0),
                    json.getString("StartTime")));
            DailyGuessDB.saveProductList(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFail(VolleyError volleyError) {
    }
}
