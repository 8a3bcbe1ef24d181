/*
 * Hosts a two-tab pager of MyFangFragment pages, plus a "新建" button that opens a dialog asking for
 * a name, a scope and an instruction, then starts AddFangActivity with those values as extras.
 * initView puts two null slots in fragmentList before it attaches the adapter. The adapter's
 * getItem then creates each page on demand, gives it a "type" argument equal to its index, and
 * caches it in that slot. The static needRefresh flag makes onResume reload only the page being
 * shown, then clears the flag.
 */
package com.alnofen.massage.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alnofen.massage.R;
import com.alnofen.massage.fragment.MyFangFragment;
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.widget.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 程序的Activity — 我的方子
 */
public class UserMyFangActivity extends BaseActivity{

	/**
	 * Right-hand title-bar button; it is visible after creation, then hidden whenever the first
	 * tab is selected and shown for any other tab.
	 */
	private TextView addButton;
	private ViewPager viewPager;
	private ViewPagerIndicator indicator;
	/**
	 * One slot per tab, indexed by pager position; slots start null and are filled on the first
	 * getItem, so the same instance is reused and onResume can reach it.
	 */
	private List<MyFangFragment> fragmentList = new ArrayList<>();


	/**
	 * Static, so other classes can ask for a reload on the next resume; it is reset after one
	 * reload attempt even when that attempt throws.
	 */
	public static boolean needRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usermyfang);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(needRefresh){
			try{
				// Only the visible page reloads; if its slot is still null the call throws a
				// NullPointerException, which is caught and printed here.
				fragmentList.get(viewPager.getCurrentItem()).loadData(false);
			}catch (Exception E){
				E.printStackTrace();
			}
			needRefresh = false;
		}
	}

	private void initView(){

		addButton = (TextView) findViewById(R.id.rightButton);
		addButton.setText("新建");
		addButton.setVisibility(View.VISIBLE);
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				newFangZiDialog();
			}
		});
		((TextView)findViewById(R.id.page_title)).setText("我的方子");
		viewPager = (ViewPager)findViewById(R.id.viewPager);
		indicator = (ViewPagerIndicator)findViewById(R.id.tabLayout);
		List<String> tab = new ArrayList<>();
		tab.add("我的方子");
		tab.add("自己组方");
		indicator.setTabItemTitles(tab);
		indicator.setOnPageChangeListener(new ViewPagerIndicator.PageChangeListener() {
			@Override
			public void onPageSelected(int position) {

				// Tab 0 hides the button and every other position shows it.
				if(position==0)
					addButton.setVisibility(View.GONE);
				else
					addButton.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
									   int positionOffsetPixels) {

			}
		});
		indicator.setViewPager(viewPager, 0);
		// The list must hold exactly two entries before the adapter is attached, because getCount
		// returns its size and getItem reads and writes it by position.
		for(int i=0;i<2;i++){
			fragmentList.add(null);
		}
		viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Example: the first request for position 1 finds null, builds a fragment whose
				// "type" argument is "1" and stores it at index 1; later requests return that same
				// instance. The default branch would leave the bundle empty, but it cannot run
				// while the list has two slots.
				if(fragmentList.get(position)==null){
					MyFangFragment fragment = new MyFangFragment();
					Bundle bundle = new Bundle();
					switch(position){
						case 0:
							bundle.putString("type","0");
							break;
						case 1:
							bundle.putString("type","1");
							break;
						default:
							break;
					}
					fragment.setArguments(bundle);
					fragmentList.set(position,fragment);
				}
				return fragmentList.get(position);
			}

			@Override
			public int getCount() {
				return fragmentList.size();
			}
		});
	}

	//新建方子的弹出对话框
	private void newFangZiDialog(){
		// Built anew on each click of the button, so the fields start empty every time the dialog
		// opens.
		final Dialog dialog = new Dialog(this,R.style.dialogstyle_nocorner);
		dialog.setContentView(R.layout.dialog_fafangxinjianstep1);
		((TextView)dialog.findViewById(R.id.title)).setText("新建方子");
		final EditText fangzi_name = (EditText)dialog.findViewById(R.id.fangzi_name);
		final EditText scopeText = (EditText)dialog.findViewById(R.id.fangzi_jianjie);
		final EditText instructionText = (EditText)dialog.findViewById(R.id.fangzi_zhuyi);
		dialog.findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String fangziName = fangzi_name.getText().toString();
				String scope = scopeText.getText().toString();
				String instruction = instructionText.getText().toString();
				// Only the name is required; an empty scope or instruction is still forwarded as
				// an empty string. On the empty-name toast the dialog stays open so the user can
				// correct it.
				if("".equals(fangziName)) {
					Toast.makeText(UserMyFangActivity.this, "请填写方子名称！！", Toast.LENGTH_SHORT).show();
					return;
				}else{
					// The dialog is dismissed before the next activity starts, so it is not left
					// showing over this one.
					dialog.dismiss();

					//进入下一步
					Intent intent = new Intent();
					intent.setClass(UserMyFangActivity.this, AddFangActivity.class);
					intent.putExtra("fangziName", fangziName);
					intent.putExtra("scope", scope);
					intent.putExtra("instruction", instruction);
					startActivity(intent);
				}
			}
		});
		dialog.findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

}
