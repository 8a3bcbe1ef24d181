/*
 * An ArrayList of DataRow objects; DataTable keeps its ordered rows in one.
 */
package com.ue.asf.data.simple;

import java.util.ArrayList;

public class DataRowCollections extends ArrayList<DataRow> {
	private static final long serialVersionUID = 1L;
	
}
