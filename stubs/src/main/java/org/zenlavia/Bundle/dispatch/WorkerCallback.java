// Stand-in: the plug-in framework's answer to a dispatch call (see BundleRPCAgent.dispatch).
package org.zenlavia.Bundle.dispatch;

import java.net.URI;

public interface WorkerCallback {
	void reply(URI uri, Object... result) throws Exception;

	void Exception(URI uri, Throwable e);

	void timeout(URI uri) throws Exception;
}
