// Stand-in: the plug-in framework's own service that hands what a bundle's activator throws to
// the listeners registered with it.
package org.zenlavia.Bundle.Throwable;

import java.util.ArrayList;
import java.util.List;

public class ZenlaviaThrowableListener {
	private final List<ZenlaviaThrowable> listeners = new ArrayList<ZenlaviaThrowable>();

	public void registerOnThrowableListener(ZenlaviaThrowable listener) {
		listeners.add(listener);
	}

	public void onThrowable(java.lang.Throwable t) {
		for (ZenlaviaThrowable l : listeners) {
			l.onThrowable(t);
		}
	}
}
