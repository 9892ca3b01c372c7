/*
 * Two static booleans, false until set, with plain accessors; they are not synchronized or
 * persisted, so a process restart resets them.
 */
package com.dortefen.utils;

public class GlobalFlags {
	private static boolean flagA = false;
	private static boolean flagB = false;
	
	public static boolean getFlagA() {
		return flagA;
	}
	
	public static void setFlagA(boolean a) {
		flagA = a;
	}
	
	public static boolean getFlagB() {
		return flagB;
	}
	
	public static void setFlagB(boolean b) {
		flagB = b;
	}
}
