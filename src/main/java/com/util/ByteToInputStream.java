/*
 * Converts between byte arrays and streams. byte2Input wraps the array in a ByteArrayInputStream
 * without copying it. input2byte reads the stream to its end in 100-byte chunks and returns
 * everything read. The stream is not closed here.
 */
package com.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class  ByteToInputStream {  
    public static final InputStream byte2Input(byte[] b){  
        InputStream sbs = new ByteArrayInputStream(b);  
        return sbs;  
    }  
    public static final byte[] input2byte(InputStream ins) throws IOException{  
        ByteArrayOutputStream bos = new ByteArrayOutputStream();  
        byte[] b = new byte[100];  
        int iBytes = 0;  
        while( (iBytes = ins.read(b, 0, b.length) ) > 0 ){  
            bos.write(b, 0, iBytes);  
        }  
        return bos.toByteArray();  
    }  
}
