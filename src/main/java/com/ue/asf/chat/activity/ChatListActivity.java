/*
 * Shows a ChatListFragment and keeps a static reference to the latest instance so exitActivity can
 * finish it from elsewhere. Back or Escape must be pressed twice within two seconds to close the
 * screen.
 */
package com.ue.asf.chat.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alnofen.massage.R;
import com.ue.asf.activity.BaseActivity;
import com.ue.asf.chat.fragment.ChatListFragment;

public class ChatListActivity extends BaseActivity {


    /**
     * Set in onCreate to the most recently created instance.
     */
    private static ChatListActivity activity;
    private ChatListFragment fragment;



    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_content_fragment);
        activity = this;
        fragment = new ChatListFragment();

        FragmentManager fm=this.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.color.btn_pressed_green_solid,fragment);
        ft.commit();
    }

    public static void exitActivity(){
        if(activity!=null){
            activity.finish();
        }
    }

    /**
     * Starts at 0, so the first press always differs by more than 2000 ms and shows the toast.
     */
    private long firstime=0;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
            // a second press within two seconds closes the screen
            if(System.currentTimeMillis()-firstime>2000){
                Toast.makeText(ChatListActivity.this, "再按一次退出系统",Toast.LENGTH_SHORT).show();
                firstime=System.currentTimeMillis();
            }else{
                finish();
            }
            // Consuming the key stops the default back handling from finishing the screen on the
            // first press.
            return true;
        } else {
            return false;
        }
    }




}
