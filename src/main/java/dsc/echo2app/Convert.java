/*
 * Computes a digest by running Tiger_md5.exe from the folder ContextUtil reports, with the input
 * as its only argument, and reading exactly 32 bytes of its standard output.
 */
package dsc.echo2app;

import dsc.util.function.ContextUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class Convert {
	public static String process(String digest){
		try {
			ArrayList cmdList = new ArrayList();
			//表示可執行環境內参數。
			System.getenv();
			
			String encryFolder = ContextUtil.getEncryFolder();
			
			// The folder is concatenated directly, so it must end with a path separator.
			cmdList.add(encryFolder+"Tiger_md5.exe");
			cmdList.add(digest);
			
			//啟動流程-叫操作系統跑.exe , 要使用Process & ProcessBuilder
			Process process = new ProcessBuilder(cmdList).start();
			
			StringBuffer buffer = new StringBuffer();
			//存取結果-建立Array , 只需要32位元-因為只用到MESSAGE DIGEST
			byte[] b = new byte[32];
			// readFully blocks until 32 bytes arrive; output that ends earlier raises an
			// EOFException, which the catch turns into a null result.
			new DataInputStream(process.getInputStream()).readFully(b);
			for(int i=0;i<=b.length-1;i++){
				// Each byte is cast straight to a char, so the output is read as single-byte
				// characters.
				buffer.append((char)b[i]);
				
			}
			//銷毀流程
			process.destroy();
			return buffer.toString();
			
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

}
