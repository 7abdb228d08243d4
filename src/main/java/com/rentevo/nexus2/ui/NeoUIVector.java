package com.rentevo.nexus2.ui;

import java.util.Vector;

/**
 * The sub-areas of a NeoUIControllerView, in the order they were added.
 */
public class NeoUIVector extends Vector<Object>
{
	public Object getElement(int index)
	{
		return get(index);
	}

	public int getElemetsSize()
	{
		return size();
	}
}
