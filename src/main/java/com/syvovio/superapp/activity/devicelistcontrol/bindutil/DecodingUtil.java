/*
 * Scrambles an SSID, a password and a serial number into character arrays and serializes them as
 * JSON under the key send. Every character is first shifted up by one, then key characters are
 * interleaved into the start of the SSID and the password.
 */
package com.syvovio.superapp.activity.devicelistcontrol.bindutil;

import com.elvalio.net.utility.JsonUtil;

import java.util.HashMap;

public class DecodingUtil {
	  String SSID;
	  String PASSWORD;
	  String SN;
	  Decode code;
	 /**
	  * The key comes from the SN parameter, which shadows the field, so only the field keeps the
	  * last six characters; SN needs at least six characters.
	  */
	 public DecodingUtil(String SSID,String PASSWORD,String SN){
		 this.SSID=SSID;
		 this.PASSWORD=PASSWORD;
		 this.SN=SN.substring(SN.length()-6);
		 code=new Decode();
		 code.setSsid(getSequence(SSID));
		 code.setPassword(getSequence(PASSWORD));
		 code.setKey(getSequence(SN));
		 code.encoding();
	 }
	 public class Decode{
		 char[] ssid;
		 char[] password;
		 char[] key;
		 char[] TYPE="1".toCharArray();
		
		 void encoding(){
			 decodingArray(ssid,1);
			 decodingArray(password,1);
			 decodingArray(key,1);
		     mixCoding();
		 }
		 /**
		  * For SSID ab and key 123456, shifting gives bc and 234567, so the SSID becomes 1,2,b,3,c
		  * followed by zero chars. An SSID over 32 or a password over 64 characters overflows, and
		  * a password needs at least three.
		  */
		 void mixCoding(){
			 char[] ssidtemp=new char[35];
			 char[] passwordtemp=new char[68];
			 ssidtemp[0]=TYPE[0];
			 ssidtemp[1]=key[0];
			 ssidtemp[2]=ssid[0];
			 ssidtemp[3]=key[1];
			 for(int i=1;i<ssid.length;i++){
				 ssidtemp[i+3]=ssid[i];
			 }
			 ssid=ssidtemp;
			 
			 passwordtemp[0]=key[2];
			 passwordtemp[1]=password[0];
			 passwordtemp[2]=key[3];
			 passwordtemp[3]=password[1];
			 passwordtemp[4]=key[4];
			 passwordtemp[5]=password[2];
			 passwordtemp[6]=key[5];
			 for(int i=3;i<password.length;i++){
				 passwordtemp[i+4]=password[i];
			 }
			 password=passwordtemp;
		 }
		 void decodingArray(char[] s,int temp){
			 for(int i=0;i<s.length;i++){
				 s[i]+=temp;
			 }
		 }
		 void setKey(char[] s){
			 key=s;
		 }
		 void setPassword(char[] s){
			 password=s;
		 }
		 void setSsid(char[] s){
			 ssid=s;
		 }
		 void setTYPE(char[] s){
			 TYPE=s;
		 }
		 char[] getKey(){
			return key;
		 }
		 char[] getPassword(){
			return password;
		 }
		 char[] getSsid(){
			return ssid;
		 }
		 char[] getTYPE(){
			return TYPE;
		 }
	 }
	 private char[] getSequence(String s){
		 return s.toCharArray();
	 }
	 public String getSendData(){
		 HashMap<String, Decode> send = new HashMap<String, Decode>();
		 send.put("send", code);
		
		 JsonUtil.toJson(send);
		 return JsonUtil.toJson(send);
	 }
	 public char[] getSSID(){
		 return code.getSsid();
	 }
	 public char[] getPASSWORD(){
		 return code.getPassword();
	 }
}
