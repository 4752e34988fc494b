/*
 * Describes one menu entry by id and label, bound either to an Action callback or to a target
 * class. isActionBound tells a caller which of the two the constructor set, and the other field
 * stays null.
 */
package com.belnonia.siaci.model;

public class MenuItem {
	private final int id;
	private final String label;
	private Action action;
	private Class targetClass;
	private boolean actionBound;
	
	public int getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}

	public Action getAction() {
		return action;
	}

	public Class getTargetClass() {
		return targetClass;
	}

	public boolean isActionBound() {
		return actionBound;
	}
	
	@FunctionalInterface
	public interface Action {
		void execute();
	}
	
	public MenuItem(String name, int id, String label, Class targetClass) {
		this.id = id;
		this.label = label;
		this.targetClass = targetClass;
		this.actionBound = false;
		
	}
	
	
	
	public MenuItem(String name, int id, String label, Action action) {
		this.id = id;
		this.label = label;
		this.action = action;
		this.actionBound = true;
	}
	
}
