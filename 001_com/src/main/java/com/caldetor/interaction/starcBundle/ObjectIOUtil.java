/*
 * Stores the bundle manager as one Java-serialized file on external storage and reads it back.
 * getObject returns null when the file is missing, empty or unreadable, and it resolves only the
 * classes in STORED_CLASSES while reading. saveObject replaces the file with the current manager.
 * GetDateFile resolves the fixed path and creates the folder and an empty file when they are
 * absent, which is why getObject checks the file's length and not only whether it exists.
 */
package com.caldetor.interaction.starcBundle;

import android.annotation.SuppressLint;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class ObjectIOUtil {
	
	/**
	 * The reader may resolve only these class names. A type added to the saved object graph must
	 * be listed here, or reading fails and getObject returns null. ArrayList is listed because
	 * both list types extend it, and its descriptor is read as their superclass.
	 */
	private static final Set<String> STORED_CLASSES=new HashSet<String>(Arrays.asList(
			StarcBundleManeger.class.getName(),
			StarCGroupList.class.getName(),
			BundleGroup.class.getName(),
			StarCBundleList.class.getName(),
			StarcBundle.class.getName(),
			ArrayList.class.getName()));
	
	public static StarcBundleManeger getObject(){
		StarcBundleManeger manager=null;
		FileInputStream fis=null;
		try {
			File date=GetDateFile();
			if(!date.exists() || date.length()<=0)
				return manager;
			fis=new FileInputStream(GetDateFile());
			if(fis!=null){
				ObjectInputStream ois=new ObjectInputStream(fis){
					@Override
					protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
						if(!STORED_CLASSES.contains(desc.getName()))
							throw new InvalidClassException(desc.getName(), "unexpected class in bundle data");
						return super.resolveClass(desc);
					}
					@Override
					protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
						// Proxy classes are refused whatever their interfaces are.
						throw new InvalidClassException("proxy", "unexpected class in bundle data");
					}
				};
				manager=(StarcBundleManeger)ois.readObject();
				ois.close();
			}
		} catch (Exception e) {
			System.out.println("Err:getObject--"+e.getMessage());
			// Any failure lands here, closes the file stream and leaves manager null. On success
			// the stream is closed through ois instead.
			try{if(fis!=null)fis.close();}catch(IOException ex){}
		}
		return manager;
	}
	public static void saveObject(StarcBundleManeger manager){
		try {
			// Opening this stream empties the previous file before the manager is written.
			FileOutputStream fos=new FileOutputStream(GetDateFile());
			ObjectOutputStream oos=new ObjectOutputStream(fos);
			oos.writeObject(manager);
			oos.close();
			System.out.println("saveObject");
		} catch (Exception e) {
			System.out.println("Err:saveObject--"+e.getMessage());
		}
	}
	
	@SuppressLint("SdCardPath")
	public static File GetDateFile(){
		File file=null;
		try {
			String Path="/mnt/sdcard/starC/date";
			String name="starcBundleInfo.date";
			File dir=new File(Path);
			file=new File(Path,name);
			if(!dir.exists())// 文件夹不存在，创建
				dir.mkdirs();
			if(!file.exists())	//文件不存在时，创建
				file.createNewFile ();
		} catch (Exception e) {
			System.out.println("Err--GetDateFile"+e.getMessage());
		}
		return file;
	}
	/**
	 * Deletes the same file that GetDateFile uses and leaves the folder, so the next getObject
	 * recreates an empty file and returns null.
	 */
	public static void DeleteFile(){
		try {
			String Path="/mnt/sdcard/starC/date";
			String name="starcBundleInfo.date";
			File dir=new File(Path);
			File f=new File(dir, name);
			if(f.exists()){
				f.delete();
				Log.i("zjx","starcBundleInfo.date文件删除成功");
			}
		} catch (Exception e) {
			System.out.println("Err--GetDateFile"+e.getMessage());
		}
	}
}
