/*
 * Declares an empty class with no fields or methods.
 */
package com.alnofen.massage.model;

public class WuLiuData {
}
