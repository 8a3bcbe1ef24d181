/*
 * Binds widgets to attribute names and moves values between them as single values, JSON objects or
 * JSON arrays. Bindings live in a list of item sets addressed by index, with set 0 as the default.
 * Each set maps a name to either a View or a view id, and ids are resolved only when read, through
 * the Activity or through a base view the caller passes in. setValue and getValue convert between
 * strings and widget state according to widget type. The JSON methods apply those two methods to
 * each key or to each bound name.
 */
package com.ue.asf.mvc.view;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ue.asf.mvc.attribute.XAttribute;
import com.ue.asf.ui.widget.DateTextView;

import java.util.Enumeration;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视图对象
 *
 */
public class XView {

	/**
	 * This list grows only through itemSetAt with isNew true, that is, through bind; nothing
	 * removes a set.
	 */
	private XItemSets itemSets = new XItemSets();

	// 键盘过滤
	private boolean keyFiltering;

	private Activity activity;

	public XView(Activity activity, boolean keyFiltering) {
		this.activity = activity;
		this.keyFiltering = keyFiltering;
	}

	public XView(Activity activity) {
		this(activity, true);
	}

	/**
	 * 绑定Item
	 * 
	 * @param viewId
	 * @param name
	 */
	public void bind(int viewId, String name) {
		bind(0, viewId, name);
	}

	public void bind(View view, String name) {
		bind(0, view, name);
	}

	public void bind(int itemSetAt, int viewId, String name) {
		bind(viewId, itemSetAt, new XAttribute(name));
	}

	public void bind(int itemSetAt, View view, String name) {
		bind(view, itemSetAt, new XAttribute(name));
	}

	public void bind(View view, int itemSetAt, XAttribute attribute) {
		if (!keyFiltering && !(view instanceof TextView)
				&& view instanceof EditText) {
			((EditText) view).setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					return false;
				}
			});
		}
		itemSetAt(itemSetAt, true).put(new XItem(view, attribute));
	}

	public void bind(int viewId, int itemSetAt, XAttribute attribute) {
		itemSetAt(itemSetAt, true).put(new XItem(viewId, attribute));
	}

	/**
	 * 获取所有 XItem
	 */
	public XItemSet getXItemSet() {
		return getXItemSet(0);
	}

	public XItemSet getXItemSet(int itemSet) {
		return itemSetAt(itemSet, false);
	}

	/**
	 * Appends sets until index i exists. For example, with 0 sets and i = 3, sets 0 to 3 are added
	 * and set 3 is returned.
	 */
	private XItemSet itemSetAt(int i, boolean isNew) {
		XItemSet itemSet;
		// Example: with 2 sets, i = 2 needs a size of 3, so a read returns null and a bind appends
		// set 2. A negative i skips this branch, and get then throws.
		if (itemSets.size() < i + 1) {
			if (!isNew)
				return null;
			while (itemSets.size() < i + 1)
				itemSets.add(new XItemSet());
		}
		itemSet = itemSets.get(i);
		return itemSet;
	}

	public View getView(String name) {
		return getView(0, name);
	}

	/**
	 * 根据名称获取View实例
	 * 
	 * @param name
	 */
	public View getView(int itemSet, String name) {
		// A set index that has never been created finds no item, like an unbound name.
		XItemSet set = getXItemSet(itemSet);
		XItem item = set == null ? null : set.get(name);
		if (item != null) {
			View view = item.getView();
			// Items bound by View are returned as they are. Items bound by id are looked up in the
			// Activity on every call, and an id of 0 gives null.
			if (view == null && item.getViewId() > 0)
				view = activity.findViewById(item.getViewId());
			return view;
		}
		return null;
	}

	public View getView(View baseView, String name) {
		// Only set 0 is searched, and get(0) throws IndexOutOfBoundsException before anything has
		// been bound.
		XItem item = itemSets.get(0).get(name);
		if (item != null) {
			View view = item.getView();
			if (view == null && item.getViewId() > 0)
				view = baseView.findViewById(item.getViewId());
			return view;
		}
		return null;
	}

	/**
	 * 设置View值
	 * 
	 * @param view
	 * @param value
	 */
	public void setValue(View view, Object value) {
		if (view != null) {
			String text = value == null ? "" : value.toString();
			// DateTextView is tested first. RadioButton and CheckBox are TextView subclasses, so
			// they must come before the TextView fallback, or their text would be set instead of
			// their checked state.
			if (view instanceof DateTextView)
				((DateTextView) view).setText(text);
			// 单选钮选择
			else if (view instanceof RadioButton) {
				RadioButton radioButton = ((RadioButton) view);
				// The button is checked when the raw value equals its tag or is the string "1".
				// With tag "M", "M" or "1" checks it, while "0" or null unchecks it. A JSON number
				// 1 is an Integer, so it does not equal "1".
				if (value != null && (value.equals(radioButton.getTag()) || value.equals("1")))
					radioButton.setChecked(true);
				else
					radioButton.setChecked(false);
			}
			// 单选钮组选择
			else if (view instanceof RadioGroup) {
				RadioGroup radioGroup = (RadioGroup) view;
				if (value != null) {
					// Looks in the group for a view whose tag equals the value; the cast expects
					// that view to be a RadioButton.
					RadioButton radioButton = (RadioButton) radioGroup
							.findViewWithTag(value);
					if (radioButton != null) {
						radioButton.setChecked(true);
						return;
					}
				}
				// With no match, no button is checked or unchecked; only the group's selected
				// state changes.
				radioGroup.setSelected(false);
			}
			// 复选框选择
			else if (view instanceof CheckBox) {
				CheckBox checkBox = (CheckBox) view;
				if (value != null && (value.equals(checkBox.getTag()) || value.equals("1")))
					checkBox.setChecked(true);
				else
					checkBox.setChecked(false);
			}
			// 文本框或者文本域
			// 主要针对没有一个View为以上所列则最后最低设置为TextView的值
			else if (view instanceof TextView)
				((TextView) view).setText(text);
		}
	}

	public String getValue(String name) {
		return getValue(0, name);
	}

	public String getValue(int itemSet, String name) {
		View view = getView(itemSet, name);
		return getValue(view);
	}

	/**
	 * Mirrors setValue. A checked button yields its tag as text, or "1" when it has no tag, and an
	 * unchecked one yields "0". A TextView yields its trimmed text. Any other view, or null,
	 * yields null.
	 */
	public String getValue(View view) {
		if (view != null) {
			if (view instanceof DateTextView)
				return ((DateTextView) view).getText();
			if (view instanceof RadioButton) {
				RadioButton rbutton = (RadioButton) view;
				if (rbutton.isChecked()) {
					Object value = rbutton.getTag();
					if (value != null)
						return value.toString();
					return "1";
				}
				return "0";
			} else if (view instanceof RadioGroup) {
				RadioGroup radioGroup = (RadioGroup) view;
				int selectedRadioId = radioGroup.getCheckedRadioButtonId();
				// getCheckedRadioButtonId returns -1 when nothing is checked, so that case falls
				// through to the final null rather than "0".
				if (selectedRadioId > 0) {
					RadioButton selectedRadioButton = (RadioButton) radioGroup
							.findViewById(selectedRadioId);
					if (selectedRadioButton != null && selectedRadioButton.isChecked()) {
						Object value = selectedRadioButton.getTag();
						if (value != null)
							return value.toString();
						return "1";
					}
					return "0";
				}
			} else if (view instanceof CheckBox) {
				CheckBox cbox = (CheckBox) view;
				if (cbox.isChecked()) {
					Object value = cbox.getTag();
					if (value != null)
						return value.toString();
					return "1";
				}
				return "0";// checkBox未选中，则默认为0
			}
			else if (view instanceof TextView)
				return ((TextView) view).getText().toString().trim();
		}
		return null;
	}

	/**
	 * 从JSON对象中设置属性对应的值
	 * 
	 * @param data
	 */
	public void setJSONObject(JSONObject data) {
		setJSONObject(0, data);
	}

	/**
	 * 从JSON对象中设置属性对应的值
	 * 
	 * @param data
	 * @param itemSet
	 *            集合索引
	 */
	public void setJSONObject(int itemSet, JSONObject data) {
		// Keys with no bound name in the set find no view and change nothing. A failure on one key
		// is printed, and the loop goes on.
		if (data == null)
			return;
		Iterator<?> it = data.keys();
		while (it.hasNext()) {
			String name = (String) it.next();
			try {
				setValue(itemSet, name, data.get(name));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 从JSON数组中设置属性对应的值
	 * 
	 * @param datas
	 */
	public void setJSONArray(JSONArray datas) {
		// Element i fills set i. An element that is not an object is printed and skipped, and a
		// null array throws.
		for (int i = 0; i < datas.length(); i++) {
			try {
				setJSONObject(i, datas.getJSONObject(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void setJSONObject(View baseView, JSONObject data) {
		// Walks the names bound in set 0 and finds each view under baseView by its stored id.
		// getString throws for a key missing from data; the error is printed and that view keeps
		// its value.
		XItemSet xlist = getXItemSet();
		Enumeration<String> en = xlist.keys();
		while (en.hasMoreElements()) {
			String name = en.nextElement();
			View view = baseView.findViewById(xlist.get(name).getViewId());
			try {
				setValue(view, data.getString(name));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void addJSONObject(View baseView, JSONObject data) {

	}

	public JSONObject getJSONObject(View baseView) {
		// A name whose view yields null gets no entry, because JSONObject.put with a null value
		// removes the key.
		JSONObject data = new JSONObject();
		XItemSet xlist = getXItemSet();
		Enumeration<String> en = xlist.keys();
		while (en.hasMoreElements()) {
			String name = en.nextElement();
			View view = baseView.findViewById(xlist.get(name).getViewId());
			try {
				data.put(name, getValue(view));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return data;
	}

	public String getValue(View baseView, String name) {
		XItemSet xlist = getXItemSet();
		// The name must be bound in set 0; otherwise get returns null and getViewId throws
		// NullPointerException.
		View view = baseView.findViewById(xlist.get(name).getViewId());
		return getValue(view);
	}

	/**
	 * 获取所有属性对应的JSONArray
	 */
	public JSONArray getJSONArray() {
		JSONArray data = new JSONArray();
		// Builds one object per existing set, at the same index.
		for (int i = 0; i < itemSets.size(); i++)
			data.put(getJSONObject(i));
		return data;
	}

	/**
	 * 获取第一个属性项集合的JSONObject
	 */
	public JSONObject getJSONObject() {
		return getJSONObject(0);
	}

	public JSONObject getJSONObject(int itemSet) {
		JSONObject data = new JSONObject();
		// Names come from set 0, while values are read from set itemSet. A name with no view in
		// that set yields null and is left out.
		Enumeration<String> en = getXItemSet().keys();
		while (en.hasMoreElements()) {
			String name = en.nextElement();
			String value = getValue(itemSet, name);
			try {
				data.put(name, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return data;
	}

	/**
	 * 将所有view置为不可输入模式
	 * 
	 */
	public void readOnly() {
		// Only views bound in set 0 are affected; names whose view cannot be resolved are skipped.
		Enumeration<String> en = getXItemSet().keys();
		while (en.hasMoreElements()) {
			String name = en.nextElement();
			View view = getView(name);
			if (view != null)
				view.setFocusable(false);
		}
	}

	/**
	 * 清空视图
	 */
	public void reset() {
		Enumeration<String> en = getXItemSet().keys();
		while (en.hasMoreElements()) {
			String name = en.nextElement();
			setValue(name, "");
		}
	}

	public void reset(View baseView) {
		Enumeration<String> en = getXItemSet().keys();
		while (en.hasMoreElements()) {
			String name = en.nextElement();
			setValue(baseView, name, "");
		}
	}

	public View getView(int viewId) {
		// Searches the whole Activity layout without using any binding; a null activity throws
		// here.
		return activity.findViewById(viewId);
	}

	public View getView(int itemSet, int viewId) {
		View view = getView(viewId);
		// findViewById on a view matches that view first, so this returns the same view again.
		if (view != null)
			return view.findViewById(viewId);
		return null;
	}

	public View getView(View view, int viewId) {
		if (view != null)
			return view.findViewById(viewId);
		return null;
	}

	public String getValue(int viewId) {
		View view = getView(viewId);
		return getValue(view);
	}

	public void setValue(int viewId, Object value) {
		View view = getView(viewId);
		setValue(view, value);
	}

	public String getValue(int itemSet, int viewId) {
		View view = getView(itemSet, viewId);
		return getValue(view);
	}

	public String getValue(View baseView, int viewId) {
		View view = getView(baseView, viewId);
		return getValue(view);
	}

	public void setValue(int itemSet, int viewId, Object value) {
		View view = getView(itemSet, viewId);
		setValue(view, value);
	}

	public void setValue(View baseView, String name, Object value) {
		setValue(getView(baseView, name), value);
	}

	public void setValue(String name, Object value) {
		setValue(0, name, value);
	}

	public void setValue(int itemSet, String name, Object value) {
		// An unbound name or a missing set gives a null view, which setValue ignores.
		setValue(getView(itemSet, name), value);
	}

}
