package com.caldetor.starccdiskbrowse;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Wraps FisleUtil for fetching a URL either into a file or into a string.
 */
public class FileDownloader {
    //引用FisleUtil类
     private FisleUtil fileUtil = null;
     
     public FileDownloader(String path){
         //实例化FisleUtil类
         fileUtil = new FisleUtil(path);
     }
     
     /***
      * 下载文件
      * @param dirPathString 保存文件的相对路径地址
      * @param fileNameString 文件名
      * @param urlString  URL地址
      * @return
      *   1表示文件已存在
      *  0表示文件下载成功
      *  2表示文件下载失败
      */
     public int downloadFile(String dirPathString,String fileNameString,String urlString){
         //如果文件已存在就不用下载了
         if(fileUtil.isExist(dirPathString, fileNameString) && new File(dirPathString, fileNameString).length() > 0){
             // An existing non-empty file is reported without checking its contents.
             return 1;
         }else{
             //如果文件不存在
             //先通过网络获取文件
             File file = fileUtil.IS2SD(fileUtil.getIS(urlString),dirPathString,fileNameString);
             //检查是否获得的文件为0KB或者文件是否存在
             if(file==null||file.length()==0){
                 //下载失败
                 return 2;
             }else{
                 //下载成功
                 return 0;
             }
         }
     }

	/**
	 * Reads the whole response line by line and joins the lines without separators, so newlines
	 * are dropped; a failed read returns what was collected so far, and null when the URL can't be opened.
	 */
	public String download(String urlString) {
		// 用StringBuffer对象来接收服务器返回来的数据
		StringBuffer sb = new StringBuffer();
		// 调用getIS方法，传进参数
		// 获得InputStream对象
		InputStream is = fileUtil.getIS(urlString);
		if (is == null) {
			return null;
		}
		// BufferedReaderd对象，此对象的readLine方法,调用次方法可以读取一行字符串
		BufferedReader br = new BufferedReader(new InputStreamReader(is));

		try {
			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				br.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 将StringBuffer类型对象转换为String类型对象，然后返回给接口函数
		return sb.toString();
	}
       
}
