// Stand-in for a class of the other app com.example.zyy_face (cloudmed) that the library's input bar uses: one saved
// phrase.
package com.example.zyy_face.cloudmed.entity;

public class Template {

	private final String title;
	private final String id;

	public Template(String title, String id) {
		this.title = title;
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public String getId() {
		return id;
	}
}
