/*
 * Binds a JSONArray of article records to a ListView with a single row layout that shows a title
 * image, a title and content. setData replaces the array and notifies the list. getView reuses a
 * recycled row through its tagged holder, then fills it from the record at that position.
 */
package com.alnofen.massage.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnofen.massage.R;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

public class YuerzqAdapter extends BaseAdapter {

    private JSONArray data;
    private Context context;
    private LayoutInflater layoutInflater;

    public YuerzqAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        // A null array, as before setData, counts as zero rows, so getView is not called without
        // data.
        return data == null ? 0 : data.length();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ZQViewHolder zqViewHolder = null;
        if (convertView == null) {
            zqViewHolder = new ZQViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_lv_yuerzq, null);
            zqViewHolder.item_zq_image = (ImageView) convertView.findViewById(R.id.item_zq_image);
            zqViewHolder.item_zq_title = (TextView) convertView.findViewById(R.id.item_zq_title);
            zqViewHolder.item_zq_contant = (TextView) convertView.findViewById(R.id.item_zq_content);
            convertView.setTag(zqViewHolder);
        } else {
            zqViewHolder = (ZQViewHolder) convertView.getTag();
        }

        JSONObject opt = data.optJSONObject(position);
        String image = opt.optString("titleImage");
        // The image comes from "titleImage"; when it is empty, the placeholder is set so a
        // recycled row does not keep another record's picture.
        if (!TextUtils.isEmpty(image)) {
            Picasso.with(context)
                    .load(image)
                    .fit()
                    .config(Bitmap.Config.RGB_565)
                    .into(zqViewHolder.item_zq_image);
        } else {
            zqViewHolder.item_zq_image.setImageResource(R.drawable.nobg_pic);
        }
        zqViewHolder.item_zq_title.setText(opt.optString("title"));
        zqViewHolder.item_zq_contant.setText(opt.optString("content"));

        return convertView;
    }

    /**
     * Replaces the array wholesale and redraws; getData returns this same reference.
     */
    public void setData(JSONArray data) {
        this.data = data;
        this.notifyDataSetChanged();
    }

    public JSONArray getData() {
        return data;
    }

    /**
     * Holds the row's views after the first inflate, so rebinding skips findViewById.
     */
    static class ZQViewHolder {
        private ImageView item_zq_image;
        private TextView item_zq_title;
        private TextView item_zq_contant;
    }
}
