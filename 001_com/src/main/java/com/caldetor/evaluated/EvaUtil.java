/*
 * Decodes a byte body into a list of EvaElement entries, choosing the record layout by the
 * header's hdType, and encodes such a list back into bytes. The constructor stores the header and
 * body and parses at once, so getEvaluates is filled as soon as the object exists. Types 1 and 126
 * read records of IP, score, name and message, and type 125 reads only IP and name. A null header
 * or any other type leaves the list empty. GetSendbyte writes the same layout that
 * parseEvaluations reads.
 */
package com.caldetor.evaluated;

import com.caldetor.communication.HeadInfo.OsgiDataHead;
import com.caldetor.communication.HeadParse.Parse;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class EvaUtil {
	/**
	 * 评价实体
	 */
	private ArrayList<EvaElement> evaluates=new ArrayList<EvaElement>();
	OsgiDataHead osgiHead;
	byte[] body;
	public EvaUtil(OsgiDataHead osgiHead,byte[] body){
		this.osgiHead=osgiHead;
		this.body=body;
		initData();
	}
	public ArrayList<EvaElement> getEvaluates() {
		return evaluates;
	}
	private void initData(){
		if(osgiHead!=null){
		// Types 1 and 126 share one layout; unlisted types fall through and nothing is parsed.
		switch (osgiHead.hdType) {
		case 1://评价
			parseEvaluations();
			break;
		case 126:
			parseEvaluations();
			break;
		case 125:
			parseStudentList();
			break;
		}
		}
	}
	private void parseEvaluations(){
		int sc=0;
		int meslen=0;
		int namelength=0;
		byte mesb[]=null;
		byte nameb[]=null;
		String message=null;
		String name=null;
		String ip=null;
		int index=0;
		try{
			// Each pass consumes one whole record: 4 bytes of IP, a 4-byte score, a 4-byte name
			// length, the name bytes, a 4-byte message length and the message bytes; the loop
			// stops once index reaches body.length.
			while(index<=body.length-1){

				EvaElement e=new EvaElement();
				ip=Parse.bytesToIp(body, index);
				index+=4;
				e.setIp(ip);
				System.out.println("ip:"+ip);
				sc=Parse.byteToIntOffset(body, index);
				e.setScore(sc);
				System.out.println("sc:"+sc);
				index+=4;
				namelength=Parse.byteToIntOffset(body, index);
				
				index+=4;
				
				// Prefixing the 0xFF 0xFE byte-order mark makes the "unicode" charset decode the
				// following bytes as little-endian UTF-16, so namelength counts bytes, not
				// characters.
				nameb = new byte[namelength + 2]; 
				nameb[0] = (byte) 0xFF; 
		    	nameb[1] = (byte) 0xFE;
		    	// If a length field points past the end of body, arraycopy throws, and that is not
		    	// the UnsupportedEncodingException caught below.
		    	System.arraycopy(body, index, nameb, 2, namelength);
		    	index+=namelength;
		    	name = new String(nameb, "unicode");
		    	e.setName(name);
		    	System.out.println("name:"+name);
		    	meslen=Parse.byteToIntOffset(body, index);
		    	index+=4;
		    	mesb = new byte[meslen + 2]; 
		    	mesb[0] = (byte) 0xFF; 
		    	mesb[1] = (byte) 0xFE;
		    	System.arraycopy(body, index, mesb, 2, meslen);
		    	index+=meslen;
		    	message= new String(mesb, "unicode");
		    	e.setMessage(message);
		    	System.out.println("message:"+message);
		    	evaluates.add(e);
			}
		}catch(UnsupportedEncodingException e){
			e.printStackTrace();
		}
	}
	private void parseStudentList(){
		int namelength=0;
		byte nameb[]=null;
		String name=null;
		String ip=null;
		int index=0;
		try{
			// Same walk as parseEvaluations, but each record holds only IP, name length and name,
			// so score and message stay unset.
			while(index<=body.length-1){
				EvaElement e=new EvaElement();
				ip=Parse.bytesToIp(body, index);
				index+=4;
				e.setIp(ip);
				System.out.println("parseStudentList ip:"+ip);
				namelength=Parse.byteToIntOffset(body, index);
				index+=4;
				nameb = new byte[namelength + 2]; 
				nameb[0] = (byte) 0xFF; 
				nameb[1] = (byte) 0xFE;
				System.arraycopy(body, index, nameb, 2, namelength);
				index+=namelength;
				name = new String(nameb, "unicode");
				e.setName(name);
				System.out.println("parseStudentList name:"+name);
				evaluates.add(e);
			}
		}catch(UnsupportedEncodingException e){
			e.printStackTrace();
		}
		
		
	}
	/**
	 * Record sizes are worked out first: each entry takes four 4-byte fields plus two bytes per
	 * char of name and message; for example, name "Li" and message "ok" give 4+4+16=24 bytes.
	 */
	public static byte[] GetSendbyte(EvaUtil eu){
		int len=0;
		for(int i=0;i<eu.getEvaluates().size();i++){
			EvaElement e=eu.getEvaluates().get(i);
			len+=(e.getName().length()*2+e.getMessage().length()*2+16);
		}
		byte[] res=new byte[len];
		int index=0;
		for(int i=0;i<eu.getEvaluates().size();i++){
			EvaElement e=eu.getEvaluates().get(i);
			// Fields are copied in the order parseEvaluations reads them, so the bytes can be
			// parsed back by this class.
			byte[] ip=Parse.intToByte(Parse.ipToInt(e.getIp()));
			byte[] score=Parse.intToByte(e.getScore());
			byte[] namel=Parse.intToByte(e.getName().length()*2);
			byte[] name=Parse.stringToWcharUnicodeBytes(e.getName());
			byte[] mesl=Parse.intToByte(e.getMessage().length()*2);
			byte[] mes=Parse.stringToWcharUnicodeBytes(e.getMessage());
			System.arraycopy(ip, 0, res, index, ip.length);
			index+=4;
			System.arraycopy(score, 0, res, index, score.length);
			index+=4;
			System.arraycopy(namel, 0, res, index, namel.length);
			index+=4;
			System.arraycopy(name, 0, res, index, name.length);
			index+=name.length;
			System.arraycopy(mesl, 0, res, index, mesl.length);
			index+=4;
			System.arraycopy(mes, 0, res, index, mes.length);
			index+=mes.length;
		}

		return res;
		       
	}
}
