/*
 * Builds an Answercard from answer-card XML in one pass with an XmlPullParser. Each start tag
 * either opens a question, fills a field of the innermost open question, or fills a card-level
 * field. End tags close questions and attach them either to their parent or to the top-level list.
 * Nesting is tracked by a stack of open questions and a depth counter for SubQuestions elements,
 * and parse errors and bad numbers are thrown to the caller.
 */
package com.caldetor.communication.answercard;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ReadXmlByPullService {  
    /**
     * 解析xml文件
     *
     * @throws Exception
     */
	@SuppressWarnings("null")
	public static Answercard parseXML(InputStream inputStream,String encode)
            throws Exception {
		Answercard answercard = new Answercard();
		ArrayList<Question> questions = null;

		// Stack of questions whose end tag has not been seen yet; the last element is the one that
		// field tags write into.
		ArrayList<Question> openQuestions = new ArrayList<Question>();
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
        parser.setInput(inputStream, encode);
		int eventType = parser.getEventType();

		// Depth of open SubQuestions elements. Above zero, a closing question belongs to the
		// question below it on the stack.
		int subquestion=0;
        while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				// The parser reports START_DOCUMENT as its first event, so the list exists before
				// any question closes.
				questions = new ArrayList<Question>();
				break;
			case XmlPullParser.START_TAG:
				if ("Question".equals(parser.getName())) {
					Question question = new Question();
					openQuestions.add(question);
				} else if ("Number".equals(parser.getName())) {
					// A Number or OptionNumber whose text is not an integer throws
					// NumberFormatException out of the method.
					int number = Integer.parseInt(parser.nextText());
					 openQuestions.get(openQuestions.size() - 1).setNumber(number);
				} else if ("QType".equals(parser.getName())) { 
					 openQuestions.get(openQuestions.size() - 1).setqType(parser.nextText());
				}else if ("Param".equals(parser.getName())) {
					openQuestions.get(openQuestions.size() - 1).setParam(parser.nextText()); 
				}
				else if ("Value".equals(parser.getName())) {
					openQuestions.get(openQuestions.size() - 1)
							.setValue(parser.nextText());
				} else if ("ChoiceType".equals(parser.getName())) {
					openQuestions.get(openQuestions.size() - 1).setChoiceType(parser.nextText());
				} else if ("ChoiceOptionType".equals(parser.getName())) {
					openQuestions.get(openQuestions.size() - 1).setChoiceOptionType(parser.nextText());

				}else if ("OptionNumber".equals(parser.getName())) {
					openQuestions.get(openQuestions.size() - 1).setOptionNumber(Integer.parseInt(parser.nextText()) );
				} 
				else if ("SubQuestions".equals(parser.getName())) {
					subquestion++;
				}
				else if ("Remark".equals(parser.getName())) {
					openQuestions.get(openQuestions.size() - 1).setRemark(parser.nextText());
				}else if ("studentFrom".equals(parser.getName())) {
					answercard.setstudentFrom(parser.nextText());
				}else if ("replayTime".equals(parser.getName())) {
					answercard.setreplayTime(parser.nextText());
				}else if ("guid".equals(parser.getName())) {
					answercard.setguid(parser.nextText());
				}else if ("caption".equals(parser.getName())) {
					answercard.setcaption(parser.nextText());
				}else if ("createTime".equals(parser.getName())) {
					answercard.setcreatTime(parser.nextText());
				}else if ("remark".equals(parser.getName())) {
					answercard.setremark(parser.nextText());
				}
				else if ("Answer".equals(parser.getName())) { 
					// Reply elements have no branch, so replies in the file are not loaded and
					// parsed questions start without one.
					openQuestions.get(openQuestions.size() - 1).SetAnswer(parser.nextText());				}
				break;
			case XmlPullParser.END_TAG:
				if ("Question".equals(parser.getName())) {	
					// Example: outer question 3 is pushed, SubQuestions raises the depth to 1, and
					// inner question 1 is pushed. At the inner end tag the stack holds two, so the
					// inner question is attached to index 0 and popped. The outer end tag comes
					// after </SubQuestions> has brought the depth back to 0, so the outer question
					// goes to the top-level list.
					if (subquestion>0) {
						openQuestions.get(openQuestions.size() - 2).AddSubQuestions(openQuestions.get(openQuestions.size() - 1));
						openQuestions.remove(openQuestions.size() - 1);
					}else {
						questions.add(openQuestions.get(openQuestions.size() - 1));
						openQuestions.remove(openQuestions.size() - 1);
					}
				}
				if ("SubQuestions".equals(parser.getName())) {	
					subquestion--;
			    }
				break;
			}
			eventType = parser.next();
		}
		answercard.SetQuestionList(questions);
        return answercard;
	}
	

}
