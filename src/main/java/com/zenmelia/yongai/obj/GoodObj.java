/*
 * Single product model shared by list, detail, cart, order, gift and exchange screens, with string
 * prices, int flags and a nested gallery. Gson maps fields by name. The exception is discount,
 * which the nested factory moves between the JSON key and the transient field, and only when the
 * exact type is GoodObj. On reading, the factory parses the JSON once into a tree, lets Gson's
 * default adapter build the object from that tree, then copies discount. Only price, market price
 * and service status have setters, so they are the only fields a screen can change after parsing.
 */
package com.zenmelia.yongai.obj;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

/**
 * 商品: list, detail, cart, order, gift and exchange goods. CarGoodObj and PurchaseGoodObj extend it.
 */
@JsonAdapter(GoodObj.DiscountAdapterFactory.class)
public class GoodObj implements Serializable {
	protected String goods_id;
	protected String goods_name;
	protected String goods_desc;// 详情, HTML
	protected String img_url;
	protected ArrayList<ImageObj> gallery;// 相册
	protected String keywords;
	protected String price;// 售价
	protected String market_price;// 市场价
	/**
	 * A double, unlike the string price fields, so a missing value reads as 0.0 rather than null.
	 */
	protected double goods_price;// 购物车/订单单价
	protected int goods_number;// 数量
	protected String attr_value;// 规格
	protected String product_id;// 规格商品id
	protected int is_zeng;// 1 赠品
	protected int is_down;// 1 已下架
	protected int is_hot;
	protected int is_new;
	protected int is_best;
	protected int is_collect;// 1 已收藏
	protected int goods_salenum;// 销量
	protected String promotion_count;// 促销
	protected String evaluation;// 评价人数
	protected int end_time;// 秒杀剩余秒数
	/**
	 * 秒杀折扣, JSON key "discount". PurchaseGoodObj declares its own discount field, and Gson
	 * refuses a class whose hierarchy holds two fields of one name, so this one is transient and
	 * DiscountAdapterFactory fills it when a plain GoodObj is read. Subclasses are read without it.
	 */
	protected transient String discount;
	protected String exchange_integral;// 兑换所需金币
	protected String service_status;// 售后状态, "0" 可申请

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_desc() {
		return goods_desc;
	}

	public String getImg_url() {
		return img_url;
	}

	public ArrayList<ImageObj> getGallery() {
		return gallery;
	}

	public String getKeywords() {
		return keywords;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getMarket_price() {
		return market_price;
	}

	public void setMarket_price(String market_price) {
		this.market_price = market_price;
	}

	public double getGoods_price() {
		return goods_price;
	}

	public int getGoods_number() {
		return goods_number;
	}

	public String getAttr_value() {
		return attr_value;
	}

	public String getProduct_id() {
		return product_id;
	}

	public int getIs_zeng() {
		return is_zeng;
	}

	public int getIs_down() {
		return is_down;
	}

	public int getIs_hot() {
		return is_hot;
	}

	public int getIs_new() {
		return is_new;
	}

	public int getIs_best() {
		return is_best;
	}

	public int getIs_collect() {
		return is_collect;
	}

	public int getGoods_salenum() {
		return goods_salenum;
	}

	public String getPromotion_count() {
		return promotion_count;
	}

	public String getEvaluation() {
		return evaluation;
	}

	public int getEnd_time() {
		return end_time;
	}

	/**
	 * Returns null on CarGoodObj and PurchaseGoodObj instances built by Gson. Java fields are not
	 * overridden, and the factory below fills this one only for the exact GoodObj class.
	 */
	public String getdiscount() {
		return discount;
	}

	public String getExchange_integral() {
		return exchange_integral;
	}

	public String getService_status() {
		return service_status;
	}

	public void setService_status(String service_status) {
		this.service_status = service_status;
	}

	/**
	 * Reads and writes a GoodObj with Gson's own field mapping plus its "discount" key. @JsonAdapter is
	 * not inherited, so CarGoodObj and PurchaseGoodObj keep the plain mapping.
	 */
	static class DiscountAdapterFactory implements TypeAdapterFactory {
		@Override
		public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
			// This is an exact class match. Subclasses and all other types get null, which makes
			// Gson try the next factory, so they fall back to the plain reflective mapping without
			// discount.
			if (type.getRawType() != GoodObj.class) {
				return null;
			}
			// getDelegateAdapter skips this factory and returns the adapter Gson would otherwise
			// use. Calling getAdapter here would return this factory's own adapter and recurse
			// forever.
			final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
			final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);
			return new TypeAdapter<T>() {
				@Override
				public void write(JsonWriter out, T value) throws IOException {
					JsonElement tree = delegate.toJsonTree(value);
					if (value != null && tree.isJsonObject()) {
						// The delegate never emits discount because the field is transient, so it
						// is added to the tree here. addProperty turns a null string into JSON
						// null, and whether that null is printed depends on the writer's settings.
						tree.getAsJsonObject().addProperty("discount", ((GoodObj) value).discount);
					}
					elementAdapter.write(out, tree);
				}

				@Override
				public T read(JsonReader in) throws IOException {
					JsonElement tree = elementAdapter.read(in);
					// A JSON null input becomes a JsonNull tree, for which the delegate returns
					// null, and the check below lets that null pass straight through.
					T value = delegate.fromJsonTree(tree);
					if (value != null && tree.isJsonObject()) {
						JsonElement d = ((JsonObject) tree).get("discount");
						// Only primitives are copied: a numeric 8.5 becomes the string "8.5"
						// through getAsString. Objects, arrays and JSON null leave discount null.
						if (d != null && d.isJsonPrimitive()) {
							((GoodObj) value).discount = d.getAsString();
						}
					}
					return value;
				}
			};
		}
	}
}
