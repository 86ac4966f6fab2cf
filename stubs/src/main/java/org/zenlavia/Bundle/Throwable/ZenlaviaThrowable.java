// Stand-in: the plug-in framework's listener for what a bundle throws.
package org.zenlavia.Bundle.Throwable;

public interface ZenlaviaThrowable {
	void onThrowable(java.lang.Throwable t);
}
