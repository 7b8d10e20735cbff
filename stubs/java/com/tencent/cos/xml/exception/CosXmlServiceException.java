// Stand-in for the Tencent COS XML SDK (com.tencent.cos.xml.exception.CosXmlServiceException).
package com.tencent.cos.xml.exception;

/** The server refused the request. */
public class CosXmlServiceException extends Exception {
    public CosXmlServiceException(String message) {
        super(message);
    }
}
