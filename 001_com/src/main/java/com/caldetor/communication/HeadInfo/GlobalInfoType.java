/*
 * Holds shared int codes: three flags for the leading int of a message head, then message type
 * codes grouped in sparse numeric bands. Every field is public static but not final, so any class
 * can reassign a value at runtime. For the same reason none of them can be a switch case label,
 * which needs a constant, so callers compare with == instead.
 */
package com.caldetor.communication.HeadInfo;

public class GlobalInfoType {
	
	/**
	 * Values of the leading int of a message head; RFTPMessageHeadFlag is also the default RFTPFlag
	 * in RFTPHeadPrefix.
	 */
	public static int PGPMessageHeadFlag=1885827198;
	public static int RFTPMessageHeadFlag=1936999294;
	/**
	 * Equals RFTPMessageHeadFlag plus one, so a reader testing the leading int for an exact match
	 * tells the two flags apart by a single unit.
	 */
	public static int BroadCastIPFlag=1936999295;
	
	//命令种类
	public static	int itNil=0;
	public static	int itAssistantController=1;
	public static	int itCommand=2;
	public static	int itClientCtrl=3;

	public static	int itSetGroup=4;
	public static	int itMsg=5;
	public static	int itElement=6;

	public static	int itText=10;
	public static	int itAnswerCard=11;
	public static	int itAnswerCardShowAnswer=12;
	public static	int itImage=20;
	public static	int itStreem=30;
	public static	int itDoc=31;
	public static	int itFile=32;
	public static	int itFileEvaluation=33;
	/**
	 * Sits in the 30s band with itStreem through itFileEvaluation.
	 */
	public static 	int it_ScreenFileStream=35;//学生上传单文件时服务端转发至OSGi插件的消息
	
	public static	int itAnswer=40;
	
	public static	int itQuestion=41;
	
	public static	int itConnTeacher=50;
	public static	int itConnStudent=51;

	public static	int itConnDependcy=52;

	public static	int itConnMainControl=53;
	public static	int itConnGroupLeader=54;//与组长相关的操作
	public static	int itSendHeadPhoto=55;//发送头像上传消息
	public static	int itStudentList=56;//学生列表
	public static	int itGroupMemberList=57;


	public static 	int itConnAssistant=58;//连接，断开助教客户端时用
	public static int itRequestGroup=59;
	public static int itRequestStud=60;

	public static	int itStudConnected=61;
	public static	int itStudDisConnected=62;
	public static	int itStudentPrepared=63;
	public static	int itStudentPreparedWithThumb=64;
	public static	int itDependcyConnected=65;
	public static	int itDependcyStudDisConnected=66;
	public static	int itDependcyPrepared=67;
	public static	int itGroupLeaderCon=68;
	public static	int itGroupLeaderDis=69;
	
	public static	int itGetStudDOC=70;
	public static	int itGetLastDoc=71;
	public static	int itGetStudFile=72;
	public static int itSendRace=73;//发送答对答错情况
	
	public static  int itGetHeadPhoto=75;//获取头像请求
	public static  int itReciveHeadPhoto=76; //接收头像


	public static	int itKickoffStudent=77;
	public static	int itBroadcastAddr=78; //广播地址图片

	public static  int itReceipt=100;//客户端转发利用其进行的回执
	public static  int itDisconnect=101;//服务器断开连接信号
	public static  int itBusy=149;
	public static  int itLastFileExist=150;
	public static  int itAssiConnected=161;
	public static  int itGetStuLastSubmit=163;//获取当前提交文件列表
	public static  int itGetStuScreen=164;//获取学生截屏；
	public static  int itAssiGetAnswerSummary=165;//获取答题卡
	public static  int itAnswerSummary=166;//答题卡结果
	public static  int itGetStuEvaluated=167;//获取已经评价的文件
	public static  int itTeaAuthResult=168;//老师认证信息
	public static  int itStuInfoUpdate=169;//用户信息更新


	public static	int itSetGroupLeader=121;
	public static	int itSetGroupNames=122;//设置分组名称，把当前的所有组名发送的客户端
	public static	int itGetGroupNames=123;//获取所有分组名称
	public static	int itGroupNamesList=124;//e CGroupsNamePG 所有分组名称列表
	public static	int itStartEvaluate=125;//开始评论
	public static	int itCommentDetail=126;//评论详细内容
	/**
	 * Shares 126 with itCommentDetail, so a receiver that looks only at the number cannot
	 * distinguish the two names.
	 */
	public static   int itEvaluateDetail=126;
	public static	int itEvaluateFile=127;//e CEvaluateFilePG 评论文件(同时将文件也传递)
	
	public static	int itStartWBDiscuss=135; //开始白板讨论，发起端建立广播流，接收端启动收流
	public static 	int itUpdateWBDiscuss=136;//更新白板讨论参与名单
	public static	int itEndWBDiscuss=137;   //结束白板讨论，收流端关闭收流服务，发起端断开发流服务
	
	public static 	int itRequestWBDiscuss=138;//学生请求加入白板讨论
	public static   int itWBDiscussContent=139;//白板讨论内容

	/**
	 * Codes from 1000 upward sit above the interactive bands; the 1200 pair and the 100000 series
	 * below are separate bands again.
	 */
	public static int itGetDataFromDisk=1000;
	public static int ctrlOpenAttachedWindow=1030;
	
	public static int itGetStudentFileSave=1200;
	public static int itStudSubmitLog=1201;
	
	/**
	 * This band starts at 100000 and runs to 100004 with no gaps.
	 */
	public static int itRecivePicture=100000;
	public static int itAssistGetBmpFile=100001;
	public static int itScreenShotResultLowversion=100002;
	public static int itScreentShotResultNoService=100003;
	public static int itScreenShotServiceOpen=100004;

}
