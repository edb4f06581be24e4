package com.zenlefen.email.activity;

/**
 * Plain holder for one option row; same-package code sets its fields directly.
 */
public class CSTemplatesOptionItem {
		
	boolean check;
	
	String text;
	
	int iconID;
}
