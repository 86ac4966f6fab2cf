/*
 * Turns an Answercard back into answer-card XML and stores it on external storage. GetAnsXml
 * writes the root element and namespaces, then hands the top-level list to QuestionParseToXml,
 * which recurses into parents with sub-questions and passes each leaf to AppenQuestion. GetAnsXml
 * then appends the card-level fields. All output builds up in one StringBuffer passed through
 * every call, so element order follows call order. The result is written to a fixed cache file and
 * also returned. Element names match those ReadXmlByPullService reads, except Reply, which the
 * parser skips.
 */
package com.caldetor.communication.answercard;

import android.annotation.SuppressLint;
import android.os.Environment;

import com.ralvalor.view.LinearLayoutView_Ans;

import org.apache.commons.lang3.StringEscapeUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class TransDataXml {

	/**
	 * Writes one leaf question. Choice and Vote get an xsi:type attribute and their extra fields.
	 * Reply text is already XML-escaped by setreplay; answer, value, remark and param are escaped
	 * here.
	 */
	public static void AppenQuestion(StringBuffer sb, Question q) {
		System.out.println("AppenQuestion getqType="+q.getqType());
		
		// The branch is chosen by qType. Every branch writes the same core elements in the same
		// order and differs only in the type attribute and the extra elements at the end.
		if (q.getqType().equals("Choice")) {
			 sb.append("<Question xsi:type=\"ChoiceQuestion\">" + "\n");
			 sb.append("<Number>" + q.getNumber() + "</Number>"+"\n");
			 sb.append("<QType>" + q.getqType() + "</QType>"+"\n");
			 // Leaves are written with an empty SubQuestions element, so a re-parse does not raise
			 // the nesting depth.
			 sb.append("<SubQuestions />" +"\n");
			 sb.append("<Reply>" + q.getreplay() + "</Reply>" +"\n");
			 sb.append("<Answer>" + StringEscapeUtils.escapeXml(q.GetAnswer()) + "</Answer>" +"\n");
			 sb.append("<Value>" + StringEscapeUtils.escapeXml(q.getValue()) + "</Value>" +"\n");
			 sb.append("<Remark>" + StringEscapeUtils.escapeXml(q.getRemark()) + "</Remark>" +"\n");
			 sb.append("<ChoiceType>" + q.getChoiceType() + "</ChoiceType>"  +"\n");
			 sb.append("<ChoiceOptionType>" + q.getChoiceOptionType() + "</ChoiceOptionType>" +"\n");
			 sb.append("<OptionNumber>" + q.getOptionNumber() + "</OptionNumber>" +"\n");
			 sb.append("</Question>" +"\n");
		}
		else
			if (q.getqType().equals("Vote")) {
		 sb.append("<Question xsi:type=\"VoteQuestion\">" + "\n");
		 sb.append("<Number>" + q.getNumber() + "</Number>"+"\n");
		 sb.append("<QType>" + q.getqType() + "</QType>"+"\n");
		 sb.append("<SubQuestions />" +"\n");
		 sb.append("<Reply>" + q.getreplay() + "</Reply>" +"\n");
		 sb.append("<Answer>" + StringEscapeUtils.escapeXml(q.GetAnswer()) + "</Answer>" +"\n");
		 sb.append("<Value>" + StringEscapeUtils.escapeXml(q.getValue()) + "</Value>" +"\n");
		 sb.append("<Remark>" + StringEscapeUtils.escapeXml(q.getRemark()) + "</Remark>" +"\n");
		 sb.append("<Param>" + StringEscapeUtils.escapeXml(q.getParam()) + "</Param>"  +"\n");
		 sb.append("</Question>" +"\n");

			}else
				if (q.getqType().equals("Reading")) {
					System.out.println("***Reading"+String.valueOf((int)(System.currentTimeMillis()/1000L - LinearLayoutView_Ans.ReadTime)));	
				 sb.append("<Question>" + "\n");
				 sb.append("<Number>" + q.getNumber() + "</Number>"+"\n");
				 sb.append("<QType>" + q.getqType() + "</QType>"+"\n");
				 sb.append("<SubQuestions />" +"\n");
				 // Reading questions store no reply. Instead the reply is the whole seconds since
				 // LinearLayoutView_Ans.ReadTime, worked out again here rather than reused from
				 // the log line; for example, ReadTime 1000 and a clock of 1,045,000 ms give 45.
				 sb.append("<Reply>" + String.valueOf((int)(System.currentTimeMillis()/1000L - LinearLayoutView_Ans.ReadTime)) + "</Reply>" +"\n");
				 sb.append("<Answer>" + StringEscapeUtils.escapeXml(q.GetAnswer()) + "</Answer>" +"\n");
				 sb.append("<Value>" + StringEscapeUtils.escapeXml(q.getValue()) + "</Value>" +"\n");
				 sb.append("<Remark>" + StringEscapeUtils.escapeXml(q.getRemark()) + "</Remark>" +"\n");
				 sb.append("</Question>" +"\n");
					}else {
		 // Any other type, Fill and Judge included, gets a plain Question element with only the
		 // core fields.
		 sb.append("<Question>" + "\n");
		 sb.append("<Number>" + q.getNumber() + "</Number>"+"\n");
		 sb.append("<QType>" + q.getqType() + "</QType>"+"\n");
		 sb.append("<SubQuestions />" +"\n");
		 sb.append("<Reply>" + q.getreplay() + "</Reply>" +"\n");
		 sb.append("<Answer>" + StringEscapeUtils.escapeXml(q.GetAnswer()) + "</Answer>" +"\n");
		 sb.append("<Value>" + StringEscapeUtils.escapeXml(q.getValue()) + "</Value>" +"\n");
		 sb.append("<Remark>" + StringEscapeUtils.escapeXml(q.getRemark()) + "</Remark>" +"\n");
		 sb.append("</Question>" +"\n");
					}
	}

	public static void QuestionParseToXml(ArrayList<Question> questionLists,
			StringBuffer sb) {


		// A question with sub-questions is written as a wrapper. Its SubQuestions element holds
		// the recursive output, followed by an empty Reply and Answer and a fixed Value of 1.
		// Questions without sub-questions go to AppenQuestion.
		for (int i = 0; i < questionLists.size(); i++) {
			if (questionLists.get(i).getSubQuestions().size() > 0) {
				System.out.println("QuestionParseToXml "+questionLists.get(i).getqType());
				if (questionLists.get(i).getqType().equals("Choice")) {
				 sb.append("<Question xsi:type=\"ChoiceQuestion\">" + "\n");
				 sb.append(" <Number>" + questionLists.get(i).getNumber()+ "</Number>" +"\n");
				 sb.append(" <QType>" + questionLists.get(i).getqType() + "</QType>"+"\n");
				 sb.append("<SubQuestions>" +"\n");
				QuestionParseToXml(questionLists.get(i).getSubQuestions(), sb);
				 sb.append("</SubQuestions>" +"\n");
				 sb.append("<Reply />" +"\n");
				 sb.append("<Answer></Answer>" +"\n");
				 sb.append("<Value>1</Value>" +"\n");
				 sb.append("<Remark>" + StringEscapeUtils.escapeXml(questionLists.get(i).getRemark()) + "</Remark>" +"\n");
				 sb.append("<ChoiceType>" + questionLists.get(i).getChoiceType() + "</ChoiceType>" +"\n");
				 sb.append("<ChoiceOptionType>" + questionLists.get(i).getChoiceOptionType() + "</ChoiceOptionType>" +"\n");
				 sb.append("<OptionNumber>" + questionLists.get(i).getOptionNumber() + "</OptionNumber>" +"\n");
				 sb.append("</Question>" +"\n");
				}else  if (questionLists.get(i).getqType().equals("Vote")) {
					 sb.append("<Question xsi:type=\"VoteQuestion\">" + "\n");
					 sb.append(" <Number>" + questionLists.get(i).getNumber()+ "</Number>" +"\n");
					 sb.append(" <QType>" + questionLists.get(i).getqType() + "</QType>"+"\n");
					 sb.append("<SubQuestions>" +"\n");
					 QuestionParseToXml(questionLists.get(i).getSubQuestions(), sb);
					 sb.append("</SubQuestions>" +"\n");
					 sb.append("<Reply />" +"\n");
					 sb.append("<Answer></Answer>" +"\n");
					 sb.append("<Value>1</Value>" +"\n");
					 sb.append("<Remark>" + StringEscapeUtils.escapeXml(questionLists.get(i).getRemark()) + "</Remark>" +"\n");
					 sb.append("<Param>" + StringEscapeUtils.escapeXml(questionLists.get(i).getParam()) + "</Param>");
					 sb.append("</Question>" +"\n");					
				}else {
				 // Parent questions of other types get no xsi:type attribute.
				 sb.append("<Question >" + "\n");
				 sb.append(" <Number>" + questionLists.get(i).getNumber()+ "</Number>" +"\n");
				 sb.append(" <QType>" + questionLists.get(i).getqType() + "</QType>"+"\n");
				 sb.append("<SubQuestions>" +"\n");
				QuestionParseToXml(questionLists.get(i).getSubQuestions(), sb);
				 sb.append("</SubQuestions>" +"\n");
				 sb.append("<Reply />" +"\n");
				 sb.append("<Answer></Answer>" +"\n");
				 sb.append("<Value>1</Value>" +"\n");
				 sb.append("<Remark>" + StringEscapeUtils.escapeXml(questionLists.get(i).getRemark()) + "</Remark>" +"\n");
				 sb.append("</Question>" +"\n");
				}
			} else {
				AppenQuestion(sb, questionLists.get(i));
			}
		}
	}
	
	@SuppressLint("SdCardPath")
	public static String GetAnsXml( Answercard answercard) {
		FileOutputStream fos = null;
		StringBuffer sb = new StringBuffer();
		// If external storage is not mounted, nothing is written and an empty string is returned.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File dir = new File("/mnt/sdcard/starC/SendCache");
			// 如果文件夹不存在则创建
			if (!dir.exists() && !dir.isDirectory()) {
				// mkdirs also creates any missing parent folders of the cache path.
				dir.mkdirs();
			}
			File file = new File("/mnt/sdcard/starC/SendCache",
					"send.AnswerCard");
			try {
				if (!file.exists()){
					file.createNewFile();
				}
				// Opening the stream truncates any earlier send file, so each call replaces it
				// completely.
				fos = new FileOutputStream(file);	
				 sb.append("<?xml version=\"1.0\"?>" +"\n");
				 // The xsi namespace is declared on the root because question elements use
				 // xsi:type.
				 sb.append("<AnswerCard xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">" +"\n");
				 sb.append(" <questions>" +"\n");
				QuestionParseToXml(
						answercard.GetQustions(), sb);
				 sb.append("</questions>" +"\n");
				 sb.append("<studentFrom>" + StringEscapeUtils.escapeXml(answercard.GetstudentFrom()) + "</studentFrom>" +"\n");
			 
				 // replayTime, guid and createTime are written without XML escaping, unlike
				 // studentFrom, caption and remark.
				 sb.append("<replayTime>" +  answercard.GetreplayTime() + "</replayTime>" +"\n");
			
				 sb.append("<guid>" +  answercard.Getguid() + "</guid>"+"\n");
				
				 sb.append("<createTime>" + answercard.GetcreatTime() + "</createTime>" +"\n");
				
				 sb.append("<caption>" + StringEscapeUtils.escapeXml(answercard.Getcaption()) + "</caption>" +"\n");
			
				 sb.append("<remark>" + StringEscapeUtils.escapeXml(answercard.Getremark()) + "</remark>" +"\n");
				
				 sb.append("</AnswerCard>" +"\n");
				// Nothing reaches the file until the whole document is built; getBytes encodes it
				// with the platform default charset.
				fos.write(sb.toString().getBytes());
				fos.close();

			} catch (Exception e) {
				// On failure the partial XML built so far is still returned; the stream is closed.
				e.printStackTrace();
				if (fos != null) try { fos.close(); } catch (Exception e1) {}
			}
		}
		// Returns the built XML whether or not the write succeeded, or the part built before an
		// exception.
		return sb.toString();
	}
}
