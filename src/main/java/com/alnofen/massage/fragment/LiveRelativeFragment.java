/*
 * Lists the training classes related to the current one, chosen by the id in the hosting
 * activity's intent, and opens LiveDetailActivity for the class tapped. The response's JSON array
 * is kept as it is in dataArray and read directly by the adapter and the click handler, with no
 * conversion into maps. Rows reuse the lesson row layout with its price area hidden.
 */
package com.alnofen.massage.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.honey.auth.util.HttpUtils;
import com.alnofen.massage.R;
import com.alnofen.massage.activity.LiveDetailActivity;
import com.alnofen.massage.util.ViewHolder;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveRelativeFragment extends Fragment {
    private ListView v;
    private BaseAdapter adapter;
    /**
     * Starts empty, so the adapter reports no rows before the first response.
     */
    private JSONArray dataArray = new JSONArray();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list is reused when the fragment's view is created again, after detaching it from
        // its old parent, since a view cannot be added while it still has one.
        if (v != null) {
            ViewGroup parent = (ViewGroup) v.getParent();
            if (parent != null) {
                parent.removeView(v);
            }
            return v;
        }
        v = new ListView(getActivity());
        v.setDivider(null);
        v.setSelector(getResources().getDrawable(R.color.transparent));
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return dataArray.length();
            }

            @Override
            public Object getItem(int i) {
                return null;
            }

            @Override
            public long getItemId(int i) {
                return 0;
            }

            @Override
            public View getView(int i, View v, ViewGroup viewGroup) {
                if (v == null) {
                    v = getActivity().getLayoutInflater().inflate(R.layout.livelist_item, null);
                }
                TextView title = ViewHolder.get(v, R.id.title);
                TextView name = ViewHolder.get(v, R.id.name);
                TextView time = ViewHolder.get(v, R.id.time);
                TextView startBtn = ViewHolder.get(v, R.id.nearstartbtn);
                ImageView image = ViewHolder.get(v, R.id.liveimage);
                // The shared row layout's price block has no use here, so it is hidden on every
                // row.
                v.findViewById(R.id.pricelayout).setVisibility(View.GONE);
                JSONObject object = dataArray.optJSONObject(i);

                title.setText(object.optString("title"));
                name.setText(object.optString("expert"));
                time.setText(object.optString("airTime"));

                String imageUrl = object.optString("image");

                // An empty image link shows the theme colour; otherwise the picture is fitted and
                // decoded as RGB_565, as in the lesson list.
                if (!TextUtils.isEmpty(imageUrl)) {
                    Picasso.with(getActivity()).load(imageUrl).fit().config(Bitmap.Config.RGB_565).into(image);
                } else {
                    image.setImageDrawable(getResources().getDrawable(R.color.color_theme));
                }
                if ("1".equals(object.optString("isLive"))) {
                    startBtn.setVisibility(View.VISIBLE);
                } else {
                    startBtn.setVisibility(View.GONE);
                }

                return v;
            }
        };

        v.setAdapter(adapter);
        v.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes dataArray directly, and the detail page gets the related
                // class's own trainingClassId.
                startActivity(new Intent(getActivity(), LiveDetailActivity.class).putExtra("trainingClassId", dataArray.optJSONObject(i).optString("trainingClassId")));
            }
        });
        return v;
    }

    private boolean hasInitData;

    /**
     * Loads on the first call only; the handler notifies the adapter, so onCreateView must have
     * run first.
     */
    public void initData() {
        if (!hasInitData) {
            loadData();
            hasInitData = true;
        }
    }

    private void loadData() {
        HttpUtils.loadData(getActivity(), true, "related-trainingClass", new HttpUtils.MyAsyncHttpResponseHandler() {
            @Override
            public void onMySuccess(JSONObject response) throws Exception {
                // The array is replaced wholesale; if "data" is absent it becomes an empty array.
                JSONArray data = response.optJSONArray("data");
                dataArray = data != null ? data : new JSONArray();
                adapter.notifyDataSetChanged();
            }
        }, "trainingClassId", getActivity().getIntent().getStringExtra("trainingClassId"));
    }
}
