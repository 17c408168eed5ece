/*
 * Chat message adapter: every row reuses an outer container that is cleared and refilled, on each
 * bind, with a freshly inflated layout for one of three message kinds. Content exactly
 * "is_good_link" shows the product stored through setGoosInfo, with a clickable send link. Content
 * containing "goods_id=" is parsed into a product card, and any other content is a text bubble
 * whose layout depends on getIfself. Text and parsed-product rows then get a time label relative
 * to today and an avatar. Clickable parts report to the listener with the row position.
 */
package com.zenmelia.yongai.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelia.yongai.R;
import com.zenmelia.yongai.obj.ChattingObj;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class ChattingListAdapter extends BaseListAdapter<ChattingObj> {

	/**
	 * Product shown on "is_good_link" rows; these fields stay null until setGoosInfo is called.
	 */
	private String goods_name;
	private String goods_id;
	private String url;
	private String price;
	private String market_price;
	/**
	 * Avatar url for the user's own messages. An empty string falls back to def_head, while null
	 * would throw in getView.
	 */
	private String selfphoto;
	private String sysphoto;

	public ChattingListAdapter(Context c, ArrayList<ChattingObj> list,
			String selfphoto, String sysphoto) {
		super(c, list, R.drawable.def_head);
		this.selfphoto = selfphoto;
		this.sysphoto = sysphoto;
	}

	@SuppressLint("InflateParams")
	public void setGoosInfo(String gname, String gid, String url, String price,
			String market_price) {
		this.goods_name = gname;
		this.goods_id = gid;
		this.url = url;
		this.price = price;
		this.market_price = market_price;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		View view = convertView;
		if (convertView == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.lv_item_msgbox, null);
			holder.ll_prient = (LinearLayout) view
					.findViewById(R.id.ll_prient);
			view.setTag(holder);

		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Only ll_prient is kept for recycling. Its previous child is removed and a new one
		// inflated on every call, so the other holder fields are rebound each time and point into
		// the current child.
		holder.ll_prient.removeAllViews();
		View v = null;
		if (mList.get(position).getContent().equals("is_good_link")) {
			v = mInflater.inflate(R.layout.common_goods_link, null);
			holder.com_gl_img = (ImageView) v.findViewById(R.id.com_gl_img);
			holder.com_gl_tv_name = (TextView) v
					.findViewById(R.id.com_gl_tv_name);
			holder.com_gl_tv_price = (TextView) v
					.findViewById(R.id.com_gl_tv_price);
			holder.com_gl_tv_mprice = (TextView) v
					.findViewById(R.id.com_gl_tv_mprice);
			holder.com_gl_tv_sendlk = (TextView) v
					.findViewById(R.id.com_gl_tv_sendlk);
			// Disabled until its data is bound in the second block, where it is re-enabled along
			// with its click listener.
			holder.com_gl_tv_sendlk.setClickable(false);
		} else if (mList.get(position).getContent().contains("goods_id=")) {
			v = mInflater.inflate(R.layout.item_cgood, null);
			holder.tv_msg_date = (TextView) v.findViewById(R.id.tv_msg_date);
			holder.iv_msg_head = (ImageView) v.findViewById(R.id.iv_msg_head);
			holder.iv_good = (ImageView) v.findViewById(R.id.cg_img);
			holder.tv_gname = (TextView) v.findViewById(R.id.cg_name);
			holder.tv_price = (TextView) v.findViewById(R.id.cg_price);
			holder.tv_mprice = (TextView) v.findViewById(R.id.cg_mprice);
			HashMap<String, String> hashMap = get_good_detail(mList.get(position)
					.getContent());
			holder.tv_gname.setText(hashMap.get("goods_name"));
			holder.tv_price.setText("￥" + hashMap.get("price"));
			holder.tv_mprice.setText(hashMap.get("mprice"));
			holder.tv_mprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			displayImage(holder.iv_good, hashMap.get("url"));
			// The goods id stored as the view's tag lets the listener read it from the clicked
			// view.
			v.setTag(hashMap.get("goods_id"));
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					listener.onCustomerListener(v, position);

				}
			});
		} else {
			// "0" selects item_msg; any other value, "1" included, selects item_user.
			if (mList.get(position).getIfself().equals("0")) {
				v = mInflater.inflate(R.layout.item_msg, null);
				holder.tv_msgcontent = (TextView) v
						.findViewById(R.id.tv_msgcontent);
				holder.tv_msg_date = (TextView) v.findViewById(R.id.tv_msg_date);
				holder.iv_msg_head = (ImageView) v
						.findViewById(R.id.iv_msg_head);
			} else {
				v = mInflater.inflate(R.layout.item_user, null);
				holder.tv_msgcontent = (TextView) v
						.findViewById(R.id.tv_msgcontent);
				holder.tv_msg_date = (TextView) v.findViewById(R.id.tv_msg_date);
				holder.iv_msg_head = (ImageView) v
						.findViewById(R.id.iv_msg_head);
			}

			holder.tv_msgcontent.setText(mList.get(position).getContent()
					.trim());
		}
		// Second pass over the same kinds. The link card is filled from the adapter's fields;
		// every other row, parsed products included, gets a time label and an avatar, since both
		// of those layouts bind tv_msg_date and iv_msg_head.
		if (mList.get(position).getContent().equals("is_good_link")) {
			holder.com_gl_tv_name.setText(this.goods_name);
			holder.com_gl_tv_price.setText("￥" + this.price);
			holder.com_gl_tv_mprice.setText(this.market_price);
			holder.com_gl_tv_mprice.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
			displayImage(holder.com_gl_img, this.url);
			holder.com_gl_tv_sendlk.setClickable(true);
			holder.com_gl_tv_sendlk.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					listener.onCustomerListener(v, position);

				}
			});
		} else {
			// Times must follow "yyyy-MM-dd HH:mm:ss", because fixed substrings are cut from them.
			// The word "hidden" anywhere in the time hides the label.
			if (mList.get(position).getTime().contains("hidden")) {
				holder.tv_msg_date.setVisibility(View.GONE);
			} else {
				holder.tv_msg_date.setVisibility(View.VISIBLE);
				SimpleDateFormat formatter1 = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Date curDate1 = new Date(System.currentTimeMillis());// 获取当前时间
				String str1 = formatter1.format(curDate1).substring(0, 10);
				// Same-day messages show the morning or afternoon label plus HH:mm. For example,
				// "14:05:30" shows "下午 14:05".
				if (mList.get(position).getTime().substring(0, 10).equals(str1)) {
					if (Integer.parseInt(mList.get(position).getTime()
							.substring(11, 13).trim()) >= 12) {
						holder.tv_msg_date.setText("下午 "
								+ mList.get(position).getTime()
										.substring(11, 16));
					} else {
						holder.tv_msg_date.setText("上午 "
								+ mList.get(position).getTime()
										.substring(11, 16));
					}
				} else {

					// Within the same month, days at most seven apart by day of month show
					// weekday, morning or afternoon label and HH:mm. Example: message day 20 and
					// today 25 differ by 5 and get the weekday form, while day 10 against 25 gets
					// "yyyy-MM-dd HH:mm". Another month always uses that full form.
					if (mList.get(position).getTime().substring(0, 7)
							.equals(str1.substring(0, 7))) {
						int date1 = Integer.parseInt(mList.get(position)
								.getTime().substring(8, 10).trim());
						int sysdate = Integer
								.parseInt(str1.substring(8, 10));
						if (Math.abs(date1 - sysdate) <= 7) {
							Calendar calendar = Calendar.getInstance();
							try {
								calendar.setTime(formatter1.parse(mList.get(
										position).getTime()));
							} catch (ParseException e) {
								// A parse failure leaves the calendar at the current time, so
								// today's weekday is shown.
								e.printStackTrace();
							}
							String dow = "";
							switch (calendar.get(Calendar.DAY_OF_WEEK)) {
							case Calendar.SUNDAY:
								dow = "周日";
								break;
							case Calendar.MONDAY:
								dow = "周一";
								break;
							case Calendar.TUESDAY:
								dow = "周二";
								break;
							case Calendar.WEDNESDAY:
								dow = "周三";
								break;
							case Calendar.THURSDAY:
								dow = "周四";
								break;
							case Calendar.FRIDAY:
								dow = "周五";
								break;
							case Calendar.SATURDAY:
								dow = "周六";
								break;
							default:
								break;
							}

							if (Integer.parseInt(mList.get(position).getTime()
									.substring(11, 13).trim()) >= 12) {
								holder.tv_msg_date.setText(dow + " " + "下午 "
										+ mList.get(position).getTime()
												.substring(11, 16));
							} else {
								holder.tv_msg_date.setText(dow + " " + "上午 "
										+ mList.get(position).getTime()
												.substring(11, 16));
							}

						} else {
							holder.tv_msg_date.setText(mList.get(position)
									.getTime().substring(0, 16));
						}
					} else {
						holder.tv_msg_date.setText(mList.get(position)
								.getTime().substring(0, 16));
					}
				}
			}
			// Own messages ("1") use selfphoto and all others use the message's Sys_image. When
			// the url is empty, each falls back to def_head set as the background.
			if (mList.get(position).getIfself().equals("1")) {
				if (!selfphoto.equals("")) {
					displaythreaduserpic(holder.iv_msg_head, selfphoto);
				} else {
					holder.iv_msg_head
							.setBackgroundResource(R.drawable.def_head);
				}
			} else {
				if (!mList.get(position).getSys_image().equals("")) {
					displaythreaduserpic(holder.iv_msg_head, mList
							.get(position).getSys_image());
				} else {
					holder.iv_msg_head
							.setBackgroundResource(R.drawable.def_head);
				}
			}
		}
		holder.ll_prient.addView(v);
		return view;
	}

	private class ViewHolder {
		private TextView tv_msgcontent;
		private LinearLayout ll_prient;
		private TextView tv_msg_date;
		private ImageView iv_msg_head;
		private ImageView iv_good;
		private TextView tv_gname;
		private TextView tv_price;
		private TextView tv_mprice;
		private ImageView com_gl_img;
		private TextView com_gl_tv_name;
		private TextView com_gl_tv_price;
		private TextView com_gl_tv_mprice;
		private TextView com_gl_tv_sendlk;

	}

	/**
	 * Fields are found by position, not by key: the key prefixes are deleted and the rest split on
	 * ";". "market_price=" is removed before "price=", otherwise it would leave "market_" behind.
	 * Example: "goods_id=7;goods_name=Tea;img_url=u;price=9;market_price=15" yields 7, Tea, u, 9,
	 * 15. Fewer than five parts throws ArrayIndexOutOfBoundsException.
	 */
	private HashMap<String, String> get_good_detail(String str) {
		HashMap<String, String> hmap = new HashMap<String, String>();
		str = str.replace("goods_id=", "").replace("goods_name=", "")
				.replace("img_url=", "").replace("market_price=", "")
				.replace("price=", "");
		String[] itemurls = str.split(";");
		hmap.put("goods_id", itemurls[0]);
		hmap.put("goods_name", itemurls[1]);
		hmap.put("url", itemurls[2]);
		hmap.put("price", itemurls[3]);
		hmap.put("mprice", itemurls[4]);
		return hmap;
	}

	/**
	 * Parses "yyyy-MM-dd HH:mm:ss" in the device time zone and keeps the first ten digits of the
	 * millisecond value. For a 13-digit value such as 1234567890123, that gives 1234567890
	 * seconds. Null or empty input falls back to a fixed default time. A parse failure leaves
	 * re_time empty, and Integer.valueOf then throws NumberFormatException.
	 */
	public static int getTime(String user_time) {
		String re_time = "";
		if (user_time == null || user_time.equals("")) {
			user_time = "2001-11-24 19:00:00";
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d;
		try {
			d = sdf.parse(user_time);
			long l = d.getTime();
			String str = String.valueOf(l);
			re_time = str.substring(0, 10);
		} catch (ParseException e) {

			e.printStackTrace();
		}
		int timestamp = Integer.valueOf(re_time);
		return timestamp;
	}

}
