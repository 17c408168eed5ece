/*
 * Lays out a promotion screen of four differently designed rows, each a grid of image tiles loaded
 * from that row's SaleObj. The row position selects both the view type and the layout. Each tile
 * is tagged with a key that displayImageStore's load callback reads to size the tile against the
 * screen width. Tile clicks report the row position and a tile index from 0 to 3 to the
 * OnSaleClickListener, if one is set. Images and listeners are bound only when a row is inflated.
 */
package com.zenmelia.yongai.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zenmelia.yongai.R;
import com.zenmelia.yongai.obj.ImageObj;
import com.zenmelia.yongai.obj.SaleObj;

import java.util.ArrayList;

/**
 * 促销产品ListAdapter
 *
 */
public class SaleListAdapter extends BaseListAdapter<SaleObj> {
	private OnSaleClickListener onSaleClickListener;
	/**
	 * Limits fourth tiles: one is bound only while this is at most 2, each binding adds 1, and
	 * every completed image load resets it to 1.
	 */
	private  int flag=0;
	
	public SaleListAdapter(Context context, ArrayList<SaleObj> list) {
		super(context, list, R.drawable.def_product);
	}

	@Override
	public int getItemViewType(int position) {
		// Every position is its own view type, so the switch picks the layout from the position
		// and a recycled view only comes back for the same position.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			
			// Most tiles are tagged with the row position, but the male row uses the fixed keys 2,
			// 6, 7 and 8, which later give its tiles different widths.
			switch (getItemViewType(position)) {
			case 0://内衣
				convertView = mInflater.inflate(R.layout.lv_item_sale_underwear, null);
				holder.iv_image1 = (ImageView) convertView.findViewById(R.id.underwear_iv_image1);
				holder.iv_image2 = (ImageView) convertView.findViewById(R.id.underwear_iv_image2);
				holder.iv_image3 = (ImageView) convertView.findViewById(R.id.underwear_iv_image3);
				holder.iv_image1.setTag(position);
				holder.iv_image2.setTag(position);
				holder.iv_image3.setTag(position);
				break;
			case 1://避孕套
				convertView = mInflater.inflate(R.layout.lv_item_sale_condom, null);
				holder.iv_image1 = (ImageView) convertView.findViewById(R.id.condom_iv_image1);
				holder.iv_image2 = (ImageView) convertView.findViewById(R.id.condom_iv_image2);
				holder.iv_image3 = (ImageView) convertView.findViewById(R.id.condom_iv_image3);
				holder.iv_image4 = (ImageView) convertView.findViewById(R.id.condom_iv_image4);
				holder.iv_image1.setTag(position);
				holder.iv_image2.setTag(position);
				holder.iv_image3.setTag(position);
				holder.iv_image4.setTag(position);
				break;
			case 2://男性
				convertView = mInflater.inflate(R.layout.lv_item_sale_male, null);
				holder.iv_image1 = (ImageView) convertView.findViewById(R.id.male_iv_image1);
				holder.iv_image2 = (ImageView) convertView.findViewById(R.id.male_iv_image2);
				holder.iv_image3 = (ImageView) convertView.findViewById(R.id.male_iv_image3);
				holder.iv_image4 = (ImageView) convertView.findViewById(R.id.male_iv_image4);
				holder.iv_image1.setTag(2);
				holder.iv_image2.setTag(6);
				holder.iv_image3.setTag(7);
				holder.iv_image4.setTag(8);
				break;
			case 3://女性
				convertView = mInflater.inflate(R.layout.lv_item_sale_female, null);
				holder.iv_image1 = (ImageView) convertView.findViewById(R.id.female_iv_image1);
				holder.iv_image2 = (ImageView) convertView.findViewById(R.id.female_iv_image2);
				holder.iv_image3 = (ImageView) convertView.findViewById(R.id.female_iv_image3);
				holder.iv_image1.setTag(position);
				holder.iv_image2.setTag(position);
				holder.iv_image3.setTag(position);
				break;

			default:
				break;
			}
			
			// The first tile's tag equals the position in every case above, the male row's key 2
			// included. The first three images are read without a size check, so each row's list
			// needs at least three.
			if (holder.iv_image1.getTag().toString().equals(String.valueOf(position))) {
				displayImageStore(holder.iv_image1, mList.get(position).getImages().get(0).getLogo());
				displayImageStore(holder.iv_image2, mList.get(position).getImages().get(1).getLogo());
				displayImageStore(holder.iv_image3, mList.get(position).getImages().get(2).getLogo());
				// The non-short-circuit & evaluates all three terms; a fourth tile needs more than
				// three images, a fourth view in the layout, and flag at most 2.
				boolean isFourImage = (mList.get(position).getImages().size() > 3) & (holder.iv_image4 != null) & (flag > 2 ? false : true);
				if (isFourImage) {
					displayImageStore(holder.iv_image4, mList.get(position).getImages().get(3).getLogo());
					flag++;
					holder.iv_image4.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (onSaleClickListener != null) {
								onSaleClickListener.onSaleClickListener(v, position, 3);
							}
						}
					});
				} else {
					// The fourth view stays in the layout but gets no image and no click listener.
					holder.iv_image4 = null;
				}
			}
			
			// Tile indices 0, 1 and 2 tell the listener which image in the row was tapped,
			// together with the row position captured at inflation.
			holder.iv_image1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (onSaleClickListener != null) {
						onSaleClickListener.onSaleClickListener(v, position, 0);
					}
				}
			});
			
			holder.iv_image2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (onSaleClickListener != null) {
						onSaleClickListener.onSaleClickListener(v, position, 1);
					}
				}
			});
			
			holder.iv_image3.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (onSaleClickListener != null) {
						onSaleClickListener.onSaleClickListener(v, position, 2);
					}
				}
			});
			
			convertView.setTag(holder);
		} else {
			// A recycled row keeps what was bound when it was inflated; nothing is rebound here.
			holder = (ViewHolder) convertView.getTag();
		}

		return convertView;
	}

	private class ViewHolder {
		private ImageView iv_image1;
		private ImageView iv_image2;
		private ImageView iv_image3;
		private ImageView iv_image4;
	}

    public void displayImageStore(final ImageView iv,final String url) {
        // ImageScaleType.NONE decodes without downscaling, so the callback sees the bitmap's true
        // size; RGB_565 stores two bytes per pixel.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                .resetViewBeforeLoading(true)// 设置图片在下载前是否重置，复位
                .cacheOnDisc(true)//设置下载的图片是否缓存在SD卡中
                .showImageOnLoading(R.drawable.def_product)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.NONE)
                .build();
        ImageLoader.getInstance().displayImage(url,iv, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
             // A failed load is started again for the same view and address.
             displayImageStore(iv,url);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                Bitmap b  = loadedImage;
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                int w = b.getWidth();
                int h = b.getHeight();
                // The tag chosen in getView decides the sizing rule below: widths are a share of
                // the screen, and heights keep the bitmap's aspect ratio.
                int pos = (Integer)iv.getTag();
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics outMetrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(outMetrics);
                int screenWidth = outMetrics.widthPixels;
                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) iv.getLayoutParams();
                // The bitmap's own size remains when no branch below applies, such as for a tag of
                // -1 or a key above 8.
                p.width = w;
                p.height = h;
                if(pos==0){
                    // A later load into this same view then skips every branch and keeps the
                    // bitmap's size.
                    iv.setTag(-1);
                            if(p.weight==1){
                                // Weight 1 takes two thirds of the width: on a 1080-pixel screen a
                                // 400×300 image becomes 720×540.
                                double tx = screenWidth /3.0*2;
                                double ty = tx/w*h;
                                p.width = (int) tx;
                                p.height = (int) ty;
                            }else if(p.weight ==2){
                                // Weight 2 takes one third: the same image becomes 360×270.
                                double tx = screenWidth /3.0;
                                double ty = tx/w*h;
                                p.width = (int) tx;
                                p.height = (int) ty;
                            }else{
                                // Any other weight spans the full width: 400×300 scales by 2.7 to
                                // 1080×810.
                                double p1 = (double)screenWidth/w;
                                double h1 =  p1*h;
                                p.width = screenWidth;
                                p.height = (int)h1;
                            }
                }else if(pos==1){
                    if(p.weight==1){
                        double tx = screenWidth /3.0;
                        double ty = tx/w*h;
                        p.width = (int) tx;
                        p.height = (int) ty;
                    }else{
                        double p1 = (double)screenWidth/w;
                        double h1 = p1*h;
                        p.width = screenWidth ;
                        p.height = (int)h1;
                    }
                }else if(pos>=2&pos!=3){
                    // Keys 2 and 4 to 7 give half-width tiles, 540×405 in the same example, while
                    // key 8 spans the whole width.
                    if(pos<8){
                        double tx = screenWidth /2.0;
                        double ty = tx/w*h;
                        p.width = (int) tx;
                        p.height = (int) ty;
                    }else if(pos==8){
                        double p1 = (double)screenWidth/w;
                        double h1 =  p1*h;
                        p.width = screenWidth;
                        p.height = (int)h1;
                    }
                }else if(pos==3){
                    // Full width, with the height rounded up instead of truncated and the image
                    // drawn from the top; weight 1 gives a half-width tile instead.
                    if(p.weight!=1){
                        double p1 = (double)screenWidth/w;
                        double ty = p1*h;
                        p.width = screenWidth;
                        p.height = (int) Math.ceil(ty);
                        iv.setScaleType(ImageView.ScaleType.FIT_START);
                    }else{
                        double tx = screenWidth /2.0;
                        double ty = tx/w*h;
                        p.width = (int) tx;
                        p.height = (int) ty;
                    }
                }
                // Changed layout params only apply once set back on the view; forceLayout marks it
                // for remeasuring on the next layout pass.
                iv.setLayoutParams(p);
                iv.setImageBitmap(b);
                iv.forceLayout();
                // After this reset, at most two more fourth tiles can be bound before the limit
                // blocks them again, unless another load completes first.
                flag = 1;
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }
	public OnSaleClickListener getOnSaleClickListener() {
		return onSaleClickListener;
	}

	public void setOnSaleClickListener(OnSaleClickListener onSaleClickListener) {
		this.onSaleClickListener = onSaleClickListener;
	}
}
