/*
 * Keeps the tablet's activity log in date-named SQLite files under dir. The Context constructor
 * reuses a file whose teacher events are still unuploaded and whose CloudRecord number matches the
 * stored "position" preference. Otherwise it opens a new file. It then builds the tables through
 * oncreate and starts a LogDeleteThread. The Write methods turn each message into a LessonEvent
 * row and usually a linked LessonRecord row, each keyed by a fresh UUID. The updatetable_ methods
 * shift stored times by a millisecond offset. The File and String constructors only open an
 * existing file and run no table setup, which suits read-only calls such as quarycloudRecord.
 */
package com.caldetor.commnication.log;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.ralvalor.util.DateUtil;
import com.google.gson.Gson;
import com.caldetor.cloud.info.ClassIterm;
import com.caldetor.cloud.info.Info;
import com.caldetor.cloud.info.SchoolIterm;
import com.caldetor.commnication.osgi.log.Log_interface;

import java.io.File;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.UUID;

@SuppressLint("SimpleDateFormat")
public class UserLog_Sql implements Log_interface {

	/**
	 * The handle every method works on. The File and String constructors leave it null when the
	 * file is missing.
	 */
	private SQLiteDatabase db;
	/**
	 * Replaced in the Context constructor by the chosen file's name, which is then handed to
	 * LogDeleteThread.
	 */
	String LogFileName = "Log.db";
	private Context context;
	/**
	 * GUID of the last LessonEvent this instance tried to insert. A type-2 JSON message in Write
	 * links its LessonRecord to it, and it is null until the first event insert.
	 */
	private String LessonEventrecordGuid;
	/**
	 * Scratch bind arrays overwritten by each insert. args2 is shared between LessonRecord and
	 * CloudRecord inserts.
	 */
	Object[] args;
	Object[] args2;
	/**
	 * Ends in a slash because the new-file path is built as dir + LogFileName.
	 */
	@SuppressLint("SdCardPath")
	public static String dir="/mnt/sdcard/starC/UserLog_db/";

	public UserLog_Sql(Context context) {
		this.context = context;
		File file = new File(dir);
		if (file.exists() && file.isDirectory()) {
			File files[] = file.listFiles();

			ArrayList<Long> arlf = new ArrayList<Long>();

			for (int i = 0; i < files.length; i++) {
				File dbFile = files[i];
				String name = dbFile.getName();

				// Only files named StraCPad...db count. The text between the first underscore and
				// the first dot goes to DateUtil.dateToStamp, and the result is read as a long.
				if (name.endsWith("db") && name.startsWith("StraCPad")) {
					int indexof = name.indexOf("_");
					int indexof2 = name.indexOf(".");

					long l = Long.parseLong(DateUtil.dateToStamp(name
							.substring(indexof + 1, indexof2)) + "");

					SQLiteDatabase db2 = SQLiteDatabase.openOrCreateDatabase(
							dbFile, null);

					// Reads the UploadStatus of the first teacher (ClientId 1) LessonEvent row. A
					// file with no such row yields "" and is skipped below.
					String upstatus = quaryUploadStatus(db2);

					// Keeps the stamp only if it is nonzero and that first teacher row is still
					// marked "0", meaning not uploaded.
					if (l != 0 && TextUtils.equals(upstatus, "0")) {

						System.out.println("namename" + name);
						arlf.add(l);

					}
				}
			}

			SharedPreferences classinfo = context.getSharedPreferences(
					"cloudslogininfo", Context.MODE_PRIVATE);
			// Falls back to 5 when the preference has never been stored.
			int position = classinfo.getInt("position", 5);

			// 沿用未上传且云端编号与当前一致的日志库
			if (!arlf.isEmpty()) {
				// Newest stamp first. The loop never breaks, so each later match overwrites db.
				// The file kept is therefore the matching one with the smallest stamp.
				sortDescending(arlf);
				for (int i = 0; i < arlf.size(); i++) {
					// Rebuilds the file name from the stamp with DateUtil.getDbName rather than
					// reusing the listed name.
					String datestr = DateUtil.getDbName(context, arlf.get(i)
							+ "");
					File f = new File(dir, datestr + ".db");

					SQLiteDatabase db2 = SQLiteDatabase.openOrCreateDatabase(f,
							null);
					// A second handle on the same file, used only to read its CloudRecord number.
					// quarycloudRecord returns 0 when the table is empty or missing.
					UserLog_Sql u = new UserLog_Sql(f);

					int quarycloudRecord = u.quarycloudRecord();

					if (quarycloudRecord == position) {

						db = db2;
						LogFileName = f.getName();
					}

				}
			} 

		}

		// Reached when the directory is absent or no listed file qualified. The directory is
		// created first because the path-based open needs its parent to exist.
		if (db == null) {
			LogFileName = DateUtil.getDbName(context) + ".db";
			if (!file.exists()) {
				file.mkdirs();
			}
			db = SQLiteDatabase.openOrCreateDatabase(dir + LogFileName, null);

		}

		// Runs on reused files too. Existing tables are kept, but another CloudRecord row is
		// appended whenever position isn't 5. quarycloudRecord reads only the first row.
		oncreate();

		// 删除日志线程
		LogDeleteThread logDeleteThread = new LogDeleteThread(context,
				LogFileName);
		// Started only after db and LogFileName are settled, so the thread receives the final file
		// name.
		logDeleteThread.start();
	}

	/**
	 * If the file doesn't exist, db stays null and context is never set.
	 */
	public UserLog_Sql(File file) {
		if (file.exists()) {
			db = SQLiteDatabase.openOrCreateDatabase(file, null);
		}
	}

	public UserLog_Sql(String file) {
		File dbfile = new File(file);
		if (dbfile.exists()) {
			db = SQLiteDatabase.openOrCreateDatabase(file, null);
		}
	}

	// 按时间戳降序排列
	void sortDescending(ArrayList<Long> list) {

		// Sorts descending by comparing rhs with lhs. For example, [3, 9, 5] becomes [9, 5, 3].
		Collections.sort(list, new Comparator<Long>() {
			@Override
			public int compare(Long lhs, Long rhs) {

				return new Double(rhs).compareTo(new Double(lhs));
			}
		});

	}

	public void oncreate() {

		// 生成表结构
		creattable_LessonRecord();
		// Each creattable_ call uses "if not exists", so repeated construction keeps existing
		// rows. Classroom, LastUploadTime and Class_Lesson seed one row only when their table is
		// empty.
		creattable_lessonEvent();
		creattable_Classroom();
		creattable_LastUploadTime();
		creattable_Class_Lesson();
		
		SharedPreferences classinfo = context.getSharedPreferences(
				"cloudslogininfo", Context.MODE_PRIVATE);
		int position = classinfo.getInt("position", 5);
		creattable_cloudRecord(position);
	}

	@Override
	public void close_db() {
		// The guard lets this be called when the file was never opened or was already closed.
		if (db != null && db.isOpen()) {

			db.close();
		}

	}

	/**
	 * @param args[0] LessonEventGuid 主键T，unique 键
	 * @param args[1] ClientId 0-学生,1-老师
	 * @param args[2] RoleId
	 * @param args[3] Class_ID 关联T_Course_Class表,标记
	 * @param args[4] LessonID 关联T_Lesson表,标记该讲义事件属于哪一堂课程上生成记录
	 * @param args[5] Les_LessonEventGuid 关联LessonEvent表
	 * @param args[6] Filemd5 对应上传后路径解析,通过md5解析对应路径(上传文件和备注)
	 * @param args[7] VerbID 动作,ID指向T_LessonVerb表
	 * @param args[8] LessonEventTypeID ID指向t_LessonEventType表
	 * @param args[9] ActorID 行为人,即操作人员ID
	 * @param args[10] LessonEventText事件文本,描述讲义上发生的事件
	 * @param args[11] LessonEventTime 事件发生时间
	 * @param args[12] UpdateDate 记录更新时间
	 * @param args[13]=0  是否上传,0未上传,1上传.
	 * */

	private void Insertinto_LessonEvent(String LessonEventGuid, int ClientId,
			int RoleId, int classid, int LessonID, String Les_LessonEventGuid,
			String Filemd5, int VerbID, int LessonEventTypeID, int ActorID,
			String LessonEventText, java.sql.Timestamp LessonEventTime,
			java.sql.Timestamp UpdateDate, int UploadStatus) {

		// The bind order must match the column list in the SQL below. Class_ID receives classid.
		args = new Object[] { LessonEventGuid, ClientId, RoleId,
				classid, LessonID, Les_LessonEventGuid, Filemd5, VerbID,
				LessonEventTypeID, ActorID, LessonEventText, LessonEventTime,
				UpdateDate, UploadStatus };
		// Set before the insert, so a failed insert still becomes the link target for the next
		// type-2 record.
		LessonEventrecordGuid = LessonEventGuid;
		try {
			// Errors are printed and swallowed, so callers cannot tell whether the row was
			// written.
			db.execSQL(
					"insert into LessonEvent(LessonEventGuid,ClientId,RoleId,Class_ID,LessonID,Les_LessonEventGuid,Filemd5,VerbID,LessonEventTypeID,ActorID,LessonEventText,LessonEventTime,UpdateDate,UploadStatus) "
							+ "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)", args);
		} catch (SQLiteException e) {

			System.out.println("Err_WriteLog:" + e.getMessage());

		}
	}

	/**
	 * //@param LessonRecordGuid = UUID //@param LessonEventGuid = UUID
	 * //@param ObjectID = int //@param objecttype 角色类型 1老师2学生
	 * //@param LessonRecordTime = DateTime.Now //@param Score 分数
	 * //@param Coment 评论
	 */
	private void Insertinto_LessonRecord(String LessonRecordGuid,
			String LessonEventGuid, String ObjectID, int objecttype,
			Timestamp LessonRecordTime, double Score, String Coment,
			String LessonRecordText) {
		// LessonRecordText is bound before Score here to match the column list, unlike the
		// parameter order. Filemd5, LessonRecordFilePath and QuestionResource stay null.
		args2 = new Object[] { LessonRecordGuid, LessonEventGuid, ObjectID,
				objecttype, LessonRecordTime, LessonRecordText, Score, Coment };
		try {

			db.execSQL(
					"insert into LessonRecord (LessonRecordGuid,LessonEventGuid,ObjectID,ObjectType,LessonRecordTime,LessonRecordText,Score,Coment) "
							+ "values(?,?,?,?,?,?,?,?)", args2);
		} catch (SQLiteException e) {

			System.out.println("Err_WriteLog:" + e.getMessage());

		}
	}

	/**
	 * 建立表,存在就不建立
	 */
	private void creattable_lessonEvent() {

		// ClouldClassID, CloudLessonID and LessonEventFilePath are never set by
		// Insertinto_LessonEvent, so they stay null.
		String sql = "create table if not exists  LessonEvent (LessonEventGuid NVARCHAR(36),ClientId INTEGER,RoleId INTEGER,Class_ID INTEGER,ClouldClassID INTEGER,LessonID INTEGER,CloudLessonID INTEGER,Les_LessonEventGuid NVARCHAR(36),Filemd5 NVARCHAR(32),VerbID INTEGER,LessonEventTypeID INTEGER,ActorID INTEGER,LessonEventText  NVARCHAR(255),LessonEventFilePath  NVARCHAR(255),LessonEventTime DATETIME,UpdateDate DATETIME,UploadStatus INTEGER)";
		try {

			db.execSQL(sql);
		} catch (SQLiteException e) {

			System.out.println("Err_WriteLog:" + e.getMessage());

		}

	}

	public void updatetable_Class_Lessoneventtime(long timel) {

		try {

			// Walks every row with RoleId 1, which is every row Write inserts. The update matches
			// on the original LessonEventTime text, so rows sharing that exact time all take this
			// row's shifted values. An unparsable or null time reads as 0. A null UpdateDate with
			// timel 500 therefore becomes Timestamp(500).
			String sql = "select * from LessonEvent where  RoleId=?";
			Cursor query = db.rawQuery(sql, new String[] { 1 + "" });
			String localLessonEventTime;
			String localjupdatetime;
			while (query.moveToNext()) {
				localLessonEventTime = query.getString(query
						.getColumnIndex("LessonEventTime"));
				localjupdatetime = query.getString(query
						.getColumnIndex("UpdateDate"));

				long localltime = getTime(localLessonEventTime);
				long localutime = getTime(localjupdatetime);

				Timestamp Lstampl = new Timestamp(localltime + timel);
				Timestamp Ustampl = new Timestamp(localutime + timel);
				db.execSQL(
						"update LessonEvent set LessonEventTime=? ,UpdateDate=?  where LessonEventTime=?",
						new Object[] { Lstampl, Ustampl,
								localLessonEventTime });
			}
		} catch (SQLiteException e) {

			System.out.println("Err_WriteLog:" + e.getMessage());

		}

	}

	public void updatetable_Class_Lessonrecordtime(long timer) {

		try {

			// Picks records with Score 0, which covers every record Write inserts. The update is
			// keyed by LessonEventGuid, so all records of one event get the shifted time of the
			// row just read.
			String sql = "select * from LessonRecord where  Score=?";
			Cursor query = db.rawQuery(sql, new String[] { 0 + "" });
			String localjRtime;
			String LessonEventGuid;
			while (query.moveToNext()) {
				localjRtime = query.getString(query
						.getColumnIndex("LessonRecordTime"));
				LessonEventGuid = query.getString(query
						.getColumnIndex("LessonEventGuid"));
				long localrtime = getTime(localjRtime);
				Timestamp Rstampl = new Timestamp(localrtime + timer);
				db.execSQL(
						"update LessonRecord set LessonRecordTime=?  where LessonEventGuid=?",
						new Object[] { Rstampl, LessonEventGuid });
			}
		} catch (SQLiteException e) {

			System.out.println("Err_WriteLog:" + e.getMessage());

		}

	}

	/**
	 * 解析Timestamp格式的时间字符串, 解析失败返回0
	 * */
	public long getTime(String user_time) {

		// Built on each call because SimpleDateFormat is not thread-safe. Any failure, including a
		// null input, is caught, so the method returns 0.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

		long time=0;
		try {

			Date parse = sdf.parse(user_time);
			time = parse.getTime();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return time;

	}

	/**
	 * 
	 * @param Score
	 *            讲义的总得分=内容(访问讲义)+备注+问题+答案对应分数得分之和
	 * @param String
	 *            Coment 评语；手写讲义评语；作业备注评语 当老师在讲义上做了标记后，常规需要在一定时机将讲义信息插入到对应的数据表
	 *            ，如：下课时，作业处理结束等
	 *            ，此类添加信息时，将产生一个createlessonrecord的操作，因为是讲义最后得出的成绩，直接记于此处
	 * @param LessonRecordGuid
	 * @param String
	 *            LessonEventGuid 与LessonEvent表关联1(LessonRecord):多(LessonEvent)
	 * @param String
	 *            ObjectType 0不定义[初始,更新Recor表中所有Score值], 1老师:操作讲义,内容可与Guest保持一致 2
	 *            Guest:在Obeject id或对应班级中所有学生成绩的所有评语 3 学生:学生操作讲义规则(未定)
	 * @param LessonRecordTime
	 * @param String
	 *            LessonRecordText
	 * @param String
	 *            QuestionResource Question表关联
	 * */

	private void creattable_LessonRecord() {

		String sql = "create table if not exists  LessonRecord (LessonRecordGuid NVARCHAR(36),Filemd5 NVARCHAR(32),LessonEventGuid NVARCHAR(36),ObjectID NVARCHAR(32),ObjectType INTEGER,LessonRecordTime DATETIME,LessonRecordText  NVARCHAR(255),LessonRecordFilePath  NVARCHAR(255),Score DOUBLE,QuestionResource NVARCHAR(50),Coment NVARCHAR(255))";
		try {

			db.execSQL(sql);
		} catch (SQLiteException e) {

			System.out.println("Err_WriteLog:" + e.getMessage());

		}

	}
	
	private void creattable_cloudRecord(int position) {
		
		// Holds the cloud number compared in the constructor. No row is inserted when position is
		// the default 5, and such a file later reads as 0.
		String sql = "create table if not exists  CloudRecord (cloudnum INTEGER)";
		try {
			
			db.execSQL(sql);
			if (position!=5) {
				
				Insertinto_cloudRecord(position);
			}
		} catch (SQLiteException e) {
			
			System.out.println("Err_WriteLog:" + e.getMessage());
			
		}
		
	}

	private void Insertinto_cloudRecord(int position) {
		args2 = new Object[] { position };
		try { 
			
			db.execSQL(
					"insert into CloudRecord (cloudnum) "
							+ "values(?)", args2);
		} catch (SQLiteException e) {
			
			System.out.println("Err_WriteLog:" + e.getMessage());
			
		}
	}
	
	public int quarycloudRecord() {
		
		// Returns 0 when the query fails or the table is empty. Only the first row's cloudnum is
		// read.
		int upstatus = 0;
		Cursor query = null;
		try {
			query = db.query("CloudRecord", new String[] { "cloudnum" },
					null, null, null, null, null);
		} catch (SQLiteException e) {

			System.out.println("Err_WriteLog:" + e.getMessage());

		}
		
		if (query != null && query.getCount() > 0) {


			if (query.moveToNext()) {
				upstatus = query.getInt(0);
			}

		} 
		if (query != null) {
			query.close();
		}
		return upstatus;
	}

	private void creattable_Classroom() {

		// UpdateTime is declared as text but is always written with a millisecond long.
		String sql = "create table if not exists Classroom (ClassID INTEGER,TeacherID INTEGER,ClouldClassID INTEGER,ClassName NVARCHAR(255),Locked BOOLEAN,SchoolID INTEGER,SchoolName NVARCHAR(255),TermID INTEGER,ClouldCourseID INTEGER,Comment NVARCHAR(255),UpdateTime NVARCHAR(25));";

		try {
			db.execSQL(sql);

			// Seeds only an empty table, so reopening a file never duplicates the placeholder row.
			if (!querynulm("Classroom")) {

				long Utime = System.currentTimeMillis();

				// Only ClassName and UpdateTime are set. The class name is the literal that
				// updatetable_Classroomtime later matches on.
				args = new Object[] { null, null, null, "临时课堂", null, null,
						null, null, null, null, Utime };

				db.execSQL(
						"insert into Classroom(ClassID,TeacherID,ClouldClassID,ClassName,Locked,SchoolID,SchoolName,TermID,ClouldCourseID,Comment,UpdateTime) "
								+ "values(?,?,?,?,?,?,?,?,?,?,?)", args);
			}

		} catch (SQLiteException e) {

			System.out.println("Err_WriteLog:" + e.getMessage());

		}

	}
	
	public void updatetable_Classroomtime(long timer) {

		try {

			// Every loop pass updates all rows with the placeholder name. With a single seeded row
			// at 1000 and timer 200, UpdateTime becomes 1200.
			String sql = "select * from Classroom where  ClassName=?";
			Cursor query = db.rawQuery(sql, new String[] { "临时课堂" });
			long localltime;
			while (query.moveToNext()) {
				localltime = query.getLong(query
						.getColumnIndex("UpdateTime"));

				db.execSQL("update Classroom set UpdateTime=? where ClassName=?",
						new Object[] { localltime + timer, "临时课堂" });
			}
		} catch (SQLiteException e) {

			System.out.println("Err_WriteLog:" + e.getMessage());

		}

	}

	/**
	 * Returns true when the table has at least one row. The name is concatenated into the SQL and
	 * is only given fixed table names here.
	 */
	public boolean querynulm(String tablename) {

		boolean b = false;

		Cursor cursor = db.rawQuery("select * from " + tablename, null);
		if (cursor.moveToNext()) {
			cursor.close();
			b = true;
		} else {
			cursor.close();
			b = false;
		}
		return b;
	}

	private void creattable_Class_Lesson() {

		String sql = "create table if not exists Class_Lesson (LessonID INTEGER,ClassID INTEGER,CloudLessonID INTEGER,Lesson_Name NVARCHAR(100),Lesson_Type INTEGER,Class_Schedule_ID INTEGER,lesson_date DATE,BeginTime DATETIME,EndTime DATETIME,UpdateTime NVARCHAR(25));";

		try {
			db.execSQL(sql);

			if (!querynulm("Class_Lesson")) {

				long Utime = System.currentTimeMillis();

				java.sql.Timestamp curDate = new java.sql.Timestamp(Utime);

				// BeginTime is the current Timestamp and EndTime is an empty string. UpdateTime
				// holds the same instant in milliseconds.
				args = new Object[] { null, null, null, "临时课堂", null, null,
						null, curDate, "", Utime };

				db.execSQL(
						"insert into Class_Lesson(LessonID,ClassID,CloudLessonID,Lesson_Name,Lesson_Type,Class_Schedule_ID,lesson_date,BeginTime,EndTime,UpdateTime) "
								+ "values(?,?,?,?,?,?,?,?,?,?)", args);
			}

		} catch (SQLiteException e) {

			System.out.println("Err_WriteLog:" + e.getMessage());

		}

	}
	
	public void updatetable_Class_Lessontime(long timen) {

		try {

			// Shifts BeginTime and UpdateTime by timen and writes EndTime back unchanged. For
			// example, UpdateTime 1000 with timen 300 becomes 1300.
			String sql = "select * from Class_Lesson where  Lesson_Name=?";
			Cursor query = db.rawQuery(sql, new String[] { "临时课堂" });
			String localbegintime;
			String localendtime;
			long localupdatetime;
			while (query.moveToNext()) {
				localbegintime = query.getString(query
						.getColumnIndex("BeginTime"));
				localendtime = query.getString(query
						.getColumnIndex("EndTime"));
				localupdatetime = query.getLong(query
						.getColumnIndex("UpdateTime"));
				
				long localbtime = getTime(localbegintime);
				
				getTime(localendtime);
				
				Timestamp Bstampl = new Timestamp(localbtime + timen);
				
				db.execSQL("update Class_Lesson set BeginTime=? ,EndTime=? ,UpdateTime=? where Lesson_Name=?",
						new Object[] { Bstampl, localendtime,
								localupdatetime+timen, "临时课堂" });
			}
		} catch (SQLiteException e) {

			System.out.println("Err_WriteLog:" + e.getMessage());

		}

	}

	private void creattable_LastUploadTime() {


		// One row, keyed by UploadKey 0, seeded with the creation time.
		String sql = "create table if not exists LastUploadTime (UploadKey INTEGER, LastTime DATETIME);";
		try {
			db.execSQL(sql);

			if (!querynulm("LastUploadTime")) {

				long Utime = System.currentTimeMillis();

				java.sql.Timestamp curDate = new java.sql.Timestamp(Utime);

				args = new Object[] { 0, curDate };

				db.execSQL(
						"insert into LastUploadTime(UploadKey,LastTime) " + "values(?,?)",
						args);
			}
			
		} catch (SQLiteException e) {

			System.out.println("Err_WriteLog:" + e.getMessage());

		}

	}
	
	
	/**
	 * Sets the key-0 row to now plus time. On any failure the table is recreated and, if empty,
	 * seeded with plain now. The offset update is not retried.
	 */
	public void changeUploadTime(long time){
		
		long Utime = System.currentTimeMillis();

		java.sql.Timestamp curDate = new java.sql.Timestamp(Utime+time);

		try {
			
			db.execSQL("update LastUploadTime set LastTime=? where UploadKey=?", new Object[]{curDate, 0});
			
		} catch (Exception e) {
			
			creattable_LastUploadTime();
			
		}
		
		
	}
	
	/**
	 * Unlike close_db there is no check, so db must be non-null here.
	 */
	public void close() {
		db.close();
	}

	/**
	 * Marks every teacher (ClientId 1) event as uploaded. The constructor then stops reusing this
	 * file, since its status is no longer "0".
	 */
	public void changeStatus() {
		try {
			db.execSQL("update LessonEvent set UploadStatus=? where ClientId=?", new Object[]{1,1});
		
		} catch (SQLiteException e) {

			System.out.println("Err_WriteLog:" + e.getMessage());

		}

	}

	//老师的上传状态
	public String quaryUploadStatus() {
		// Reports the UploadStatus of the first teacher event as text. Returns "" when there is no
		// such row or the query throws.
		String upstatus="";
		Cursor query = null;
		try {
			query = db.query("LessonEvent", new String[] { "UploadStatus" }, "ClientId = ?", new String[]{1+""}, null, null, null);
		} catch (SQLiteException e) {

			System.out.println("Err_WriteLog:" + e.getMessage());

		}
		if (query != null && query.getCount() > 0) {


			if (query.moveToNext()) {
				upstatus = query.getString(0);
			}

		} 
		if (query != null) {
			query.close();
		}

		return upstatus;
		
	}
	
	/**
	 * Same lookup as quaryUploadStatus(), run against another open database. The constructor uses
	 * it while scanning candidate files.
	 */
	public String quaryUploadStatus(SQLiteDatabase db2) {
		String upstatus="";
		Cursor query = null;
		try {
			query = db2.query("LessonEvent", new String[] { "UploadStatus" }, "ClientId = ?", new String[]{1+""}, null, null, null);
		} catch (SQLiteException e) {

			System.out.println("Err_WriteLog:" + e.getMessage());

		}
		if (query != null && query.getCount() > 0) {


			if (query.moveToNext()) {
				upstatus = query.getString(0);
			}

		} 
		if (query != null) {
			query.close();
		}

		return upstatus;
		
	}

	@Override
	public void Write(String message) {
		// Nothing is written when no user is logged in. lessonid is always 0, and classid stays 0
		// if the first school's first class can't be read or parsed.
		int classid = 0;
		int lessonid = 0;
		
		Info info = Info.GetInstance();
		//去空
		if (info.getUserinfo()!=null) {
			
			try {
				
				try {
					classid = Integer.valueOf(info.getSchoollist().get(0).getClassiterm()
							.get(0).getId());
					
					
					System.out.println("classid:"+info.getSchoollist().get(0).getClassiterm()
							.get(0).getId());
				}  catch (Exception e) {
					e.printStackTrace();
				}
			
			
			int ClientId = 1;//0-学生,1-老师
			int RoleId=1;
			// A non-numeric user id throws here. The outer catch prints it and nothing is written.
			int ActorID = Integer.valueOf(info.getUserinfo().getId());
			 
			System.out.println("fromJsonfromJsonfromJson  "+message);
			// A plain substring test, so any message containing that word is parsed as JSON. A
			// parse error lands in the outer catch.
			if (message.contains("lessoneventguid")) {
				Gson gson = new Gson();
				RecordJson record =gson.fromJson(message, RecordJson.class);
				
				if (record!=null) {
					
					System.out.println("fromJsonfromJsonfromJson  "+record);
					// Type 1 stores an event with the JSON's type id and text. Type 2 stores only
					// a record. Other types store nothing.
					if (record.getType()==1) {
						
						java.sql.Timestamp lessoneventtime = new java.sql.Timestamp(System.currentTimeMillis());
						
						String lessoneventguid = record.getLessoneventguid();
						
						
						UUID LessonEventGuid_UUID = UUID.randomUUID();
						
						Insertinto_LessonEvent(LessonEventGuid_UUID.toString(), ClientId, RoleId, classid, lessonid, null, null, 1, record.getLessontypeid(), ActorID, "Android:"+record.getLessonText(), lessoneventtime, lessoneventtime,0);
						
						
					}else if (record.getType()==2) {
						
						UUID RecordGuid = UUID.randomUUID();
						java.sql.Timestamp lessonrecordtime = new java.sql.Timestamp(System.currentTimeMillis());
						// Links to the GUID of this instance's previous event insert, which is
						// null if none happened yet. Score 0 lets
						// updatetable_Class_Lessonrecordtime shift it later.
						Insertinto_LessonRecord(RecordGuid.toString(), LessonEventrecordGuid, info.getUserinfo().getId(), info.getObjectType(), lessonrecordtime, 0, "Android:"+record.getComment(),record.getLessonText());
						
					}
				}
				// Every JSON-style message stops here and never reaches the plain-text path below.
				return;
			} 
			
			int type=LessonEventType.closewindow;
			
			// Defaults to closewindow. Text containing the keyword 启动 is logged as openwindow
			// instead.
			if (message.contains("启动")) {
				
				type = LessonEventType.openwindow;
			}
			
			java.sql.Timestamp lessoneventtime = new java.sql.Timestamp(System.currentTimeMillis());
			
			UUID LessonEventGuid_UUID = UUID.randomUUID();
			
			// VerbID is fixed at 1, and event time and UpdateDate share one timestamp.
			Insertinto_LessonEvent(LessonEventGuid_UUID.toString(), ClientId, RoleId, classid, lessonid, null, null, 1, type, ActorID, "Android:"+message, lessoneventtime, lessoneventtime,0);
			//讲义处理
			UUID RecordGuid = UUID.randomUUID();
			// Pairs the event with a record under a fresh GUID. It links through the event's new
			// GUID, stores the prefixed message as the comment and leaves the text empty.
			Insertinto_LessonRecord(RecordGuid.toString(), LessonEventGuid_UUID.toString(), info.getUserinfo().getId(), info.getObjectType(), lessoneventtime, 0, "Android:"+message,"");
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("Err_WriteLog:" + e.getMessage());
				
				
			}	
		}
		
		
		
	}

	@Override
	public void Write(String message, int LessonEventTypeID) {
		
		int classid = 0;
		int lessonid = 0;
		
		Info info = Info.GetInstance();
		
		// Same prefix as the other Write, applied once and reused for the event text and the
		// record comment.
		String content = "Android:"+message;
		
		//去空
		if (info.getUserinfo()!=null) {
			
			try {
				
				try {
					classid = Integer.valueOf(info.getSchoollist().get(0).getClassiterm()
							.get(0).getId());
				}  catch (Exception e) {
					e.printStackTrace();
				}
			
			
			int ClientId = 1;//0-学生,1-老师
			int RoleId=1;
			int ActorID = Integer.valueOf(info.getUserinfo().getId());
			 
			int type=LessonEventTypeID;
			
			java.sql.Timestamp lessoneventtime = new java.sql.Timestamp(System.currentTimeMillis());
			
			UUID LessonEventGuid_UUID = UUID.randomUUID();
			
			// Unlike Write(String), UpdateDate is null here. A later
			// updatetable_Class_Lessoneventtime therefore sets it to just the offset.
			Insertinto_LessonEvent(LessonEventGuid_UUID.toString(), ClientId, RoleId, classid, lessonid, null, null, 1, type, ActorID, content, lessoneventtime, null,0);
			//讲义处理
			UUID RecordGuid = UUID.randomUUID();
			Insertinto_LessonRecord(RecordGuid.toString(), LessonEventGuid_UUID.toString(), info.getUserinfo().getId(), info.getObjectType(), lessoneventtime, 0, content, "");
			
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("Err_WriteLog:" + e.getMessage());
				
			}
			
		
			}
		
		
	}

	

}
