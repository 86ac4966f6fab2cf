/*
 * Describes one file-list entry (path, name, directory flag, extra Boolean) and classifies it by
 * its name's extension. Each type test lowercases the name, takes the text from the last dot, and
 * looks it up in a static suffix list filled once by the static initializer. A name with no dot
 * answers false. The tests are independent, so one name can satisfy several, and callers such as
 * FileAdapter resolve overlaps by the order in which they test. fileName must be non-null, since
 * every test calls toLowerCase on it.
 */
package com.caldetor.interaction.popfile.tools;

import java.util.ArrayList;

public class JudgeFileType {
	private FileType fileType;
	private String fileName;
	private String filePath;
	private Boolean flag;
	private static ArrayList<String> PPT_SUFFIX = new ArrayList<String>();
	private static ArrayList<String> DOC_SUFFIX = new ArrayList<String>();
	private static ArrayList<String> TXT_SUFFIX = new ArrayList<String>();
	private static ArrayList<String> MP4_SUFFIX = new ArrayList<String>();
	private static ArrayList<String> MP3_SUFFIX = new ArrayList<String>();
	private static ArrayList<String> PDF_SUFFIX = new ArrayList<String>();
	private static ArrayList<String> HTML_SUFFIX = new ArrayList<String>();
	private static ArrayList<String> APK_SUFFIX = new ArrayList<String>();
	private static ArrayList<String> XLS_SUFFIX = new ArrayList<String>();
	/**
	 * isDir alone decides fileType. flag is stored unchanged and only handed back by getFileFlag.
	 */
	public JudgeFileType(String filePath, String fileName, boolean isDir,Boolean flag) {
		super();
		this.filePath = filePath;
		this.fileName = fileName;
		this.flag = flag;
		this.fileType = isDir ? FileType.DIRECTORY : FileType.FILE;
	}

	static {
		// ".ppt" is in both HTML_SUFFIX and PPT_SUFFIX, so "slides.ppt" makes isPPTFile and
		// isHtmlFile both true.
		HTML_SUFFIX.add(".ppt");
		PPT_SUFFIX.add(".ppt");
		PPT_SUFFIX.add(".pptx");
		PPT_SUFFIX.add(".pps");
		TXT_SUFFIX.add(".txt");
		TXT_SUFFIX.add(".log");
		DOC_SUFFIX.add(".doc");
		DOC_SUFFIX.add(".docx");
		MP4_SUFFIX.add(".mp4");
		XLS_SUFFIX.add(".xls");
		XLS_SUFFIX.add(".xlsx");
		MP4_SUFFIX.add(".videoSlip");
		MP4_SUFFIX.add(".f4v");
		MP4_SUFFIX.add(".rmvb");
		MP4_SUFFIX.add(".avi");
		MP4_SUFFIX.add(".mkv");
		MP4_SUFFIX.add(".flv");
		MP3_SUFFIX.add(".mp3");
		HTML_SUFFIX.add(".html");
		HTML_SUFFIX.add(".htm");
		PDF_SUFFIX.add(".pdf");
		APK_SUFFIX.add(".apk");
	}

	
	
	/**
	 * Example: "Report.PPTX" becomes "report.pptx", the suffix ".pptx" is in PPT_SUFFIX, so the
	 * result is true. For "a.tar.gz" only ".gz" is checked.
	 */
	public boolean isPPTFile() {
		String lowerName = fileName.toLowerCase();
		if (lowerName.lastIndexOf(".") >= 0) {
			String fileSuffix = lowerName.substring(lowerName.lastIndexOf("."));
			if (!isDirectory() && PPT_SUFFIX.contains(fileSuffix)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Unlike the other suffix tests, this one does not consult isDirectory, so a directory named
	 * "x.xls" answers true.
	 */
	public boolean isXLSFile(){
		String lowerName = fileName.toLowerCase();
		if (lowerName.lastIndexOf(".") >= 0) {
			String fileSuffix = lowerName.substring(lowerName.lastIndexOf("."));
			if (XLS_SUFFIX.contains(fileSuffix)) {
				return true;
			}
		}
		return false;
	}
	
	public boolean isApkFile() {
		String lowerName = fileName.toLowerCase();
		if (lowerName.lastIndexOf(".") >= 0) {
			String fileSuffix = lowerName.substring(lowerName.lastIndexOf("."));
			if (!isDirectory() && APK_SUFFIX.contains(fileSuffix)) {
				return true;
			}
		}
		return false;
	}

	public boolean isDocFile() {
		String lowerName = fileName.toLowerCase();
		if (lowerName.lastIndexOf(".") >= 0) {
			String fileSuffix = lowerName.substring(lowerName.lastIndexOf("."));
			if (!isDirectory() && DOC_SUFFIX.contains(fileSuffix)) {
				return true;
			}
		}
		return false;
	}

	public boolean isTxtFile() {
		String lowerName = fileName.toLowerCase();
		if (lowerName.lastIndexOf(".") >= 0) {
			String fileSuffix = lowerName.substring(lowerName.lastIndexOf("."));
			if (!isDirectory() && TXT_SUFFIX.contains(fileSuffix)) {
				return true;
			}
		}
		return false;
	}

	public boolean isMp4File() {
		String lowerName = fileName.toLowerCase();
		if (lowerName.lastIndexOf(".") >= 0) {
			String fileSuffix = lowerName.substring(lowerName.lastIndexOf("."));
			if (!isDirectory() && MP4_SUFFIX.contains(fileSuffix)) {
				return true;
			}
		}
		return false;
	}

	public boolean isMp3File() {
		String lowerName = fileName.toLowerCase();
		if (lowerName.lastIndexOf(".") >= 0) {
			String fileSuffix = lowerName.substring(lowerName.lastIndexOf("."));
			if (!isDirectory() && MP3_SUFFIX.contains(fileSuffix)) {
				return true;
			}
		}
		return false;
	}

	public boolean isPdfFile() {
		String lowerName = fileName.toLowerCase();
		if (lowerName.lastIndexOf(".") >= 0) {
			String fileSuffix = lowerName.substring(lowerName.lastIndexOf("."));
			if (!isDirectory() && PDF_SUFFIX.contains(fileSuffix)) {
				return true;
			}
		}
		return false;
	}

	public boolean isHtmlFile() {
		String lowerName = fileName.toLowerCase();
		if (lowerName.lastIndexOf(".") >= 0) {
			String fileSuffix = lowerName.substring(lowerName.lastIndexOf("."));
			if (!isDirectory() && HTML_SUFFIX.contains(fileSuffix)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Uses endsWith on the lowercased name instead of a suffix list, e.g. "IMG.JPG" matches
	 * ".jpg". Directories are excluded.
	 */
	public boolean isPictureFile() {
		String lowerName = fileName.toLowerCase();
		if (lowerName.lastIndexOf(".") >= 0) {
			if (!isDirectory()
					&& (lowerName.endsWith(".jpg") || lowerName.endsWith(".png")
							|| lowerName.endsWith(".jpeg")
							|| lowerName.endsWith(".bmp") || lowerName
								.endsWith(".gif"))) {
				return true;
			}
		}
		return false;
	}

	public boolean isDirectory() {
		return fileType == FileType.DIRECTORY;
	}

	public String getFileName() {
		return fileName;
	}
	/**
	 * May be null when the constructor received null.
	 */
	public Boolean getFileFlag(){
		return flag;
	}
	/**
	 * The type tests read fileName on every call, so renaming changes how the entry is classified.
	 */
	public void setFileName(final String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	/**
	 * Leaves out flag.
	 */
	@Override
	public String toString() {
		return "FileInfo [fileType=" + fileType + ", fileName=" + fileName
				+ ", filePath=" + filePath + "]";
	}
}
