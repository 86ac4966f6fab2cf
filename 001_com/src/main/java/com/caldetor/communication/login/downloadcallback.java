/*
 * Callback that receives a downloaded File through HandleData.
 */
package com.caldetor.communication.login;

import java.io.File;

public interface downloadcallback {
	public void HandleData(File file);
}
