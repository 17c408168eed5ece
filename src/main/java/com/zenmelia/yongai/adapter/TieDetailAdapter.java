/*
 * Renders a post detail list in which row 0 is the post header and every later row is a reply that
 * may quote an earlier reply. Two view types keep the two layouts apart when rows are recycled.
 * Reply rows decode Base64 HTML bodies and resolve inline images through imageGetter. They also
 * scale the first attachment to the screen width and derive floor labels from list positions.
 * Clicks on names, heads, the report icon, the coin button, the reply area and the pop area go to
 * the base class's listener together with the row position.
 */
package com.zenmelia.yongai.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelia.yongai.R;
import com.zenmelia.yongai.obj.CircleDetailListItemObj;
import com.zenmelia.yongai.widget.CustomMeasureHeightListView;
import com.zenmelia.yongai.widget.MyGridView;

import java.util.ArrayList;

/**
 * 
 * 帖子详情 Adapter
 */
public class TieDetailAdapter extends BaseListAdapter<CircleDetailListItemObj> {

	/**
	 * Kept for getView, which reads the window service for the screen width, and for imageGetter,
	 * which looks up drawables by name.
	 */
	private Context context;

	public TieDetailAdapter(Context context, ArrayList<CircleDetailListItemObj> list) {
		super(context, list, R.drawable.def_product);
		this.context = context;
	}

	/**
	 * Row 0 maps to type 0, the header layout; every row from 1 on maps to type 1, the reply
	 * layout.
	 */
	@Override
	public int getItemViewType(int position) {
		return position > 0 ? 1 : 0;
	}

	/**
	 * Reporting two types makes the ListView keep recycled views per type. The convertView given
	 * to getView then always has the layout and holder fields that match the position. If a header
	 * view were reused for a reply, its reply fields would be null.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@SuppressLint({"SimpleDateFormat", "InflateParams"})
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			// Each case fills only the holder fields of the layout it inflates; the other layout's
			// fields stay null. Binding code must therefore branch the same way, here by position
			// 0 versus the rest.
			switch (getItemViewType(position)) {
				case 0:
					view = mInflater.inflate(R.layout.lv_threaddetail_up, null);
					holder.userpicu = (ImageView) view.findViewById(R.id.friendcircle_tiedetail_userpic);
					holder.sex = (ImageView) view.findViewById(R.id.friendcircle_tiedetail_sex);
					holder.jubao = (ImageView) view.findViewById(R.id.friendcircle_tiedetail_jubao);
					holder.rank = (ImageView) view.findViewById(R.id.friendcircle_tiedetail_rank);
					holder.usernameu = (TextView) view.findViewById(R.id.friendcircle_tiedetail_name);
					holder.poster_exp_rank = (TextView) view.findViewById(R.id.friendcircle_tiedetail__exp_rank);// 等级
					holder.title = (TextView) view.findViewById(R.id.friendcircle_tiedetail_title);
					holder.descript = (TextView) view.findViewById(R.id.friendcircle_tiedetail_content);
					holder.date = (TextView) view.findViewById(R.id.friendcircle_tiedetail_date);
					holder.replynum = (TextView) view.findViewById(R.id.treply_num);
					holder.forum_name = (TextView) view.findViewById(R.id.friendcircle_tiedetail_fname);
					holder.no_thread_coin = (TextView) view.findViewById(R.id.no_thread_coin);
					holder.ll_givecoin = (LinearLayout) view.findViewById(R.id.friendcircle_tiedetail_givecoin);
					holder.picListView = (CustomMeasureHeightListView) view.findViewById(R.id.friendcircle_tiedetail_piclistview);
					holder.threadcoingrid = (MyGridView) view.findViewById(R.id.thread_coin_grid_view);
					break;//子评论
				case 1:
					view = mInflater.inflate(R.layout.othercenter_listitem, null);
					holder.userpic = (ImageView) view.findViewById(R.id.othercenter_listitem_userpic);// 评论用户头像
					holder.quotepic = (ImageView) view.findViewById(R.id.othercenter_listitem_quotepic);// 评论引用用户头像
					holder.usersex = (ImageView) view.findViewById(R.id.othercenter_listitem_sex);// 评论用户性别
					holder.quotesex = (ImageView) view.findViewById(R.id.othercenter_listitem_quotesex);// 评论引用性别
					holder.usercrown = (ImageView) view.findViewById(R.id.othercenter_listitem_crown);// 评论用户王冠
					holder.quotecrown = (ImageView) view.findViewById(R.id.othercenter_listitem_quotecrown);// 评论引用用户王冠
					holder.commentpic = (ImageView) view.findViewById(R.id.othercenter_listitem_commenter_pic);// 评论图片
					holder.quotecontentpic = (ImageView) view.findViewById(R.id.othercenter_listitem_quotecontentpic);// 评论引用图片
					holder.tv_exp_rank = (TextView) view.findViewById(R.id.othercenter_listitem_exp_rank);// 评论用户等级
					holder.tv_quoteexp_rank = (TextView) view.findViewById(R.id.othercenter_listitem_quoteexp_rank);// 评论引用用户等级
					holder.username = (TextView) view.findViewById(R.id.othercenter_listitem_name);
					holder.quotename = (TextView) view.findViewById(R.id.othercenter_listitem_quotename);
					holder.usertime = (TextView) view.findViewById(R.id.othercenter_listitem_time);
					holder.quotetime = (TextView) view.findViewById(R.id.othercenter_listitem_quotetime);
					holder.usercontent = (TextView) view.findViewById(R.id.othercenter_listitem_descript);// 评论内容
					holder.quotecontent = (TextView) view.findViewById(R.id.othercenter_listitem_quotedescript);// 评论引用内容
					holder.ll_quote = (LinearLayout) view.findViewById(R.id.ll_quote);// 评论引用
					holder.ll_quotefirst = (LinearLayout) view.findViewById(R.id.othercenter_listitem_quotefirst);// 评论引用楼层
					holder.ll_pop = (LinearLayout) view.findViewById(R.id.othercenter_listitem_pop);
					holder.rl_reply = (LinearLayout) view.findViewById(R.id.ll_reply);
					holder.tv_floor = (TextView) view.findViewById(R.id.tv_floor);
					holder.tv_quote_floor = (TextView) view.findViewById(R.id.tv_quote_floor);
					break;
			}
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// For the header, only click listeners are attached in this method. Each one passes the
		// clicked view and position 0, and does nothing while no listener is set.
		if (position == 0) {
			holder.forum_name.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onCustomerListener(v, position);
					}
				}
			});
			holder.usernameu.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onCustomerListener(v, position);
					}
				}
			});
			holder.userpicu.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onCustomerListener(v, position);
					}
				}
			});
			holder.ll_givecoin.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onCustomerListener(v, position);
					}
				}
			});

			holder.jubao.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onCustomerListener(v, position);
					}
				}
			});
		} else {
			holder.username.setText(mList.get(position).getNickname());
			holder.usertime.setText(mList.get(position).getAddtime());

			// Floor labels come from the list position: the first three positions have fixed
			// words, and any later position gives position plus one with the floor suffix, so
			// position 5 shows 6楼.
			String ts = "";
			if (position == 0) {
				ts = "沙发";
			} else if (position == 1) {
				ts = "板凳";
			} else if (position == 2) {
				ts = "地板";
			} else {
				ts = String.valueOf(position + 1) + "楼";
			}
			holder.tv_floor.setText(ts);
			// The message is Base64 text. It is decoded with DEFAULT flags, made into a String
			// with the platform charset and parsed as HTML, with img sources handed to
			// imageGetter. Malformed Base64 makes decode throw IllegalArgumentException. An empty
			// or null message hides the view, so a recycled row shows no stale text.
			if (!TextUtils.isEmpty(mList.get(position).getMessage())) {
				holder.usercontent.setVisibility(View.VISIBLE);
				holder.usercontent.setText(Html.fromHtml(new String(Base64.decode(mList.get(position).getMessage(), Base64
						.DEFAULT)), imageGetter, null));
			} else {
				holder.usercontent.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(mList.get(position).getUser_photo())) {
				displaythreaduserpic(holder.userpic, mList.get(position).getUser_photo());
			} else {
				holder.userpic.setImageResource(R.drawable.def_head);
			}
			// Sex "1" picks the boy icon; any other value, null included, picks the girl icon.
			if ("1".equals(mList.get(position).getSex())) {
				holder.usersex.setImageResource(R.drawable.friendcircledetail_circletop_boy);
			} else {
				holder.usersex.setImageResource(R.drawable.friendcircledetail_circletop_girl);

			}
			//皇冠
			if ("2".equals(mList.get(position).getUser_rank())) {
				// The crown shows only for user_rank "2" and is hidden otherwise, which also
				// clears it on recycled rows.
				holder.usercrown.setVisibility(View.VISIBLE);
			} else {
				holder.usercrown.setVisibility(View.GONE);
			}
			// 等级
			holder.tv_exp_rank.setText("LV." + mList.get(position).getExp_rank());
			// Only the first attachment is displayed; with no attachments the picture view is
			// hidden.
			if (mList.get(position).getAttachment().size() > 0) {
				holder.commentpic.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(mList.get(position).getAttachment().get(0).getUrl())) {
					holder.commentpic.setVisibility(View.VISIBLE);
					WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
					DisplayMetrics outMetrics = new DisplayMetrics();
					wm.getDefaultDisplay().getMetrics(outMetrics);
					int screenWidth = outMetrics.widthPixels;
					float picWidth = Integer.parseInt(mList.get(position).getAttachment().get(0).getWidth());
					float picHight = Integer.parseInt(mList.get(position).getAttachment().get(0).getHeight());
					// The scale is the attachment's width/height ratio, and the view height is the
					// screen width divided by it. For example, a 1080-pixel screen and an 800x600
					// picture give scale 1.333 and height 810. Width and height arrive as strings,
					// so non-numeric values make Integer.parseInt throw NumberFormatException.
					float scale = (picWidth / picHight);
					LayoutParams params = holder.commentpic.getLayoutParams();
					params.width = screenWidth;
					params.height = (int) (params.width / scale);
					// setPadding takes pixels, so the 15-pixel side and 10-pixel bottom insets do
					// not scale with screen density.
					holder.commentpic.setPadding(15, 0, 15, 10);
					holder.commentpic.setLayoutParams(params);
					displayImage(holder.commentpic, mList.get(position).getAttachment().get(0).getUrl());
				}
			} else {
				holder.commentpic.setVisibility(View.GONE);
			}
			// Only the first sub_post is treated as the quoted reply. Every quote view is made
			// visible here because this recycled row may have hidden them last time.
			if (!mList.get(position).getSub_post().isEmpty()) {
				holder.ll_quote.setVisibility(View.VISIBLE);
				holder.quotetime.setVisibility(View.VISIBLE);
				holder.quotepic.setVisibility(View.VISIBLE);
				holder.ll_quotefirst.setVisibility(View.VISIBLE);
				holder.tv_quote_floor.setVisibility(View.VISIBLE);
				// 在当前位置之前的条目中查找被引用帖子的楼层
				for (int j = 0; j < position; j++) {
					// Pids are compared with equals, so the quoted pid must be non-null. The first
					// earlier row with a matching pid gives the label, using the same mapping as
					// the row floor; a match at j = 4 shows 5楼.
					if (mList.get(position).getSub_post().get(0).getPid().equals(mList.get(j).getPid())) {
						String tj = "";
						if (j == 0) {
							tj = "沙发";
						} else if (j == 1) {
							tj = "板凳";
						} else if (j == 2) {
							tj = "地板";
						} else {
							tj = String.valueOf(j + 1) + "楼";
						}
						holder.tv_quote_floor.setText(tj);
						break;
					}
				}
				holder.quotename.setText(mList.get(position).getSub_post().get(0).getNickname());
				holder.quotetime.setText(mList.get(position).getSub_post().get(0).getAddtime());
				// Quoted text takes the same Base64-then-HTML path as the row message and is
				// hidden when empty.
				if (!TextUtils.isEmpty(mList.get(position).getSub_post().get(0).getMessage())) {
					holder.quotecontent.setVisibility(View.VISIBLE);
					holder.quotecontent.setText(Html.fromHtml(new String(Base64.decode(mList.get(position).getSub_post().get(0)
							.getMessage(), Base64.DEFAULT)), imageGetter, null));
				} else {
					holder.quotecontent.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(mList.get(position).getSub_post().get(0).getUser_photo())) {
					displaythreaduserpic(holder.quotepic, mList.get(position).getSub_post().get(0).getUser_photo());
				} else {
					holder.quotepic.setImageResource(R.drawable.def_head);
				}
				if ("1".equals(mList.get(position).getSub_post().get(0).getSex())) {
					holder.quotesex.setImageResource(R.drawable.friendcircledetail_circletop_boy);
				} else {
					holder.quotesex.setImageResource(R.drawable.friendcircledetail_circletop_girl);
				}
				if ("2".equals(mList.get(position).getSub_post().get(0).getUser_rank())) {
					holder.quotecrown.setVisibility(View.VISIBLE);
				} else {
					holder.quotecrown.setVisibility(View.GONE);
				}
				// The label is "LV." followed by exp_rank through string concatenation, so a null
				// value shows as LV.null.
				holder.tv_quoteexp_rank.setText("LV." + mList.get(position).getSub_post().get(0).getExp_rank());
				// 评论引用图片
				if (mList.get(position).getSub_post().get(0).getAttachment().size() > 0) {
					// The quoted picture is sized like the row attachment: screen width across and
					// height from the parsed width/height ratio, with the same pixel padding.
					if (!TextUtils.isEmpty(mList.get(position).getSub_post().get(0).getAttachment().get(0).getUrl())) {
						holder.quotecontentpic.setVisibility(View.VISIBLE);
						WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
						DisplayMetrics outMetrics = new DisplayMetrics();
						wm.getDefaultDisplay().getMetrics(outMetrics);
						int screenWidth = outMetrics.widthPixels;
						float picWidth = Integer.parseInt(mList.get(position).getSub_post().get(0).getAttachment().get(0)
								.getWidth());
						float picHight = Integer.parseInt(mList.get(position).getSub_post().get(0)
								.getAttachment().get(0).getHeight());
						float scale = (picWidth / picHight);
						LayoutParams params = holder.quotecontentpic.getLayoutParams();
						params.width = screenWidth;
						params.height = (int) (params.width / scale);
						holder.quotecontentpic.setPadding(15, 0, 15, 10);
						holder.quotecontentpic.setLayoutParams(params);
						displayImage(holder.quotecontentpic, mList.get(position).getSub_post().get(0).getAttachment().get(0).getUrl());
					}
				} else {
					holder.quotecontentpic.setVisibility(View.GONE);
				}
			} else {
				holder.ll_quote.setVisibility(View.GONE);
				holder.quotecontentpic.setVisibility(View.GONE);
				holder.quotecontent.setVisibility(View.GONE);
			}
			// Listeners are set again on each bind so the captured position belongs to the row on
			// screen, not the row this recycled view showed before. Each listener does nothing
			// while no listener is set.
			holder.rl_reply.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onCustomerListener(v, position);
					}
				}
			});
			holder.userpic.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onCustomerListener(v, position);
					}
				}
			});
			// The pop area also carries its position as a view tag, besides the position passed to
			// the listener, so code holding only the view can read it back as an Integer.
			holder.ll_pop.setTag(position);
			holder.ll_pop.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onCustomerListener(v, position);
					}
				}
			});
			holder.username.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onCustomerListener(v, position);
					}
				}
			});
			holder.quotepic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onCustomerListener(v, position);
					}
				}
			});
		}
		return view;
	}

	/**
	 * One holder type serves both layouts. Only the fields looked up in the matching case of
	 * getView are set, and the rest stay null.
	 */
	private class ViewHolder {
		private ImageView userpicu;
		private ImageView userpic;
		private ImageView quotepic;
		private ImageView jubao;
		private ImageView sex;
		private ImageView usersex;
		private ImageView quotesex;
		private ImageView usercrown;//皇冠
		private ImageView quotecrown;
		private ImageView rank;
		private TextView usernameu;
		private TextView poster_exp_rank;// 用户等级
		private TextView tv_exp_rank;//回复的等级
		private TextView tv_quoteexp_rank;// 引用用户等级
		private TextView title;
		private TextView descript;
		private TextView usercontent;
		private TextView quotecontent;

		private TextView username;
		private TextView date;
		private TextView quotetime;
		private TextView usertime;
		private TextView quotename;
		private TextView replynum;
		private TextView forum_name;
		private TextView tv_floor;
		private TextView tv_quote_floor;
		private TextView no_thread_coin;
		private ImageView commentpic;
		private ImageView quotecontentpic;
		private LinearLayout ll_quote;
		private LinearLayout ll_pop;
		private LinearLayout rl_reply;
		private LinearLayout ll_quotefirst;
		private LinearLayout ll_givecoin;

		private CustomMeasureHeightListView picListView;
		private MyGridView threadcoingrid;
	}

	/**
	 * Sources in the HTML are taken as drawable resource names in this package; an unknown name
	 * gives id 0 and no drawable is returned.
	 */
	Html.ImageGetter imageGetter = new Html.ImageGetter() {
		public Drawable getDrawable(String source) {
			int id = context.getResources().getIdentifier(source, "drawable", context.getPackageName());
			if (id == 0) {
				return null;
			}
			Drawable drawable = context.getResources().getDrawable(id);
			// Bounds are set to the intrinsic size because Html draws the returned drawable within
			// its bounds, which start empty. Without this the image would take no space.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			return drawable;
		}
	};
}
