/*
 * Fetches HTTP content and stores it as files. getIS opens a GET connection and returns its
 * stream, or null on any error. IS2SD creates the directory and file, copies the stream in, and
 * deletes the file if copying fails. createFile and createDir prefix their argument with the base
 * path, while isExist does not.
 */
package com.caldetor.starccdiskbrowse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FisleUtil {
    //存放sd卡的基础路径
    private static String SDPATH;
    
    //设置sd卡的基础路径
    public FisleUtil(String path){
        // SDPATH is static, so each new instance replaces the base path for every existing
        // instance as well.
        SDPATH = path;
    }
    
    //创建文件，返回创建的文件
    public File createFile(String fileName){
        // This is plain string concatenation with no separator added. For example, base
        // "/mnt/sdcard" and "a.txt" give "/mnt/sdcarda.txt", so the base must end with a separator
        // or be empty. createNewFile leaves an existing file in place.
        File file = new File(SDPATH + fileName);
        if(file!=null){
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }
    
    //创建目录路径
    public File createDir(String dirName){
        File file = new File(SDPATH+dirName);
        if(!file.exists()){
            file.mkdirs();
            
        }
        return file;
    }
    
    //判断文件是否存在
    public boolean isExist(String dirName,String fileName){
        // isExist checks dirName/fileName directly without the SDPATH prefix, so it matches
        // IS2SD's files only when SDPATH is empty.
        File file = new File(dirName,fileName);
        return file.exists();
    }
    
    //获得InputStream
    public InputStream getIS(String urlString){
        //声明InputStream对象
        InputStream is = null;
        // Any failure, such as a malformed URL, no connection or an error status that makes
        // getInputStream throw, is caught, and null is returned.
        try {
            //声明URL对象
            URL url = new URL(urlString);
            //创建httpUrlConnection链接 获得httpUrlConnection对象
            HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
            //设置必要的信息
            urlConn.setUseCaches(false);
            //设置访问协议
            urlConn.setRequestMethod("GET");
            //设置链接
            urlConn.connect();
            //获得InputStream
            is = urlConn.getInputStream();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return is;
    }
    
    //将InputStream写入SDCard
    public File IS2SD(InputStream is,String dirName,String fileName){
        //创建成功的文件
        File resultFile = null;
        OutputStream os = null;
        try{
            //创建目录
            createDir(dirName);
            //创建文件输出流
            resultFile = createFile(""+new File(dirName, fileName));
            os = new FileOutputStream(resultFile);
            //将inputstream流中的数据写入到OutputStream流中
            byte[ ] buffer = new byte[4096];
            int temp;
            // Copies in 4096-byte chunks until end of stream; a null input stream throws here.
            while((temp = is.read(buffer))!= -1){
                os.write(buffer,0,temp);
            }
            os.flush();
        }catch(Exception e){
            e.printStackTrace();
            // Deleting the partial file keeps a failed download from being mistaken for a complete
            // one by a later existence check.
            if(resultFile!=null){
                resultFile.delete();
                resultFile = null;
            }
        }finally{
            try{
                // os is null when opening the output stream failed; the resulting
                // NullPointerException is caught here.
                os.close();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        // Returns null after a failed copy, whose file is deleted.
        return resultFile;
    }
}
