// Stand-in for a class of the other app com.example.zyy_face (cloudmed) that the library's chat uses: shows a user's
// avatar, the file "<userId>.jpg" under MedApplication.SERVER_BASE_URL + "upload/mobile/icon/".
package com.example.zyy_face.cloudmed.util;

import android.content.Context;
import android.widget.ImageView;

import com.example.zyy_face.cloudmed.app.MedApplication;
import com.squareup.picasso.Picasso;

public class UserIconDownload {

	private final Context context;

	public UserIconDownload(Context context) {
		this.context = context;
	}

	public void display(ImageView imageView, String name) {
		Picasso.with(context).load(MedApplication.SERVER_BASE_URL + "upload/mobile/icon/" + name).into(imageView);
	}
}
