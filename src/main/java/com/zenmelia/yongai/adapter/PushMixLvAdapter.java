/*
 * Shows a list of threads, each row with a thumbnail and a title. The title arrives
 * Base64-encoded: getView decodes it, parses the text as HTML, and uses imageGetter to turn inline
 * image tags into drawables from this app's resources. The thumbnail is loaded from the item's
 * picture address.
 */
package com.zenmelia.yongai.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelia.yongai.R;
import com.zenmelia.yongai.obj.PushMixThreadObj;

import java.util.ArrayList;

public class PushMixLvAdapter extends BaseListAdapter<PushMixThreadObj> {


    public PushMixLvAdapter(Context context, ArrayList<PushMixThreadObj> list) {
        super(context, list, R.drawable.def_product);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.lv_pushmix_item, null);
            holder.iv_thread = (ImageView) convertView.findViewById(R.id.iv_thumb);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The decoded bytes become a String in the platform default charset before HTML parsing,
        // and the null tag handler leaves unknown tags without custom handling.
        holder.tv_title.setText(Html.fromHtml(new String(Base64.decode(mList.get(position).getSubject(), Base64.DEFAULT)),imageGetter, null));
        displayImage(holder.iv_thread, mList.get(position).getPic());
        return convertView;
    }

    private class ViewHolder {
        public ImageView iv_thread;
        public TextView tv_title;
    }

    /**
     * Resolves each inline image source as a drawable resource name in this package; an unknown
     * name gives id 0, for which no drawable is returned.
     */
    Html.ImageGetter imageGetter = new Html.ImageGetter() {
        public Drawable getDrawable(String source) {
            Drawable drawable;
            int id = context.getResources().getIdentifier(source, "drawable", context.getPackageName());
            if (id == 0) {
                return null;
            }
            drawable = context.getResources().getDrawable(id);
            // A drawable's bounds start empty, so without this the image span would draw nothing;
            // the intrinsic size keeps the image at its natural dimensions.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            return drawable;
        }
    };
}
