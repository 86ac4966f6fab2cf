package com.caldetor.commnication.osgi.log;

/**
 * 日志服务: what plug-ins write about a lesson; the host registers one under this interface's
 * name.
 */
public interface Log_interface {
	public void Write(String message);

	/**
	 * LessonEventTypeID tags the entry with the kind of lesson event it records.
	 */
	public void Write(String message, int LessonEventTypeID);

	public void close_db();
}
