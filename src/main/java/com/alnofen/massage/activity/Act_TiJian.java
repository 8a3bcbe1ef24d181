/*
 * A menu screen with four rows. Each row opens HealthExaminationActivityStep1new and passes a
 * different "myHealthGallerytype" string. The activity itself is the click listener for all four
 * rows, and onClick chooses the string from the id of the tapped view.
 */
package com.alnofen.massage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnonix.masterhealth.HealthExaminationActivityStep1new;
import com.alnofen.massage.R;
import com.alnofen.massage.hx.BaseActivity;

public class Act_TiJian extends BaseActivity implements View.OnClickListener {
    private LinearLayout li_shengao;
    private LinearLayout  li_piwei;
    private LinearLayout  li_tizhi;
    private LinearLayout li_hanre;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_hometijian);
        ((TextView)findViewById(R.id.page_title)).setText("中医体检");
        findViewById(R.id.li_shengao).setOnClickListener(this);
        findViewById(R.id.li_piwei).setOnClickListener(this);
        findViewById(R.id.li_tizhi).setOnClickListener(this);
        findViewById(R.id.li_hanre).setOnClickListener(this);
    }

    /**
     * li_shengao passes "4", li_piwei "3", li_tizhi "2" and li_hanre "1". Any other view id falls
     * through the switch and nothing happens.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.li_shengao:
                startActivity(new Intent(this, HealthExaminationActivityStep1new.class)
                        .putExtra("myHealthGallerytype", "4"));

                break;

            case R.id.li_piwei:
                startActivity(new Intent(this, HealthExaminationActivityStep1new.class)
                        .putExtra("myHealthGallerytype", "3"));

                break;

            case R.id.li_tizhi:
                startActivity(new Intent(this, HealthExaminationActivityStep1new.class)
                        .putExtra("myHealthGallerytype", "2"));

                break;

            case R.id.li_hanre:
                startActivity(new Intent(this, HealthExaminationActivityStep1new.class)
                        .putExtra("myHealthGallerytype", "1"));
                break;
        }
    }
}
