/*
 * Binds a circle's thread list to a ListView. Position 0 is one header view, inflated once and
 * then reused; every later position is a thread row whose layout type depends on how many
 * attachments it has. getItemViewType picks the type, and getView inflates or recycles the row and
 * then fills it from the item. Taps on the row or on parts of the header go to the base adapter's
 * listener together with the position. The thumbnail flag set through set_if_thread_thumb is read
 * on every getView call and decides whether attachment images are bound at all.
 */
package com.zenmelia.yongai.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Base64;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelia.yongai.R;
import com.zenmelia.yongai.obj.AttachmentObj;
import com.zenmelia.yongai.obj.CircleDetailListItemObj;
import com.zenmelia.yongai.widget.CustomMeasureHeightListView;

import java.util.ArrayList;

public class CircleDetailAdapter extends BaseListAdapter<CircleDetailListItemObj> {
	/**
	 * Header widgets. They are assigned only when the header is first inflated in getView, and the
	 * header branch at the end of getView reads them for every call at position 0.
	 */
	private LinearLayout circledetail_up;
	private ImageView back;
	private TextView title;
	private ImageView signpic;
	private ImageView userpic;
	private ImageView tagtop;
	private ImageView isjoin;
	private LinearLayout circletop;
	private TextView tv_name;
	private TextView tv_descript;
	private LinearLayout sign;
	private LinearLayout forumtag;
	private HorizontalScrollView hor_tag;
	private LinearLayout tag;
	private LinearLayout ll_taglist;
	private LinearLayout rl_tag;
	private TextView signingtext;
	private CustomMeasureHeightListView zhidingListview;
	/**
	 * Cached header. Once it is set, position 0 gets this same view instead of a new inflation, so
	 * the header fields above stay bound to the widgets on screen.
	 */
	private View headerView;
	private ImageView iv_loading;
	private ImageView iv_bottom_loading;
	/**
	 * "1" turns attachment thumbnails off; any other value, including this initial empty string,
	 * leaves them on.
	 */
	private String if_thread_thumb = "";
	/**
	 * Used by imageGetter to resolve drawable names in decoded subjects.
	 */
	private Context context_;

	public CircleDetailAdapter(final Context context,
			ArrayList<CircleDetailListItemObj> list) {
		super(context, list, -2);
		context_ = context;
	}

	/**
	 * Must not be null, because getView calls equals on this value for every recycled or bound
	 * row; the new value applies from the next getView call.
	 */
	public void set_if_thread_thumb(String value) {
		if_thread_thumb = value;
	}

	/**
	 * Position 0 is always header type 4. Other rows map attachment count to type: 0 gives 0, 2
	 * gives 2, 3 gives 3, and 1 or more than 3 gives 1, so a thread with 5 attachments is laid out
	 * like one with a single attachment.
	 */
	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return 4;
		} else {
			int k = 0;
			CircleDetailListItemObj temp = (CircleDetailListItemObj) getItem(position);
			if (temp.getAttachment().size() > 0) {
				switch (temp.getAttachment().size()) {
				case 2:
					k = 2;
					break;
				case 3:
					k = 3;
					break;
				default:
					k = 1;
					break;
				}
				return k;
			} else
				return 0;
		}
	}

	/**
	 * Must cover types 0 to 4 returned above, since ListView only hands back a recycled view for a
	 * row of the same type; that is what lets getView trust that a recycled holder has exactly the
	 * thumbnail views this row needs.
	 */
	@Override
	public int getViewTypeCount() {
		return 5;
	}

	@SuppressLint({ "SimpleDateFormat", "InflateParams" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// All four row types inflate the same layout and differ only in how many thumbnail
			// views they bind. Unbound acut fields stay null, and the null checks further down use
			// that to know how many thumbnails the row has.
			switch (getItemViewType(position)) {
			case 0:
				convertView = mInflater.inflate(R.layout.cercledetail_list_item,
						null);
				holder.userpicl = (ImageView) convertView
						.findViewById(R.id.cercledetail_listitem_userpic);
				holder.jinghua = (ImageView) convertView
						.findViewById(R.id.cercledetail_listitem_jing);
				holder.hot = (ImageView) convertView
						.findViewById(R.id.cercledetail_listitem_hot);
				holder.news = (ImageView) convertView
						.findViewById(R.id.cercledetail_listitem_new);
				holder.name = (TextView) convertView
						.findViewById(R.id.cercledetail_listitem_name);
				holder.num = (TextView) convertView
						.findViewById(R.id.cercledetail_listitem_num);
				holder.time = (TextView) convertView
						.findViewById(R.id.cercledetail_listitem_time);
				holder.titlel = (TextView) convertView
						.findViewById(R.id.cercledetail_listitem_title);
				holder.ispic = (ImageView) convertView
						.findViewById(R.id.cercledetail_listitem_ispic);
				holder.thread = (LinearLayout) convertView
						.findViewById(R.id.ll_thread);
				holder.if_sex_chose = (LinearLayout)convertView
						.findViewById(R.id.if_sex_chose);
				holder.iv_sex_chose = (ImageView) convertView
						.findViewById(R.id.iv_sex_chose);
				break;
			case 1:
				convertView = mInflater.inflate(R.layout.cercledetail_list_item,
						null);
				holder.userpicl = (ImageView) convertView
						.findViewById(R.id.cercledetail_listitem_userpic);
				holder.jinghua = (ImageView) convertView
						.findViewById(R.id.cercledetail_listitem_jing);
				holder.hot = (ImageView) convertView
						.findViewById(R.id.cercledetail_listitem_hot);
				holder.news = (ImageView) convertView
						.findViewById(R.id.cercledetail_listitem_new);
				holder.name = (TextView) convertView
						.findViewById(R.id.cercledetail_listitem_name);
				holder.num = (TextView) convertView
						.findViewById(R.id.cercledetail_listitem_num);
				holder.time = (TextView) convertView
						.findViewById(R.id.cercledetail_listitem_time);
				holder.titlel = (TextView) convertView
						.findViewById(R.id.cercledetail_listitem_title);
				holder.ispic = (ImageView) convertView
						.findViewById(R.id.cercledetail_listitem_ispic);
				holder.thread = (LinearLayout) convertView
						.findViewById(R.id.ll_thread);
				holder.attachment_cut = (LinearLayout) convertView
						.findViewById(R.id.attachment_cut);
				holder.acut1 = (ImageView) convertView.findViewById(R.id.acut1);
				// Until an image has been displayed into it, a thumbnail's tag holds its
				// attachment URL; after displayImage it holds the row position as a string.
				holder.acut1.setTag(mList.get(position).getAttachment().get(0)
						.getUrl());
				holder.if_sex_chose = (LinearLayout)convertView
						.findViewById(R.id.if_sex_chose);
				holder.iv_sex_chose = (ImageView) convertView
						.findViewById(R.id.iv_sex_chose);
				break;
			case 2:
				convertView = mInflater.inflate(R.layout.cercledetail_list_item,
						null);
				holder.userpicl = (ImageView) convertView
						.findViewById(R.id.cercledetail_listitem_userpic);
				holder.jinghua = (ImageView) convertView
						.findViewById(R.id.cercledetail_listitem_jing);
				holder.hot = (ImageView) convertView
						.findViewById(R.id.cercledetail_listitem_hot);
				holder.news = (ImageView) convertView
						.findViewById(R.id.cercledetail_listitem_new);
				holder.name = (TextView) convertView
						.findViewById(R.id.cercledetail_listitem_name);
				holder.num = (TextView) convertView
						.findViewById(R.id.cercledetail_listitem_num);
				holder.time = (TextView) convertView
						.findViewById(R.id.cercledetail_listitem_time);
				holder.titlel = (TextView) convertView
						.findViewById(R.id.cercledetail_listitem_title);
				holder.ispic = (ImageView) convertView
						.findViewById(R.id.cercledetail_listitem_ispic);
				holder.thread = (LinearLayout) convertView
						.findViewById(R.id.ll_thread);
				holder.attachment_cut = (LinearLayout) convertView
						.findViewById(R.id.attachment_cut);
				holder.acut1 = (ImageView) convertView.findViewById(R.id.acut1);
				holder.acut2 = (ImageView) convertView.findViewById(R.id.acut2);
				holder.acut1.setTag(mList.get(position).getAttachment().get(0)
						.getUrl());
				holder.acut2.setTag(mList.get(position).getAttachment().get(1)
						.getUrl());
				holder.if_sex_chose = (LinearLayout)convertView
						.findViewById(R.id.if_sex_chose);
				holder.iv_sex_chose = (ImageView) convertView
						.findViewById(R.id.iv_sex_chose);
				break;
			case 3:
				convertView = mInflater.inflate(R.layout.cercledetail_list_item,
						null);
				holder.userpicl = (ImageView) convertView
						.findViewById(R.id.cercledetail_listitem_userpic);
				holder.jinghua = (ImageView) convertView
						.findViewById(R.id.cercledetail_listitem_jing);
				holder.hot = (ImageView) convertView
						.findViewById(R.id.cercledetail_listitem_hot);
				holder.news = (ImageView) convertView
						.findViewById(R.id.cercledetail_listitem_new);
				holder.name = (TextView) convertView
						.findViewById(R.id.cercledetail_listitem_name);
				holder.num = (TextView) convertView
						.findViewById(R.id.cercledetail_listitem_num);
				holder.time = (TextView) convertView
						.findViewById(R.id.cercledetail_listitem_time);
				holder.titlel = (TextView) convertView
						.findViewById(R.id.cercledetail_listitem_title);
				holder.ispic = (ImageView) convertView
						.findViewById(R.id.cercledetail_listitem_ispic);
				holder.thread = (LinearLayout) convertView
						.findViewById(R.id.ll_thread);
				holder.attachment_cut = (LinearLayout) convertView
						.findViewById(R.id.attachment_cut);
				holder.acut1 = (ImageView) convertView.findViewById(R.id.acut1);
				holder.acut2 = (ImageView) convertView.findViewById(R.id.acut2);
				holder.acut3 = (ImageView) convertView.findViewById(R.id.acut3);
				holder.acut1.setTag(mList.get(position).getAttachment().get(0)
						.getUrl());
				holder.acut2.setTag(mList.get(position).getAttachment().get(1)
						.getUrl());
				holder.acut3.setTag(mList.get(position).getAttachment().get(2)
						.getUrl());
				holder.if_sex_chose = (LinearLayout)convertView
						.findViewById(R.id.if_sex_chose);
				holder.iv_sex_chose = (ImageView) convertView
						.findViewById(R.id.iv_sex_chose);
				break;
			case 4:
				// The header is inflated only the first time; later calls for position 0 with no
				// convertView return the same view, so the header fields keep pointing at live
				// widgets.
				if (headerView == null) {
					convertView = mInflater.inflate(
							R.layout.lv_circiledetail_up, null);
					circledetail_up = (LinearLayout) convertView
							.findViewById(R.id.circledetail_up);
					signpic = (ImageView) convertView
							.findViewById(R.id.circledetail_top_signpicture);
					userpic = (ImageView) convertView
							.findViewById(R.id.circledetail_top_pic);
					isjoin = (ImageView) convertView
							.findViewById(R.id.circledetail_top_defaultpic);
					tagtop = (ImageView) convertView
							.findViewById(R.id.tagtop);
					signingtext = (TextView) convertView
							.findViewById(R.id.signingtext);
					tv_name = (TextView) convertView
							.findViewById(R.id.circledetail_top_name);
					tv_descript = (TextView) convertView
							.findViewById(R.id.circledetail_top_descript);
					circletop = (LinearLayout) convertView
							.findViewById(R.id.circledetail_top_circletop);
					sign = (LinearLayout) convertView
							.findViewById(R.id.circledetail_top_signpic);
					forumtag = (LinearLayout) convertView
							.findViewById(R.id.circledetail_top_forumtag);
					hor_tag = (HorizontalScrollView) convertView
							.findViewById(R.id.circledetail_taghor);
					tag = (LinearLayout) convertView
							.findViewById(R.id.circledetail_top_tagpic);
					ll_taglist = (LinearLayout) convertView
							.findViewById(R.id.circledetail_taglist);
					rl_tag = (LinearLayout) convertView
							.findViewById(R.id.circledetail_tagrel);
					zhidingListview = (CustomMeasureHeightListView) convertView
							.findViewById(R.id.circledetail_zhiding_listView);
					headerView = convertView;
				} else
					convertView = headerView;

			}
			// The header also gets a ViewHolder, with every field null; the position 0 branch
			// below never reads it.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// Recycled view with thumbnails on: each thumbnail whose tag is not this row's
			// position string goes to checkCache with this row's URL for that slot. Example: a
			// view that displayed row 3 carries tag "3"; reused for row 9 of the same type, "3"
			// differs from "9", so checkCache gets row 9's URLs.
			if (!if_thread_thumb.equals("1")) {
				// Position 0 is skipped because the header's holder has no thumbnail views.
				if (position != 0 && holder.acut1 != null) {
					if (holder.acut1.getTag() != null && !holder.acut1.getTag()
							.toString().equals(String.valueOf(position))) {
						checkCache(position, holder.acut1, mList.get(position)
								.getAttachment().get(0).getUrl());
					}
					// The nesting follows the row type: acut2 is bound only for types 2 and 3, and
					// acut3 only for type 3, so attachment indexes 1 and 2 are read only when the
					// item has that many.
					if (holder.acut2 != null) {
						if (holder.acut2.getTag() != null && !holder.acut2
								.getTag().toString().equals(String
								.valueOf(position))) {
							checkCache(position, holder.acut2, mList.get(position)
									.getAttachment().get(1).getUrl());
						}
						if (holder.acut3 != null) {
							if (holder.acut3.getTag() != null && !holder.acut3
									.getTag().toString().equals(String
									.valueOf(position))) {
								checkCache(position, holder.acut3, mList
										.get(position).getAttachment().get(2)
										.getUrl());
							}
						}
					}
				}
			}
		}
		if (position != 0) {
			// The sex badge starts hidden and is tagged with this row's position before the check
			// below.
			holder.if_sex_chose.setVisibility(View.GONE);
			holder.if_sex_chose.setTag(String.valueOf(position));
			holder.name.setText(mList.get(position).getNickname());
			holder.num.setText(mList.get(position).getReply_num());
			// The subject is stored Base64-encoded. The decoded bytes become a String in the
			// platform default charset and are rendered as HTML, with img sources resolved through
			// imageGetter.
			holder.titlel.setText(Html.fromHtml(new String(Base64.decode(mList
					.get(position).getSubject(), Base64.DEFAULT)), imageGetter,
					null));
			holder.time.setText(mList.get(position).getReplyTime());
			// Reset on every bind, so a recycled row does not keep the previous row's avatar
			// resource.
			holder.userpicl.setImageResource(R.drawable.icon_userpic);
			holder.userpicl.setScaleType(ScaleType.CENTER_INSIDE);
              
			boolean no_pic = false;
            // no_pic only looks at the attachment count, so the picture marker is shown even when
            // thumbnails are turned off.
            if(mList.get(position).getAttachment().size() == 0){
            	no_pic = true;
            }
            //性别
        	if(mList.get(position).getSex_chose() != 0){
        		if(!holder.if_sex_chose.getTag().equals(String.valueOf(position))){
        			holder.if_sex_chose.setVisibility(View.GONE);
        		}else{
					holder.if_sex_chose.setVisibility(View.VISIBLE);
					int sexid = mList.get(position).getSex_chose();
					// 1 selects the male icon; any other nonzero value selects the female icon.
					if(sexid == 1){
						holder.iv_sex_chose.setImageResource(R.drawable.icon_only_male);
					}else {
						holder.iv_sex_chose.setImageResource(R.drawable.icon_only_female);
					}
					// Leaves 12 pixels to the right of the reply count while the badge is shown;
					// the cast requires num to sit inside a LinearLayout.
					LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) holder.num.getLayoutParams();
					p.rightMargin = 12;
					holder.num.setLayoutParams(p);
        		}
			}else{
				holder.if_sex_chose.setVisibility(View.GONE);
			}
   		   
              
              
              if(no_pic){
           	   holder.ispic.setVisibility(View.GONE);
              }else{
           	    holder.ispic.setVisibility(View.VISIBLE);
           	    holder.ispic.setImageResource(R.drawable.icon_ispic);
      			holder.ispic.setScaleType(ScaleType.CENTER_INSIDE);
              }
			// "0" hides the essence badge, and any other value, null included, shows it; hot and
			// new below are shown only for exactly "1".
			if ("0".equals(mList.get(position).getIs_jing())) {
				holder.jinghua.setVisibility(View.GONE);
			} else {
				holder.jinghua.setVisibility(View.VISIBLE);
				holder.jinghua.setImageResource(R.drawable.forum_tag_essence);
				holder.jinghua.setScaleType(ScaleType.CENTER_INSIDE);
			}
			if ("1".equals(mList.get(position).getIs_hot())) {
				holder.hot.setVisibility(View.VISIBLE);
				holder.hot.setImageResource(R.drawable.forum_tag_hot);
				holder.hot.setScaleType(ScaleType.CENTER_INSIDE);
			} else
				holder.hot.setVisibility(View.GONE);
			if ("1".equals(mList.get(position).getIs_new())) {
				holder.news.setVisibility(View.VISIBLE);
				holder.news.setImageResource(R.drawable.forum_tag_new);
				holder.news.setScaleType(ScaleType.CENTER_INSIDE);
			} else
				holder.news.setVisibility(View.GONE);
			// Thumbnails are touched only when the flag is not "1". The strip is made visible
			// here; with "1" this code leaves its visibility as it already is.
			if (!if_thread_thumb.equals("1")) {
				if (holder.attachment_cut != null) {
					holder.attachment_cut.setVisibility(View.VISIBLE);
					if (holder.acut1 != null) {
						holder.acut1.setVisibility(View.VISIBLE);
						// Rows 1 to 5 load each thumbnail at once and tag it with the position,
						// which the recycle check above treats as already loaded for that row.
						// Later rows load nothing here: they get their URL as tag only if the view
						// has none yet, and a recycled view was already passed to checkCache
						// above.
						if (position <= 5) {
							displayImage(holder.acut1, mList.get(position)
									.getAttachment().get(0).getUrl());
							holder.acut1.setTag(String.valueOf(position));
						} else if (holder.acut1.getTag() == null) {
							holder.acut1.setTag(mList.get(position)
									.getAttachment().get(0).getUrl());
						}
						if (holder.acut2 != null) {
							holder.acut2.setVisibility(View.VISIBLE);
							if (position <= 5) {
								displayImage(holder.acut2, mList.get(position)
										.getAttachment().get(1).getUrl());
								holder.acut2
										.setTag(String.valueOf(position));
							} else if (holder.acut2.getTag() == null) {
								holder.acut2.setTag(mList.get(position)
										.getAttachment().get(1).getUrl());
							}
							if (holder.acut3 != null) {
								holder.acut3.setVisibility(View.VISIBLE);
								if (position <= 5) {
									displayImage(holder.acut3, mList.get(
											position).getAttachment().get(2)
											.getUrl());
									holder.acut3.setTag(String
											.valueOf(position));
								} else if (holder.acut3.getTag() == null) {
									holder.acut3.setTag(mList.get(position)
											.getAttachment().get(2).getUrl());
								}
							}
						}

					}
				}
			}

			// A new listener is set on every bind, so the captured position matches the row now
			// shown; the listener receives the tapped view and that position.
			holder.thread.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null)
						listener.onCustomerListener(v, position);
				}
			});
		} else {
			// Header taps. All five targets report position 0 to the same listener, so the
			// receiver tells them apart by the view passed in; of these, only circletop is
			// null-checked.
			isjoin.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null)
						listener.onCustomerListener(v, position);
				}
			});
			if (circletop != null) {
				circletop.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null)
							listener.onCustomerListener(v, position);
					}
				});
			}
			sign.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null)
						listener.onCustomerListener(v, position);
				}
			});
			forumtag.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null)
						listener.onCustomerListener(v, position);
				}
			});

			tag.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null)
						listener.onCustomerListener(v, position);
				}
			});
		}

		return convertView;
	}

	/**
	 * Per-row widget cache stored as the view's tag. Thumbnail fields stay null for types that do
	 * not bind them, and every field stays null in the header's holder.
	 */
	static class ViewHolder {
		private ImageView userpicl;
		private ImageView jinghua;
		private ImageView hot;
		private ImageView news;
		private TextView name;
		private TextView num;
		private TextView time;
		private TextView titlel;
		private ImageView ispic;
		private LinearLayout thread;
		private LinearLayout attachment_cut;
		private ImageView acut1;
		private ImageView acut2;
		private ImageView acut3;
		private LinearLayout if_sex_chose;
		private ImageView iv_sex_chose;
	}

	/**
	 * Resolves an HTML image source by looking up a drawable resource with that name in the app
	 * package. An unknown name gives resource id 0, and null is returned instead. Bounds are set to
	 * the intrinsic size, since Html would not draw a drawable without bounds.
	 */
	Html.ImageGetter imageGetter = new Html.ImageGetter() {
		public Drawable getDrawable(String source) {
			int id = context_.getResources().getIdentifier(source, "drawable",
					context_.getPackageName());
			if (id == 0) {
				return null;
			}
			Drawable d = context_.getResources().getDrawable(id);
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			return d;
		}
	};
}
