/*
 * Holds shared string keys and status codes as public static fields.
 */
package com.pritevio.common.web;

public class Constant {
	public static String SUCCESS = "SUCCESS";
	public static String FAIL = "FAIL";
	public static String BOARD_FILE = "attachFile";
	public static String PROGRAM_LIST = "PROGRAM_LIST";
}
