/*
 * Builds ids from the current time to the millisecond followed by a random suffix from 100 to 999,
 * returned either as a string or parsed to a long.
 */
package com.iflytek.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class IdUtil {

	public static void main(String args[]) throws Exception{
		System.out.println(getSequence());
		System.out.println(getSid());
	}
	
	/**
	 * 获取id等于时间加3位随机数
	 * @return sid
	 */
	public static String getSequence(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmssSSS");
		Date now = new Date();
		// The pattern yields 15 digits and the suffix adds 3, giving 18 digits. That is below the
		// 19 digits of Long.MAX_VALUE, so the parse in getSid fits in a long.
		return sdf.format(now)+(100+new Random().nextInt(900));
	}
	
	/**
	 * 转成long类型的数字，解析失败时返回0
	 * @return sid
	 */
	public static long getSid(){
		long sid = 0;
		try{
			sid = Long.parseLong(getSequence());
		}catch(NumberFormatException e){
			;
		}
		return sid;
	}
}
