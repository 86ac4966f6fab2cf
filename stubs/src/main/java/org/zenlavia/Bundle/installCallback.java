// Stand-in: the plug-in framework's install callback.
package org.zenlavia.Bundle;

import org.osgi.framework.Bundle;

public interface installCallback {
	/**
	 * status: 0 no SymbolicName, 1 already newest, 2 bad version, 3 same version, 4 no
	 * certificate, 5 updated, 6 certificate mismatch, 7 installed, 8 more than 20 plugs, 9 already
	 * installed from assets. The bundle is null unless the status is 5 or 7.
	 */
	void callback(int status, Bundle bundle);
}
