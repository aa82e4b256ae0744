/*
 * Describes the reply to an order lookup: goods and spec ids, the union payment order id, the
 * creator, a paid flag and the order items, on top of the BaseResponse fields. Gson fills each
 * field from the short JSON key in its SerializedName.
 */
package com.soldelix.bizalbum.model;

import com.google.gson.annotations.SerializedName;
import album.order.api.OrderItem;
import com.soldelix.tonot.common.network.BaseResponse;

import kotlin.collections.CollectionsKt;

import java.util.List;

/**
 * 查询订单的响应
 */
public final class QueryOrderResponse extends BaseResponse {
    @SerializedName("gi")
    private long goodsId;// 商品ID
    @SerializedName("u")
    private final String unionOrderId;// 联合支付的订单ID
    @SerializedName("si")
    private int specId;// 规格ID
    @SerializedName("c")
    private final String creator;// 订单创建者
    @SerializedName("pay")
    private boolean pay;// 是否已经支付
    @SerializedName("data")
    private final List<OrderItem> data;

    /**
     * The string and list fields start empty rather than null, so a reply that leaves out u, c or
     * data still gives empty values from the getters.
     */
    public QueryOrderResponse() {
        this.unionOrderId = "";
        this.creator = "";
        this.data = CollectionsKt.emptyList();
    }

    public final boolean getPay() {
        return this.pay;
    }

    public final void setPay(boolean z) {
        this.pay = z;
    }

    public final long getGoodsId() {
        return this.goodsId;
    }

    public final int getSpecId() {
        return this.specId;
    }

    public final String getUnionOrderId() {
        return this.unionOrderId;
    }

    public final String getCreator() {
        return this.creator;
    }

    public final List<OrderItem> getData() {
        return this.data;
    }
}
