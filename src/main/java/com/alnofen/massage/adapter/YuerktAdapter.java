/*
 * Binds a JSONArray of course records to a ListView and picks one of two row layouts per record:
 * records whose "type" is "training" get the live layout, all others the video layout. setData
 * swaps the array and notifies the list. getView then reads each record by position, reuses a
 * recycled row through its tagged view holder, loads the image with Picasso or a placeholder, and
 * fills in the text. Both row kinds read the "activity365" flag from the "sp_logininfo" store on
 * every bind, and that flag makes any row show as bought.
 */
package com.alnofen.massage.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnofen.massage.R;
import com.alnofen.massage.util.SPUtil;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

public class YuerktAdapter extends BaseAdapter {

    /**
     * View type codes returned by getItemViewType; they must stay within 0 to getViewTypeCount()
     * minus one for the ListView's view recycling.
     */
    private static final int TYPE_LIVE = 0;
    private static final int TYPE_VIDEO = 1;
    /**
     * Null until setData is called; getCount treats null as zero rows, so getView is not reached
     * before data exists.
     */
    private JSONArray data;
    private Context context;
    private LayoutInflater layoutInflater;

    public YuerktAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {

        // Every element is expected to be a JSONObject, because optJSONObject yields null
        // otherwise. Example: {"type":"training"} gives TYPE_LIVE (0), while "video" or a missing
        // type gives TYPE_VIDEO (1).
        JSONObject opt = data.optJSONObject(position);
        String type = opt.optString("type");
        if ("training".equals(type))
            return TYPE_LIVE;
        else
            return TYPE_VIDEO;
    }

    @Override
    public int getViewTypeCount() {
        // Two matches the two constants, so the ListView only passes getView a convertView
        // inflated for the same type, which keeps the holder casts below valid.
        return 2;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.length();
    }

    @Override
    public Object getItem(int position) {
        // No row object or id is provided; callers that need a record read it from getData() by
        // position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemViewType = getItemViewType(position);
        if (itemViewType == TYPE_VIDEO) {
            VideoViewHolder videoViewHolder = null;
            // A fresh row is inflated and its views are looked up once; the holder stored as the
            // tag saves repeating findViewById when the row is recycled.
            if (convertView == null) {
                videoViewHolder = new VideoViewHolder();
                convertView = layoutInflater.inflate(R.layout.item_lv_video, null);
                videoViewHolder.item_video_image = (ImageView) convertView.findViewById(R.id.item_video_image);
                videoViewHolder.item_video_title = (TextView) convertView.findViewById(R.id.item_video_title);
                videoViewHolder.item_video_contant = (TextView) convertView.findViewById(R.id.item_video_content);
                videoViewHolder.item_video_eye = (TextView) convertView.findViewById(R.id.item_video_eye);
                videoViewHolder.item_video_price = (TextView) convertView.findViewById(R.id.item_video_price);
                convertView.setTag(videoViewHolder);
            } else {
                videoViewHolder = (VideoViewHolder) convertView.getTag();
            }

            JSONObject opt = data.optJSONObject(position);
            String image = opt.optString("image");
            // Each bind of a video row overwrites the "image" entry in the "sp_logininfo" store,
            // so it holds the URL of the most recently bound video row, even when that URL is
            // empty.
            SPUtil.put("sp_logininfo", "image", image);
            // A recycled row still shows its previous image, so the placeholder is set explicitly
            // when there is no URL; RGB_565 uses half the memory per pixel of ARGB_8888.
            if (!TextUtils.isEmpty(image)) {
                Picasso.with(context)
                        .load(image)
                        .fit()
                        .centerCrop()
                        .config(Bitmap.Config.RGB_565)
                        .into(videoViewHolder.item_video_image);
            } else {
                videoViewHolder.item_video_image.setImageResource(R.drawable.nobg_pic);
            }
            videoViewHolder.item_video_title.setText(opt.optString("title"));
            videoViewHolder.item_video_contant.setText(opt.optString("content"));
            videoViewHolder.item_video_eye.setText("已观看" + opt.optString("views") + "次");

            String price = opt.optString("price");

            String pay = opt.optString("pay");
            // The stored flag defaults to false; when it is set, it overrides the record and every
            // video row shows as bought whatever "pay" says.
            boolean activity365 = (boolean) SPUtil.get("sp_logininfo", "activity365", false);
            if (activity365) {
                pay = "true";
            }
            // Price text: "true" shows 已购买. Otherwise a price containing 积分 is shown as is, e.g.
            // "200积分", and anything else gets a ￥ prefix, e.g. "99" becomes "￥99" and an empty
            // price becomes just "￥".
            if ("true".equals(pay)) {
                videoViewHolder.item_video_price.setText("已购买");
            } else {
                if (!TextUtils.isEmpty(price) && price.contains("积分")) {
                    videoViewHolder.item_video_price.setText(price);
                } else {
                    videoViewHolder.item_video_price.setText("￥" + price);
                }

            }
        } else if (itemViewType == TYPE_LIVE) {
            LiveViewHolder liveViewHolder = null;
            if (convertView == null) {
                liveViewHolder = new LiveViewHolder();
                convertView = layoutInflater.inflate(R.layout.item_lv_live, null);
                liveViewHolder.item_live_image = (ImageView) convertView.findViewById(R.id.item_live_image);
                liveViewHolder.item_live_title = (TextView) convertView.findViewById(R.id.item_live_title);
                liveViewHolder.item_live_time = (TextView) convertView.findViewById(R.id.item_live_time);
                liveViewHolder.item_live_teacher_name = (TextView) convertView.findViewById(R.id.item_live_teacher_name);
                liveViewHolder.item_tv_price = (TextView) convertView.findViewById(R.id.item_tv_price);
                liveViewHolder.item_live_price = (TextView) convertView.findViewById(R.id.item_live_price);
                liveViewHolder.item_live_discount = (TextView) convertView.findViewById(R.id.item_live_discount);
                liveViewHolder.item_live_status = (TextView) convertView.findViewById(R.id.item_live_status);
                convertView.setTag(liveViewHolder);
            } else {
                liveViewHolder = (LiveViewHolder) convertView.getTag();
            }

            JSONObject opt = data.optJSONObject(position);
            String image = opt.optString("image");
            if (!TextUtils.isEmpty(image)) {
                Picasso.with(context)
                        .load(image)
                        .fit()
                        .config(Bitmap.Config.RGB_565)
                        .into(liveViewHolder.item_live_image);
            } else {
                liveViewHolder.item_live_image.setImageResource(R.drawable.nobg_pic);
            }
            liveViewHolder.item_live_title.setText(opt.optString("title"));
            liveViewHolder.item_live_time.setText(opt.optString("airTime") + "开课");
            liveViewHolder.item_live_teacher_name.setText("讲师：" + opt.optString("teacher"));
            // Status mapping: "1" is not started, "2" is in class, and any other value, including
            // a missing one, is treated as a replay.
            if ("1".equals(opt.optString("status"))) {
                liveViewHolder.item_live_status.setText("未开始");
            } else if ("2".equals(opt.optString("status"))) {
                liveViewHolder.item_live_status.setText("上课中");
            } else {
                liveViewHolder.item_live_status.setText("回顾");
            }

            // The free branch hides views and sets the free label. The pay check below only
            // applies to courses that are not free, so it leaves this branch as it is.
            if ("1".equals(opt.optString("isFree"))) {
                liveViewHolder.item_tv_price.setVisibility(View.GONE);
                liveViewHolder.item_live_price.setText("免费");
                liveViewHolder.item_live_discount.setVisibility(View.GONE);
                // Clearing the paint flags removes a strike-through left over from a recycled paid
                // row.
                liveViewHolder.item_live_price.getPaint().setFlags(0);
            }

            String pay = opt.optString("pay");
            boolean activity365 = (boolean) SPUtil.get("sp_logininfo", "activity365", false);
            if (activity365) {
                pay = "true";
            }
            // Only an exact "false" shows the struck-through price with the discount. A missing
            // pay field reads as "", so, like "true" or the activity365 override, it falls to the
            // bought branch. Example: isFree "0", pay "false", price "199", discount "99" shows
            // 199 crossed out beside 99.
            if (!"1".equals(opt.optString("isFree")) && "false".equals(pay)) {
                liveViewHolder.item_tv_price.setVisibility(View.VISIBLE);
                liveViewHolder.item_live_discount.setVisibility(View.VISIBLE);
                liveViewHolder.item_live_price.setText(opt.optString("price"));
                liveViewHolder.item_live_discount.setText(opt.optString("discount"));
                //实现中划线
                liveViewHolder.item_live_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            } else if (!"1".equals(opt.optString("isFree"))) {
                liveViewHolder.item_tv_price.setVisibility(View.GONE);
                liveViewHolder.item_live_price.setText("已购买");
                liveViewHolder.item_live_discount.setVisibility(View.GONE);

                // Reset for the same reason as in the free branch, since this view may have been
                // struck through at an earlier position.
                liveViewHolder.item_live_price.getPaint().setFlags(0);
            }
        }
        return convertView;
    }

    /**
     * Replaces the whole array rather than merging it and triggers a redraw; passing null empties
     * the list.
     */
    public void setData(JSONArray data) {
        this.data = data;
        this.notifyDataSetChanged();
    }

    public JSONArray getData() {
        return data;
    }

    static class LiveViewHolder {
        private ImageView item_live_image;
        private TextView item_live_title;
        private TextView item_live_time;
        private TextView item_live_teacher_name;
        private TextView item_tv_price;
        private TextView item_live_price;
        private TextView item_live_discount;
        private TextView item_live_status;
    }

    static class VideoViewHolder {
        private ImageView item_video_image;
        private TextView item_video_title;
        private TextView item_video_contant;
        private TextView item_video_eye;
        private TextView item_video_price;
    }
}
