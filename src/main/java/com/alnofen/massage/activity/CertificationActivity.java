/*
 * Shows a technician's profile and certificate pictures: the header fields come straight from the
 * launching intent's extras, and the certificate images come from the dtdTechnician-certificate
 * request for the technicianId extra. The up to six image URLs in the response are filtered into
 * datalist and handed to CertificateAdapter, which loads one picture per row. The request is
 * started before initView, yet its callback uses the adapter that initView creates, so the
 * response must not be handled until initView has run.
 */
package com.alnofen.massage.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.honey.auth.util.HttpUtils;
import com.alnofen.massage.R;
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.util.StringUtils;
import com.alnofen.massage.util.ViewHolder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 技师推拿证书
 */
public class CertificationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Collected certificate URLs; setData passes this same list object to the adapter, so both
     * refer to one list.
     */
    private List<String> datalist = new ArrayList<>();
    private CertificateAdapter mCertificateAdapter;
    private ListView lv_certification;
    private TextView tv_name;
    private TextView tv_certificationText;
    private TextView tv_timetext;
    private ImageView iv_headImage;
    private TextView tv_countstext;
    private TextView tv_comment_good;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certification);
        getcCertificateData();
        initView();
        initListener();
    }

    /**
     * 请求数据
     */
    private void getcCertificateData() {
        HttpUtils.loadData(CertificationActivity.this, true, "dtdTechnician-certificate", new HttpUtils.MyAsyncHttpResponseHandler() {
            @Override
            public void onMySuccess(JSONObject data) throws Exception {
                // List order is the health image first, then technical images 1 to 5, and entries
                // StringUtils.isEmpty rejects are skipped; e.g. an empty health image with images
                // 1 and 3 set gives [technicalImage1, technicalImage3].
                String healthImage = data.optString("healthImage");                   //健康证
                String technicalImage1 = data.optString("technicalImage1");
                String technicalImage2 = data.optString("technicalImage2");
                String technicalImage3 = data.optString("technicalImage3");
                String technicalImage4 = data.optString("technicalImage4");
                String technicalImage5 = data.optString("technicalImage5");
                if (!StringUtils.isEmpty(healthImage)) {
                    datalist.add(healthImage);
                }
                if (!StringUtils.isEmpty(technicalImage1)) {
                    datalist.add(technicalImage1);
                }
                if (!StringUtils.isEmpty(technicalImage2)) {
                    datalist.add(technicalImage2);
                }
                if (!StringUtils.isEmpty(technicalImage3)) {
                    datalist.add(technicalImage3);
                }
                if (!StringUtils.isEmpty(technicalImage4)) {
                    datalist.add(technicalImage4);
                }
                if (!StringUtils.isEmpty(technicalImage5)) {
                    datalist.add(technicalImage5);
                }
                // setData notifies the list so rows appear as soon as the response is parsed;
                // datalist is appended to, not cleared, and the request is made once per onCreate.
                mCertificateAdapter.setData(datalist);
            }
        }, "technicianId", getIntent().getStringExtra("technicianId"));
    }

    private void initListener() {
        findViewById(R.id.back).setOnClickListener(this);

    }

    private void initView() {
        ((TextView) findViewById(R.id.page_title)).setText("技师证书");
        iv_headImage = (ImageView) findViewById(R.id.iv_headImage);                       //头像
        tv_name = (TextView) findViewById(R.id.tv_name);                                  //名称
        tv_certificationText = (TextView) findViewById(R.id.tv_certificationText);        //技能证书集合
        tv_timetext = (TextView) findViewById(R.id.tv_timetext);                          //几年经验
        tv_countstext = (TextView) findViewById(R.id.tv_countstext);                      //服务单量
        tv_comment_good = (TextView) findViewById(R.id.tv_comment_good);
        lv_certification = (ListView) findViewById(R.id.lv_certification);

        // With no imageUrl extra a built-in drawable is shown instead of loading a picture.
        String images = getIntent().getStringExtra("imageUrl");
        if (!TextUtils.isEmpty(images)) {
            Picasso.with(getApplicationContext()).load(images).fit().config(Bitmap.Config.RGB_565).into(iv_headImage);
        } else {
            iv_headImage.setImageResource(R.drawable.mothercircle_1);
        }
        // The no-rating text is shown as is; any other praise_rate value gets the rating label on
        // a line above it.
        if("暂无评价".equals(getIntent().getStringExtra("praise_rate"))){
            tv_comment_good.setText("暂无评价");
        }else{
            tv_comment_good.setText("好评率\n" + getIntent().getStringExtra("praise_rate"));
        }
        tv_name.setText(getIntent().getStringExtra("nickname"));
        tv_certificationText.setText(getIntent().getStringExtra("certification"));

        // Extras are concatenated without checks, so a missing seniority or orderNum shows as the
        // text null.
        tv_timetext.setText(getIntent().getStringExtra("seniority") + "年推拿经验");
        tv_countstext.setText("服务总单量\n" + getIntent().getStringExtra("orderNum") + "单");
        mCertificateAdapter = new CertificateAdapter();
        lv_certification.setAdapter(mCertificateAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * List adapter over the URL list; it reports zero rows until setData is called.
     */
    private class CertificateAdapter extends BaseAdapter {
        private List<String> datalist;

        @Override
        public int getCount() {
            return datalist == null ? 0 : datalist.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public void setData(List<String> list) {
            this.datalist = list;
            this.notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is only inflated when convertView is null; otherwise the row is reused and
            // its image view is given the URL for the new position.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.certificate_list_item, null);
            }
            ImageView itemView = ViewHolder.get(convertView, R.id.iv_certification_img);
            String imageUrl = datalist.get(position);
            // Unlike the other picture loads here there is no fit(), so the picture is not scaled
            // to the view's size, though it is still decoded as RGB_565.
            Picasso.with(CertificationActivity.this).load(imageUrl).config(Bitmap.Config.RGB_565).into(itemView);
            return convertView;
        }
    }
}
