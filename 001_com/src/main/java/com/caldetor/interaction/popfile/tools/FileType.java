/*
 * Distinguishes directories from plain files for JudgeFileType.
 */
package com.caldetor.interaction.popfile.tools;

enum FileType {
	FILE, DIRECTORY,
}
