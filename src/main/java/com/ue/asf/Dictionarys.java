/*
 * A serializable ArrayList of Dictionary rows that adds no behaviour of its own.
 */
package com.ue.asf;

import java.util.ArrayList;

public class Dictionarys extends ArrayList<Dictionary> {
	private static final long serialVersionUID = 1L;
}
