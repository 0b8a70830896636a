/*
 * Holds a named tag with its value, plus a position, depth, level, index, start and end characters
 * and a child vector, all exposed through getters. The constructor sets the name and value and
 * marks the tag open at position 0. Depth, level and index start at zero and both characters at a
 * space.
 */
package com.galnovio.hvFrame.logicCore;

import java.util.Vector;

public final class TagState
{
	private String name;
	private String value;
	private int position;
	private boolean open;
	private char startChar = ' ';
	private char endChar = ' ';
	private int depth = 0;
	private int level = 0;
	@SuppressWarnings("rawtypes")
	private Vector children = new Vector();
	private int index = 0;
	
	@SuppressWarnings("rawtypes")
	public TagState(String name, String value)
	{
		this.name = name;
		this.value = value;
		position = 0;
		open = true;
	}
	
	public final boolean hasChildren()
	{
		return children.size() > 0;
	}
	
	public final int getIndex()
	{
		return index;
	}
	
	public final String getName()
	{
		return name;
	}
	
	public final boolean hasDepth()
	{
		return depth > 0;
	}
	
	public final int getDepth()
	{
		return depth;
	}
	
	public final boolean hasLevel()
	{
		return level > 0;
	}
	
	public final int getLevel()
	{
		return level;
	}
	
	public final String getValue()
	{
		return value;
	}
	
	/**
	 * Returns the live vector rather than a copy, so elements added through it make hasChildren
	 * return true.
	 */
	@SuppressWarnings("rawtypes")
	public final Vector getChildren()
	{
		return children;
	}
	
	public final char getStartChar()
	{
		return startChar;
	}
	
	public final char getEndChar()
	{
		return endChar;
	}
	
}
