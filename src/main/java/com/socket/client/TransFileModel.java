/*
 * Serializable record of one file's index, status, path, folder and name.
 */
package com.socket.client;

import java.io.Serializable;

/**
 * 传送文件模型
 */
public class TransFileModel implements Serializable{

	public int index;
	public int status;
	public String filePath;
	public String fileFolder;
	public String fileName;
	
}
