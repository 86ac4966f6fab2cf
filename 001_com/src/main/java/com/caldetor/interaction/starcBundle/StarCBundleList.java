/*
 * A serializable ArrayList of StarcBundle that serves as each group's bundle list. Every override
 * only calls ArrayList, and StarcBundle does not override equals, so contains and remove(Object)
 * match the same instance only.
 */
package com.caldetor.interaction.starcBundle;

import java.util.ArrayList;

public class StarCBundleList extends ArrayList<StarcBundle>{
	private static final long serialVersionUID=1L;
 
	@Override
	public boolean add(StarcBundle object) {
		return super.add(object);
	}

	@Override
	public void add(int index, StarcBundle object) {
	      super.add(index,object);
	}
	@Override
	public boolean contains(Object object) {
		return super.contains(object);
	}

	@Override
	public StarcBundle remove(int index) {
		return super.remove(index);
	}

	@Override
	public boolean remove(Object object) {
		return super.remove(object);
	}

	
}
