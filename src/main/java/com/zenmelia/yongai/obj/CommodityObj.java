/*
 * Holds a list of goods together with an int count, a category name string and a list of TextObj
 * entries, using plain accessors.
 */
package com.zenmelia.yongai.obj;

import java.io.Serializable;
import java.util.ArrayList;

//商品
public class CommodityObj implements Serializable {
			private ArrayList<GoodObj> goods;
			/**
			 * Stored as an int, so a value that was never set reads as 0.
			 */
			private int cart_num;// 购物车商品数量
			private String cat_name;// 二级分类名
			private ArrayList<TextObj> sub_category;// 一级分类名

			public ArrayList<TextObj> getSub_category() {
				return sub_category;
			}

			public void setSub_category(ArrayList<TextObj> sub_category) {
				this.sub_category = sub_category;
			}

			public ArrayList<GoodObj> getGoods() {
				return goods;
			}

			public void setGoods(ArrayList<GoodObj> goods) {
				this.goods = goods;
			}

			public int getCart_num() {
				return cart_num;
			}

			public void setCart_num(int cart_num) {
				this.cart_num = cart_num;
			}

			public String getCat_name() {
				return cat_name;
			}

			public void setCat_name(String cat_name) {
				this.cat_name = cat_name;
			}

}
