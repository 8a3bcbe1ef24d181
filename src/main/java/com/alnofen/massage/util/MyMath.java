/*
 * Arithmetic helpers that round results half up to two decimals or a given scale, plus fixed
 * two-decimal formatting.
 */
package com.alnofen.massage.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class MyMath {
	public static  double add(double a,double b){
		// add(0.1,0.2): 30.000000000000004 rounds to 30, so 0.3.
		return (double)Math.round((a + b) * 100) / 100;
	}
	
	public static  int add(int a,int b){
		// For ints, multiplying then dividing by 100 returns the plain sum.
		return Math.round((a + b) * 100) / 100;
	}

	public static  double sub(double a,double b){
		return (double)Math.round((a - b) * 100) / 100;
	}
	
	public static int sub(int a,int b){
		return Math.round((a - b) * 100) / 100;
	}
	
	public static  double mul(double a,double b){
		return (double)Math.round(a * b * 100) / 100;
	}
	
	public static  double div(double a,double b,int scale){
		
		// div(1,3,2): 33.33 rounds to 33, giving 0.33.
		return (double)Math.round(a / b * Math.pow(10, scale)) / Math.pow(10, scale);
	}
	
	public static double round(double value, int scale) {
		// BigDecimal(double) keeps the exact binary value, so 2.675 becomes 2.67.
		return new BigDecimal(value).divide(new BigDecimal(1), scale, BigDecimal.ROUND_HALF_UP).doubleValue(); 
	}
	
	public static String doubleToString(double doubleValue){
		// Always two decimals: 1.5 gives "1.50".
		DecimalFormat decimalFormat=new DecimalFormat("0.00");
		return   decimalFormat.format(doubleValue);
	}
}
