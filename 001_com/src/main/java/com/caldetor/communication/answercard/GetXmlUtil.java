/*
 * Helpers around answer-card data. They load a card from a file through the pull parser, render
 * answers as one display string, split option lists, map question types to Chinese labels and
 * route a reply change to a question. getData keeps its result in a static field, so the last
 * loaded card is shared by all callers. The other methods keep no state and work on the Question
 * tree, where a parent holds its sub-questions in its own list.
 */
package com.caldetor.communication.answercard;

import android.annotation.SuppressLint;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GetXmlUtil {
	/**
	 * The card of the last call: null if its file was missing or could not be parsed.
	 */
	private static Answercard card;
    /**
     * Any exception, from opening the file or from parsing it, is caught and gives a null result.
     * Try-with-resources closes the stream either way.
     */
    @SuppressLint("SdCardPath")
	public static Answercard getData(File file)
    {
        try (FileInputStream inStream =  new FileInputStream(file))
        {
        	System.out.println("Answercard getData"+file.getAbsolutePath());
            card = ReadXmlByPullService.parseXML(inStream, "UTF-8");
        }
        catch (Exception e)
        {
        	System.out.println("Answercard getData Err"+e.getMessage());
        	card = null;
        }
        return card;
    }
    
    /***
     * 用于解析答案框的显示
     * @param questions
     * @return
     */
	public static String showAnswer(List<Question> questions) {
		// Example: question 3 with sub-questions 1 and 2 answered A and B, then leaf question 4
		// answered C, gives "3.1:(A);      3.2:(B);      4:(C);      ". Only one level of
		// sub-questions is walked; their own sub-questions are not visited.
		StringBuilder answerStr = new StringBuilder();
		for (int i = 0; i < questions.size(); i++) {
			if (questions.get(i).getSubQuestions().size() > 0) {
				for (int j = 0; j < questions.get(i).getSubQuestions().size(); j++) {
					answerStr = answerStr.append(questions.get(i).getNumber()+".")
							             .append(questions.get(i).getSubQuestions().get(j).getNumber())
							             .append(":").append("(" + questions.get(i).getSubQuestions().get(j).GetAnswer() + ")")
							             .append(";").append("      "); // 注意这里的空格
				}
			} else {
				answerStr = answerStr.append(questions.get(i).getNumber()+"").append(":").append("(" + questions.get(i).GetAnswer() + ")").append(";").append("      ");// 注意这里的空格
			}

		}
		return answerStr.toString();
	}

    /***
	 * 将一个输入流转换成字符串
	 * 
	 * @param inputStream
	 * @return
	 * @throws IOException
	 */
	public static String inputStream2String(InputStream inputStream) throws IOException
	{
		// Reads one byte at a time until read returns -1, then decodes all bytes with the platform
		// default charset.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int i = -1;
		while ((i = inputStream.read()) != -1)
		{
			out.write(i);
		}
		return out.toString();
	}

	/***
	 * 用于解析选择题里面的ABCD
	 * 
	 * @param str
	 * @return
	 */
	public static String[] convertStrToArray(String str)
	{
		String[] strArray = null;
		// String.split drops trailing empty strings, so "A,B,," gives two elements.
		strArray = str.split(","); // 拆分字符为"," ,然后把结果交给数组strArray
		return strArray;
	}

	/***
	 * 用于解析问题类型对应中英文
	 * 
	 * @param qType
	 * @param choiceType
	 * @return
	 */
	public static String transformTypeToChinese(String qType,String choiceType)
	{
		// Types without a case come back unchanged, and so does Choice with a choiceType other
		// than Single or Mutiple; choiceType is read only in the Choice case.
		switch (qType)
		{
			case "Reading":
				qType = "阅读";
				break;
			case "Fill":
				qType = "填空题";
				break;
			case "Vote":
				qType = "投票";
				break;
			case "Judge":
				qType = "判断";
				break;
			case "Choice":
				if (choiceType.equals("Single"))
				{
					qType = "单选题";
				}
				else if (choiceType.equals("Mutiple"))
				{
					qType = "多选题";
				}
				break;
		}
		return qType;
	}
	/***
	 * 测试循环，判断是否所有的都是值在
	 * @param questions
	 */
	public static void ShowAllXml( ArrayList<Question>  questions){
		// Recurses through every level of sub-questions and prints only leaves, as number, title
		// and current reply.
		for (int i = 0; i < questions.size(); i++) {
			if (questions.get(i).getSubQuestions().size() > 0) {
				GetXmlUtil.ShowAllXml(questions.get(i).getSubQuestions());
			}else {
				System.out.println(questions.get(i).getNumber()+"--"+questions.get(i).getTitle()+"--"+questions.get(i).getreplay());
			}
		}
	}
	
    public static void setFinalAnswer( ArrayList<Question>  questionList ,String answer,Question q,String flag){
    	// The whole list is printed before the change, so the log shows the state before this
    	// reply. A flag other than setAnswer or removeAnswer changes nothing.
    	GetXmlUtil.ShowAllXml(questionList);
    	if (flag.equals("setAnswer")) {
    		q.setreplay(answer);
		}else if (flag.equals("removeAnswer")) {
			q.Removereplay(answer);
		}
    }
}
