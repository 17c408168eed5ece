/*
 * Builds one review row per ordered good, each with a rating bar and a comment box, and keeps the
 * input outside the views. keyrating maps a row position to its rating as text, and keywords maps
 * a position to the trimmed comment. Because rows are recycled, each bind detaches the old rating
 * and text listeners, restores the stored values for the new position, and only then attaches new
 * ones. Callers read the two public maps to collect the entries; comments are stored under index,
 * the position of the last box touched.
 */
package com.zenmelia.yongai.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zenmelia.yongai.R;
import com.zenmelia.yongai.obj.GoodObj;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class ComEvaluateAdapter extends BaseListAdapter<GoodObj> {

	/**
	 * Keyed by row position; the value is the float rating turned into text, e.g. 4.0 is stored as
	 * "4.0". A row never rated has no key.
	 */
	public HashMap<Integer, String> keyrating;
	public HashMap<Integer, String> keywords;
	/**
	 * Position of the comment box that last got a touch-up; onTouch sets it and afterTextChanged
	 * uses it as the key in keywords.
	 */
	private int index;

	public ComEvaluateAdapter(Context context, ArrayList<GoodObj> list) {
		super(context, list, R.drawable.def_product);
		keyrating = new HashMap<Integer, String>();
		keywords = new HashMap<Integer, String>();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.lv_item_com_evaluate, null);
			holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);// 商品图片
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);// 名称
			holder.tv_have_num = (TextView) convertView.findViewById(R.id.tv_have_num);// 还可输入几个字
			holder.rb_ratingBar = (RatingBar) convertView.findViewById(R.id.rb_ratingBar);// 评分
			holder.et_editText = (EditText) convertView.findViewById(R.id.et_editText);// 输入内容
			// The rating from the layout is saved once so rows with no stored rating can be reset
			// to it.
			holder.defRating = holder.rb_ratingBar.getRating();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GoodObj obj = getData().get(position);
		displayImage(holder.iv_image, obj.getImg_url());// 图片
		holder.tv_name.setText(obj.getGoods_name());// 名称
		// Cleared before setRating; otherwise the old listener, bound to the view's previous
		// position, would write this row's restored value under that old position.
		holder.rb_ratingBar.setOnRatingBarChangeListener(null);
		String rated = keyrating.get(position);
		// The stored text is parsed back, e.g. "3.5" restores three and a half stars.
		holder.rb_ratingBar.setRating(rated != null ? Float.parseFloat(rated) : holder.defRating);
		holder.rb_ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				keyrating.put(position, rating + "");
			}
		});
		holder.tv_have_num.setText("还可以输入50个字");
		holder.et_editText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// Only the finger lift records the position; returning false leaves focus and
				// cursor handling to the EditText.
				if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
					index = position;
				}
				return false;
			}
		});
		final ViewHolder itemHolder = holder;
		// The previous watcher is removed on each bind, so a text box runs one watcher, writing to
		// the key in index.
		if (holder.watcher != null) {
			holder.et_editText.removeTextChangedListener(holder.watcher);
		}
		// Set while no watcher is attached, so restoring text does not write back into keywords or
		// change the counter.
		String words = keywords.get(position);
		holder.et_editText.setText(words != null ? words : "");
		holder.watcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable editable) {
				// Remaining count is 50 minus the raw length, e.g. 12 characters shows 38, while
				// the stored comment is trimmed.
				itemHolder.tv_have_num.setText("还可以输入" + (50 - editable.length()) + "个字");
				keywords.put(index, editable.toString().trim());
			}
		};
		holder.et_editText.addTextChangedListener(holder.watcher);
		return convertView;
	}

	private class ViewHolder {
		public ImageView iv_image;// 图片
		public TextView tv_name;// 名称
		public TextView tv_have_num;// 剩余可输入字数
		public RatingBar rb_ratingBar;// 评分
		private EditText et_editText;// 输入内容
		/**
		 * Kept so the next bind can remove exactly this watcher instance.
		 */
		private TextWatcher watcher;
		private float defRating;
	}
}
