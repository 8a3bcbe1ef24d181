/*
 * Hosts a ChatFragment and forwards the results of picker screens to it. The fragment is created
 * in onCreate, and onActivityResult relies on it. Results other than RESULT_OK are ignored. Each
 * request code maps to a message type. Contact cards (type 11) and locations (type 13) are sent as
 * text through send, and other results pass a PATH Result to sendHandlerMessage.
 */
package com.ue.asf.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.example.zyy_face.cloudmed.util.SystemUtils;
import com.alnofen.massage.R;
import com.ue.asf.activity.BaseActivity;
import com.ue.asf.chat.fragment.ChatFragment;
import com.ue.asf.chat.util.UriUtils;
import com.ue.asf.message.widget.InputView;

import xsf.Result;

public class ChatActivity extends BaseActivity {

    private ChatFragment chatFragment;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        chatFragment = new ChatFragment();
        this.setContentView(R.layout.activity_content_fragment, R.color.btn_pressed_green_solid, chatFragment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // map the request code to the message type handed to the chat fragment
        int type = 0;
        String path = null;
        String ret = null;
        // Codes 97 and 10022 both give type 3; 10022 takes its path from InputView.CAMERA_PATH
        // instead of the returned intent.
        if (requestCode == 97) {
            path = UriUtils.getPath(this, data);
            type = 3;
        } else if (requestCode == 96) {
            path = UriUtils.getPath(this, data);
            type = 7;
        } else if (requestCode == 95) {
            ret = UriUtils.getContext(this, data);
            type = 11;
        }else if (requestCode == 99) {
            // Code 99 reads the chosen file path from the intent extra and uses type 1.
            path = data.getStringExtra("com.ue.asf.filebrowser.filePathRet");
            type = 1;
        } else if (requestCode == 94) {
            ret = data.getStringExtra("LOCATION");
            type = 13;
        }
        else if (requestCode == 10022) {
            path = InputView.CAMERA_PATH;
            type = 3;
        }

        if (type == 11) {
            if (ret != null)
                chatFragment.send(7, "[名片]", ret, null);
        } else if (type == 13) {
            if (ret != null)
                chatFragment.send(8, "[位置]", ret, null);
        } else if (requestCode != 100) {
            if (path != null) {
                Result result = new Result(true);
                result.set("PATH", path);
                chatFragment.sendHandlerMessage(type, result);
            } else
                SystemUtils.showToastOnUIThread(this, "上传失败");
        }

    }
}
