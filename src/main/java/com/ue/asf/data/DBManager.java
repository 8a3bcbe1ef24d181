/*
 * Declares an empty class with no fields or methods.
 */
package com.ue.asf.data;

public class DBManager {
}
