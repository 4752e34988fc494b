/*
 * Holds two strings, first and second, set only through the constructor; the no-argument form
 * leaves both null.
 */
package com.belnonia.siaci.model;

public class NamePair {
	private String first;
	private String second;
	
	public String getSecond() {
		return second;
	}

	public String getFirst() {
		return first;
	}

	public NamePair() {
	}
	
	public NamePair(String first, String second) {
		this.first = first;
		this.second = second;
	}
	
}
