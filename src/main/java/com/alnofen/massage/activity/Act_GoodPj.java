/*
 * Collects a star rating and a text review for an order and submits them to the server. The rating
 * listener maps stars to praiseStatus and a label. The submit button sends that status together
 * with the text, the order id from the launching intent and the stored user id, and on success the
 * screen closes with RESULT_OK.
 */
package com.alnofen.massage.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.honey.auth.util.HttpUtils;
import com.alnofen.massage.R;
import com.alnofen.massage.hx.BaseActivity;

import org.json.JSONObject;

public class Act_GoodPj extends BaseActivity {

    private EditText editText;
    private RatingBar ratingBar;
    private TextView commitbutton;
    private TextView praisetext;
    /**
     * Defaults to 1, the same code as the highest band, so submitting without touching the stars
     * sends status 1.
     */
    private int praiseStatus=1;
    private String commodityOrderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_goodpj);
        editText = (EditText) findViewById(R.id.edittext);
        ratingBar = (RatingBar) findViewById(R.id.ratingbar);
        commitbutton = (TextView) findViewById(R.id.commitbutton);
        praisetext = (TextView) findViewById(R.id.praisetext);

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingbar, float rating, boolean fromUser) {
                // Bands: up to 1 star gives 3, above 1 and up to 3 gives 2, and above 3 gives 1;
                // for example, 2.5 stars gives 2 and 3.5 gives 1.
                if (rating <= 1) {
                    praisetext.setText("差评");
                    praiseStatus = 3;
                }
                if (rating > 1 && rating <= 3) {
                    praisetext.setText("中评");
                    praiseStatus = 2;
                }
                if (rating > 3) {
                    praisetext.setText("好评");
                    praiseStatus = 1;
                }
            }
        });

        commitbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addGoodPJ();
            }
        });

    }

    private void addGoodPJ() {
        // Parameters follow as alternating name and value strings; userId falls back to an empty
        // string when the login preferences hold none, and type is fixed to 4.
        HttpUtils.loadData(this, true, "praise-add", new HttpUtils.MyAsyncHttpResponseHandler() {
            @Override
            public void onMySuccess(JSONObject response) throws Exception {
                showToast("已评价");
                setResult(RESULT_OK);
                finish();
            }
        }, "commodityOrderId",getIntent().getStringExtra("commodityOrderId"),


                "userId",  getSharedPreferences("login", Context.MODE_PRIVATE).getString("userId",""),
                "type", "4",
                "content", editText.getText().toString(),
                "status", "" + praiseStatus);
    }
}
