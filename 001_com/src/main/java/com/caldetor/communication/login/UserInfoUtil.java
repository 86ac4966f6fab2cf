/*
 * Stores and reloads the UserIfoManager with Java serialization in UserInfo.date under
 * /mnt/sdcard/starC/date. Reading restricts which classes may be resolved. Both directions report
 * failures only by printing, so getObject yields null on any problem.
 */
package com.caldetor.communication.login;

import android.annotation.SuppressLint;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

public class UserInfoUtil {
	
	
    //读取
	public static UserIfoManager getObject(){
		UserIfoManager td=null;
        try {      
           File  date=GetDateFile();
           // GetDateFile creates an empty file when none exists, so a first run lands here with
           // length 0 and returns null.
           if (date.exists()&&date.length()>0) 
           {
        	   FileInputStream fis=new FileInputStream(GetDateFile());
               try {
               if (fis!=null) {
            	   ObjectInputStream ois=new ObjectInputStream(fis) {
            		   @Override
            		   protected Class<?> resolveClass(ObjectStreamClass desc)
            				   throws IOException, ClassNotFoundException {
            			   // Any class outside the list throws InvalidClassException, caught
            			   // below, so the whole read returns null rather than a partial object.
            			   if (!isAllowedClass(desc.getName())) {
            				   throw new InvalidClassException(desc.getName(), "Unexpected class");
            			   }
            			   return super.resolveClass(desc);
            		   }
            	   };
                   // The file must hold a UserIfoManager; any other top-level object fails the
                   // cast and also gives null.
                   td = (UserIfoManager) ois.readObject();
                   ois.close();
			}
               } finally {
                   fis.close();
               }
			
		}
         
        } catch (Exception e) {
            System.out.println("Err:getObject--"+e.getMessage());
        }

        return td;
    }

	private static boolean isAllowedClass(String name) {
		if (name.startsWith("com.caldetor.communication.login.")) {
			return true;
		}
		// Two-character names starting with '[' are primitive array descriptors such as [B.
		if (name.length() == 2 && name.charAt(0) == '[') {
			return true;
		}
		// Number is needed because resolving Integer or Long also resolves their superclass;
		// anything reachable from a saved manager must match one of these rules or the next
		// getObject returns null.
		return name.equals("java.util.ArrayList")
				|| name.equals("java.lang.String")
				|| name.equals("java.lang.Number")
				|| name.equals("java.lang.Integer")
				|| name.equals("java.lang.Long")
				|| name.equals("java.lang.Boolean");
	}

	//存储
    public static void saveObject(UserIfoManager  um){      
        try {

				// 保存对象到文件
				FileOutputStream fos = new FileOutputStream(GetDateFile());
				ObjectOutputStream oos = new ObjectOutputStream(fos);
				oos.writeObject(um);
				oos.close();

        } catch (Exception e) {
            System.out.println("Err:saveObject--"+e.getMessage());
        }       
    }      
    
	@SuppressLint("SdCardPath")
	public static File GetDateFile()
	{
		File file = null;
		try {
			// 文件路径
			String Path = "/mnt/sdcard/starC/date";
			// 文件名
			String name = "UserInfo.date";

			File dir = new File(Path);

			file = new File(Path, name);

			// Creates the directory and an empty file as side effects, so callers can rely on
			// exists(); on failure the exception is printed and the File is returned anyway.
			if (!dir.exists()) {
				dir.mkdirs();
			}

			if (!file.exists()) {

				file.createNewFile();
			}
		} catch (Exception e) {
			System.out.println("Err--GetDateFile" + e.getMessage());
		}

		return file;
	}

}
