/*
 * Keeps DataRow objects in insertion order and, for rows that report an id, also indexes them in a
 * Hashtable by that id; add, delete, update and clear change both structures together so the list
 * and the index stay in step.
 */
package com.ue.asf.data.simple;

import java.util.Hashtable;

public class DataTable {
	
	private Hashtable<Long, DataRow> rowsById;
	private DataRowCollections rows;
	
	public DataTable() {
		this.rowsById = new Hashtable<Long, DataRow>();
		this.rows = new DataRowCollections();
	}
	
	public void add(DataRow row) {
		this.rows.add(row);
		if (row.containsId()) {
			this.rowsById.put(row.getId(), row);
		}
	}
	
	public long getRowId(int index) {
		DataRow row = this.get(index);
		if (row != null) {
			return row.getId();
		}
		// Reached only when the row stored at index is null; an index outside the list throws from
		// the list instead.
		return index;
	}
	
	public void delete(DataRow row) {
		this.rows.remove(row);
		
		if (row.containsId()) {
			this.rowsById.remove(row.getId());
		}
	}
	
	public void delete(long rowId) {
		DataRow row = this.rowsById.get(rowId);
		if (row != null) {
			this.delete(row);
		}
	}
	
	public void clear() {
		this.rows.clear();
		this.rowsById.clear();
	}
	
	public void update(DataRow row) {
		this.update(row.getId(), row);
	}
	
	public void update(Object rowId, DataRow row) {
		if (rowId != null) {
			this.rowsById.remove(rowId);
		}
		rows.remove(row);
		this.add(row);
	}
	
	/**
	 * The argument type picks the lookup: get(5L) searches by id, while get(5) returns the sixth
	 * row by position.
	 */
	public DataRow get(long rowId) {
		return this.rowsById.get(rowId);
	}
	
	public DataRow get(int index) {
		return rows.get(index);
	}
	
	public int size() {
		return this.rows.size();
	}

}
