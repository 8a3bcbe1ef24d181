// Stand-in for the file browser of the other app com.example.zyy_face, which the library's input bar starts to pick a
// file: lists the folders and files of the storage card; tapping a folder opens it, tapping a file answers its path
// in the extra "com.ue.asf.filebrowser.filePathRet".
package com.example.zyy_face.asf;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.Arrays;

public class FileBrowserActivity extends ListActivity {

	private File dir;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		show(Environment.getExternalStorageDirectory());
	}

	private void show(File folder) {
		dir = folder;
		setTitle(folder.getPath());
		String[] names = folder.list();
		if (names == null) {
			names = new String[0];
		}
		Arrays.sort(names);
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		File file = new File(dir, (String) l.getItemAtPosition(position));
		if (file.isDirectory()) {
			show(file);
		} else {
			setResult(RESULT_OK, new Intent().putExtra("com.ue.asf.filebrowser.filePathRet", file.getPath()));
			finish();
		}
	}
}
