/*
 * Fetches the training class's info text once, by the id in the hosting activity's intent, and
 * shows it in a single TextView.
 */
package com.alnofen.massage.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.honey.auth.util.HttpUtils;

import org.json.JSONObject;

public class LiveInfoFragment extends Fragment {
    private TextView v;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is reused when the fragment's view is created again, after detaching it from
        // its old parent, since a view cannot be added while it still has one.
        if (v != null) {
            if (v.getParent() != null) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
            return v;
        }
        v = new TextView(getActivity());
        return v;
    }

    private boolean hasInitData;

    /**
     * Fetches on the first call only; the response writes into v, so onCreateView must have run by
     * then.
     */
    public void initData() {
        if (!hasInitData) {
            loadData();
            hasInitData = true;
        }
    }

    private void loadData() {
        HttpUtils.loadData(getActivity(), true, "trainingClass-info", new HttpUtils.MyAsyncHttpResponseHandler() {
            @Override
            public void onMySuccess(JSONObject response) throws Exception {
                v.setText(response.optString("info"));
            }
        }, "trainingClassId", getActivity().getIntent().getStringExtra("trainingClassId"));
    }
}
