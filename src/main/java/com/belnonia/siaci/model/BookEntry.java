/*
 * Plain holder for one entry of a HealthBook: a title and subtitle, a kind flag, a list position
 * and a reference back to the owning book, all read and written through getters and setters with
 * no checks.
 */
package com.belnonia.siaci.model;

public class BookEntry {
	private String title;
		
	public void setTitle(String title) {
		this.title = title;		
	}
	
	public String getTitle() {
		return title;
	}
	
	/**
	 * Kind is either KIND_DEFAULT (0) or KIND_OTHER (1), and new entries start as KIND_DEFAULT.
	 */
	public static final Integer KIND_DEFAULT = 0; 
	public static final Integer KIND_OTHER = 1;
	
	private Integer kind = KIND_DEFAULT;
		
	public Integer getKind() {
		return kind;
	}

	private String subtitle;
	
	/**
	 * -1 means no position has been set yet.
	 */
	private int position = -1;

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setKind(Integer kind) {
		this.kind = kind;
	}
	
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	private HealthBook book;

	public void setBook(HealthBook h) {
		book = h;
	}

	public HealthBook getBook() {
		return book;
	}
	
	
}
