/*
 * A serializable ArrayList of BundleGroup that holds the manager's groups. Each override just
 * calls the matching ArrayList method, so behaviour is unchanged. BundleGroup does not override
 * equals, so contains and remove(Object), as used by removeBundleGroupAttr, match only the very
 * same group object.
 */
package com.caldetor.interaction.starcBundle;

import java.util.ArrayList;
import java.util.Collection;

public class StarCGroupList extends ArrayList<BundleGroup>{
	private static final long serialVersionUID=1L;
	@Override
	public boolean add(BundleGroup object) {
		return super.add(object);
	}

	@Override
	public void add(int index, BundleGroup object) {
	      super.add(index,object);
	}
	@Override
	public boolean addAll(Collection<? extends BundleGroup> collection) {
		return super.addAll(collection);
	}

	@Override
	public boolean addAll(int index, Collection<? extends BundleGroup> collection) {
		return super.addAll(index, collection);
	}
	
	@Override
	public int size() {
		return super.size();
	}
	@Override
	public boolean contains(Object object) {
		return super.contains(object);
	}
	
	@Override
	public BundleGroup remove(int index) {
		return super.remove(index);
	}

	@Override
	public boolean remove(Object object) {
		return super.remove(object);
	}
}
